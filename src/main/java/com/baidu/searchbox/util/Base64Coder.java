package com.baidu.searchbox.util;

abstract class Base64Coder {		

	public byte[] output;		

	public int outputLength;



	public abstract int maxOutputSize(int size);

	

	/**

     * @param input        the input bytes

     * @param offset       the offset within <code>input</code> of the first byte

     * @param len          the number of bytes of <code>input</code> to convert

     * @param finish       true if this is the final call to process for this

     *                     object.  Will finalize the coder state and

     *                     include any final bytes in the output.

     *

     * @return true if the input so far is good; false if some error has been

     *         detected

     */

    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

}
