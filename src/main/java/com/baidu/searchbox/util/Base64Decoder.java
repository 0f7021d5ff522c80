package com.baidu.searchbox.util;

/**
 * Incremental Base64 decoder for the flags of android.util.Base64 (URL_SAFE selects '-' and '_').
 * Whitespace is skipped; padding is optional at the end. Each process call writes its bytes at
 * the start of output and sets op (= outputLength) to their count.
 */
class Base64Decoder extends Base64Coder {

    private static final int SKIP = -1;
    private static final int EQUALS = -2;
    private static final int BAD = -3;

    private static final int[] DECODE = table(false);
    private static final int[] DECODE_WEBSAFE = table(true);

    /** Bytes written by the last process call. */
    public int op;

    private final int[] alphabet;
    private int count;
    private int value;
    /** 0: data, 1: one '=' seen after two sextets, 2: padding complete, 3: failed. */
    private int phase;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        this.alphabet = (flags & 8) == 0 ? DECODE : DECODE_WEBSAFE;
    }

    private static int[] table(boolean webSafe) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = BAD;
        }
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                + (webSafe ? "-_" : "+/");
        for (int i = 0; i < 64; i++) {
            t[chars.charAt(i)] = i;
        }
        t['='] = EQUALS;
        t[' '] = SKIP;
        t['\t'] = SKIP;
        t['\n'] = SKIP;
        t['\r'] = SKIP;
        t['\f'] = SKIP;
        return t;
    }

    @Override
    public int maxOutputSize(int len) {
        return len * 3 / 4 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        op = 0;
        outputLength = 0;
        if (phase == 3) {
            return false;
        }
        for (int i = offset; i < offset + len; i++) {
            int d = alphabet[input[i] & 0xff];
            if (d == SKIP) {
                continue;
            }
            if (d >= 0) {
                if (phase != 0) {
                    return fail();
                }
                value = (value << 6) | d;
                if (++count == 4) {
                    output[op++] = (byte) (value >> 16);
                    output[op++] = (byte) (value >> 8);
                    output[op++] = (byte) value;
                    count = 0;
                    value = 0;
                }
            } else if (d == EQUALS) {
                if (phase == 0 && count == 2) {
                    phase = 1;
                } else if (phase == 0 && count == 3) {
                    output[op++] = (byte) (value >> 10);
                    output[op++] = (byte) (value >> 2);
                    count = 0;
                    phase = 2;
                } else if (phase == 1) {
                    output[op++] = (byte) (value >> 4);
                    count = 0;
                    phase = 2;
                } else {
                    return fail();
                }
            } else {
                return fail();
            }
        }
        if (finish) {
            if (phase == 1 || count == 1) {
                return fail();
            }
            if (count == 2) {
                output[op++] = (byte) (value >> 4);
            } else if (count == 3) {
                output[op++] = (byte) (value >> 10);
                output[op++] = (byte) (value >> 2);
            }
            count = 0;
            value = 0;
            phase = 2;
        }
        outputLength = op;
        return true;
    }

    private boolean fail() {
        phase = 3;
        outputLength = op;
        return false;
    }
}
