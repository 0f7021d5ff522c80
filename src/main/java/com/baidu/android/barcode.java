/*
 * Loads the native library rabjni once, when the class loads, and exposes its decode call on raw
 * pixel data.
 */
package com.baidu.android;

public final class barcode {
    static {
        System.loadLibrary("rabjni");
    }

    private barcode() {
    }

    public static native byte[] decode(int[] data, int width, int height);
}
