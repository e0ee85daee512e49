package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineApiResponseCode: outcome of a login or API call.
 */
public enum LineApiResponseCode {
    /**
     * Fewer codes than LINE's, which has SERVER_ERROR and NETWORK_ERROR.
     */
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
