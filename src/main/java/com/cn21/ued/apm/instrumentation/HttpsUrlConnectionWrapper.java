/*
 * Wraps an app's HttpsURLConnection so HTTPS calls are measured the same way as plain ones. It
 * builds an HttpUrlConnectionWrapper around the same connection and sends every HttpURLConnection
 * method through it. As a result, connect, output, status and input are recorded and reported
 * exactly as for HTTP, and the cross-process header is added once, in that wrapper's constructor.
 * The TLS methods cannot go through that wrapper, because it is not an HttpsURLConnection, so they
 * go straight to the wrapped connection. Both fields refer to one underlying connection, so
 * settings made either way apply to the same request.
 */
package com.cn21.ued.apm.instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTPS form of HttpUrlConnectionWrapper: the HTTPS calls go to the app's connection, every
 * other call through an HttpUrlConnectionWrapper of it, which records and reports.
 */
public class HttpsUrlConnectionWrapper extends HttpsURLConnection {
	/**
	 * Used only for the TLS methods.
	 */
	private final HttpsURLConnection delegate;
	/**
	 * Holds the single NetworkMetrics for this call; creating it here also adds the cross-process
	 * header.
	 */
	private final HttpUrlConnectionWrapper inner;

	public HttpsUrlConnectionWrapper(HttpsURLConnection delegate) {
		// The superclass needs a URL; apart from that its state is unused because every call is
		// forwarded.
		super(delegate.getURL());
		this.delegate = delegate;
		this.inner = new HttpUrlConnectionWrapper(delegate);
	}

	@Override
	public void connect() throws IOException {
		// Going through inner means a failed connect is reported before the exception reaches the
		// app.
		inner.connect();
	}

	@Override
	public void disconnect() {
		// As in HttpUrlConnectionWrapper, disconnecting makes no report.
		inner.disconnect();
	}

	@Override
	public boolean usingProxy() {
		return inner.usingProxy();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Inside inner, an error status such as 404 is reported with its code, and a call that got
		// no response is reported as a failure.
		return inner.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return inner.getOutputStream();
	}

	@Override
	public int getResponseCode() throws IOException {
		// Whichever of getResponseCode and getInputStream succeeds first makes the report; the
		// other finds the metrics already complete.
		return inner.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		// No report is made here; inner passes the call straight on.
		return inner.getResponseMessage();
	}

	@Override
	public InputStream getErrorStream() {
		return inner.getErrorStream();
	}

	@Override
	public String getHeaderField(String name) {
		return inner.getHeaderField(name);
	}

	@Override
	public String getHeaderField(int n) {
		return inner.getHeaderField(n);
	}

	@Override
	public String getHeaderFieldKey(int n) {
		return inner.getHeaderFieldKey(n);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return inner.getHeaderFields();
	}

	@Override
	public int getContentLength() {
		return inner.getContentLength();
	}

	@Override
	public long getContentLengthLong() {
		return inner.getContentLengthLong();
	}

	@Override
	public String getContentType() {
		return inner.getContentType();
	}

	@Override
	public String getContentEncoding() {
		return inner.getContentEncoding();
	}

	@Override
	public long getDate() {
		return inner.getDate();
	}

	@Override
	public long getExpiration() {
		return inner.getExpiration();
	}

	@Override
	public long getLastModified() {
		return inner.getLastModified();
	}

	@Override
	public int getHeaderFieldInt(String name, int defaultValue) {
		return inner.getHeaderFieldInt(name, defaultValue);
	}

	@Override
	public long getHeaderFieldLong(String name, long defaultValue) {
		return inner.getHeaderFieldLong(name, defaultValue);
	}

	@Override
	public long getHeaderFieldDate(String name, long defaultValue) {
		return inner.getHeaderFieldDate(name, defaultValue);
	}

	@Override
	public Object getContent() throws IOException {
		return inner.getContent();
	}

	@Override
	public Permission getPermission() throws IOException {
		return inner.getPermission();
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		inner.setRequestMethod(method);
	}

	@Override
	public String getRequestMethod() {
		return inner.getRequestMethod();
	}

	@Override
	public void setRequestProperty(String key, String value) {
		inner.setRequestProperty(key, value);
	}

	@Override
	public void addRequestProperty(String key, String value) {
		inner.addRequestProperty(key, value);
	}

	@Override
	public String getRequestProperty(String key) {
		return inner.getRequestProperty(key);
	}

	@Override
	public Map<String, List<String>> getRequestProperties() {
		return inner.getRequestProperties();
	}

	@Override
	public URL getURL() {
		return inner.getURL();
	}

	@Override
	public void setDoInput(boolean doInput) {
		inner.setDoInput(doInput);
	}

	@Override
	public boolean getDoInput() {
		return inner.getDoInput();
	}

	@Override
	public void setDoOutput(boolean doOutput) {
		inner.setDoOutput(doOutput);
	}

	@Override
	public boolean getDoOutput() {
		return inner.getDoOutput();
	}

	@Override
	public void setUseCaches(boolean useCaches) {
		inner.setUseCaches(useCaches);
	}

	@Override
	public boolean getUseCaches() {
		return inner.getUseCaches();
	}

	@Override
	public void setDefaultUseCaches(boolean defaultUseCaches) {
		inner.setDefaultUseCaches(defaultUseCaches);
	}

	@Override
	public boolean getDefaultUseCaches() {
		return inner.getDefaultUseCaches();
	}

	@Override
	public void setAllowUserInteraction(boolean allowUserInteraction) {
		inner.setAllowUserInteraction(allowUserInteraction);
	}

	@Override
	public boolean getAllowUserInteraction() {
		return inner.getAllowUserInteraction();
	}

	@Override
	public void setIfModifiedSince(long ifModifiedSince) {
		inner.setIfModifiedSince(ifModifiedSince);
	}

	@Override
	public long getIfModifiedSince() {
		return inner.getIfModifiedSince();
	}

	@Override
	public void setConnectTimeout(int timeout) {
		inner.setConnectTimeout(timeout);
	}

	@Override
	public int getConnectTimeout() {
		return inner.getConnectTimeout();
	}

	@Override
	public void setReadTimeout(int timeout) {
		inner.setReadTimeout(timeout);
	}

	@Override
	public int getReadTimeout() {
		return inner.getReadTimeout();
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
		inner.setInstanceFollowRedirects(followRedirects);
	}

	@Override
	public boolean getInstanceFollowRedirects() {
		return inner.getInstanceFollowRedirects();
	}

	@Override
	public void setChunkedStreamingMode(int chunkLength) {
		inner.setChunkedStreamingMode(chunkLength);
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
		inner.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public void setFixedLengthStreamingMode(long contentLength) {
		inner.setFixedLengthStreamingMode(contentLength);
	}

	@Override
	public String toString() {
		// Gives the wrapped connection's text, reached through inner.
		return inner.toString();
	}

	@Override
	public String getCipherSuite() {
		// TLS details come from the wrapped connection's handshake, and asking for them never
		// triggers a report.
		return delegate.getCipherSuite();
	}

	@Override
	public Certificate[] getLocalCertificates() {
		return delegate.getLocalCertificates();
	}

	@Override
	public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
		// An SSLPeerUnverifiedException thrown here reaches the app without being reported, unlike
		// failures in connect or the response methods.
		return delegate.getServerCertificates();
	}

	@Override
	public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
		return delegate.getPeerPrincipal();
	}

	@Override
	public Principal getLocalPrincipal() {
		return delegate.getLocalPrincipal();
	}

	@Override
	public void setHostnameVerifier(HostnameVerifier verifier) {
		// Set directly on the wrapped connection; as without the wrapper, it only affects the
		// handshake if set before connecting.
		delegate.setHostnameVerifier(verifier);
	}

	@Override
	public HostnameVerifier getHostnameVerifier() {
		return delegate.getHostnameVerifier();
	}

	@Override
	public void setSSLSocketFactory(SSLSocketFactory factory) {
		// Same rule as setHostnameVerifier: only a factory set before connecting is used.
		delegate.setSSLSocketFactory(factory);
	}

	@Override
	public SSLSocketFactory getSSLSocketFactory() {
		return delegate.getSSLSocketFactory();
	}
}
