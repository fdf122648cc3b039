package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Mutable record of one process sample tied to a session. All metrics are strings, so parsing and
 * units are left to whoever sets and reads them.
 */
final public class ProcessInfo {
	/**记录时间*/
	private Date operaTime; // Date
	/**会话标识*/
	private String sessionId; //String
	/**流程实例标识*/
	private String sessionTag; //String
	/**流程名称*/
	private String processName; // String
	/**cpu使用率*/
	private String cpuUsage;
	/**内存使用率*/
	private String memoryUsage;
	/**前页面名称 */
	private String prePageName;// String
	/** 前页面标识 */
	private String prePageMark;// String
	/**FPS 平均值*/
	private String fpsValue; //String
	/**线程数 */
	private String threadCount;
	/**句柄数（文件描述符数）*/
	private String fileDescriptorCount;
	/**电量*/
	private String battery;
	/**空闲内存*/
	private String freeMemory; //String
	/**总内存 */
	private String totalMemory; //String
	
	
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	/**
	 * 记录时间 
	 * @return Date
	 */
	public Date getOperaTime() {
		// Returns the same Date object, not a copy, so changing it alters this record.
		return operaTime;
	}
	/**
	 * Stores the caller's Date by reference.
	 */
	public void setOperaTime(Date operaTime) {
		this.operaTime = operaTime;
	}
	/**
	 * 会话标识 
	 * @return String
	 */
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * 流程实例标识 
	 * @return String
	 */
	public String getSessionTag() {
		// sessionTag and sessionId are separate fields. Nothing here ties one to the other.
		return sessionTag;
	}
	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}
	/**
	 * 流程名称 
	 * @return String
	 */
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	/**
	 * 空闲内存 
	 * @return String
	 */
	public String getFreeMemory() {
		return freeMemory;
	}
	public void setFreeMemory(String freeMemory) {
		this.freeMemory = freeMemory;
	}
	/**
	 * 总内存 
	 * @return String
	 */
	public String getTotalMemory() {
		return totalMemory;
	}
	public void setTotalMemory(String totalMemory) {
		this.totalMemory = totalMemory;
	}
	/**
	 * cpu使用率 
	 * @return String
	 */
	public String getCpuUsage() {
		// Whatever text was set comes back unchanged, including null.
		return cpuUsage;
	}
	public void setCpuUsage(String cpuUsage) {
		this.cpuUsage = cpuUsage;
	}
	/**
	 * 内存使用率 
	 * @return String
	 */
	public String getMemoryUsage() {
		return memoryUsage;
	}
	public void setMemoryUsage(String memoryUsage) {
		this.memoryUsage = memoryUsage;
	}
	/**
	 * 前页面名称 
	 * @return String
	 */
	public String getPrePageName() {
		return prePageName;
	}
	public void setPrePageName(String prePageName) {
		this.prePageName = prePageName;
	}
	/**
	 * 前页面标识 
	 * @return String
	 */
	public String getPrePageMark() {
		return prePageMark;
	}
	public void setPrePageMark(String prePageMark) {
		this.prePageMark = prePageMark;
	}
	/**
	 * FPS 平均值  
	 * @return String
	 */
	public String getFpsValue() {
		return fpsValue;
	}
	public void setFpsValue(String fpsValue) {
		this.fpsValue = fpsValue;
	}
	/**
	 * 线程数 
	 * @return String
	 */
	public String getThreadCount() {
		return threadCount;
	}
	public void setThreadCount(String threadCount) {
		this.threadCount = threadCount;
	}
	/**
	 * 句柄数（文件描述符数）
	 * @return String
	 */
	public String getFileDescriptorCount() {
		return fileDescriptorCount;
	}
	public void setFileDescriptorCount(String fileDescriptorCount) {
		this.fileDescriptorCount = fileDescriptorCount;
	}
	
}
