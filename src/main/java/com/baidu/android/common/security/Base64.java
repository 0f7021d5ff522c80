package com.baidu.android.common.security;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (no line breaks).
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(java.util.Base64.getEncoder().encode(data), charset);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
