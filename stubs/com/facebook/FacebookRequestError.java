package com.facebook;

/** Stand-in for the error part of a Graph answer: the HTTP status and a message of the stand-in's own. */
public final class FacebookRequestError {

    private final int httpStatus;
    private final String errorMessage;

    public FacebookRequestError(int httpStatus, String errorMessage) {
        this.httpStatus = httpStatus;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{httpStatus=" + httpStatus + ", errorMessage=" + errorMessage + "}";
    }
}
