/*
 * Wraps the entity of an outgoing Apache HttpClient request so that a failure while writing its
 * body is reported against the call's NetworkMetrics.
 */
package com.cn21.ued.apm.instrumentation.httpclient;

import com.cn21.ued.apm.instrumentation.HttpInstrumentation;
import com.cn21.ued.apm.instrumentation.NetworkMetrics;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Hands every call on to the request's entity; a failure while sending it is reported once.
 */
public final class HttpRequestEntityWrapper extends HttpEntityWrapper {
	private final NetworkMetrics metrics;

	public HttpRequestEntityWrapper(HttpEntity delegate, NetworkMetrics metrics) {
		super(delegate);
		this.metrics = metrics;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		try {
			super.writeTo(out);
		} catch (IOException e) {
			HttpInstrumentation.httpClientError(metrics, e);
			// The exception is rethrown unchanged after reporting, so the client still sees the
			// failure.
			throw e;
		}
	}
}
