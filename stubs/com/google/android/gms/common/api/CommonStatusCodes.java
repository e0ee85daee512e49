package com.google.android.gms.common.api;

/** Stand-in for the Play services status codes and their names. */
public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int DEVELOPER_ERROR = 10;
    public static final int API_NOT_CONNECTED = 17;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case API_NOT_CONNECTED:
                return "API_NOT_CONNECTED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
