/*
 * Sends one request over HttpURLConnection and hands the request's responder, if one is set, a
 * PTResult. The parameters become a UTF-8 URL-encoded string that is appended to the address for
 * GET or written as the body for POST. Failures are turned into result codes instead of thrown:
 * bad address, timeout, other I/O error, a status other than 200 and a body that is not JSON each
 * get their own code.
 */
package com.welrano.network;

import com.welrano.utils.PTDebug;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的发送器。GET 的参数放在查询串里，POST 的参数作为表单提交。
 */
public class PTNetworkClientURLConnection extends PTNetworkClient {
    /**
     * Fifteen seconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15 * 1000;

    public PTNetworkClientURLConnection() {
    }

    @Override
    protected void send(PTRequest request) {
        PTResponse.PTResult result;
        HttpURLConnection connection = null;
        try {
            String query = encodeParams(request.getParamMap());
            // Any method other than POST, in any letter case, goes out as GET.
            boolean post = "POST".equalsIgnoreCase(request.getRequestMethod());
            String address = request.getRequestAddress();
            if (!post && query.length() > 0) {
                address += (address.contains("?") ? "&" : "?") + query;
            }
            PTDebug.log_networkData("PTNetworkClient", request.getRequestMethod() + " " + address);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                // Output must be enabled before getOutputStream, and the body is written before
                // getResponseCode, which is what sends the request.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, ends as CODE_HTTP_ERROR with no
            // data, and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                result = new PTResponse.PTResult(PTResponse.PTResult.CODE_HTTP_ERROR, null, "HTTP " + status);
            } else {
                String body = readAll(connection.getInputStream());
                PTDebug.log_networkData("PTNetworkClient", "response : " + body);
                try {
                    result = new PTResponse.PTResult(PTResponse.PTResult.CODE_OK, new JSONObject(body), body);
                } catch (JSONException e) {
                    // A 200 response whose body is not a JSON object still carries the raw text as
                    // its message.
                    result = new PTResponse.PTResult(PTResponse.PTResult.CODE_BAD_DATA, null, body);
                }
            }
        } catch (MalformedURLException | IllegalArgumentException e) {
            // Bad URL syntax, or an argument rejected while the connection is being set up, maps
            // to CODE_BAD_ADDRESS with the exception text as the message.
            result = new PTResponse.PTResult(PTResponse.PTResult.CODE_BAD_ADDRESS, null, String.valueOf(e));
        } catch (SocketTimeoutException e) {
            // This catch must come before IOException: SocketTimeoutException is a subclass of it
            // and would otherwise become CODE_NETWORK_ERROR.
            result = new PTResponse.PTResult(PTResponse.PTResult.CODE_TIMEOUT, null, String.valueOf(e));
        } catch (IOException e) {
            result = new PTResponse.PTResult(PTResponse.PTResult.CODE_NETWORK_ERROR, null, String.valueOf(e));
        } finally {
            if (connection != null) {
                // Runs on every path. Exceptions not caught above still leave send after this
                // point, and they never reach the responder.
                connection.disconnect();
            }
        }
        if (result.getCode() != PTResponse.PTResult.CODE_OK) {
            PTDebug.log_warning("PTNetworkClient", "request failed : " + result.getCode() + " " + result.getMessage());
        }
        // The responder is called on the thread that ran send, which in async mode is the new
        // thread.
        if (request.getResponse() != null) {
            request.getResponse().onResponse(result);
        }
    }

    /**
     * Joins the entries in map order as key=value separated by &. Keys and values are
     * form-encoded, so spaces become +, and a null value becomes empty: {a=null} gives a=.
     */
    private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream, then decodes all the bytes as UTF-8 in one step, so
            // a multi-byte character split across two buffers stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
