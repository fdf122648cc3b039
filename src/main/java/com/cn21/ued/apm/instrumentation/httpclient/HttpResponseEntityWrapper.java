/*
 * Wraps an Apache HttpClient response entity so the call is reported when the app finishes with
 * the body. Reaching end of stream, closing the stream, writeTo and consumeContent all lead to one
 * report carrying the byte count.
 */
package com.cn21.ued.apm.instrumentation.httpclient;

import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.net.ApmReporter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Hands every call on to the response's entity, counts the bytes read and reports the call once,
 * when the content is fully read or closed.
 */
public final class HttpResponseEntityWrapper extends HttpEntityWrapper {
	private final NetworkMetrics metrics;
	private long bytesRead;

	public HttpResponseEntityWrapper(HttpEntity delegate, NetworkMetrics metrics, long contentLength) {
		super(delegate);
		this.metrics = metrics;
		// An unknown length, given as a negative number, starts the count at 0.
		this.bytesRead = contentLength < 0 ? 0L : contentLength;
	}

	private void report() {
		// Every end-of-content path calls this method, so this check limits it to the first
		// report.
		if (!metrics.isComplete()) {
			metrics.setBytesReceived(bytesRead);
			ApmReporter.reportHttp(metrics);
		}
	}

	@Override
	public InputStream getContent() throws IOException {
		// Each call wraps a new stream, but all of them add to the same bytesRead.
		return new FilterInputStream(super.getContent()) {
			@Override
			public int read() throws IOException {
				int b = super.read();
				// -1 marks end of stream. Reading past it again calls report again, which returns
				// early once the metrics are complete.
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
				// If close throws, the exception propagates and no report is made here.
				super.close();
				report();
			}
		};
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Reading through getContent counts the bytes, and closing the stream makes the report.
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

	@SuppressWarnings("deprecation")
	@Override
	public void consumeContent() throws IOException {
		super.consumeContent();
		report();
	}
}
