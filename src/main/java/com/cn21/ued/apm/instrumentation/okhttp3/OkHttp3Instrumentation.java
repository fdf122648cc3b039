/*
 * Static entry points that each wrap an OkHttp builder or new Call in the matching Traced class,
 * so built requests carry the tracing header, calls report metrics and response bodies get
 * buffered.
 */
package com.cn21.ued.apm.instrumentation.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp3Instrumentation {

	public static Request build(Request.Builder builder) {
		return new TracedRequestBuilder(builder).build();
	}

	public static Call newCall(OkHttpClient mOkHttpClient, Request request) {
		return new TracedCall(mOkHttpClient, request,
				mOkHttpClient.newCall(request));
	}


	public static Response.Builder newBuilder(Response.Builder builder) {
		return new TracedResponseBuilder(builder);
	}

	public static Response.Builder body(Response.Builder builder,
			ResponseBody body) {
		return new TracedResponseBuilder(builder).body(body);
	}
}
