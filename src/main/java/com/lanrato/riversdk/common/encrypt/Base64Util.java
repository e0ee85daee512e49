/*
 * Decodes Base64 text into a UTF-8 string. Null input and the decoder's IllegalArgumentException
 * both become a checked Base64DecoderException.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 文本解码 (UTF-8)
 */
public class Base64Util {

    public static String decode(String src) throws Base64DecoderException {
        if (src == null) {
            throw new Base64DecoderException("null input");
        }
        try {
            // For example, "aGk=" decodes to the bytes of "hi".
            return new String(Base64.decode(src, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
