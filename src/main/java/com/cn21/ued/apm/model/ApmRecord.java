/*
 * Carries one monitoring record as a plain mutable object: device and SIM identifiers, app and OS
 * details, network, location, CPU and memory readings, the current and previous page, and app
 * account fields. Each field is set and read through its own accessor with no checks or
 * conversion. toString flattens the record into one comma-separated line of key=value pairs.
 * Nearly every field is a String, even those holding numbers such as battery or memory; only
 * osType is an int and operaTime a Date.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Has no equals or hashCode of its own, so two records with equal fields still compare as
 * different objects.
 */
public final class ApmRecord {
    private String imei;
    private String mac;
    /**
     * createTime is kept as a String while operaTime is a Date; nothing in this class links or
     * converts the two.
     */
    private String createTime;
    private String apmid;
    private String battery;

    private String prePageMark;
    private String prePageName;
    /**
     * Held as a Date: setOperaTime stores the caller's object and getOperaTime hands back that
     * same object, so a later change to that Date shows in this record. toString prints it with
     * Date.toString.
     */
    private Date operaTime;


    private String appChannel;
    private String productId;
    /**
     * imeiMac is a field of its own, set independently of imei and mac.
     */
    private String imeiMac;
    private String phoneNum;
    private String imsi;
    private String brand;
    private String deviceName;
    private String screenResolution;
    /**
     * This reads 0 until setOsType is called.
     */
    private int osType;
    private String osVersion;
    private String appVersion;

    /**
     * Network type and operator are free text exactly as the caller supplies them.
     */
    private String netType;
    private String operator;

    private String country;
    private String province;
    private String city;
    /**
     * coordinate, longitude and latitude are three separate strings; no setter derives one from
     * the others.
     */
    private String coordinate;
    private String longitude;
    private String latitude;

    /**
     * CPU and memory readings are stored as text, so any number format is left to whoever calls
     * the setters.
     */
    private String processCpu;
    private String totalCpu;
    private String processMemory;
    private String freeMemory;
    private String totalMemory;

    //  所操作页面对应的mark标记 和 页面名称
    private String pageMark;
    private String pageName;

    // 应用账号信息
    private String appKey;
    private String appUserName;
    private String appUserId;
    private String appOpenId;


    /**
     * Leaves every String and the Date null and osType 0, so toString on a fresh record prints
     * null for all of those and 0 for osType.
     */
    public ApmRecord() {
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

    public Date getOperaTime() {
        return operaTime;
    }

    public void setOperaTime(Date operaTime) {
        this.operaTime = operaTime;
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

    public String getImeiMac() {
        return imeiMac;
    }

    public void setImeiMac(String imeiMac) {
        this.imeiMac = imeiMac;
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

    public int getOsType() {
        return osType;
    }

    /**
     * Any int is accepted, negatives included; the value is not checked against any set of OS
     * types.
     */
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

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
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

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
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

    /**
     * Produces one line in a fixed key order that differs from the field order. For example, a
     * record with only imei "123" set starts "imei=123,mac=null,createTime=null". Values are
     * appended with no quoting or escaping, so a value holding a comma or '=' is copied into the
     * line as it is.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Some keys have no field behind them and always print a constant: sessionId, enterTime,
        // leaveTime, IP, userId, screenSize and county print null, and totalTime and status print
        // 0. The four account fields go out under keys prefixed E189cn rather than their field
        // names. String concatenation inside each append turns a null field into the text null.
        sb.append("imei="+imei)
                .append(",mac="+mac)
                .append(",createTime="+createTime)
                .append(",apmid="+apmid)
                .append(",battery="+battery)

                .append(",sessionId=" + null)
                .append(",enterTime=" + null)
                .append(",leaveTime=" + null)
                .append(",totalTime=" + 0)
                .append(",prePageMark=" + prePageMark)
                .append(",prePageName=" + prePageName)
                .append(",operaTime=" + operaTime)

                .append(",IP=" + null)
                .append(",appChannel=" + appChannel)
                .append(",productId=" + productId)
                .append(",imeiMac=" + imeiMac)
                .append(",userId=" + null)
                .append(",phoneNum=" + phoneNum)
                .append(",imsi=" + imsi)
                .append(",brand=" + brand)
                .append(",deviceName=" + deviceName)
                .append(",screenResolution=" + screenResolution)
                .append(",osType=" + osType)
                .append(",osVersion=" + osVersion)
                .append(",appVersion=" + appVersion)
                .append(",screenSize=" + null)
                .append(",netType=" + netType)
                .append(",operator=" + operator)
                .append(",country=" + country)
                .append(",province=" + province)
                .append(",city=" + city)
                .append(",county=" + null)
                .append(",coordinate=" + coordinate)
                .append(",longitude=" + longitude)
                .append(",latitude=" + latitude)
                .append(",processCpu=" + processCpu)
                .append(",totalCpu=" + totalCpu)
                .append(",processMemory=" + processMemory)
                .append(",freeMemory=" + freeMemory)
                .append(",totalMemory=" + totalMemory)
                .append(",pageMark=" + pageMark)
                .append(",pageName=" + pageName)
                .append(",status=" + 0)

                .append(",E189cnAppKey=" + appKey)
                .append(",E189cnAppUserName=" + appUserName)
                .append(",E189cnAppUserId=" + appUserId)
                .append(",E189cnAppOpenId=" + appOpenId);

        return sb.toString();
    }
}
