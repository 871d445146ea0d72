/*
 * Sends a GET request, reads the whole response body into memory in 4096-byte chunks, and decodes
 * it as UTF-8. The connection is always disconnected, even when reading fails.
 */
package com.hd.ec.app.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求
 */
public class HttpRequest {

	/**
	 * 发送GET请求, 返回响应正文
	 */
	public static String executeGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// For an error status, HttpURLConnection.getInputStream throws an IOException, so the
			// caller gets an exception and no body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
