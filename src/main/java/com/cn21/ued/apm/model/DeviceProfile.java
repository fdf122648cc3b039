/*
 * Mutable holder for the lasting description of a device: identifiers, app channel and product,
 * user and phone identity, hardware, OS, screen and network details, location and four app-level
 * identity strings. It carries the same identity fields as DeviceInfo, with the same names and
 * types, but none of the runtime metrics, page or stack-trace data. Its only time value,
 * createTime, is a String. Every setter stores its argument unchanged, so null, empty or oddly
 * formatted text is kept as is.
 */
package com.cn21.ued.apm.model;

/**
 * Final and built through the default constructor; a profile is complete only once the caller has
 * set each field it needs, as unset Strings stay null and osType stays 0.
 */
final public class DeviceProfile {

	/**时间*/
	private String createTime; //String
	/**唯一标识*/
	private String imei; // String
	/**mac地址*/
	private String mac; //String
	/**监控端分配的唯一标识*/
	private String apmid; //String
	/**ip地址*/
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
	private String imsi;///String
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
	 * App-level identity strings, named and typed as in DeviceInfo; no field here is required or
	 * checked.
	 */
	private String appKey;
	private String appUserName;
	private String appUserId;
	private String appOpenId;
	
	/**
	 * @return String
	 */
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * Stores the time as text in whatever format the caller used; ordering profiles by this value
	 * only works if every writer uses the same sortable format.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * @return String
	 */
	public String getImei() {
		return imei;
	}
	/**
	 * imei and mac are kept apart; the imeiMac field further down is set by its own setter and is
	 * never built from these two here.
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}
	/**
	 * @return String
	 */
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	/**
	 * @return String
	 */
	public String getApmid() {
		return apmid;
	}
	/**
	 * Stores the identifier as given; nothing here checks that it is non-empty or unique.
	 */
	public void setApmid(String apmid) {
		this.apmid = apmid;
	}
	/**
	 * @return String
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	/**
	 * @return String
	 */
	public String getAppChannel() {
		return appChannel;
	}
	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}
	/**
	 * @return String
	 */
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * @return String
	 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @return String
	 */
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * @return String
	 */
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	/**
	 * @return String
	 */
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	/**
	 * @return String
	 */
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	/**
	 * @return String
	 */
	public String getScreenResolution() {
		return screenResolution;
	}
	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}
	/**
	 * @return int
	 */
	public int getOsType() {
		return osType;
	}
	/**
	 * A primitive int: leaving it unset gives 0, which reads the same as an explicit 0.
	 */
	public void setOsType(int osType) {
		this.osType = osType;
	}
	/**
	 * @return String
	 */
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	/**
	 * @return String
	 */
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	/**
	 * @return String
	 */
	public String getScreenSize() {
		return screenSize;
	}
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	/**
	 * @return String
	 */
	public String getNetType() {
		return netType;
	}
	public void setNetType(String netType) {
		this.netType = netType;
	}
	/**
	 * @return String
	 */
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	/**
	 * @return String
	 */
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	/**
	 * @return String
	 */
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * @return String
	 */
	public String getCoordinate() {
		return coordinate;
	}
	/**
	 * coordinate, longitude and latitude are three independent strings; setting one does not parse
	 * or update the others.
	 */
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	/**
	 * @return String
	 */
	public String getLongitude() {
		return longitude;
	}
	/**
	 * Longitude kept as text; no range or number check is done, so an empty or non-numeric value
	 * is stored as given.
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return String
	 */
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * Returns null until setAppKey is called; no default key is supplied.
	 */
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
}
