package com.cn21.ued.apm.instrumentation.httpclient;

import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.net.ApmReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Hands every call on to the request's entity; a failure while sending it is reported once.
 */
public final class HttpRequestEntityWrapper implements HttpEntity {
	private final HttpEntity delegate;
	private final NetworkMetrics metrics;

	public HttpRequestEntityWrapper(HttpEntity delegate, NetworkMetrics metrics) {
		this.delegate = delegate;
		this.metrics = metrics;
	}

	@Override
	public boolean isRepeatable() {
		return delegate.isRepeatable();
	}

	@Override
	public boolean isChunked() {
		return delegate.isChunked();
	}

	@Override
	public long getContentLength() {
		return delegate.getContentLength();
	}

	@Override
	public Header getContentType() {
		return delegate.getContentType();
	}

	@Override
	public Header getContentEncoding() {
		return delegate.getContentEncoding();
	}

	@Override
	public InputStream getContent() throws IOException {
		return delegate.getContent();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		try {
			delegate.writeTo(out);
		} catch (IOException e) {
			if (!metrics.isComplete()) {
				ApmReporter.recordException(metrics, e);
				ApmReporter.reportHttp(metrics);
			}
			throw e;
		}
	}

	@Override
	public boolean isStreaming() {
		return delegate.isStreaming();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void consumeContent() throws IOException {
		delegate.consumeContent();
	}
}
