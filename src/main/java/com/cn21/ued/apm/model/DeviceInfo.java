/*
 * Mutable holder for one device report: identity (imei, mac, apmid, user and phone data), app
 * channel and product, hardware, OS, screen and network details, and location. It also holds a
 * snapshot of runtime state: CPU, memory, battery, the current page, and a stack trace with its
 * line number. Each field is written by a plain setter that stores the argument unchanged, with no
 * checks or conversion, and most fields have a matching getter. Values keep whatever format the
 * caller chose. CPU and memory figures are held as String, operaTime is the only Date and osType
 * the only int.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Final and without an explicit constructor: an instance is made with the default one and filled
 * through setters, so every object field not set stays null and osType stays 0.
 */
final public class DeviceInfo {
	/**刷新时间*/
	private Date operaTime;// Date
	/**IP*/
	private String ipAddress; //String
	/**app渠道*/
	private String appChannel; //String
	/**产品id*/
	private String productId; //String
	/**用户id*/
	private String userId; //String
	/**手机号码*/
	private String phoneNum; //String
	/**imsi号码*/
	private String imsi; //String
	/**手机品牌*/
	private String brand; //String
	/**设备名*/
	private String deviceName; //String
	/**屏幕像素*/
	private String screenResolution; //String
	/**操作系统类型*/
	private int osType; //int
	/**操作系统版本号*/
	private String osVersion; //String
	/**app版本*/
	private String appVersion; //String
	/**物理分辨率*/
	private String screenSize; //String
	/**联网方式*/
	private String netType; //String
	
	/**国家*/
	private String country;
	/**省份*/
	private String province;
	/**城市*/
	private String city;
	
	/**坐标*/
	private String coordinate;
	/**经度*/
	private String longitude;
	/**纬度*/
	private String latitude;
	
	/**
	 * 当前进程的CPU 使用率
	 */
	private String processCpu;
	/**
	 * 总CPU 使用率
	 */
	private String totalCpu;
	/**
	 * 当前进程的内存使用
	 */
	private String processMemory;
	/**
	 *  空闲内存 
	 */
	private String freeMemory;
	/**
	 * 总内存
	 */
	private String totalMemory;
	/**
	 * 页面标识 
	 */
	private String pageMark;
	/**
	 *  页面名称
	 */
	private String pageName;
	//异常监控信息
	/**堆栈信息*/
	private String stackTrace; //String
	/**设备型号*/
	private String deviceModel;
	/**设备厂商*/
	private String manufacturer;
	/**唯一标识*/
	private String imei;
	/**唯一标识*/
	private String mac;
	/**设备信息创建时间*/
	private String createTime;
	//监控端分配的唯一标识
	private String apmid;
	
	/**
	 * Battery level as free text; no unit, range or format is checked, and it stays null until
	 * setBattery is called.
	 */
	private String battery;
	
	/**
	 * Kept as given; nothing here parses it into numeric parts.
	 */
	private String sdkVersion;

	/**
	 * App-level identity strings, held without validation; DeviceProfile declares the same four
	 * fields with the same types, so values can be copied across one to one.
	 */
	private String appKey;
    private String appUserName;
    private String appUserId;
    private String appOpenId;
	
	public  String getSdkVersion() {
		return sdkVersion;
	}

	public  void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	/**
	 * Returns the stored Date object itself, not a copy, so mutating the result changes this
	 * record's time as well.
	 */
	public Date getOperaTime() {
		return operaTime;
	}
	/**
	 * Keeps the caller's Date instance; a later change the caller makes to that Date shows up
	 * here.
	 */
	public void setOperaTime(Date operaTime) {
		this.operaTime = operaTime;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getAppChannel() {
		return appChannel;
	}
	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getScreenResolution() {
		return screenResolution;
	}
	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}
	/**
	 * osType is a primitive int, so a report that never had it set returns 0 and cannot be told
	 * apart from one explicitly set to 0.
	 */
	public int getOsType() {
		return osType;
	}
	public void setOsType(int osType) {
		this.osType = osType;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getScreenSize() {
		return screenSize;
	}
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	public String getNetType() {
		return netType;
	}
	public void setNetType(String netType) {
		this.netType = netType;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * coordinate is stored apart from longitude and latitude; setting one never updates the
	 * others, so the three can disagree.
	 */
	public String getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * CPU and memory values are opaque strings; turning them into numbers, and handling null,
	 * empty or malformed text, is left to whoever reads them.
	 */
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
	/**
	 * pageMark and pageName are set independently; nothing ties one to the other or checks that
	 * they name the same page.
	 */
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
	 * The trace is one String; lineNumber is stored separately and is not derived from this text.
	 */
	public String getStackTrace() {
		return stackTrace;
	}
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	/**
	 * createTime is text while operaTime is a Date; the two are unrelated here and no date format
	 * is enforced on createTime.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getApmid() {
		return apmid;
	}
	public void setApmid(String apmid) {
		this.apmid = apmid;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getAppUserName() {
		return appUserName;
	}
	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}
	public String getAppUserId() {
		return appUserId;
	}
	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}
	public String getAppOpenId() {
		return appOpenId;
	}
	public void setAppOpenId(String appOpenId) {
		this.appOpenId = appOpenId;
	}
	
	/**运营商*/
	private String operator;
	/**设备标识*/
	private String imeiMac;
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setImeiMac(String imeiMac) {
		this.imeiMac = imeiMac;
	}
	/**异常所在行号*/
	private String lineNumber;
	/**
	 * Held as String rather than int, so an absent line number reads as null instead of 0.
	 */
	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
}
