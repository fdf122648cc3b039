/*
 * Wraps an app's okhttp3 Callback so the outcome of a queued call is reported before the app's own
 * callback runs, using the NetworkMetrics that TracedCall created.
 */
package com.cn21.ued.apm.instrumentation.okhttp3;

import com.cn21.ued.apm.data.http.HttpReportData;
import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.instrumentation.okhttp2.Okhttp2Reporter;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class TracedCallback implements Callback {

	private Callback delegate;
	private NetworkMetrics metrics;

	public TracedCallback(Callback delegate, NetworkMetrics metrics) {
		this.delegate = delegate;
		this.metrics = metrics;
	}

	@Override
	public final void onFailure(Call call, IOException e) {
		// Same steps as the failure path in TracedCall.execute: record the exception, send the
		// report data with e.toString() as the error text unless the metrics are complete, then
		// pass the exception on to the delegate.
		ApmReporter.recordException(metrics, e);
		if (!metrics.isComplete()) {
			HttpReportData data = metrics.getReportData();
			if (data != null) {
				UEDAgent.httpReport(UedApplicaionData.contextHttp,
						data.getTimestamp(), data.getUrl(),
						String.valueOf(data.getStatusCode()), data.getHttpMethod(), data.getNetworkType(),
						String.valueOf(data.getErrorCode()), data.getConnectTimeout(),
						String.valueOf(data.getBytesReceived()), e.toString(),
						String.valueOf(data.getTotalTime()));
			}
		}
		delegate.onFailure(call, e);
	}

	@Override
	public final void onResponse(Call call, Response response) throws IOException {
		if (!(metrics.isComplete())) {
			// Reporting happens before the delegate receives the response, so it sees the response
			// before the app reads its body.
			Okhttp2Reporter.reportResponse(metrics, response);
		}
		delegate.onResponse(call, response);
	}

}
