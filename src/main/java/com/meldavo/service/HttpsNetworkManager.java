/*
 * Wraps Apache HttpClient: a factory that makes a client, and a download helper built on it that
 * checks the status before it touches the target file.
 */
package com.meldavo.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP(S) client of the app's server calls. It follows redirects, so callers can read the
 * final request from the execution context.
 */
public class HttpsNetworkManager {

	/**
	 * Each call makes a new client, so calls share no connection state or cookies.
	 */
	public static HttpClient getDefaultHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Downloads url into target. Any status but 200 throws and writes nothing.
	 */
	public static void copyUrlToFile(String url, File target) throws IOException {
		HttpResponse response = getDefaultHttpClient().execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + status + " for " + url);
		}
		// Opened only after the status check, so a bad status leaves target untouched; if writeTo
		// throws, the stream is still closed and target keeps the bytes written so far.
		OutputStream out = new FileOutputStream(target);
		try {
			response.getEntity().writeTo(out);
		} finally {
			out.close();
		}
	}
}
