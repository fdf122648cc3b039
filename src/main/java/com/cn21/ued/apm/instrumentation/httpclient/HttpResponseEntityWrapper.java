package com.cn21.ued.apm.instrumentation.httpclient;

import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.net.ApmReporter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Hands every call on to the response's entity, counts the bytes read and reports the call once,
 * when the content is fully read or closed.
 */
public final class HttpResponseEntityWrapper implements HttpEntity {
	private final HttpEntity delegate;
	private final NetworkMetrics metrics;
	private long bytesRead;

	public HttpResponseEntityWrapper(HttpEntity delegate, NetworkMetrics metrics, long contentLength) {
		this.delegate = delegate;
		this.metrics = metrics;
		this.bytesRead = contentLength < 0 ? 0L : contentLength;
	}

	private void report() {
		if (!metrics.isComplete()) {
			metrics.setBytesReceived(bytesRead);
			ApmReporter.reportHttp(metrics);
		}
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
		return new FilterInputStream(delegate.getContent()) {
			@Override
			public int read() throws IOException {
				int b = super.read();
				if (b < 0) {
					report();
				} else {
					bytesRead++;
				}
				return b;
			}

			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException {
				int n = super.read(buffer, offset, length);
				if (n < 0) {
					report();
				} else {
					bytesRead += n;
				}
				return n;
			}

			@Override
			public void close() throws IOException {
				super.close();
				report();
			}
		};
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = getContent();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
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
		report();
	}
}
