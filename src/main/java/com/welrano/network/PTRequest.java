/*
 * Mutable description of one request that a PTNetworkClient reads when it sends: the address, the
 * method, ordered parameters and an optional responder. No value is checked here, so a missing
 * address only shows up when the sender runs.
 */
package com.welrano.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次网络请求：地址、方法(默认 GET)、参数和响应器。
 */
public class PTRequest {
    private String requestAddress;
    private String requestMethod = "GET";
    /**
     * Kept in insertion order, which is the order of the encoded query or body. Adding a key again
     * replaces its value in its original place.
     */
    private final Map<String, String> paramMap = new LinkedHashMap<>();
    private PTResponse response;

    public PTRequest() {
    }

    public void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void addParam(String key, String value) {
        paramMap.put(key, value);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setResponse(PTResponse response) {
        this.response = response;
    }

    public PTResponse getResponse() {
        return response;
    }

    /**
     * 用默认发送器发出本请求。
     */
    public void connect() {
        // Uses a new default sender, so the request goes out asynchronously. Set the responder
        // before this call, because the sender reads it when the request finishes, possibly on
        // another thread.
        PTNetworkClientFactory.newClient().connect(this);
    }
}
