/*
 * Implements the RC4 stream cipher, keyed with the string's bytes in the default charset. Every
 * encrypt or decrypt call reruns the key schedule, so each message starts from the same keystream.
 * The two methods are identical because XOR with the keystream undoes itself. The sbox and indices
 * are instance fields, so concurrent calls would interleave state.
 */
package com.baidu.searchbox.util;

public class Rc4Cipher {
    private byte[] sbox = null;
    private int i = 0;
    private int j = 0;
    private byte[] key = null;

    public Rc4Cipher(String key) {
        this.key = key.getBytes();
    }

    private void resetState() {
        keySchedule(key);
    }

    private void crypt(byte[] inBuffer, int offset, int length, byte[] outBuffer, int outOffset) {
        if (offset + length > inBuffer.length) {
            throw new RuntimeException("input buffer too short");
        }

        if (outOffset + length > outBuffer.length) {
            throw new RuntimeException("output buffer too short");
        }

        for (int buffIndex = 0; buffIndex < length; buffIndex++) {
            // Since + binds tighter than &, this is (i + 1) & 0xFF, which wraps 255 to 0.
            i = i + 1 & 0xFF;
            // sbox[i] is a signed byte, but masking still gives the sum mod 256. For example, j =
            // 10 and byte 200 (stored as -56) give -46 & 0xFF = 210.
            j = j + sbox[i] & 0xFF;

            byte tmp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = tmp;

            byte N = sbox[(sbox[i] + sbox[j] & 0xFF)];
            outBuffer[(buffIndex + outOffset)] = ((byte) (inBuffer[(buffIndex + offset)] ^ N));
        }
    }

    private void keySchedule(byte[] key) {
        i = 0;
        j = 0;

        if (sbox == null) {
            sbox = new byte[256];
        }
        for (int sboxIndex = 0; sboxIndex < 256; sboxIndex++) {
            sbox[sboxIndex] = ((byte) sboxIndex);
        }
        int keyIndex = 0;
        int sboxIndex = 0;
        // This loop's i shadows the field, which was reset to 0 above. keyIndex cycles through the
        // key bytes.
        for (int i = 0; i < 256; i++) {
            sboxIndex = sboxIndex + ((key[keyIndex] & 0xFF) + sbox[i]) & 0xFF;
            byte tmp = sbox[i];
            sbox[i] = sbox[sboxIndex];
            sbox[sboxIndex] = tmp;
            keyIndex++;
            keyIndex %= key.length;
        }
    }

    public byte[] encrypt(byte[] inBuffer)
    {
        resetState();

        byte[] outBuffer = new byte[inBuffer.length];
        crypt(inBuffer, 0, inBuffer.length, outBuffer, 0);
        return outBuffer;
    }

    public byte[] decrypt(byte[] inBuffer)
    {
        resetState();

        byte[] outBuffer = new byte[inBuffer.length];
        crypt(inBuffer, 0, inBuffer.length, outBuffer, 0);
        return outBuffer;
    }
}
