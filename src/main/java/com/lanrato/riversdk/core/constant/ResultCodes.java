/*
 * Holds integer status values for login state and error codes, with no methods. Status values are
 * small positive numbers, while error codes include both negatives (-1002, -400006) and positives
 * (10004, 120001), so the sign does not tell an error from a success.
 */
package com.lanrato.riversdk.core.constant;

/**
 * 状态码及返回码
 *
 */
public class ResultCodes {
    public static int STATUS_PENDING = 3;
    public static int STATUS_LOGGED_IN = 6;
    public static int STATUS_LOGGED_OUT = 7;

    public static int ERROR_INVALID_PARAM = -1002;
    public static int ERROR_NOT_LOGGED_IN = -1003;
    public static int ERROR_TIMEOUT = 10004;

    public static int ERROR_ACCOUNT_BOUND = 120001;
    public static int ERROR_ACCOUNT_LOCKED = 120002;

    public static int ERROR_ORDER_PENDING = 120010;
    public static int ERROR_ORDER_LIMIT = 121000;

    public static int ERROR_TOKEN_EXPIRED = -400006;
    public static int ERROR_SESSION_INVALID = -100107;

    public static int ERROR_DEVICE_BLOCKED = -100005;

    public static int ERROR_REQUEST_FAILED = -100007;
}
