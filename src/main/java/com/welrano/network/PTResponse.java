/*
 * Callback contract for requests: the sender builds one immutable PTResult and passes it to
 * onResponse when the request ends.
 */
package com.welrano.network;

import org.json.JSONObject;

/**
 * 网络请求的响应器：请求结束后收到一个 {@link PTResult}。
 */
public interface PTResponse {

    void onResponse(PTResult result);

    /**
     * 请求结果。code: 0 成功(HTTP 200，data 为返回的 JSON，非 JSON 时为 null)；
     * 1 网络不可用/读写失败；2 连接或读取超时；3 请求地址错误；4 HTTP 状态码不是 200；5 返回内容不是 JSON。
     */
    class PTResult {
        public static final int CODE_OK = 0;
        public static final int CODE_NETWORK_ERROR = 1;
        public static final int CODE_TIMEOUT = 2;
        public static final int CODE_BAD_ADDRESS = 3;
        public static final int CODE_HTTP_ERROR = 4;
        public static final int CODE_BAD_DATA = 5;

        /**
         * Holds one of the CODE_ constants; only CODE_OK comes with non-null data.
         */
        private final int code;
        private final JSONObject data;
        /**
         * For success and for a body that is not JSON, this is the response text. For other
         * failures it is a status text such as "HTTP 404" or the exception text.
         */
        private final String message;

        public PTResult(int code, JSONObject data, String message) {
            this.code = code;
            this.data = data;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public JSONObject getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }
    }
}
