/*
 * Response body whose length is the number of bytes held in the buffer of a source already filled
 * by TracedResponseBuilder.body, not the length the original body declared.
 */
package com.cn21.ued.apm.instrumentation.okhttp3;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class TracedResponseBody extends ResponseBody {

	private ResponseBody body;
	private BufferedSource source;

	public TracedResponseBody(ResponseBody body, BufferedSource source) {
		this.body = body;
		this.source = source;
	}

	@Override
	public final MediaType contentType() {
		return body.contentType();
	}

	@Override
	public final long contentLength() {
		return source.buffer().size();
	}

	@Override
	public final BufferedSource source() {
		return source;
	}
	
	@Override
	public final void close() {
		body.close();
	}
}
