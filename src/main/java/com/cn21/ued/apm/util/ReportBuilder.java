/*
 * Turns monitoring data into report strings by filling model objects and passing them to
 * ApmReporter's formatters. Most build methods read typed values from a map keyed by field name,
 * copy only non-blank ones into a record, add shared values from UedApplicaionData such as session
 * id and battery, and return the formatted text. Page, load-time and base reports first pass their
 * record through a DeviceInfoUtil fill step. If that step throws or returns null, the method
 * returns the empty string. buildBaseReport also caches the app key and user lookups in
 * UedApplicaionData fields, so later calls reuse them.
 */
package com.cn21.ued.apm.util;

import android.content.Context;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.model.ApmRecord;
import com.cn21.ued.apm.model.BlockRecord;
import com.cn21.ued.apm.model.CustomEventRecord;
import com.cn21.ued.apm.model.DeviceProfile;
import com.cn21.ued.apm.model.PageRecord;
import com.cn21.ued.apm.model.PageVisit;
import com.cn21.ued.apm.model.RequestRecord;
import com.cn21.ued.apm.net.ApmReporter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static builders. Callers get an empty string, not an exception, for the rejected
 * cases each method checks.
 */
public class ReportBuilder {
    /**
     * The fully qualified class name, used as the log tag for every debug message here.
     */
    private static String Tag = ReportBuilder.class.getName();

    public ReportBuilder() {
    }

    /**
     * The profile is first completed by DeviceInfoUtil and then overlaid with the process-wide
     * values from UedApplicaionData. A null profile, an exception from the fill step or a null
     * result all yield "".
     */
    public static String buildBaseReport(Context context,
                                         DeviceProfile baseRecord) {

        if (baseRecord == null) {
            return "";
        }
        try {
            // The returned object is used from here on, so a fill step that returns a new profile
            // or null takes effect.
            baseRecord = DeviceInfoUtil.fillBaseInfo(context, baseRecord);
        } catch (Exception e) {
            return "";
        }
        if (baseRecord == null) {
            return "";
        }

        // The user id is replaced only when the global one is non-empty, so a value the profile
        // already holds survives an empty global.
        if (!CommonUtils.isEmpty(UedApplicaionData.userid)) {
            baseRecord.setUserId(UedApplicaionData.userid);
        }

        // Unlike the user id, these fields are copied as they are, so a null or empty global
        // overwrites whatever the profile held.
        baseRecord.setImei(UedApplicaionData.imei);
        baseRecord.setMac(UedApplicaionData.mac);
        baseRecord.setApmid(UedApplicaionData.apmid);
        baseRecord.setCreateTime(UedApplicaionData.createTime);

        baseRecord.setCoordinate(UedApplicaionData.coordinate);

        baseRecord.setProvince(UedApplicaionData.province);
        baseRecord.setCity(UedApplicaionData.city);
        baseRecord.setCountry(UedApplicaionData.country);
        // Lazy caching: the lookup runs only while the cached value is exactly "". After one call
        // stores a result, later calls reuse it. A null field does not match "" and is never
        // looked up again. The same pattern repeats for user name, user id and open id.
        if("".equals(UedApplicaionData.e189AppKey)){
            UedApplicaionData.e189AppKey=	DeviceHashUtil.getAppKey(context);
        }
        baseRecord.setAppKey(UedApplicaionData.e189AppKey);
        if("".equals(UedApplicaionData.e189UserName)){
            UedApplicaionData.e189UserName =	ApmReporter.getUserName(context);
        }
        baseRecord.setAppUserName(UedApplicaionData.e189UserName);
        if("".equals(UedApplicaionData.e189UserId)){
            UedApplicaionData.e189UserId =	ApmReporter.getUserId(context);
        }
        baseRecord.setAppUserId(UedApplicaionData.e189UserId);

        if("".equals(UedApplicaionData.e189OpenId)){
            UedApplicaionData.e189OpenId =	ApmReporter.getOpenId(context);
        }
        baseRecord.setAppOpenId(UedApplicaionData.e189OpenId);

        return ApmReporter.formatBaseRecord(baseRecord);
    }

    /**
     * Uses the same page-visit format as buildPageTagReport, which does the real work.
     */
    public static String buildPageReport(Context context,
                                         Map<String, Object> pageReport) {

        if (pageReport == null) {
            return "";
        }
        return buildPageTagReport(context, pageReport);
    }

    /**
     * The map goes straight to the traffic formatter with no checks of its own.
     */
    public static String buildTrafficReport(Map<String, Object> map){
        if (map == null) {
            return "";
        }
        return ApmReporter.formatTrafficRecord(map);
    }

    /**
     * Builds a PageRecord from the map and reports it only when the load time lies in the accepted
     * range.
     */
    public static String buildLoadTimeReport(Context context,
                                             Map<String, Object> pageReport) {

        if (pageReport == null) {
            return "";
        }

        // Each value is cast to its expected type, so a value of another type under one of these
        // keys throws ClassCastException.
        String pageMark = (String) pageReport.get("pageMark");
        String pageName = (String) pageReport.get("pageName");
        String prePageMark = (String) pageReport.get("prePageMark");
        String prePageName = (String) pageReport.get("prePageName");
        Date startTime = (Date) pageReport.get("operaTime");
        Date enterTime = (Date) pageReport.get("enterTime");
        Date leaveTime = (Date) pageReport.get("leaveTime");
        // "mutualTime" must hold a Long. If it is missing, loadTime.toString() below throws a
        // NullPointerException.
        Long loadTime = (Long) pageReport.get("mutualTime");

        PageRecord pr = new PageRecord();
        // Blank names and marks are left unset instead of being stored as empty text.
        if (!CommonUtils.isBlank(prePageMark)) {
            pr.setPrePageMark(prePageMark);
        }
        if (!CommonUtils.isBlank(prePageName)) {
            pr.setPrePageName(prePageName);
        }
        if (!CommonUtils.isBlank(pageMark)) {
            pr.setPageMark(pageMark);
        }
        if (!CommonUtils.isBlank(pageName)) {
            pr.setPageName(pageName);
        }

        // Total time needs both dates. Note the argument order: leave time first, enter time
        // second.
        if (enterTime != null && leaveTime != null) {
            pr.setTotalTime(CommonUtils.secondsBetweenDates(leaveTime,
                    enterTime));
        }

        if (enterTime != null) {
            pr.setEnterTime(enterTime);
        }
        if (leaveTime != null) {
            pr.setLeaveTime(leaveTime);
        }

        // Any exception from the device fill step drops the whole report.
        try {
            pr = DeviceInfoUtil.fillLoadTimeInfo(context, pr);
        } catch (Exception e) {
            return "";
        }
        if (pr == null) {
            return "";
        }
        // The operation time is set even when it is null, unlike the enter and leave times above.
        pr.setOperaTime(startTime);
        pr.setBattery(UedApplicaionData.battery);
        pr.setSessionId(UedApplicaionData.sid);
        // The load time is stored before the range check, but a rejected record is never
        // formatted.
        pr.setLoadTime(loadTime.toString());
        // Only values from 1 to 30000 inclusive are reported. For example, 1500 is formatted,
        // while 0, a negative value or 30001 all return "".
        if (loadTime <= 30000L && loadTime > 0L) {
            return ApmReporter.formatLoadTimeRecord(pr);
        } else {
            return "";
        }
    }

    /**
     * Shares its field handling with buildLoadTimeReport but builds a PageVisit, adds the tag
     * coordinates and has no range check.
     */
    public static String buildPageTagReport(Context context,
                                            Map<String, Object> pageReport) {

        if (pageReport == null) {
            return "";
        }

        String pageMark = (String) pageReport.get("pageMark");
        String pageName = (String) pageReport.get("pageName");
        String prePageMark = (String) pageReport.get("prePageMark");
        String prePageName = (String) pageReport.get("prePageName");
        // tagXY is copied later without a blank check, so a null or empty value is passed on as
        // is.
        String TagXY = (String) pageReport.get("tagXY");
        Date startTime = (Date) pageReport.get("operaTime");
        Date enterTime = (Date) pageReport.get("enterTime");
        Date leaveTime = (Date) pageReport.get("leaveTime");

        PageVisit pv = new PageVisit();
        if (!CommonUtils.isBlank(prePageMark)) {
            pv.setPrePageMark(prePageMark);
        }
        if (!CommonUtils.isBlank(prePageName)) {
            pv.setPrePageName(prePageName);
        }
        if (!CommonUtils.isBlank(pageMark)) {
            pv.setPageMark(pageMark);
        }
        if (!CommonUtils.isBlank(pageName)) {
            pv.setPageName(pageName);
        }

        if (enterTime != null && leaveTime != null) {
            pv.setTotalTime(CommonUtils.secondsBetweenDates(leaveTime,
                    enterTime));
        }

        if (enterTime != null) {
            pv.setEnterTime(enterTime);
        }
        if (leaveTime != null) {
            pv.setLeaveTime(leaveTime);
        }

        try {
            // As in the load-time path, a failing or null fill step turns into "".
            pv = DeviceInfoUtil.fillPageVisitInfo(context, pv);
        } catch (Exception e) {
            return "";
        }
        if (pv == null) {
            return "";
        }
        // Operation time, battery and session id are applied after the fill step, so they override
        // anything it set.
        pv.setOperaTime(startTime);
        pv.setBattery(UedApplicaionData.battery);
        pv.setSessionId(UedApplicaionData.sid);
        pv.setTagXY(TagXY);
        return ApmReporter.formatPageVisitRecord(pv);
    }

    /**
     * Copies the non-blank string fields of a block record, adds session and battery, and formats
     * it. Only a null map gives "".
     */
    public static String buildBlockReport(Context context, Map<String, Object> blockReport) {
        if (blockReport == null) {
            return "";
        }

        // operaTime is the only Date here. Every other field is expected as a String and would
        // fail the cast otherwise.
        Date operaTime = (Date) blockReport.get("operaTime");
        String cpuCoreNum = (String) blockReport.get("cpuCoreNum");
        String processName = (String) blockReport.get("processName");
        String freeMemory = (String) blockReport.get("freeMemory");
        String totalMemory = (String) blockReport.get("totalMemory");
        String timeCost = (String) blockReport.get("timeCost");
        String threadTimeCost = (String) blockReport.get("threadTimeCost");
        String timeStart = (String) blockReport.get("timeStart");
        String timeEnd = (String) blockReport.get("timeEnd");
        String cpuBusy = (String) blockReport.get("cpuBusy");
        String cpuRateInfo = (String) blockReport.get("cpuRateInfo");
        String stack = (String) blockReport.get("stack");
        BlockRecord blockRecord = new BlockRecord();

        if (!CommonUtils.isBlank(cpuCoreNum)) {
            blockRecord.setCpuCoreNum(cpuCoreNum);
        }
        if (!CommonUtils.isBlank(processName)) {
            blockRecord.setProcessName(processName);
        }
        if (!CommonUtils.isBlank(freeMemory)) {
            blockRecord.setFreeMemory(freeMemory);
        }
        if (!CommonUtils.isBlank(totalMemory)) {
            blockRecord.setTotalMemory(totalMemory);
        }
        if (!CommonUtils.isBlank(timeCost)) {
            blockRecord.setTimeCost(timeCost);
        }
        if (!CommonUtils.isBlank(threadTimeCost)) {
            blockRecord.setThreadTimeCost(threadTimeCost);
        }
        if (!CommonUtils.isBlank(timeStart)) {
            blockRecord.setTimeStart(timeStart);
        }
        if (!CommonUtils.isBlank(timeEnd)) {
            blockRecord.setTimeEnd(timeEnd);
        }
        if (!CommonUtils.isBlank(cpuBusy)) {
            blockRecord.setCpuBusy(cpuBusy);
        }
        if (!CommonUtils.isBlank(cpuRateInfo)) {
            blockRecord.setCpuRateInfo(cpuRateInfo);
        }
        if (!CommonUtils.isBlank(stack)) {
            blockRecord.setStack(stack);
        }
        if (blockRecord == null) {
            AppLogger.debug(Tag, "blockReport is null");
            return "";
        }
        // The operation time is set even when null, like the page reports.
        blockRecord.setOperaTime(operaTime);
        blockRecord.setSessionId(UedApplicaionData.sid);
        blockRecord.setBattery(UedApplicaionData.battery);
        if (blockRecord == null)
            return "";
        // The formatted text is logged at debug level before it is returned.
        String blockStr = ApmReporter.formatBlockRecord(blockRecord);
        AppLogger.debug(Tag, "upBlockReport 输入:" + blockStr);
        return blockStr;
    }

    /**
     * The map must hold an eventId and begin and end times as decimal strings of epoch
     * milliseconds. Long.valueOf throws NumberFormatException when either time is null or not
     * numeric.
     */
    public static String buildCustomEventReport(Map<String, Object> customEventReport){

        String eventId = (String) customEventReport.get("eventId");
        // Raw casts: the entries of these maps are not checked to be String or Double values.
        Map<String, String> stringMap = (Map)customEventReport.get ("stringMap");
        Map<String, Double> doubleMap = (Map)customEventReport.get("doubleMap");
        String beginTime = (String) customEventReport.get("beginTime");
        String endTime = (String) customEventReport.get("endTime");

        // When ApmReporter reports a map empty, a fresh empty map replaces it, so the record still
        // gets a JSON map.
        if(ApmReporter.isMapEmpty(stringMap)){
            AppLogger.debug(Tag, "传进来的stringMap是空");
            stringMap =new HashMap<String, String>();
        }
        if(ApmReporter.isMapEmpty(doubleMap)){
            AppLogger.debug(Tag, "传进来的doubleMap是空");
            doubleMap =new HashMap<String, Double>();
        }
        // The event id is checked only after the map substitution. A blank id gives "" even when
        // the maps hold data.
        if(CommonUtils.isBlank(eventId)){
            AppLogger.debug(Tag, "传进来的eventId是空");
            return "";
        }
        // Begin must not be later than end. For example, begin "2000" and end "1000" returns "",
        // while equal times pass with zero duration.
        if(Long.valueOf(beginTime)>Long.valueOf(endTime)){
            AppLogger.debug(Tag, "时间不对");
            return "";
        }
        CustomEventRecord eventRecord=new CustomEventRecord();
        eventRecord.setSessionId(UedApplicaionData.sid);
        // The begin and end times are formatted, the duration is in whole seconds, and the two
        // maps are written as JSON.
        eventRecord.setEventId(eventId);
        eventRecord.setBeginTime(ApmReporter.formatTimeMillis(Long.valueOf(beginTime)));
        eventRecord.setEndTime(ApmReporter.formatTimeMillis(Long.valueOf(endTime)));
        eventRecord.setDuration(String.valueOf(CommonUtils.secondsBetweenMillis(Long.valueOf(endTime), Long.valueOf(beginTime))));
        eventRecord.setStringMap(ApmReporter.mapToJson(stringMap));
        eventRecord.setDoubleMap(ApmReporter.mapToJson(doubleMap));

        // The record's toString output is what gets returned as the report text.
        String json = eventRecord.toString();
        AppLogger.debug(Tag, "upCustomEvent json:" + json);
        return json;
    }

    /**
     * Builds a RequestRecord from the map. Fields that are null or blank stay unset.
     */
    public static String buildHttpReport(Context context, Map<String, Object> httpReportBuilder) {

        // operaTime must be a Date and the other values Strings, or the casts throw
        // ClassCastException.
        Date operaTime= (Date) httpReportBuilder.get("operaTime");
        String url= (String) httpReportBuilder.get("url");
        String httpBodyLength= (String) httpReportBuilder.get("httpBodyLength");
        String httpMethod= (String) httpReportBuilder.get("httpMethod");
        String timeOutInterval= (String) httpReportBuilder.get("timeOutInterval");
        String statusCode= (String) httpReportBuilder.get("statusCode");
        String responseHeader= (String) httpReportBuilder.get("responseHeader");
        String responseBodyLength= (String) httpReportBuilder.get("responseBodyLength");
        String error= (String) httpReportBuilder.get("error");
        String totalTime= (String) httpReportBuilder.get("totalTime");


        RequestRecord requestRecord = new RequestRecord();

        if(operaTime != null){
            requestRecord.setOperaTime(operaTime);
        }
        if(!CommonUtils.isBlank(url)){
            requestRecord.setUrl(url);
        }
        if(!CommonUtils.isBlank(httpBodyLength)){
            requestRecord.setHttpBodyLength(httpBodyLength);
        }
        if(!CommonUtils.isBlank(httpMethod)){
            requestRecord.setHttpMethod(httpMethod);
        }
        if(!CommonUtils.isBlank(timeOutInterval)){
            requestRecord.setTimeOutInterval(timeOutInterval);
        }
        if(!CommonUtils.isBlank(statusCode)){
            requestRecord.setStatusCode(statusCode);
        }
        if(!CommonUtils.isBlank(responseHeader)){
            requestRecord.setResponseHeader(responseHeader);
        }
        if(!CommonUtils.isBlank(responseBodyLength)){
            requestRecord.setResponseBodyLength(responseBodyLength);
        }
        if(!CommonUtils.isBlank(error)){
            requestRecord.setError(error);
        }
        if(!CommonUtils.isBlank(totalTime)){
            requestRecord.setTotalTime(totalTime);
        }
        if (requestRecord == null) {
            AppLogger.debug(Tag, "httpReport is null");
            return "";
        }
        // Only the session id is added from the shared data. No battery level is set, unlike the
        // page and block reports.
        requestRecord.setSessionId(UedApplicaionData.sid);
        // The formatted request is logged at debug level and then returned.
        String httpStr = ApmReporter.formatHttpRecord(requestRecord);
        AppLogger.debug(Tag, "upHttpReport 输入:" + httpStr);

        return httpStr;
    }

    /**
     * The map is passed straight to the signal formatter once it is known to be non-null.
     */
    public static String buildNetworkReport(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        return ApmReporter.formatSignalRecord(map);
    }

    /**
     * Sets the page and previous-page marks and names on any ApmRecord, skipping blank values, and
     * returns the same object. A null record throws NullPointerException as soon as one value is
     * non-blank, and is returned as null if all four are blank.
     */
    public static ApmRecord fillPageInfo(ApmRecord pr, String pageMark,
                                         String pageName, String prePageMark, String prePageName) {
        if (!CommonUtils.isBlank(prePageMark)) {
            pr.setPrePageMark(prePageMark);
        }
        if (!CommonUtils.isBlank(prePageName)) {
            pr.setPrePageName(prePageName);
        }
        if (!CommonUtils.isBlank(pageMark)) {
            pr.setPageMark(pageMark);
        }
        if (!CommonUtils.isBlank(pageName)) {
            pr.setPageName(pageName);
        }

        return pr;
    }

}
