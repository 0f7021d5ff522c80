/*
 * Lowercases a URL, then walks it from marker to marker. At each marker it takes a 9-character
 * chunk, which decodeChunk decodes when it has the %HH%HH%HH shape, and keeps the text in between
 * as is. Finally it rewrites fixed tokens to '+', ':', '/' and '|'.
 */
package com.baidu.searchbox.video.parse;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class SourceDecoder {
	public static String decode(String url){
		String result = "";
		String temp = url;
		
		if(url != null && url.length() > 0){
			result = url.toLowerCase();
			
			int p = result.indexOf("");
			if( -1 == p )
				return result;
					
			temp = result;
			result = "";
			while(-1 != p){
				result += temp.substring(0, p);
				temp = temp.substring(p, temp.length());
				// 剩余部分不足9个字符时直接返回已解码部分
				if(TextUtils.isEmpty(temp))
					return result;
				// A marker too close to the end to start a full 9-character chunk stops decoding,
				// and the method returns only what was decoded before it.
				if (temp.length() < 9)
					return result;
				result += decodeChunk(temp.substring(0,9));
				temp =  temp.substring(9, temp.length());
				p = temp.indexOf("");
			}
		}
		
		result += temp;
		result = result.replace("", "+");
		result = result.replace("", ":");
		result = result.replace("", "/");
		result = result.replace("", "|");
		
		return result;
	}

	/**
	 * Turns a chunk of the form %HH%HH%HH into the string its three bytes form as UTF-8, so one
	 * 3-byte UTF-8 sequence gives a single character; any other chunk comes back unchanged.
	 */
	private static String decodeChunk(String src){
		String destStr = null;
		if(isEncoded(src)){
			byte[] dest = new byte[3];

			// Subtracting 256 leaves the low eight bits alone, so the byte cast gives the same
			// value as casting the parsed number directly: 0xe4 is 228, and 228-256 is -28, the
			// same as (byte)228.
			dest[0] = (byte)(Integer.parseInt(src.substring(1, 3), 16) - 256);
			dest[1] = (byte)(Integer.parseInt(src.substring(4, 6), 16) - 256);
			dest[2] = (byte)(Integer.parseInt(src.substring(7, 9), 16) - 256);

			try{
				destStr = new String(dest, "UTF-8");
			}catch(UnsupportedEncodingException e){
			}
		}else{
			destStr = src;
		}

		return destStr;
	}

	// 检查"%"出现的位置是否为1、4、7
	private static boolean isEncoded(String candidate){
		// Appends one past each '%' index and finally -1, so s equals "147-1" exactly when '%'
		// sits at indices 0, 3 and 6 and nowhere else, as in "%ab%cd%ef".
		String s = "";

		if(candidate.startsWith("")){
			int pos = 0;
			while(-1 != pos ){	
				pos = candidate.indexOf("%", pos);
				if(pos != -1)
					pos++;
				s += pos;
			}
		}
		return s.equals("147-1");
	}
}
