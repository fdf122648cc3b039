/*
 * Wraps an okhttp3 Call so that both synchronous and queued executions are reported. One
 * NetworkMetrics, seeded with the request URL, the method and the client's connect timeout, is
 * created in the constructor. enqueue shares it with TracedCallback; execute reports a failure
 * through UEDAgent.httpReport and a success through Okhttp2Reporter, each only while the metrics
 * are not yet complete. The remaining Call methods pass straight to the wrapped call.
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TracedCall implements okhttp3.Call{

    private Call call;
    private Request request;
    private NetworkMetrics metrics;
    
    TracedCall(OkHttpClient mOkHttpClient, Request request,Call call) {
      this.request = request;
      this.call = call;
      metrics = initMetrics();
	  //为0表示超时时间无限制
      if(mOkHttpClient.connectTimeoutMillis()== 0)
      {
    	  // Stored as the string "-" instead of "0"; a 10000 ms timeout is stored as "10000".
    	  metrics.setConnectTimeout("-");
    	  return;
      }
      metrics.setConnectTimeout(String.valueOf(mOkHttpClient.connectTimeoutMillis()));
    }
  
	@Override
	public Request request() {
		return call.request();
	}

	@Override
	public Response execute() throws IOException {
		initMetrics();
		Response response = null;
		try {
			response = call.execute();//在这里才执行了具体的请求
		} catch (IOException e) {
			// The error is recorded first, then the report data is sent with e.toString() as the
			// error text unless the metrics are already complete; the original exception is
			// rethrown either way.
			ApmReporter.recordException(initMetrics(), e);
			if (!(initMetrics().isComplete())) {
				HttpReportData data = initMetrics().getReportData();
				if (data != null) {
					UEDAgent.httpReport(UedApplicaionData.contextHttp,
							data.getTimestamp(), data.getUrl(), String
									.valueOf(data.getStatusCode()), data.getHttpMethod(),
							data.getNetworkType(), String.valueOf(data.getErrorCode()),
							data.getConnectTimeout(), String.valueOf(data.getBytesReceived()),
							e.toString(), String.valueOf(data.getTotalTime()));
				}
			}
			throw e;
		}
		if (!(initMetrics().isComplete())) {
			Okhttp2Reporter.reportResponse(initMetrics(), response);
		}
		return response;
	}

	@Override
	public void enqueue(Callback responseCallback) {
		initMetrics();
		call.enqueue(new TracedCallback(responseCallback, metrics));
	}

	@Override
	public void cancel() {
		call.cancel();
	}

	@Override
	public boolean isExecuted() {
		return call.isExecuted();
	}

	@Override
	public boolean isCanceled() {
		return call.isCanceled();
	}

	/**
	 * Creates the metrics once and returns that same object afterwards, so the repeated calls in
	 * execute all work on one record.
	 */
	private NetworkMetrics initMetrics() {
		  if (metrics == null) {
				metrics = new NetworkMetrics();
				ApmReporter.setUrlAndMethod(metrics, request.url().toString(),
						request.method());
		  }
		  return metrics;
	}

}
