/*
 * Wraps an app's HttpURLConnection so that one HTTP call yields one report. Every call is passed
 * to the wrapped connection, but only connect, getOutputStream, getInputStream and getResponseCode
 * also measure. A response reached through getInputStream or getResponseCode fills the shared
 * NetworkMetrics and reports it. An IOException from connect, getOutputStream or reading the
 * response records the connection and reports an error instead, then the same exception is
 * rethrown. The metrics' complete flag stops later calls from reporting the same call again.
 */
package com.cn21.ued.apm.instrumentation;

import com.cn21.ued.apm.net.ApmReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * Hands every call on to the app's connection. The cross-process header is added when it is
 * wrapped; the call is recorded and reported once, when the response is read or the call fails.
 */
public class HttpUrlConnectionWrapper extends HttpURLConnection {
	private final HttpURLConnection delegate;
	/**
	 * Created with the wrapper, so the measured time starts when the connection is wrapped, not
	 * when it connects.
	 */
	private final NetworkMetrics metrics = new NetworkMetrics();

	/**
	 * HttpURLConnection needs a URL in its constructor; apart from that, the superclass's own
	 * state is unused because every call goes to delegate.
	 */
	public HttpUrlConnectionWrapper(HttpURLConnection delegate) {
		super(delegate.getURL());
		this.delegate = delegate;
		// Request headers can only be set before the connection is made, so the header goes on
		// here, ahead of any call from the app.
		ApmReporter.addCrossProcessHeader(delegate);
	}

	/**
	 * The metrics become complete when getReportData builds a report, so getResponseCode followed
	 * by getInputStream reports only once. Connection details and the response are copied into
	 * metrics before reportHttp reads them.
	 */
	private void complete() {
		if (!metrics.isComplete()) {
			ApmReporter.recordConnection(metrics, delegate);
			ApmReporter.recordResponse(metrics, delegate);
			ApmReporter.reportHttp(metrics);
		}
	}

	/**
	 * Records the connection details first, so the error report can carry them.
	 */
	private void fail(IOException e) {
		if (!metrics.isComplete()) {
			ApmReporter.recordConnection(metrics, delegate);
			HttpInstrumentation.httpClientError(metrics, e);
		}
	}

	@Override
	public void connect() throws IOException {
		try {
			delegate.connect();
		} catch (IOException e) {
			fail(e);
			// The app receives the original exception unchanged after it has been reported.
			throw e;
		}
	}

	@Override
	public void disconnect() {
		// Nothing is reported here, so a connection closed before its status or body is requested
		// never produces a report.
		delegate.disconnect();
	}

	@Override
	public boolean usingProxy() {
		return delegate.usingProxy();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			InputStream in = delegate.getInputStream();
			complete();
			return in;
		} catch (IOException e) {
			// An error status (404, 500) also throws here; a call that got a response is
			// recorded with its status, only one that got none as a failure.
			try {
				// This call only probes for a response. A 404 returns 404 here, and the call
				// completes with that status. A refused connection throws here instead and is
				// reported as a failure. Either way the first exception is rethrown.
				delegate.getResponseCode();
			} catch (IOException noResponse) {
				fail(e);
				throw e;
			}
			complete();
			throw e;
		}
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		try {
			return delegate.getOutputStream();
		} catch (IOException e) {
			// Only a failure is recorded here; a successful output stream reports nothing until
			// the response is read.
			fail(e);
			throw e;
		}
	}

	@Override
	public int getResponseCode() throws IOException {
		try {
			int code = delegate.getResponseCode();
			complete();
			return code;
		} catch (IOException e) {
			fail(e);
			throw e;
		}
	}

	/**
	 * Like the header and error-stream getters below, this method never reports, so an app that
	 * reads only these gets no report.
	 */
	@Override
	public String getResponseMessage() throws IOException {
		return delegate.getResponseMessage();
	}

	@Override
	public InputStream getErrorStream() {
		return delegate.getErrorStream();
	}

	@Override
	public String getHeaderField(String name) {
		return delegate.getHeaderField(name);
	}

	@Override
	public String getHeaderField(int n) {
		return delegate.getHeaderField(n);
	}

	@Override
	public String getHeaderFieldKey(int n) {
		return delegate.getHeaderFieldKey(n);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return delegate.getHeaderFields();
	}

	@Override
	public int getContentLength() {
		return delegate.getContentLength();
	}

	@Override
	public long getContentLengthLong() {
		return delegate.getContentLengthLong();
	}

	@Override
	public String getContentType() {
		return delegate.getContentType();
	}

	@Override
	public String getContentEncoding() {
		return delegate.getContentEncoding();
	}

	@Override
	public long getDate() {
		return delegate.getDate();
	}

	@Override
	public long getExpiration() {
		return delegate.getExpiration();
	}

	@Override
	public long getLastModified() {
		return delegate.getLastModified();
	}

	@Override
	public int getHeaderFieldInt(String name, int defaultValue) {
		return delegate.getHeaderFieldInt(name, defaultValue);
	}

	@Override
	public long getHeaderFieldLong(String name, long defaultValue) {
		return delegate.getHeaderFieldLong(name, defaultValue);
	}

	@Override
	public long getHeaderFieldDate(String name, long defaultValue) {
		return delegate.getHeaderFieldDate(name, defaultValue);
	}

	@Override
	public Object getContent() throws IOException {
		return delegate.getContent();
	}

	@Override
	public Permission getPermission() throws IOException {
		return delegate.getPermission();
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		delegate.setRequestMethod(method);
	}

	@Override
	public String getRequestMethod() {
		return delegate.getRequestMethod();
	}

	@Override
	public void setRequestProperty(String key, String value) {
		delegate.setRequestProperty(key, value);
	}

	@Override
	public void addRequestProperty(String key, String value) {
		delegate.addRequestProperty(key, value);
	}

	@Override
	public String getRequestProperty(String key) {
		return delegate.getRequestProperty(key);
	}

	@Override
	public Map<String, List<String>> getRequestProperties() {
		return delegate.getRequestProperties();
	}

	@Override
	public URL getURL() {
		return delegate.getURL();
	}

	@Override
	public void setDoInput(boolean doInput) {
		delegate.setDoInput(doInput);
	}

	@Override
	public boolean getDoInput() {
		return delegate.getDoInput();
	}

	@Override
	public void setDoOutput(boolean doOutput) {
		delegate.setDoOutput(doOutput);
	}

	@Override
	public boolean getDoOutput() {
		return delegate.getDoOutput();
	}

	@Override
	public void setUseCaches(boolean useCaches) {
		delegate.setUseCaches(useCaches);
	}

	@Override
	public boolean getUseCaches() {
		return delegate.getUseCaches();
	}

	@Override
	public void setDefaultUseCaches(boolean defaultUseCaches) {
		delegate.setDefaultUseCaches(defaultUseCaches);
	}

	@Override
	public boolean getDefaultUseCaches() {
		return delegate.getDefaultUseCaches();
	}

	@Override
	public void setAllowUserInteraction(boolean allowUserInteraction) {
		delegate.setAllowUserInteraction(allowUserInteraction);
	}

	@Override
	public boolean getAllowUserInteraction() {
		return delegate.getAllowUserInteraction();
	}

	@Override
	public void setIfModifiedSince(long ifModifiedSince) {
		delegate.setIfModifiedSince(ifModifiedSince);
	}

	@Override
	public long getIfModifiedSince() {
		return delegate.getIfModifiedSince();
	}

	@Override
	public void setConnectTimeout(int timeout) {
		delegate.setConnectTimeout(timeout);
	}

	@Override
	public int getConnectTimeout() {
		return delegate.getConnectTimeout();
	}

	@Override
	public void setReadTimeout(int timeout) {
		delegate.setReadTimeout(timeout);
	}

	@Override
	public int getReadTimeout() {
		return delegate.getReadTimeout();
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
		delegate.setInstanceFollowRedirects(followRedirects);
	}

	@Override
	public boolean getInstanceFollowRedirects() {
		return delegate.getInstanceFollowRedirects();
	}

	@Override
	public void setChunkedStreamingMode(int chunkLength) {
		delegate.setChunkedStreamingMode(chunkLength);
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
		delegate.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public void setFixedLengthStreamingMode(long contentLength) {
		delegate.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}
}
