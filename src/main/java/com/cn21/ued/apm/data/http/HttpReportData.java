/*
 * Carries the finished measurements of one HTTP call as an immutable value: every field is set
 * once in the constructor and only read afterwards.
 */
package com.cn21.ued.apm.data.http;

import java.util.Date;

/**
 * 一次 HTTP 调用的上报数据，由 NetworkMetrics.getReportData 生成
 */
public final class HttpReportData {
	/**
	 * This is the start time of the call, not the time the report was made.
	 */
	private final Date timestamp;
	private final String url;
	private final String httpMethod;
	/**
	 * Kept as a string; NetworkMetrics passes "-" when no timeout was ever set.
	 */
	private final String connectTimeout;
	private final int statusCode;
	private final long bytesReceived;
	private final String appData;
	private final String serverData;
	private final int errorCode;
	/**
	 * Milliseconds from the start of measurement to the moment the report was built.
	 */
	private final long totalTime;
	private final String networkType;

	/**
	 * Values are stored as given, with no checks, so nulls and zero codes pass through unchanged.
	 */
	public HttpReportData(Date timestamp, String url, String httpMethod, String connectTimeout,
			int statusCode, long bytesReceived, String appData, String serverData, int errorCode,
			long totalTime, String networkType) {
		this.timestamp = timestamp;
		this.url = url;
		this.httpMethod = httpMethod;
		this.connectTimeout = connectTimeout;
		this.statusCode = statusCode;
		this.bytesReceived = bytesReceived;
		this.appData = appData;
		this.serverData = serverData;
		this.errorCode = errorCode;
		this.totalTime = totalTime;
		this.networkType = networkType;
	}

	/**
	 * Returns the stored Date object itself, so a caller who changes it also changes this report.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		return url;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public String getConnectTimeout() {
		return connectTimeout;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public String getAppData() {
		return appData;
	}

	public String getServerData() {
		return serverData;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public String getNetworkType() {
		return networkType;
	}
}
