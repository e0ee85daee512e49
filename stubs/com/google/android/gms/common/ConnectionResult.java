package com.google.android.gms.common;

/** Stand-in for a Play services connection result (the stand-in always connects). */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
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
        return "ConnectionResult{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
