package com.baidu.searchbox.util;

import java.io.UnsupportedEncodingException;

public class Base642 {

    private Base642() {
    }

    public static byte[] decode(final String text, final int flags) {
        // Uses the default charset; Base64 text is ASCII, so any ASCII-compatible default yields
        // the same bytes.
        return decode(text.getBytes(), flags);
    }

    public static byte[] decode(final byte[] input, final int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * len * 3 / 4 is the most the input can decode to, e.g. 8 chars give at most 6 bytes. Padding
     * or whitespace makes the result shorter, and then it is copied into an exact-size array.
     * Rejected input throws IllegalArgumentException.
     */
    public static byte[] decode(final byte[] input, final int offset, final int len, final int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }

        // Need to shorten the returned array.
        byte[] temp = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.op);
        return temp;
    }

    public static String encodeToString(final byte[] input, final int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Length example: len 5 with padding gives 5/3*4 = 4 plus 4 for the tail = 8. Without padding
     * it gives 4 + 3 = 7.
     */
    public static byte[] encode(final byte[] input, final int offset, final int len, final int flags) {
        Base64Coder2 encoder = new Base64Coder2(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0:
                    break;
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }

        // Account for the newlines, if any.
        if (encoder.doNewline && len > 0) {
            // One line break per 57 input bytes (76 output chars), counting the last line. len 58
            // gives 2 breaks, and with CR each break costs 2 bytes.
            output_len += ((len - 1) / 57 + 1) * (encoder.doCr ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        // Checks that the precomputed length equals what the encoder wrote.
        assert encoder.op == output_len;

        return encoder.output;
    }

    public static byte[] encode(final byte[] input, final int flags) {
        return encode(input, 0, input.length, flags);
    }
}
