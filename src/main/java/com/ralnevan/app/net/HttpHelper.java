/*
 * Sends a form-encoded POST with 10-second connect and read timeouts. The given encoding is used
 * both for the request body and to decode the reply.
 */
package com.ralnevan.app.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST 文本请求
 */
public class HttpHelper {

	public String sendPostMessage(String url, String body, String encoding) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes(encoding));
		out.close();
		// A non-200 reply gives an empty result rather than an exception; network and I/O errors
		// still propagate to the caller.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return "";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		// Reads in 1024-byte chunks until read returns -1. The whole body is buffered before
		// decoding, so multi-byte characters split across chunks stay intact.
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		return new String(bos.toByteArray(), encoding);
	}
}
