/*
 * Reads the whole response at the given address into memory, decodes it as UTF-8 and hands the
 * text to MainActivity.GetParseJson; on any exception the stack trace is printed and the parser is
 * never called.
 */
package com.zenvevia.kodamirror.appdownload;

import com.zenvevia.kodamirror.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the server's version file and hands its text to MainActivity.GetParseJson. Call it off
 * the main thread.
 */
public class HttpUtils {

	public void getAPPversion(String url) {
		HttpURLConnection connection = null;
		try {
			// 地址中含有空格，需要编码
			connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			// Each wait is capped at five seconds, so an unreachable or silent server ends the
			// call with an exception instead of holding its thread.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream is = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			}
			MainActivity.GetParseJson(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
