/*
 * Mutable record of one HTTP request made within a session: URL, method, request body length,
 * timeout, status code, response header and body length, error text and elapsed time. Everything
 * except operaTime is a String stored exactly as the setter received it, so numbers such as
 * lengths and status codes are never parsed or checked.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

final public class RequestRecord {

	private Date operaTime;		//Date

	private String sessionId;	//String

	/**
	 * Request URL as given; no parsing or normalisation is done.
	 */
	private String url;			//String //地址
	
	private String httpBodyLength; //String

	private String httpMethod; //String
	
	/**
	 * Timeout kept as text, like the lengths above it; empty or non-numeric values are stored
	 * unchanged.
	 */
	private String timeOutInterval;//String
	/**http状态码*/
	private String statusCode; //String

	private String responseHeader; //String
	
	private String responseBodyLength; //String

	/**
	 * Error text, null until setError is called; nothing here links it to statusCode.
	 */
	private String error;		//String
	/**
	 * totalTime is free text, and no unit is enforced here.
	 */
	private String totalTime;	//String
	
	public Date getOperaTime() {
		return operaTime;
	}
	public void setOperaTime(Date operaTime) {
		this.operaTime = operaTime;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getHttpBodyLength() {
		return httpBodyLength;
	}
	public void setHttpBodyLength(String httpBodyLength) {
		this.httpBodyLength = httpBodyLength;
	}
	public String getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	public String getTimeOutInterval() {
		return timeOutInterval;
	}
	public void setTimeOutInterval(String timeOutInterval) {
		this.timeOutInterval = timeOutInterval;
	}
	/**
	 * Status code as text, so a value like 200 must be parsed by the reader before numeric
	 * comparison.
	 */
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getResponseHeader() {
		return responseHeader;
	}
	public void setResponseHeader(String responseHeader) {
		this.responseHeader = responseHeader;
	}
	public String getResponseBodyLength() {
		return responseBodyLength;
	}
	public void setResponseBodyLength(String responseBodyLength) {
		this.responseBodyLength = responseBodyLength;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

}
