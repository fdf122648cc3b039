/*
 * Mutable record of one page visit in a session: when it happened, the page and the one before it,
 * enter and leave times, time spent, CPU, memory and battery readings, and a touch-point string.
 * Each setter stores its argument unchanged and each getter returns it, with no checks or
 * conversion between fields. It holds the same page fields as PageRecord apart from loadTime, and
 * adds tagXY.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Page visit record with its touch points (tagXY), timing and metric fields. It has no toString
 * of its own.
 */
final public class PageVisit {
    /**
     * Operation time; the Date is kept by reference, so a caller that changes it afterwards
     * changes this record too.
     */
    private Date operaTime;//操作时间
    private String sessionId;
    private String pageMark;
    private String pageName;
    /**
     * Stay time as a long, 0 when never set; it is not derived from enterTime and leaveTime.
     */
    private long totalTime;//停留时间
    private String prePageMark;
    private String prePageName;
    /**
     * CPU and memory readings are opaque strings; no units, ranges or numeric parsing are applied
     * here.
     */
    private String processCpu;//当前进程的 CPU 使用率
    private String totalCpu;//总 CPU 使用率
    private String processMemory;//当前进程内存使用
    private String freeMemory;//空闲内存
    private String totalMemory;//总内存
    private Date enterTime;//页面进入时间
    private Date leaveTime;//页面离开时间
    /**
     * Battery level as free text, null until set.
     */
    private String battery;
    /**
     * Touch-point data as one String, null until set; nothing here splits it into coordinates.
     */
    private String tagXY;

    public String getTagXY() {
        return tagXY;
    }

    /**
     * Stored as given, the points joined as the caller joined them.
     */
    public void setTagXY(String tagXY) {
        this.tagXY = tagXY;
    }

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

    public Date getEnterTime() {
        return enterTime;
    }

    /**
     * Stores the Date itself, not a copy; nothing checks that it comes before leaveTime.
     */
    public void setEnterTime(Date enterTime) {
        this.enterTime = enterTime;
    }

    public Date getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(Date leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }
}
