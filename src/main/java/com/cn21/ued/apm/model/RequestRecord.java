package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * One HTTP request record for a session. Every value except operaTime is text, stored as given
 * with no parsing.
 */
final public class RequestRecord {

	private Date operaTime;		//Date

	private String sessionId;	//String

	private String url;			//String //地址
	
	private String httpMethod; //String
	/**http状态码*/
	private String statusCode; //String
	
	private String requestBody;//String
	private String responseHeaders; //String
	/**http状态码*/
	private String responseCode; //String
	
	private String responseBody; //String

	/**
	 * error stays null unless set, whatever statusCode holds.
	 */
	private String error;		//String
	/**
	 * duration is free text, and no unit is enforced here.
	 */
	private String duration;	//String
	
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
	public String getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	public String getStatusCode() {
		return statusCode;
	}
	/**
	 * statusCode and responseCode carry the same description but are separate fields. Setting one
	 * leaves the other unchanged.
	 */
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getRequestBody() {
		return requestBody;
	}
	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}
	public String getResponseHeaders() {
		return responseHeaders;
	}
	public void setResponseHeaders(String responseHeaders) {
		this.responseHeaders = responseHeaders;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public String getResponseBody() {
		return responseBody;
	}
	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}

}
