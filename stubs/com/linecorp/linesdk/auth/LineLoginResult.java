package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

/**
 * Stand-in for the LINE SDK's LineLoginResult: outcome of the login screen, with the signed-in
 * account's credential and profile, or the error.
 */
public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    /**
     * userId and displayName have no getters here and appear only in toString, whereas the LINE
     * SDK gives them through getLineProfile().
     */
    private final String userId;
    private final String displayName;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential,
                    String userId, String displayName, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.userId = userId;
        this.displayName = displayName;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineApiError getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + responseCode + ", userId=" + userId
                + ", displayName=" + displayName + ", lineCredential=" + lineCredential
                + ", errorData=" + errorData + "}";
    }
}
