package com.lanrato.riversdk.net.okhttp.plus.parser;

import okhttp3.Response;

/**
 * Turns an OkHttp response into a result; getCode returns the status code of the last parsed
 * response.
 */
public interface ResponseParser<T> {

    T parse(Response response) throws Exception;

    /**
     * Only meaningful after parse; the code is state, so use one parser per concurrent request.
     */
    int getCode();
}
