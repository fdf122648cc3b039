/*
 * Fills an OkHttp response's status, body length and app-data header into NetworkMetrics, then
 * reports the call, unless it was already reported.
 */
package com.cn21.ued.apm.instrumentation.okhttp2;

import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.net.ApmReporter;

import okhttp3.Response;

/**
 * Reports an OkHttp response: status code, body length and the X-UxApm-App-Data header.
 */
public final class Okhttp2Reporter {

	public static void reportResponse(NetworkMetrics metrics, Response response) {
		if (metrics.isComplete()) {
			return;
		}
		// A missing body gives -1, and the int cast wraps any length beyond Integer.MAX_VALUE.
		long length = response.body() == null ? -1L : response.body().contentLength();
		ApmReporter.fillResponseData(metrics, response.header("X-UxApm-App-Data"), (int) length,
				response.code());
		ApmReporter.reportHttp(metrics);
	}
}
