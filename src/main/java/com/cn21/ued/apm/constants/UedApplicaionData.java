/*
 * Holds the SDK's process-wide state in static fields: switches, session, device and page data,
 * the record queues and the two background threads. startThread and isReportExceptionMessage are
 * synchronized on the class. Because of that, two callers can never both create a consumer thread,
 * and never both see the same exception digest as new. The digest set only grows.
 */
package com.cn21.ued.apm.constants;

import android.content.Context;

import com.cn21.ued.apm.service.DataUploadThread;
import com.cn21.ued.apm.service.ScreenshotThread;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * SDK 全局状态：开关、会话、设备与页面信息、记录队列和后台线程
 */
public final class UedApplicaionData {

	// 协议版本
	public static final String SDKVERSION = "1.0.0";
	public static final String SESSION_VERSION = "1.0";
	public static final String UB_VERSION = "1.0";
	public static final String UE_VERSION = "1.0";
	public static final String CUSTOMEVENT_VERSION = "1.0";
	public static final String HTTP_VERSION = "1.0";
	public static final String Block_VERSION = "1.0";
	public static final String EXCEPTION_VERSION = "1.0";
	public static final String UIMG_VERSION = "1.0";

	/** 截图只在应用 meta-data UED_APM_APP_CHANNEL 等于此值时采集 */
	public static String UED_APM_APP_CHANNEL = "apm_screenshot";

	// 开关，默认开启
	public static boolean isOpen = true;
	public static boolean isEmulator = false;
	/** 0 仅 Wi-Fi 上传，4 任意网络上传 */
	public static int dataUploadStrategy = 0;
	public static int status = 0;

	// 代理，proxy_ip 为 null 或 proxy_port 为 -1 时不使用代理
	public static String proxy_ip = null;
	public static int proxy_port = -1;

	// 产品与会话
	public static String ProductId;
	public static String PublicKey;
	/**
	 * sid and key start as empty strings rather than null, so they can be concatenated or compared
	 * before a session exists.
	 */
	public static String sid = "";
	public static String key = "";
	public static boolean isStart = false;
	public static boolean isActive = false;
	public static long backgroundTime = 0L;
	public static long session_start = 0L;
	public static long deltaBetweenServerAndClientTime = 0L;
	public static long Timer = 0L;
	public static long TimerDB = 0L;

	// 设备与用户
	public static String apmid;
	public static String imei;
	public static String mac;
	public static String createTime;
	public static String battery;
	public static String userid;
	public static String e189AppKey = "";
	public static String e189UserName = "";
	public static String e189UserId = "";
	public static String e189OpenId = "";
	public static int userNetworkSystem = 0;

	// 位置
	public static String coordinate;
	public static String country;
	public static String province;
	public static String city;
	public static String latitude;
	public static String longitude;

	// 页面
	public static String pageMark;
	public static String pageName;
	public static String prePageMark;
	public static String prePageName;
	public static Date enterTime;
	public static Date leaveTime;
	public static Date begin_load;
	public static Date end_load;
	public static String tagXY = "";
	public static long begin_time = 0L;
	public static long begin_time1 = 0L;
	public static long begin_time2 = 0L;
	public static long begin_time3 = 0L;
	public static long end_time = 0L;

	/**
	 * NetworkMetrics.getReportData reads contextHttp to find the network type each time it builds
	 * an HTTP report.
	 */
	public static Context contextHttp;
	public static Context contextBlock;

	public static DataUploadThread consumerThread;
	public static ScreenshotThread fileThread;
	public static boolean isUImg = false;

	// 记录队列，各自加锁访问
	public static final Queue<Map<String, Object>> firstUbueQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> ubueownQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> fpsQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> httpownQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> blockQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> customeventownQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> networkQueue = new LinkedList<Map<String, Object>>();
	public static final Queue<Map<String, Object>> trafficInfoQueue = new LinkedList<Map<String, Object>>();

	/** 自定义事件开始时间，键为事件 id */
	public static final Map<String, String> mapForCustomEvent = new HashMap<String, String>();

	/**
	 * Holds digests of stack traces already reported; it lives for the whole process and nothing
	 * here clears it.
	 */
	private static final Set<String> reportedExceptions = new HashSet<String>();

	/**
	 * 本进程已上报过该堆栈摘要时返回 true，否则记下摘要并返回 false
	 */
	public static synchronized boolean isReportExceptionMessage(String md5) {
		// Set.add returns false for a digest already present. So the first call with "abc" records
		// it and returns false, and a second call returns true. The method is synchronized because
		// HashSet is not thread-safe.
		return !reportedExceptions.add(md5);
	}

	/**
	 * 消费者线程不存在或已结束时创建并启动，否则唤醒它
	 */
	public static synchronized void startThread(Context context, String why) {
		// A Java thread cannot be started twice, so a terminated consumer is replaced by a new
		// thread rather than restarted.
		if (consumerThread == null || consumerThread.getState() == Thread.State.TERMINATED) {
			consumerThread = new DataUploadThread(context);
			consumerThread.setName("consumerThread");
			consumerThread.start();
			return;
		}
		// Setting the flag first leaves a record of the wake request that does not depend on the
		// consumer being in wait() at the moment of notify.
		DataUploadThread.setWakeFlag(true);
		// notify must run while holding the thread object's monitor; otherwise it throws
		// IllegalMonitorStateException.
		synchronized (consumerThread) {
			consumerThread.notify();
		}
	}
}
