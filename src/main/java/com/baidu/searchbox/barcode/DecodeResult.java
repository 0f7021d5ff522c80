/*
 * Holds one decoded barcode: the text chosen by BarcodeDecoder, the raw bytes, and a ParsedResult
 * that DecodeHandler sets after construction. toString returns the text, which may be null.
 */
package com.baidu.searchbox.barcode;

import com.baidu.searchbox.barcode.result.ParsedResult;

import java.io.Serializable;

public final class DecodeResult implements Serializable {
    private ParsedResult parsedResult;
    private final byte[] rawBytes;
    private final String text;

    public DecodeResult(String text, byte[] rawBytes) {
        this.text = text;
        this.rawBytes = rawBytes;
    }

    public String getText() {
        return this.text;
    }

    public void setParsedResult(ParsedResult result) {
        this.parsedResult = result;
    }

    public ParsedResult getParsedResult() {
        return this.parsedResult;
    }

    public String toString() {
        return this.text;
    }
}
