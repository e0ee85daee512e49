/*
 * Parser that returns the response body as text and keeps the status code for getCode.
 */
package com.lanrato.riversdk.net.okhttp.plus.converter;

import com.lanrato.riversdk.net.okhttp.plus.parser.ResponseParser;

import okhttp3.Response;

/**
 * Reads the response body as a string.
 */
public class StringConverter implements ResponseParser<String> {

    private int code;

    @Override
    public String parse(Response response) throws Exception {
        // Stored before the body is read, so getCode holds this response's code even when reading
        // throws.
        code = response.code();
        return response.body() == null ? null : response.body().string();
    }

    @Override
    public int getCode() {
        return code;
    }
}
