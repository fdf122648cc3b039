/*
 * Wraps a Request.Builder so that requests built through it carry the cross-process id header. The
 * header is added to the delegate once, in the constructor. Every other method here only forwards
 * to the delegate and returns the delegate's own result, so these methods leave the wrapper's
 * inherited Request.Builder state untouched.
 */
package com.cn21.ued.apm.instrumentation.okhttp3;

import com.cn21.ued.apm.Agent;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class TracedRequestBuilder extends Request.Builder {
	private Request.Builder delegate;

	public TracedRequestBuilder(Request.Builder delegate) {
		this.delegate = delegate;
        // The header is added only when Agent.getCrossProcessId returns a non-null id. addHeader
        // appends rather than replaces, so a builder wrapped twice carries the header twice.
        String crossProcessAppId = Agent.getCrossProcessId();
        if (crossProcessAppId != null) {
            delegate.addHeader("X-UxApm-ID",  crossProcessAppId);
        }
	}

	@Override
	public final Request.Builder url(HttpUrl url) {
		// Returns the delegate, not this wrapper, so calls chained after this one go straight to
		// the delegate; the header is already on it, so it still ends up in the built request.
		return delegate.url(url);
	}

	@Override
	public final Request.Builder url(String url) {
		return delegate.url(url);
	}

	@Override
	public final Request.Builder url(URL url) {
		return delegate.url(url);
	}

	@Override
	public final Request.Builder header(String name, String value) {
		return delegate.header(name, value);
	}

	@Override
	public final Request.Builder addHeader(String name, String value) {
		return delegate.addHeader(name, value);
	}

	@Override
	public final Request.Builder removeHeader(String name) {
		return delegate.removeHeader(name);
	}

	@Override
	public final Request.Builder headers(Headers headers) {
		return delegate.headers(headers);
	}

	@Override
	public final Request.Builder cacheControl(CacheControl cacheControl) {
		return delegate.cacheControl(cacheControl);
	}

	@Override
	public final Request.Builder get() {
		return delegate.get();
	}

	@Override
	public final Request.Builder head() {
		return delegate.head();
	}

	@Override
	public final Request.Builder post(RequestBody body) {
		return delegate.post(body);
	}

	@Override
	public final Request.Builder delete(RequestBody body) {
		return delegate.delete(body);
	}

	@Override
	public final Request.Builder delete() {
		return delegate.delete();
	}

	@Override
	public final Request.Builder put(RequestBody body) {
		return delegate.put(body);
	}

	@Override
	public final Request.Builder patch(RequestBody body) {
		return delegate.patch(body);
	}

	@Override
	public final Request.Builder method(String method, RequestBody body) {
		return delegate.method(method, body);
	}

	@Override
	public final Request.Builder tag(Object tag) {
		return delegate.tag(tag);
	}

	@Override
	public final Request build() {
		return delegate.build();
	}
}
