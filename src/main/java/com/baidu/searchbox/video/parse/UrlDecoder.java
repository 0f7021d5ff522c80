/*
 * Decodes %HH and %uHHHH escapes into single chars and copies all other text through, so "a%20b"
 * becomes "a b" and "%u0041" becomes "A".
 */
package com.baidu.searchbox.video.parse;

public class UrlDecoder {
	// 对url中的%HH与%uHHHH编码字符串解码
	public static String decodeEscapes(String url){
		try{
			url = url.replace("", "");
			StringBuffer sb = new StringBuffer();
			sb.ensureCapacity(url.length());
			int lastPos = 0;
			while(lastPos < url.length()){
				int pos = url.indexOf("%", lastPos);
				if(pos == lastPos){
					// Each loop step does one of three things: decodes one escape at lastPos,
					// copies the text up to the next '%', or copies the remainder when no '%' is
					// left.
					if(url.charAt(pos + 1) == 'u'){
						sb.append((char)Integer.parseInt(url.substring(pos + 2, pos + 6), 16));
						lastPos = pos + 6;
					}else{
						sb.append((char)Integer.parseInt(url.substring(pos + 1, pos + 3), 16));
						lastPos = pos + 3;
					}
				}else if(pos == -1){
					sb.append(url.substring(lastPos));
					lastPos = url.length();
				}else{
					sb.append(url.substring(lastPos, pos));
					lastPos = pos;
				}
			}
			return sb.toString();
		}catch(Exception e){
			return url;
		}
	}
}
