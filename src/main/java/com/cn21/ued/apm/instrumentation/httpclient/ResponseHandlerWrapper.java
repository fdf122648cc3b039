/*
 * Wraps an Apache HttpClient ResponseHandler so the response is recorded into the call's
 * NetworkMetrics before the app's handler processes it.
 */
package com.cn21.ued.apm.instrumentation.httpclient;

import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.net.ApmReporter;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Records the response before the app's handler gets it.
 */
public final class ResponseHandlerWrapper<T> implements ResponseHandler<T> {
	private final ResponseHandler<? extends T> delegate;
	private final NetworkMetrics metrics;

	/**
	 * Private; instances are made only through wrap.
	 */
	private ResponseHandlerWrapper(ResponseHandler<? extends T> delegate, NetworkMetrics metrics) {
		this.delegate = delegate;
		this.metrics = metrics;
	}

	public static <T> ResponseHandler<? extends T> wrap(ResponseHandler<? extends T> delegate,
			NetworkMetrics metrics) {
		return new ResponseHandlerWrapper<T>(delegate, metrics);
	}

	@Override
	public T handleResponse(HttpResponse response) throws IOException {
		// The app's handler gets whatever recordHttpResponse returns, and exceptions from either
		// call reach the caller unchanged.
		return delegate.handleResponse(ApmReporter.recordHttpResponse(metrics, response));
	}
}
