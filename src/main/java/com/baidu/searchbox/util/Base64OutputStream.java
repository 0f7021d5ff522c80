package com.baidu.searchbox.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
	
	private final Base64Coder coder;	
    private final int flags;
    
    private byte[] buffer = null;	
    private int bufferPos = 0;
    
    private static byte[] EMPTY = new byte[0];

    /**
     * Performs Base64 encoding on the data written to the stream,
     * writing the encoded data to another OutputStream.
     *
     * @param out the <code>OutputStream</code> to write the encoded data to
     * @param flags bit flags for controlling the encoder
     */
    public Base64OutputStream(OutputStream out, int flags) {
        this(out, flags, true);
    }

	public Base64OutputStream(OutputStream out, int flags, boolean doEncode) {
        super(out);
        this.flags = flags;
        if (doEncode) {
            coder = new Base64Coder2(flags, null);
        } else {
            coder = new Base64Decoder(flags, null);
        }
    }
    
    private void flushBuffer() throws IOException {
        if (bufferPos > 0) {
            processBytes(buffer, 0, bufferPos, false);
            bufferPos = 0;
        }
    }
    
    private void processBytes(byte[] input, int offset, int length, boolean finish) throws IOException {
		
        coder.output = ensureCapacity(coder.output, coder.maxOutputSize(length));
        boolean success = coder.process(input, offset, length, finish);
        if (!success) {
            throw new IOException("bad base-64");
        }
        this.out.write(coder.output, 0, coder.outputLength);
	}
    
    private byte[] ensureCapacity(byte[] b, int size) {
		if (b == null || b.length < size){
			return new byte[size];
		}else{
			return b;
		}
	}

	/**
     * Flushes any buffered data, then closes the underlying stream
     * (or only flushes it when flag 0x10 is set). This is done even if
     * Base64 end-of-stream padding fails due to invalid input data.
     *
     * @throws IOException if an error occurs
     */
	@Override
    public void close() throws IOException {
		IOException ex = null;
		try {
			flushBuffer();
			processBytes(EMPTY, 0, 0, true);
		} catch (IOException e) {
			ex = e;
		}

		try {
			if ((flags & 0x10) == 0) {
				out.close();
			} else {
				out.flush();
			}
		} catch (IOException e) {
			// kept unless an earlier exception is already pending
			if (ex == null)
				ex = e;
		}
        if (ex != null){
			throw ex;
		}
	}


    /**
     * Writes a single byte to the output stream.
     */
    @Override
    public void write(int b) throws IOException {
        if (buffer == null) {
            buffer = new byte[1024];
        }
        if (bufferPos >= buffer.length) {
            processBytes(buffer, 0, bufferPos, false);
            bufferPos = 0;
        }
        buffer[bufferPos++] = (byte) b;
    }

    /**
     * Flushes any buffered data from previous writes to the
     * underlying stream and encodes the given bytes to the
     * buffer, writing them to the stream as well.
     */
    @Override
    public void write(byte[] b, int offset, int count) throws IOException {
        if (count > 0) {
            flushBuffer();
            processBytes(b, offset, count, false);
        }
	}
}
