/*
 * Uploads picture bytes in a hand-built multipart POST over HttpURLConnection and reads the
 * server's JSON reply with fastjson. The connection is closed in every case; a status other than
 * 200 gives null, while network errors are thrown to the caller.
 */
package com.brivazo.tt.https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP of the IM library: picture upload.
 */
public class MoGuHttpClient {
	/**
	 * Made once per process from the clock; the picture bytes must not contain this boundary line,
	 * or the server would cut the part short.
	 */
	private static final String BOUNDARY = "----imupload" + Long.toHexString(System.nanoTime());

	/**
	 * Posts the picture bytes as multipart field "file" (file name from path); returns the url of
	 * the stored picture (reply JSON field "url"), or null when the upload fails.
	 */
	public String uploadImage(String url, byte[] data, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		String name = path == null ? "image.jpg" : new File(path).getName();
		try {
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			// getResponseCode sends the request and waits for the status; any status but 200, even
			// 201, gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject json = JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
			return json == null ? null : json.getString("url");
		} finally {
			conn.disconnect();
		}
	}
}
