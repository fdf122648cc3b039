/*
 * Each setter stores its argument as given and the matching getter returns it, so a record can be
 * filled field by field in any order and no field depends on another. Every field starts as null,
 * and nothing here rejects null or blank values.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Mutable record of one block (a slow main-thread message) tied to a session. All metrics are
 * strings, so parsing and units are left to whoever sets and reads them.
 */
final public class BlockRecord {
	/**记录时间*/
	private Date operaTime; // Date
	/**会话标识*/
	private String sessionId; //String
	/**CPU 核数*/
	private String cpuCoreNum; //String
	/**进程名称*/
	private String processName; // String
	/**卡顿耗时*/
	private String timeCost;
	/**线程耗时*/
	private String threadTimeCost;
	/**开始时间 */
	private String timeStart;// String
	/** 结束时间 */
	private String timeEnd;// String
	/**CPU 是否繁忙*/
	private String cpuBusy; //String
	/**CPU 使用率信息 */
	private String cpuRateInfo;
	/**堆栈*/
	private String stack;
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
	/**
	 * A null or empty session id is stored as it is; this class does not tie the record to a live
	 * session.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * CPU 核数 
	 * @return String
	 */
	public String getCpuCoreNum() {
		return cpuCoreNum;
	}
	public void setCpuCoreNum(String cpuCoreNum) {
		this.cpuCoreNum = cpuCoreNum;
	}
	/**
	 * 进程名称 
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
	/**
	 * Free and total memory are independent strings; nothing here ensures that free does not
	 * exceed total.
	 */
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
	 * 卡顿耗时 
	 * @return String
	 */
	public String getTimeCost() {
		// Whatever text was set comes back unchanged, including null.
		return timeCost;
	}
	public void setTimeCost(String timeCost) {
		this.timeCost = timeCost;
	}
	/**
	 * 线程耗时 
	 * @return String
	 */
	public String getThreadTimeCost() {
		return threadTimeCost;
	}
	/**
	 * Thread time is kept apart from timeCost; this class never compares or combines the two.
	 */
	public void setThreadTimeCost(String threadTimeCost) {
		this.threadTimeCost = threadTimeCost;
	}
	/**
	 * 开始时间 
	 * @return String
	 */
	public String getTimeStart() {
		return timeStart;
	}
	/**
	 * Start and end are separate strings; nothing checks that end follows start or that timeCost
	 * equals their difference.
	 */
	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}
	/**
	 * 结束时间 
	 * @return String
	 */
	public String getTimeEnd() {
		return timeEnd;
	}
	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}
	/**
	 * CPU 是否繁忙  
	 * @return String
	 */
	public String getCpuBusy() {
		return cpuBusy;
	}
	public void setCpuBusy(String cpuBusy) {
		this.cpuBusy = cpuBusy;
	}
	/**
	 * CPU 使用率信息 
	 * @return String
	 */
	public String getCpuRateInfo() {
		return cpuRateInfo;
	}
	public void setCpuRateInfo(String cpuRateInfo) {
		this.cpuRateInfo = cpuRateInfo;
	}
	/**
	 * 堆栈
	 * @return String
	 */
	public String getStack() {
		return stack;
	}
	/**
	 * The whole stack is one string, with its frame separators left as the caller wrote them.
	 */
	public void setStack(String stack) {
		this.stack = stack;
	}
	
}
