/*
 * Wraps a Response.Builder so a response body is read fully up front and replaced by a
 * TracedResponseBody whose length can be measured. All other methods forward to the delegate and
 * return its result.
 */
package com.cn21.ued.apm.instrumentation.okhttp3;

import java.io.IOException;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class TracedResponseBuilder extends Response.Builder {
	private Response.Builder delegate;

	public TracedResponseBuilder(Response.Builder delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Response.Builder request(Request request) {
		return delegate.request(request);
	}

	@Override
	public final Response.Builder protocol(Protocol protocol) {
		return delegate.protocol(protocol);
	}

	@Override
	public final Response.Builder code(int code) {
		return delegate.code(code);
	}

	@Override
	public final Response.Builder message(String message) {
		return delegate.message(message);
	}

	@Override
	public final Response.Builder handshake(Handshake handshake) {
		return delegate.handshake(handshake);
	}

	@Override
	public final Response.Builder header(String name, String value) {
		return delegate.header(name, value);
	}

	@Override
	public final Response.Builder addHeader(String name, String value) {
		return delegate.addHeader(name, value);
	}

	@Override
	public final Response.Builder removeHeader(String name) {
		return delegate.removeHeader(name);
	}

	@Override
	public final Response.Builder headers(Headers headers) {
		return delegate.headers(headers);
	}

	@Override
	public final Response.Builder body(ResponseBody body) {
		// If buffering fails, through an IOException while reading or an IllegalStateException
		// such as from a closed source, the untouched body is used, so the response can still be
		// built.
		try {
			// A null body, or a body with no source, falls through to the plain delegate call at
			// the end.
			if (body != null) {
				BufferedSource bufferedSource = body.source();
				if (bufferedSource != null) {
					//把响应体全部读入source自身的缓冲区，内容保留，便于计算长度
					bufferedSource.request(Long.MAX_VALUE);
					// The wrapper reuses the same source, so the bytes just pulled in are what the
					// caller reads next; a 2000-byte body gives a contentLength of 2000 before
					// reading starts.
					return delegate.body(new TracedResponseBody(body,
							bufferedSource));
				}
			}
		} catch (IOException e) {
			return delegate.body(body);
		} catch (IllegalStateException e) {
			return delegate.body(body);
		}

		return delegate.body(body);
	}

	@Override
	public final Response.Builder networkResponse(Response networkResponse) {
		return delegate.networkResponse(networkResponse);
	}

	@Override
	public final Response.Builder cacheResponse(Response cacheResponse) {
		return delegate.cacheResponse(cacheResponse);
	}

	@Override
	public final Response.Builder priorResponse(Response priorResponse) {
		return delegate.priorResponse(priorResponse);
	}

	@Override
	public final Response build() {
		return delegate.build();
	}
}
