/*
 * Recovers a URL carried after "nsrc=" in src, with nid as the Rc4Cipher key. The text after the
 * prefix is first read by decodeBase64 and decrypted. If that input is rejected or the plaintext
 * lacks marker, the same text is read as hex byte pairs and decrypted again. Whatever follows
 * marker is URL-decoded as UTF-8; null comes back for null arguments, a missing prefix, bad hex or
 * no marker.
 */
package com.baidu.searchbox.video;

import com.baidu.searchbox.util.Rc4Cipher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class SrcUrlDecoder
{
    private static String marker = "\u0010baidu\u0010";
    
    private SrcUrlDecoder(){}
    
    public static String decodeSrcUrl(String src, String nid)
    {
        String decodedSrc = null;
        
        if (src == null)
            return decodedSrc;
        if (nid == null)
            return decodedSrc;
        
        String prefix = "nsrc=";
        int nsrcIndex = src.indexOf(prefix);
        
        if (nsrcIndex == -1)
            return decodedSrc;
        
        // Everything after the first "nsrc=" is taken, including any later parameters.
        String encodedSrc = src.substring(nsrcIndex + prefix.length());
        
        // getBytes uses the platform default charset; a null result from decodeBase64 skips
        // straight to the hex attempt.
        byte[] cipherBytes = decodeBase64(encodedSrc.getBytes());
        
        Rc4Cipher rc4Cipher =new Rc4Cipher(nid);
        
        byte[] decrypted = null;
        byte[] hexDecrypted = null;

        
        String plainText = null;
        
        int index = -1;
        
        if (cipherBytes != null)
        {
            decrypted = rc4Cipher.decrypt(cipherBytes);
            
            plainText = new String(decrypted);
            index = plainText.indexOf(marker);
        }

        if (index == -1)
        {
            // An odd length drops the last character: "a1b2c" gives the two bytes 0xa1 and 0xb2.
            byte[] hexCipherBytes = new byte[encodedSrc.length() / 2];
            
            try
            {
                for(int i = 0;i < hexCipherBytes.length;++i)
                {
                    hexCipherBytes[i] =(byte) Short.parseShort(encodedSrc.substring(2 * i, 2 * i + 2) , 16);
                }
            }
            catch(NumberFormatException e)
            {
                return decodedSrc;
            }

            // the same cipher instance is reused for the second attempt
            hexDecrypted = rc4Cipher.decrypt(hexCipherBytes);
            plainText = new String(hexDecrypted);    
            index = plainText.indexOf(marker);
            
            if (index == -1)
            {
                return decodedSrc;
            }
        }

        String decUrl = plainText.substring(index + marker.length());

        try
        {
            // '+' becomes a space and %XX escapes become bytes, so "a%2Fb+c" turns into "a/b c"; a
            // malformed escape throws IllegalArgumentException, which is not caught here.
            decodedSrc = URLDecoder.decode(decUrl, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        return decodedSrc;
    }
    /**
     * Indexed by an input byte's value; -1 marks a byte decodeBase64 rejects, and other entries
     * are 6-bit values.
     */
    static final byte[] decodeTable = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        63, -1, -1,  1,  2,  3,  4,  5, 58, 59, 60, 61, 62, -1, -1, -1, -1, -1, -1, -1,
        6,  7,  8,  9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
        21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, -1, -1, -1, -1, 0, -1, 32, 33, 34, 35, 36,
        37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
        52, 53, 54, 55, 56, 57, -1, -1, -1, -1, -1,     
    };
    
    /**
     * bitMasks[m] keeps the low m bits, for m from 0 to 6.
     */
    static byte[] bitMasks = { 0, 1, 3, 7, 15, 31, 63 };
    
    /**
     * Concatenates the 6-bit values of the input bytes, most significant first, into msgLen*6/8
     * output bytes rounded down, dropping leftover bits: 4 inputs give 3 bytes, 6 give 4. Any
     * unaccepted byte returns null, and empty input gives an empty array.
     */
    public static byte[] decodeBase64(byte[] in) {
        int msgLen = in.length;
        int blocks;
        int i, j, m;
        int tableLen = decodeTable.length;
        int dstLen;
        byte[] dstBuf = null;
        byte[] srcBuf = null;

        /* Check that the input is though to be valid BASE64 data. */
        for (i = 0; i < msgLen; i++) {
            int v = in[i] & 0xff;
            /* 加入这个判断，因为base64解码表长度为128，所以为了防止in[]越界 */
            if (v>=tableLen) {
                return null;
            }
            if (decodeTable[v] == -1) {
                return null;
            }
        }

        dstLen = (msgLen * 6) / 8;

        dstBuf = new byte[dstLen];
        srcBuf = in;

        // At the top of each pass m is the count of still-unused low bits of srcBuf[blocks]; for
        // four inputs the passes take 6+2, 4+4 and 2+6 bits.
        for(i = dstLen, j = 0, blocks = 0, m = 0; i>0; i--) {
            byte byteVal;

            if (m > 0) {
                dstBuf[j] |= (decodeTable[srcBuf[blocks] & 0xff] &
                        bitMasks[m]) << (8 - m);
                blocks++;
            }

            m = (8 - m);
            if (m >= 6) {
                byteVal = decodeTable[srcBuf[blocks] & 0xff];
                dstBuf[j] |= byteVal << (m - 6);
                m -= 6;
                blocks++;
            }

            if (m > 0) {
                byteVal = decodeTable[srcBuf[blocks] & 0xff];
                dstBuf[j] |= (byteVal >> (6 - m));
                m = (6 - m);
            }

            j++;
        }

        return dstBuf;
    }
}
