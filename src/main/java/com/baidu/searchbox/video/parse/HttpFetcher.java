/*
 * Downloads a URL over HttpURLConnection and returns the body, read line by line with the platform
 * default charset. Every line, including the last, ends in \r\n, and I/O errors propagate to the
 * caller.
 */
package com.baidu.searchbox.video.parse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
	public static String fetch(String url) throws IOException {

		URL realUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection)realUrl.openConnection();

		InputStream resultStream = conn.getInputStream();

		BufferedReader in = new BufferedReader(
				new InputStreamReader(resultStream));

		StringBuffer buf = new StringBuffer();

		String inputLine = in.readLine();
		while (inputLine != null){
			buf.append(inputLine).append("\r\n");
			inputLine = in.readLine();
		}

		in.close();

		return buf.toString();
	}
}
