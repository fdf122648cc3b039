/*
 * Static hooks that the host app calls from activity lifecycle, input and reporting points to
 * collect UX data, keeping all state in static fields of UedApplicaionData. onResume records the
 * current and previous page and the entry time. onPause hands off to upUbUe, which turns that
 * state into a page record and a load-time record, queues both and resets the timing stamps.
 * Event, HTTP and block reports likewise build maps, add them to a shared queue under its lock and
 * call startThread to wake the consumer. Many hooks return at once when isOpen is false, and many
 * swallow their exceptions.
 */
package com.cn21.ued.apm.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.monitor.BlockListener;
import com.cn21.ued.apm.monitor.BlockMonitor;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.service.CrashHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UEDAgent {
	private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
	private static String Tag=UEDAgent.class.getName();

	/**
	 * @Title init
	 * @Description 初始化UED数据采集工具
	 * @param context
	 * @return void 返回类型
	 */
	public static void init(final Context context) {
		if(!UedApplicaionData.isOpen){
			return;
		}

		// This is stored once here, and upUbUe reads it to skip ApmReporter.captureAndUpload on
		// emulators.
		UedApplicaionData.isEmulator = EmulatorDetector.isEmulator();
		// 获取上下文
        if(UedApplicaionData.contextHttp==null){
        	// Both contexts are set only while still null, and they hold the application context
        	// rather than the caller's, so a later init keeps the first value. trackKeyPathLog
        	// does nothing until contextHttp is set.
        	UedApplicaionData.contextHttp = context.getApplicationContext();
        }
        if(UedApplicaionData.contextBlock==null){
        	UedApplicaionData.contextBlock = context.getApplicationContext();
        }

        // onError and getBattery catch their own exceptions, so only a failure in
        // NetworkMonitor.startMonitoring reaches this catch, where it is dropped.
        try {
			onError(context);

			getBattery(context);

			NetworkMonitor.startMonitoring(context);
		} catch (Exception e) {
		}
	}

	/**
	 * @Title dispatchTouchEvent
	 * @Description 记录按下时的触摸坐标
	 * @param ev
	 * @return void 返回类型
	 */
	public static void dispatchTouchEvent(MotionEvent ev) {
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			// Only touch-down events are recorded, and moves and lifts are ignored.
			if(ev.getAction()!=MotionEvent.ACTION_DOWN){
				return;
			}
			// Each press appends "x,y", joined to earlier presses by ':'. For example, presses at
			// (10.0,20.0) and then (30.5,40.0) give "10.0,20.0:30.5,40.0". upUbUe copies the
			// string into the page record and then empties it.
			String str=ev.getX()+","+ev.getY();
			if(CommonUtils.isBlank(UedApplicaionData.tagXY)){
				UedApplicaionData.tagXY=str;
			}else{
				UedApplicaionData.tagXY=UedApplicaionData.tagXY+":"+str;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @Title onCreate
	 * @Description 发生OnCreate声明周期触发
	 * @param context
	 * @return void 返回类型
	 */
	public static void onCreate(Context context) {
		if(UedApplicaionData.isOpen){
			// upUbUe subtracts this stamp from end_time, and it is the first candidate when
			// choosing the start of the load time.
			UedApplicaionData.begin_time=System.currentTimeMillis();
		}
	}

	/**
	 * Installs the CrashHandler singleton with the given context. This method has no isOpen check,
	 * and init calls it first.
	 */
	public static void onError(Context context) {
		try {
			CrashHandler crashHandler=CrashHandler.getInstance();
			crashHandler.init(context);
		} catch (Exception e) {
		}
	}

	/**
	 * @Title onResume
	 * @Description 发生OnResume声明周期触发
	 * @param context
	 * @return void 返回类型
	 */
	public static void onResume(Context context) {
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			//网络监听
			long now=System.currentTimeMillis();
			UedApplicaionData.end_time=now;
			NetworkMonitor.resumeMonitoring(context);
			// A new session starts only after the app went to background (isActive false) and at
			// least 30000 ms passed since onStop or onHomeKeyDown stamped backgroundTime. isStart
			// routes the next page record to firstUbueQueue.
			if (!UedApplicaionData.isActive && now-UedApplicaionData.backgroundTime>=30000L) {
				UedApplicaionData.sid = "";
				UedApplicaionData.isStart=true;
				UedApplicaionData.isActive=true;
			}

			CrashHandler.setAppContext(context.getApplicationContext());
	        // The current page shifts to previous before this activity's class name is recorded,
	        // so that upUbUe can report where the user came from. enterTime marks the entry to the
	        // page.
	        UedApplicaionData.prePageMark=UedApplicaionData.pageMark;
	        UedApplicaionData.prePageName=UedApplicaionData.pageName;
	        UedApplicaionData.pageMark=context.getClass().getName();
	    	UedApplicaionData.enterTime = CommonUtils
	    			.toGmt8Date(new Date());
	    	UedApplicaionData.startThread(context.getApplicationContext(),"init 启动消费者线程");

		} catch (Exception e) {
		}
	}
	/**
	 * The old pageName is saved before it is overwritten, because the inner onResume copies the
	 * new name into prePageName. The saved value is then restored as the previous name. pageName
	 * changes even when isOpen is false.
	 */
	public static void onResume(Context context,String pageName) {
		String previousPageName=UedApplicaionData.pageName;
		UedApplicaionData.pageName=pageName;
		onResume(context);
		if(UedApplicaionData.isOpen){
			UedApplicaionData.prePageName=previousPageName;
		}
	}
	/**
	 * This stops network monitoring and then builds and queues this page's records through upUbUe.
	 * A failure here is only logged, under Tag.
	 */
	public static void onPause(Context context) {
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			//停止网络监听网络
			NetworkMonitor.stopMonitoring(context);
			//上传UB，UE
			upUbUe(context);
		} catch (Exception e) {
			AppLogger.debug(Tag, "UEDAgent onPause() exception");
		}
	}
	/**
	 * pageName is set before onPause checks isOpen, so it changes even when collection is off.
	 */
	public static void onPause(Context context,String pageName) {
		UedApplicaionData.pageName=pageName;
		onPause(context);
	}



	public static void onStop(Context context) {
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			//此处判断一次当前应用是否在前台
			if(isAppOnForeground(context)==true){
				return;
			}
			//已经在后台
			UedApplicaionData.isActive=false;
			UedApplicaionData.backgroundTime = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}


	/**
	 * @Title setUserId
	 * @Description 设置用户id
	 * @param userId
	 * @return void 返回类型
	 */
	public static void setUserId(String userId) {
		UedApplicaionData.userid = userId;
	}


	/**
	 * @Title getBattery
	 * @Description 获取电量百分比
	 * @return void 返回类型
	 */
	public static void getBattery(Context context) {
		try {
			Intent batteryStatus = context.registerReceiver(null, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));

			// level * 100 / scale uses integer division: a level of 57 with a scale of 200 gives
			// 5700 / 200 = 28, stored as "28%". A zero scale, or no sticky intent, throws and is
			// swallowed, which leaves battery unchanged.
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			UedApplicaionData.battery=String.valueOf(level * 100 / scale)+"%";
		} catch (Exception e) {
		}

	}


    public static boolean isAppOnForeground(Context context){
    	try {
    		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses =  activityManager.getRunningAppProcesses();
            // A null process list counts as being in the background.
            if (appProcesses == null)
                return false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only this package's process at IMPORTANCE_FOREGROUND counts. Any other
                // importance, or any exception, yields false.
                if (appProcess.processName.equals(packageName) && appProcess.importance ==                      ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
		} catch (Exception e) {
		}
        return false;
    }

    /**
     * 按HOME键时的处理
     * @param keyCode
     * @param event
     */
    public static void onHomeKeyDown(int keyCode, KeyEvent event) {

    	if(!UedApplicaionData.isOpen){
			return;
		}
    	// Unlike onStop, this clears sid and the previous-page fields straight away, so the next
    	// record starts with no previous page. isActive and backgroundTime feed the 30-second
    	// session check in onResume.
    	if (keyCode == KeyEvent.KEYCODE_HOME) {
    		UedApplicaionData.isActive=false;
    		UedApplicaionData.backgroundTime = System.currentTimeMillis();
			UedApplicaionData.sid = "";
			UedApplicaionData.prePageMark=null;
			UedApplicaionData.prePageName="";
        }
   	}


	public static void onRequestPermissionsResult(Context context,int requestCode, String[] permissions, int[] grantResults){
		if(!UedApplicaionData.isOpen){
			return;
		}
		// After the permission dialog, code 1 retries starting the consumer and code 2 retries
		// upUbUe, which checks permission again itself. The cast requires the context to be an
		// Activity.
		switch (requestCode) {
		case 1:
			if(ApmReporter.hasNetworkPermissions((Activity)context)){
				UedApplicaionData.startThread(context.getApplicationContext(),"init 启动消费者线程");
			}else{
				Toast.makeText(context, "网络请求未授权", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if(ApmReporter.hasNetworkPermissions((Activity)context)){
				upUbUe(context);
			}else{
				Toast.makeText(context, "网络请求未授权", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	public static void trackCustomKVEvent(Context context, String eventId,Map<String, String> map,Map<String, Double> numMap){
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			// An id that cleans to blank is dropped, and no record is stored for it.
			eventId=CommonUtils.cleanString(eventId, "");
			if (CommonUtils.isBlank(eventId)) {
				return;
			}
			// Maps that isMapEmpty reports as empty are replaced with new empty maps, so that the
			// logging and saveCustomEvent receive non-null maps.
			if (ApmReporter.isMapEmpty(map)) {
				map = new HashMap<String, String>();
			}
			if (ApmReporter.isMapEmpty(numMap)) {
				numMap = new HashMap<String, Double>();
			}
			AppLogger.debug("自定义事件1", map.toString());
			AppLogger.debug("自定义事件2", numMap.toString());
			// A one-off event uses the same millisecond stamp as both its start and end, so its
			// span is zero.
			String nowTime = String.valueOf(System.currentTimeMillis());
			ApmReporter.saveCustomEvent(eventId, map, numMap, nowTime, nowTime);
			//唤醒消费者线程
			UedApplicaionData.startThread(context.getApplicationContext(),"唤醒消费者");
		} catch (Exception e) {
		}
	}

	public static void trackCustomBeginKVEvent(Context context,String eventId,Map<String, String> map,Map<String, Double> numMap){
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			eventId=CommonUtils.cleanString(eventId, "");
			if (CommonUtils.isBlank(eventId)) {
				return;
			}
			// Only the latest begin is kept for each id, because a second begin overwrites the
			// stored start time. The maps passed in here are ignored.
			UedApplicaionData.mapForCustomEvent.put(eventId, String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
		}
	}
	public static void trackCustomEndKVEvent(Context context,String eventId,Map<String, String> map,Map<String, Double> numMap){
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			eventId=CommonUtils.cleanString(eventId, "");
			if (CommonUtils.isBlank(eventId)) {
				return;
			}
			// The start time is read but not removed here, so each later end for that id measures
			// from the same begin. An end with no begin saves nothing.
			String startTime=UedApplicaionData.mapForCustomEvent.get(eventId);
			String endTime = String.valueOf(System.currentTimeMillis());
			if(CommonUtils.isBlank(startTime)){
				return;
			}
			if (ApmReporter.isMapEmpty(map)) {
				map = new HashMap<String, String>();
			}
			if (ApmReporter.isMapEmpty(numMap)) {
				numMap = new HashMap<String, Double>();
			}
			AppLogger.debug("自定义事件时长1", map.toString());
			AppLogger.debug("自定义事件时长2", numMap.toString());
			ApmReporter.saveCustomEvent(eventId, map, numMap, startTime, endTime);
			//唤醒消费者线程
			UedApplicaionData.startThread(context.getApplicationContext(),"唤醒消费者");
		} catch (Exception e) {
		}
	}



	public static void httpReport(Context context,Date operaTime,String url, String httpBodyLength, String httpMethod, String timeOutInterval, String statusCode,String responseHeader, String responseBodyLength, String error,String totalTime ){
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			// Fields go in as they are given, nulls included, since HashMap accepts null values.
			// The add happens under the queue's own monitor, so it serializes with other code that
			// locks the same queue.
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("operaTime", operaTime);
			map.put("url", url);
			map.put("httpBodyLength", httpBodyLength);
			map.put("httpMethod", httpMethod);
			map.put("timeOutInterval", timeOutInterval);
			map.put("statusCode", statusCode);
			map.put("responseHeader", responseHeader);
			map.put("responseBodyLength", responseBodyLength);
			map.put("error", error);
			map.put("totalTime", totalTime);
			synchronized (UedApplicaionData.httpownQueue) {
				UedApplicaionData.httpownQueue.add(map);
			}
			UedApplicaionData.startThread(context.getApplicationContext(),"唤醒消费者");
		} catch (Exception e) {
		}

	}

	public static void blockCanary(Context context,Date operaTime,
			String cpuCoreNum,
			String processName,
			String freeMemory,
			String totalMemory,
			String timeCost	,
			String threadTimeCost	,
			String timeStart	,
			String timeEnd,
			String cpuBusy	,
			String cpuRateInfo,
			String stack){
		if(!UedApplicaionData.isOpen){
			return;
		}
		try {
			// This follows the same pattern as httpReport, but adds to blockQueue.
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("operaTime", operaTime);
			map.put("cpuCoreNum", cpuCoreNum);
			map.put("processName", processName);
			map.put("freeMemory", freeMemory);
			map.put("totalMemory", totalMemory);
			map.put("timeCost", timeCost);
			map.put("threadTimeCost", threadTimeCost);
			map.put("timeStart", timeStart);
			map.put("timeEnd", timeEnd);
			map.put("cpuBusy", cpuBusy);
			map.put("cpuRateInfo", cpuRateInfo);
			map.put("stack", stack);
			synchronized (UedApplicaionData.blockQueue) {
				UedApplicaionData.blockQueue.add(map);
			}
			UedApplicaionData.startThread(context.getApplicationContext(),"唤醒消费者");
		} catch (Exception e) {
		}
	}

	//内部方法
	private static void upUbUe(Context context){
		// Called from onPause and from the code-2 permission result. Without network permission it
		// returns before queuing anything, so the timing stamps and tagXY carry over to the next
		// call.
		if(!UedApplicaionData.isOpen){
			return;
		}

		//授权后直接调用网络
		if(!ApmReporter.hasNetworkPermissions((Activity)context)){
			return ;
		}
		// 结束这个页面的时间
		UedApplicaionData.leaveTime = CommonUtils
				.toGmt8Date(new Date());
		//UB
		String pageMark=UedApplicaionData.pageMark; // 当前页面表示
		String pageName=UedApplicaionData.pageName; // 当前页面名称
		String prePageMark=UedApplicaionData.prePageMark; // 来自哪个页面表示
		String prePageName=UedApplicaionData.prePageName; // 来自哪个页面名称
		Date operaTime=new Date();// 操作时间
		Date enterTime=UedApplicaionData.enterTime; // 进入页面时间
		Date leaveTime=UedApplicaionData.leaveTime; // 离开页面时间
		String tagXY=UedApplicaionData.tagXY;
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("pageMark", pageMark);
		map.put("pageName", pageName);
		map.put("prePageMark", prePageMark);
		map.put("prePageName", prePageName);
		map.put("operaTime", operaTime);
		map.put("enterTime", enterTime);
		map.put("leaveTime", leaveTime);
		map.put("tagXY", tagXY);
		// onResume sets isStart when a new session begins, so only the first page record of a
		// session goes to firstUbueQueue. Clearing the flag here sends later records to
		// ubueownQueue.
		if(UedApplicaionData.isStart){
			UedApplicaionData.isStart=false;
			synchronized (UedApplicaionData.firstUbueQueue) {
				UedApplicaionData.firstUbueQueue.add(map);
			}
		}else{
			synchronized (UedApplicaionData.ubueownQueue) {
				UedApplicaionData.ubueownQueue.add(map);
			}
		}
		//FPS
		Long fps1 = UedApplicaionData.end_time - UedApplicaionData.begin_time;
		// These four differences feed only the debug log, and a stamp still at 0 prints end_time
		// itself.
		Long fps2 = UedApplicaionData.end_time - UedApplicaionData.begin_time1;
		Long fps3 = UedApplicaionData.end_time - UedApplicaionData.begin_time2;
		Long fps4 = UedApplicaionData.end_time - UedApplicaionData.begin_time3;
		AppLogger.debug("onCreate时间", fps1 + "ms");
		AppLogger.debug("onRestart时间", fps2 + "ms");
		AppLogger.debug("onStart时间", fps3 + "ms");
		AppLogger.debug("onResume时间", fps4 + "ms");

		Long begin_time=UedApplicaionData.begin_time;
		Long begin_time2=UedApplicaionData.begin_time2;
		Long begin_time3=UedApplicaionData.begin_time3;
		Long begin_time1=UedApplicaionData.begin_time1;
		Long end_time=UedApplicaionData.end_time;
		// mutualTime stays 0 when end_time is 0, or when no positive start stamp comes before
		// end_time.
		Long mutualTime= 0L;
		// 取正确的交互时间
		if (end_time != 0) {
			// The start stamps are tried in the order begin_time, begin_time1, begin_time3, and
			// the first positive one earlier than end_time wins. For example, begin_time 0,
			// begin_time1 1000 and end_time 1750 give a mutualTime of 750. If no branch matches,
			// begin_load and end_load keep their earlier values.
			if (begin_time > 0 && end_time>begin_time) {
				AppLogger.debug("交互时间", "onCreate");
				UedApplicaionData.begin_load=CommonUtils.toGmt8DateMillis(new Date(begin_time));
				UedApplicaionData.end_load=CommonUtils.toGmt8DateMillis(new Date(end_time));
				mutualTime = end_time - begin_time;
			} else if (begin_time1 > 0 &&end_time>begin_time1) {
				AppLogger.debug("交互时间", "onRestart");
				UedApplicaionData.begin_load=CommonUtils.toGmt8DateMillis(new Date(begin_time1));
				UedApplicaionData.end_load=CommonUtils.toGmt8DateMillis(new Date(end_time));
				mutualTime = end_time - begin_time1;
			} else if (begin_time3 > 0 &&end_time>begin_time3) {
				AppLogger.debug("交互时间", "onResume");
				UedApplicaionData.begin_load=CommonUtils.toGmt8DateMillis(new Date(begin_time3));
				UedApplicaionData.end_load=CommonUtils.toGmt8DateMillis(new Date(end_time));
				mutualTime = end_time - begin_time3;
			}
		}
		//FPS 上传服务器数据取正确
		pageMark=UedApplicaionData.pageMark; // 当前页面表示
		pageName=UedApplicaionData.pageName; // 当前页面名称
		prePageMark=UedApplicaionData.prePageMark; // 来自哪个页面表示
		prePageName=UedApplicaionData.prePageName; // 来自哪个页面名称
		operaTime=new Date();// 操作时间
		// Here enterTime and leaveTime are the load window from begin_load and end_load, not the
		// page entry and leave dates put into map.
		enterTime=UedApplicaionData.begin_load; // 开始加载时间
		leaveTime=UedApplicaionData.end_load; // 加载结束时间
		Map<String, Object> fpsMap = new HashMap<String, Object>();
		fpsMap.put("pageMark", pageMark);
		fpsMap.put("pageName", pageName);
		fpsMap.put("prePageMark", prePageMark);
		fpsMap.put("prePageName", prePageName);
		fpsMap.put("operaTime", operaTime);
		fpsMap.put("enterTime", enterTime);
		fpsMap.put("leaveTime", leaveTime);
		fpsMap.put("mutualTime", mutualTime);
		AppLogger.debug("mutualTime", mutualTime.toString() + "");
		synchronized (UedApplicaionData.fpsQueue) {
			UedApplicaionData.fpsQueue.add(fpsMap);
		}
		// Resetting every stamp to 0 stops the next page from reusing this page's starts. Without
		// the reset, a begin_time from an earlier onCreate would win the branch above again.
		UedApplicaionData.begin_time=0L;
		UedApplicaionData.end_time=0L;
		UedApplicaionData.begin_time1=0L;
		UedApplicaionData.begin_time2=0L;
		UedApplicaionData.begin_time3=0L;

		//唤醒消费者线程
		UedApplicaionData.startThread(context.getApplicationContext(),"唤醒消费者");

		// 满足条件且当前页面未记录时进行采集
		try {
			// Extra collection happens only on Wi-Fi, on a real device, when the manifest channel
			// metadata equals UedApplicaionData.UED_APM_APP_CHANNEL, and when ReportCacheDb holds
			// no record for this pageMark.
			if(DeviceInfoUtil.isWifi(context)&&!UedApplicaionData.isEmulator){
				String UED_APM_APP_CHANNEL=DeviceInfoUtil.getMetaData(context, "UED_APM_APP_CHANNEL");
				if(UedApplicaionData.UED_APM_APP_CHANNEL.equals(UED_APM_APP_CHANNEL)){
					if(!ReportCacheDb.isPMRecord(context, UedApplicaionData.pageMark, null)){
						ApmReporter.captureAndUpload((Activity)context, UedApplicaionData.pageMark);
					}
				}
			}
		} catch (Exception e) {
		}
		// The touch trail is cleared last, after map has taken its value, so the next page starts
		// its own list.
		UedApplicaionData.tagXY="";
	}

	/**
	 * Joins description and callback, each cleaned with "-" as the default, into two lines of one
	 * custom event under a fixed id, sent with the stored application context. The isOpen check
	 * happens inside trackCustomKVEvent.
	 */
	public static void trackKeyPathLog(String program ,String description,String callback){
		if(UedApplicaionData.contextHttp==null){
			return ;
		}
		String baseInfo= ApmReporter.buildBasicInfo(program);
		StringBuffer operator=new StringBuffer();
		operator.append(CommonUtils.cleanString(description, "-"));
		operator.append("\n");
		operator.append(CommonUtils.cleanString(callback, "-"));
		String operatorStr=operator.toString();

		String eventId="UXKeyPathLogUpLoad";

		Map<String, String> map = new HashMap<String, String>();
		Map<String, Double> numMap = new HashMap<String, Double>();
		map.put("UXbaseInfo",baseInfo);
		map.put("UXoperator",operatorStr);
		trackCustomKVEvent(UedApplicaionData.contextHttp, eventId, map, numMap);
	}


	public static void upAPPTrafficInfo(Date startDate,Date endDate, List<TrafficInfo> trafficInfos,int carrierType){
		// This has no isOpen check, and it stamps operaTime itself before handing off to
		// ApmReporter.
		Date operaTime=new Date();
		ApmReporter.saveTrafficInfo(operaTime,startDate, endDate, trafficInfos,carrierType);
	}


    public static void startTrafficInfoAndNetSpeed(Context context){
    	try {
    		// 模拟器不采集
        	if(EmulatorDetector.isEmulator()){
        		return;
        	}
        	// Collection is skipped on emulators and on SDK level 8 or lower.
        	if(Build.VERSION.SDK_INT<=8){
         	   return;
         	}
    		// isOpen is cleared only after init succeeds, so a successful call starts SocketReader
    		// once. If init throws, isOpen stays true and a later call tries again.
    		if(NetSpeedMonitor.isOpen==false){
    			return;
    		}
	    	NetSpeedMonitor netMonitor=NetSpeedMonitor.getInstance(context);
	    	netMonitor.init();
	    	NetSpeedMonitor.isOpen=false;
		} catch (Exception e) {
		}
    }

    public static void startBlockCanary(Context context) {
    	try {
    		// Each call installs and starts a new BlockMonitor, and any exception is dropped.
    		BlockMonitor.install(context, new BlockListener()).start();
		} catch (Exception e) {
		}

    }
}
