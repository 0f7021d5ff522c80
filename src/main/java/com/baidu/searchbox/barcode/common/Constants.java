package com.baidu.searchbox.barcode.common;

/**
 * Constants shared by the scanner.
 */
public final class Constants {
    private Constants() {
    }

    /**
     * The kinds of code the decoder is asked for; only QR codes are read.
     */
    public enum BarcodeType {
        QR_CODE
    }
}
