/*
 * Checked exception that Base64Util throws for null or malformed input.
 */
package com.lanrato.riversdk.common.encrypt;

/**
 * Base64 解码失败
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
