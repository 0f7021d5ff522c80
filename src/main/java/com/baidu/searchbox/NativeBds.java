/*
 * Loads the native bds library when the class initializes, and passes both public calls straight
 * to its two native methods.
 */
package com.baidu.searchbox;

public class NativeBds
{
	static
	{
		System.loadLibrary("bds");
	}

    public static byte[] invokeNativeWithStrings(String from, String to)
    {
        return ae0(from, to);
    }

    public static byte[] invokeNativeWithBytes(String action, byte[] data)
    {
        return dae1(action, data);
    }

    private static native byte[] ae0(String from, String to);
    private static native byte[] dae1(String action, byte[] data);
}
