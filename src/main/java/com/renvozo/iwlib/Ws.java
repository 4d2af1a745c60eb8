/*
 * Fetches a URL's body as a UTF-8 string over HttpURLConnection, returning null on any failure.
 */
package com.renvozo.iwlib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The default transport: an HTTP GET with the timeout in milliseconds.
 */
public class Ws implements WebServiceCall {

	public String WebServiceCall(String url, long timeout) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// The long is narrowed to int; a value above Integer.MAX_VALUE can turn negative, the
			// setter then throws, and the catch returns null.
			c.setConnectTimeout((int) timeout);
			c.setReadTimeout((int) timeout);
			// Any status but 200, even another 2xx, gives null.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
