package com.baidu.searchbox.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends FilterInputStream {
	private final Base64Coder coder;	
	
    private int pos;
    private int limit;
    
    private byte[] buffer = new byte[2048];
    
    private boolean eof = false;
    
    private static byte[] EMPTY = new byte[0];

    /**
     * Performs Base64 decoding on the data read from the stream,
     * presenting the decoded data to the buffer.
     *
     * @param in the <code>InputStream</code> from which to read the data
     * @param flags bit flags for controlling the decoder
     */
    public Base64InputStream(InputStream in, int flags) {
        this(in, flags, false);
    }
    
    /**
     * Performs Base64 encoding (or, when encode is false, decoding) on the
     * data read from the stream, presenting the result to the buffer.
     */
	public Base64InputStream(InputStream in, int flags, boolean encode) {
        super(in);

        if (encode) {
            coder = new Base64Coder2(flags, null);
        } else {
            coder = new Base64Decoder(flags, null);
        }

        coder.output = new byte[coder.maxOutputSize(buffer.length)];
        pos = 0;
        limit = 0;
    }
    
    
    private void fillBuffer() throws IOException {
        if (eof) {
        	return;
        }
        int len = in.read(buffer);

        boolean success;
        if (len == -1) {
            eof = true;
            success = coder.process(EMPTY, 0, 0, true);
        } else {
            success = coder.process(buffer, 0, len, false);
        }
        if (!success) {
            throw new IOException("bad base-64");
        }
        limit = coder.outputLength;
        pos = 0;
    }

    @Override
    public int available() {
        return limit - pos;
    }

    /**
     * Closes the input stream.
     */
    @Override
    public void close() throws IOException {
        in.close();
        buffer = null;
    }

    // not supported
    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    // not supported
    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        if (pos >= limit) {
            fillBuffer();
        }
        return pos >= limit ? -1 : coder.output[pos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int offset, int len) throws IOException {
        if (pos >= limit) {
            fillBuffer();
        }
        if (pos >= limit) {
        	return -1;
        }
        len = Math.min(len, limit - pos);
        System.arraycopy(coder.output, pos, b, offset, len);
        pos += len;
        return len;
    }

    /**
     * Not supported.
     */
    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long n) throws IOException {
        if (pos >= limit) {
            fillBuffer();
        }
        if (pos >= limit) {
        	return 0;
        }
        n = Math.min(n, limit - pos);
        pos += n;
        return n;
    }
}
