/*
 * Mutable record of one page stay: session, enter and leave times, time spent, the page before it,
 * CPU, memory and battery readings, and a load time. toString turns it into a single
 * comma-separated key=value line whose keys cover device, location and app-identity data as well
 * as page data. Keys for values this class does not hold are filled with null, and osType with 0.
 * Setters store values unchanged, so the output shows exactly what was set.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Final, with only the default constructor; fields not set stay null, and totalTime stays 0.
 */
final public class PageRecord {
	
	/**记录时间*/
	private Date operaTime; // Date
	
	/**监控端会话标识*/
	private String sessionId; //String
	/**页面进入时间*/
	private Date enterTime; // Date
	/**页面离开时间*/
	private Date leaveTime; //Date
	/**停留时间*/
	private long totalTime;
	/**前页面名称*/
	private String prePageName; //String
	/**前页标识*/
	private String prePageMark; //String
	/**当前进程cpu使用率*/
	private String processCpu; //String
	/**总的CPU使用率*/
	private String totalCpu; //String
	/**进程内存信息*/
	private String processMemory; //String
	/**空闲内存*/
	private String freeMemory; //String
	/**总内存 */
	private String totalMemory; //String
	/**页面标识*/
	private String pageMark; //String
	/**页面名称*/
	private String pageName; //String
	/**电量*/
	private String battery;

	/**加载耗时（毫秒）*/
	private String loadTime; //String
	
	/**
	 * loadTime is stored and read back but is not written by toString.
	 */
	public String getLoadTime(){
		return loadTime;
	}
	public void setLoadTime(String loadTime){
		this.loadTime = loadTime;
	}
	/**
	 * Battery level as free text; toString writes it straight after apmid.
	 */
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	/**
	 * @return Date
	 */
	public Date getOperaTime() {
		return operaTime;
	}
	/**
	 * Keeps the caller's Date instance, not a copy, so later changes to that Date show up here and
	 * in toString.
	 */
	public void setOperaTime(Date operaTime) {
		this.operaTime = operaTime;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public Date getEnterTime() {
		return enterTime;
	}
	public void setEnterTime(Date enterTime) {
		this.enterTime = enterTime;
	}
	public Date getLeaveTime() {
		return leaveTime;
	}
	/**
	 * enterTime, leaveTime and totalTime are set separately; totalTime is never computed from the
	 * two dates here, so they can disagree.
	 */
	public void setLeaveTime(Date leaveTime) {
		this.leaveTime = leaveTime;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public String getPrePageMark() {
		return prePageMark;
	}
	public void setPrePageMark(String prePageMark) {
		this.prePageMark = prePageMark;
	}
	public String getPrePageName() {
		return prePageName;
	}
	public void setPrePageName(String prePageName) {
		this.prePageName = prePageName;
	}
	public String getProcessCpu() {
		return processCpu;
	}
	public void setProcessCpu(String processCpu) {
		this.processCpu = processCpu;
	}
	public String getTotalCpu() {
		return totalCpu;
	}
	public void setTotalCpu(String totalCpu) {
		this.totalCpu = totalCpu;
	}
	public String getProcessMemory() {
		return processMemory;
	}
	public void setProcessMemory(String processMemory) {
		this.processMemory = processMemory;
	}
	public String getFreeMemory() {
		return freeMemory;
	}
	public void setFreeMemory(String freeMemory) {
		this.freeMemory = freeMemory;
	}
	public String getTotalMemory() {
		return totalMemory;
	}
	public void setTotalMemory(String totalMemory) {
		this.totalMemory = totalMemory;
	}
	public String getPageMark() {
		return pageMark;
	}
	public void setPageMark(String pageMark) {
		this.pageMark = pageMark;
	}
	public String getPageName() {
		return pageName;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	/**
	 * Builds one line by appending key=value pairs in a fixed order, separated by commas. There is
	 * no escaping, so a comma or '=' inside a value appears as is, and missing object values print
	 * as the text null.
	 */
	@Override
	public String toString() {

		// 设备及应用相关字段本类不保存，固定输出null
		String imei = null;
		String mac = null;
		String createTime = null;
		String apmid = null;

		String Ip = null;
		String appChannel = null;
		String productId = null;
		String imei_mac = null;
		String userId = null;
		String phoneNum = null;
		String imsi = null;
		
		// 基本手机信息
		String phoneBrand = null;
		String phoneModel = null;
		// 屏幕信息
		String ScreenResolution = null;
		String OsVersion = null;
		// Unlike the String placeholders, osType is an int, so the line shows osType=0 rather than
		// null.
		int OsType = 0;
		String ScreenSize = null;
		String AppVersion = null;

		// 联网类型
		String NetType = null;
		String Operator = null;

		// 位置
		String Longitude = null;
		String Latitude = null;
		String Coordinate = null;
		String Country = null;
		String Province = null;
		String city = null;
		String county = null;

		String appKey = null;
		String appUserName = null;
		String appUserId = null;
		String appOpenId = null;
		// fpsStringList is always written last, as null.
		String fpsStringList = null;

		StringBuilder buf = new StringBuilder();

		// The first pair has no leading comma; every later pair starts with one, so the line has
		// no trailing separator.
		buf.append("imei=").append(imei);
		buf.append(",mac=").append(mac);
		buf.append(",createTime=").append(createTime);
		buf.append(",apmid=").append(apmid);
		buf.append(",battery=").append(this.battery);
		buf.append(",sessionId=").append(this.sessionId);
		// Dates are appended through String.valueOf, giving Date.toString text in the default time
		// zone, or null when unset.
		buf.append(",enterTime=").append(enterTime);
		buf.append(",leaveTime=").append(leaveTime);
		// totalTime is a long, so it prints as digits and shows 0 when never set.
		buf.append(",totalTime=").append(totalTime);
		buf.append(",prePageMark=").append(prePageMark);
		buf.append(",prePageName=").append(prePageName);
		buf.append(",operaTime=").append(operaTime);
		buf.append(",IP=").append(Ip);
		buf.append(",appChannel=").append(appChannel);
		buf.append(",productId=").append(productId);
		buf.append(",imeiMac=").append(imei_mac);
		buf.append(",userId=").append(userId);
		buf.append(",phoneNum=").append(phoneNum);
		buf.append(",imsi=").append(imsi);
		buf.append(",brand=").append(phoneBrand);
		buf.append(",deviceName=").append(phoneModel);
		buf.append(",screenResolution=").append(ScreenResolution);
		buf.append(",osType=").append(OsType);
		buf.append(",osVersion=").append(OsVersion);
		buf.append(",appVersion=").append(AppVersion);
		buf.append(",screenSize=").append(ScreenSize);
		buf.append(",netType=").append(NetType);
		buf.append(",operator=").append(Operator);
		buf.append(",country=").append(Country);
		buf.append(",province=").append(Province);
		buf.append(",city=").append(city);
		buf.append(",county=").append(county);
		buf.append(",coordinate=").append(Coordinate);
		buf.append(",longitude=").append(Longitude);
		buf.append(",latitude=").append(Latitude);
		buf.append(",processCpu=").append(processCpu);
		buf.append(",totalCpu=").append(this.totalCpu);
		buf.append(",processMemory=").append(this.processMemory);
		buf.append(",freeMemory=").append(this.freeMemory);
		buf.append(",totalMemory=").append(this.totalMemory);
		buf.append(",pageMark=").append(this.pageMark);
		buf.append(",pageName=").append(this.pageName);
		
		// status is the constant 0 in every output, whatever the record holds.
		buf.append(",status=").append(0);
		buf.append(",E189cnAppKey=").append(appKey);
		buf.append(",E189cnAppUserName=").append(appUserName);
		buf.append(",E189cnAppUserId=").append(appUserId);
		buf.append(",E189cnAppOpenId=").append(appOpenId);
		
		buf.append(",fpsStringList=").append(fpsStringList);

		// Example: with only sessionId set to s1 and totalTime to 1500, the result begins
		// imei=null,mac=null,createTime=null,apmid=null,battery=null,sessionId=s1,enterTime=null,leaveTime=null,totalTime=1500.
		// It ends with status=0, then four app-identity keys and fpsStringList, each =null.
		return buf.toString();
	}		
}
