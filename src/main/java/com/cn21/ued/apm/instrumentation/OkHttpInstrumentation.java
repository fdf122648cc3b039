/*
 * Wraps HttpURLConnection objects for monitoring. All three methods share one body: an
 * HttpsURLConnection gets the HTTPS wrapper and any other non-null connection gets the plain
 * wrapper.
 */
package com.cn21.ued.apm.instrumentation;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class OkHttpInstrumentation {
	/**
	 * Wraps the given connection for monitoring; returns null for a null connection.
	 */
	public static HttpURLConnection open(HttpURLConnection url) {
		// HTTPS is tested first because HttpsURLConnection is a subclass of the plain type.
		if (url instanceof HttpsURLConnection) {
			return new HttpsUrlConnectionWrapper( (HttpsURLConnection) url);
		}
		return url != null ? new HttpUrlConnectionWrapper(url) : null;
	}
	public static HttpURLConnection openWithProxy(HttpURLConnection url) {
		if (url instanceof HttpsURLConnection) {
			return new HttpsUrlConnectionWrapper((HttpsURLConnection) url);
		}
		return url != null ? new HttpUrlConnectionWrapper(url) : null;
	}
	public static HttpURLConnection urlFactoryOpen(HttpURLConnection url) {
		if (url instanceof HttpsURLConnection) {
			return new HttpsUrlConnectionWrapper(
					(HttpsURLConnection) url);
		}
		return url != null ? new HttpUrlConnectionWrapper(url) : null;
	}
}
