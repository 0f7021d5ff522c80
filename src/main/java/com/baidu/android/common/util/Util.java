package com.baidu.android.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Util {
    private Util() {
    }

    /**
     * Hex MD5 of the bytes, in upper or lower case.
     */
    public static String toMd5(byte[] bytes, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(bytes);
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            String result = sb.toString();
            return upperCase ? result.toUpperCase() : result;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
