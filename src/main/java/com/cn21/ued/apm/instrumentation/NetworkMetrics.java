/*
 * Collects the measurements of one HTTP call from the instrumentation wrappers and turns them into
 * one HttpReportData. The setters fill fields while the call runs. getReportData then closes the
 * measurement and marks it complete, so callers that check isComplete do not report it again.
 */
package com.cn21.ued.apm.instrumentation;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.data.http.HttpReportData;
import com.cn21.ued.apm.util.DeviceInfoUtil;

import java.util.Date;

/**
 * 一次 HTTP 调用的测量值，创建时开始计时，getReportData 时结束
 */
public final class NetworkMetrics {
	private final long startTime = System.currentTimeMillis();
	private String url;
	private String httpMethod;
	/**
	 * Stays "-" when the connect timeout is never set.
	 */
	private String connectTimeout = "-";
	private int statusCode;
	private long bytesReceived;
	private String appData;
	private String serverData;
	private int errorCode;
	private boolean complete;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setConnectTimeout(String connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setBytesReceived(long bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public void setAppData(String appData) {
		this.appData = appData;
	}

	public void setServerData(String serverData) {
		this.serverData = serverData;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * 结束计时并生成报告；没有 url 或方法时返回 null
	 */
	public synchronized HttpReportData getReportData() {
		// Without a url or a method, nothing is built and complete stays false.
		if (url == null || httpMethod == null) {
			return null;
		}
		complete = true;
		// For example, a call measured from 1000 ms and reported at 1250 ms gets a total time of
		// 250 ms.
		long endTime = System.currentTimeMillis();
		// The network type is read now, from UedApplicaionData.contextHttp, so it describes the
		// network at report time.
		return new HttpReportData(new Date(startTime), url, httpMethod, connectTimeout, statusCode,
				bytesReceived, appData, serverData, errorCode, endTime - startTime,
				DeviceInfoUtil.getNetworkType(UedApplicaionData.contextHttp));
	}
}
