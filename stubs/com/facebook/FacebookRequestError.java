package com.facebook;

/** Stand-in for the error part of a Graph answer. */
public final class FacebookRequestError {

    private final int httpStatus;
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    public FacebookRequestError(int httpStatus, int errorCode, String errorType, String errorMessage) {
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + httpStatus + ", errorCode: " + errorCode + ", errorType: " + errorType
                + ", errorMessage: " + errorMessage + "}";
    }
}
