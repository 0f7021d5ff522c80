package com.baidu.searchbox.util;

/**
 * Incremental Base64 encoder for the flags of android.util.Base64: NO_PADDING (1), NO_WRAP (2),
 * CRLF (4), URL_SAFE (8). Lines hold 76 characters; a wrapped output ends with a line break.
 * Each process call writes at the start of output and sets op (= outputLength).
 */
class Base64Coder2 extends Base64Coder {

    private static final byte[] ENCODE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    /** Groups of 4 characters on a line. */
    private static final int LINE_GROUPS = 19;

    /** Bytes written by the last process call. */
    public int op;

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCr;

    private final byte[] alphabet;
    private final byte[] tail = new byte[2];
    private int tailLen;
    private int groups;

    Base64Coder2(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCr = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    @Override
    public int maxOutputSize(int len) {
        return (len + tailLen) * 8 / 5 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        op = 0;
        int i = offset;
        int end = offset + len;
        while (tailLen + (end - i) >= 3) {
            int b0 = tailLen > 0 ? tail[0] : input[i++];
            int b1 = tailLen > 1 ? tail[1] : input[i++];
            int b2 = input[i++];
            tailLen = 0;
            int v = ((b0 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b2 & 0xff);
            output[op++] = alphabet[(v >> 18) & 0x3f];
            output[op++] = alphabet[(v >> 12) & 0x3f];
            output[op++] = alphabet[(v >> 6) & 0x3f];
            output[op++] = alphabet[v & 0x3f];
            if (doNewline && ++groups == LINE_GROUPS) {
                newline();
                groups = 0;
            }
        }
        while (i < end) {
            tail[tailLen++] = input[i++];
        }
        if (finish) {
            if (tailLen > 0) {
                int v = (tail[0] & 0xff) << 16;
                if (tailLen == 2) {
                    v |= (tail[1] & 0xff) << 8;
                }
                output[op++] = alphabet[(v >> 18) & 0x3f];
                output[op++] = alphabet[(v >> 12) & 0x3f];
                if (tailLen == 2) {
                    output[op++] = alphabet[(v >> 6) & 0x3f];
                } else if (doPadding) {
                    output[op++] = '=';
                }
                if (doPadding) {
                    output[op++] = '=';
                }
                groups++;
                tailLen = 0;
            }
            if (doNewline && groups > 0) {
                newline();
            }
            groups = 0;
        }
        outputLength = op;
        return true;
    }

    private void newline() {
        if (doCr) {
            output[op++] = '\r';
        }
        output[op++] = '\n';
    }
}
