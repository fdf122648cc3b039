/*
 * Gathers network data for each session: cell signal through CellSignalMonitor, traffic through a
 * TrafficInfoReceiver registered for connectivity changes, movement speed from GPS, and Wi-Fi
 * details. These objects live in static TrafficStore fields shared across calls. startMonitoring
 * or resumeMonitoring must run before stopMonitoring, which reads those fields, stops the
 * listeners, merges everything into one map and adds it to UedApplicaionData.networkQueue.
 * userNetworkSystem is also kept in a private SharedPreferences file, and after its first value it
 * is only raised.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.service.CellSignalMonitor;
import com.cn21.ued.apm.service.TrafficInfoReceiver;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 电信基站、WIFI、网络流量的捕获处理
 * <p>
 * 以下操作之前需要调用 {@link NetworkMonitor#startMonitoring(Context)} 进行启动 1.采集各种信息并暂存
 * 2.采集WIFI信息 3.将信息加入上报队列
 * 
 * 
 */
public final class NetworkMonitor {
	private static String fileName = "usernetwork"; // 保存"网络状态"时的文件名称
	// 采集手机移动速度
	private static LocationManager locationManager = null;
	// 移动速度
	static float speed = 0f;
	// 手机移动速度的监听
	private static final LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			if (location != null) {
				// Location.getSpeed is in metres per second, so 1.5 m/s is stored as 15.
				speed = location.getSpeed() * 10;
			} else {
				speed = -1f;
			}
		}

		public void onProviderDisabled(String provider) {
			speed = -1f;
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	/**
	 * 注册基站信号监听与网络变化广播，并初始化用户网络制式
	 * 
	 * @param context
	 *            上下文环境
	 * @return void
	 */
	public static void startMonitoring(Context context) {
		Context appContext = context.getApplicationContext();
		// 采集电信基站信息
		TrafficStore.trafficMonitor = CellSignalMonitor.create(appContext);
		TrafficStore.telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		TrafficStore.telephonyManager.listen(TrafficStore.trafficMonitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// 采集网络流量
		TrafficStore.trafficReceiver = TrafficInfoReceiver.getInstance(appContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		appContext.registerReceiver(TrafficStore.trafficReceiver, intentFilter);
		// Only the first start fills userNetworkSystem: a cached value is restored, and when none
		// exists, 2 is both stored and used.
		if (UedApplicaionData.userNetworkSystem == 0) {
			SharedPreferences sharedPrefernce = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			int userCachedType = sharedPrefernce.getInt("networksystem", 0);
			if (userCachedType == 0) {
				SharedPreferences.Editor se = sharedPrefernce.edit();
				se.putInt("networksystem", 2);
				se.commit();
				UedApplicaionData.userNetworkSystem = 2;
			} else {
				UedApplicaionData.userNetworkSystem = userCachedType;
			}
		}
	}

	/**
	 * 恢复采集基站、网络流量与移动速度信息
	 * 
	 * @param context
	 *            上下文环境
	 * @return void
	 */
	public static void resumeMonitoring(Context context) {
		Context appContext = context.getApplicationContext();
		// 采集电信基站信息
		if (TrafficStore.trafficMonitor == null) {
			TrafficStore.trafficMonitor = CellSignalMonitor.create(appContext);
			TrafficStore.telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		TrafficStore.telephonyManager.listen(TrafficStore.trafficMonitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		TrafficStore.trafficMonitor.refresh();
		// 采集网络全局的流量信息
		if (TrafficStore.trafficReceiver == null) {
			TrafficStore.trafficReceiver = TrafficInfoReceiver.getInstance(appContext);
		}
		TrafficInfoReceiver.skipNext = true;
		appContext.registerReceiver(TrafficStore.trafficReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		TrafficStore.trafficReceiver.snapshotTraffic(appContext);
		TrafficStore.trafficReceiver.logUidTraffic();
		int tempType = TrafficStore.trafficMonitor.getNetworkType();
		// Only types above 1 that exceed the current value are saved. For example, with 2 stored,
		// a reported 4 saves 4, and a later 3 leaves 4 in place.
		if (tempType > 1) {
			if (tempType > UedApplicaionData.userNetworkSystem) {
				SharedPreferences sharedPrefernce = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
				SharedPreferences.Editor se = sharedPrefernce.edit();
				se.putInt("networksystem", tempType);
				se.commit();
				UedApplicaionData.userNetworkSystem = tempType;
			}
		}
		speed = 0f;
		// Speed stays -1 without the fine location permission or with GPS off; otherwise updates
		// arrive at most every 3000 ms or 3 m of movement.
		if (ApmReporter.hasPermission(appContext, "android.permission.ACCESS_FINE_LOCATION")) {
			locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
			// 判断GPS模块是否开启
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (gpsEnabled) {
				String provider = LocationManager.GPS_PROVIDER;
				locationManager.getLastKnownLocation(provider);
				locationManager.requestLocationUpdates(provider, 3000, 3, locationListener);
			} else {
				speed = -1f;
			}
		} else {
			speed = -1f;
		}
	}

	/**
	 * 停止采集，并将用户数据（包括基站、WIFI、网络流量、手机移动速度）加入 networkQueue 上报队列
	 * 
	 * @param context
	 *            上下文环境
	 * @return void
	 */
	public static void stopMonitoring(Context context) {
		Context appContext = context.getApplicationContext();
		// Removing the updates and clearing the manager means a second stop without a resume skips
		// this step.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
		// Needs a prior start or resume, because trafficMonitor, telephonyManager and
		// trafficReceiver are used here without null checks.
		Map<String, Object> map = TrafficStore.trafficMonitor.collectStats();
		// 暂停采集基站信息
		TrafficStore.telephonyManager.listen(TrafficStore.trafficMonitor, PhoneStateListener.LISTEN_NONE);
		// 结束时间 注册网络数据接收
		TrafficStore.trafficReceiver.logTimestamp();
		// 流量汇总
		Map<String, Object> part = TrafficStore.trafficReceiver.collectTraffic(appContext);
		// 注销网络监听
		if (TrafficStore.trafficReceiver != null) {
			appContext.unregisterReceiver(TrafficStore.trafficReceiver);
		}
		// Later puts win on equal keys, so the fields added below override same-named entries from
		// the cell or traffic maps.
		map.putAll(part);
		map.put("operaTime", ApmReporter.formatDate(new Date()));
		map.put("sessionId", UedApplicaionData.sid);
		map.put("speed", speed);
		part = collectWifiInfo(appContext);
		map.putAll(part);
		// Adds the map while holding the queue's own monitor, matching any other code that
		// synchronizes on it.
		synchronized (UedApplicaionData.networkQueue) {
			UedApplicaionData.networkQueue.add(map);
		}
	}

	/**
	 * 获得当前设备的基站信息
	 * 
	 * @param context
	 * @return String
	 */
	public static String getCellInfo(Context context) {
		// The context argument is not used; the description comes from the shared monitor set up
		// by start or resume.
		return TrafficStore.trafficMonitor.describeCell();
	}

	/**
	 * 获得WIFI信息，以逗号分隔
	 * 
	 * @param context
	 *            上下文环境
	 * @return String
	 */
	public static String getWifiInfoString(Context context) {
		Map<String, Object> map = collectWifiInfo(context);
		// A null BSSID is written as "-", while other null values would print as "null".
		String wifiBSSID = map.get("wifiBssid") == null ? "-" : map.get("wifiBssid") + "";
		String wifiSSID = map.get("wifiSsid") + "";
		// 存在部分bug机、WiFi连接过程中 用户所在的ssid 会获取不到
		if (wifiSSID.equalsIgnoreCase("<unknown ssid>")) {
			wifiSSID = "-";
		}
		// Example: without a WifiManager the result is "-,-1,-,-127,0,0", in the order BSSID, link
		// speed, SSID, RSSI, network id, frequency.
		return wifiBSSID + "," + map.get("wifiLinkSpeed") + "," + wifiSSID + "," + map.get("wifiRssi") + ","
				+ map.get("wifiNetworkId") + "," + map.get("wifiFrequency");
	}

	/**
	 * 采集WIFI信息
	 * 
	 * @param context
	 * @return Map<String,Object>
	 */
	private static Map<String, Object> collectWifiInfo(Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The missing-manager and missing-info cases fill the same defaults, so callers always get
		// all six keys.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wm==null){
			map.put("wifiBssid", "-");
			map.put("wifiLinkSpeed", -1);
			map.put("wifiSsid", "-");
			map.put("wifiRssi", -127);
			map.put("wifiNetworkId", 0);
			map.put("wifiFrequency", 0);
			return map;
		}
		WifiInfo info = wm.getConnectionInfo();
		if (info != null) {
			map.put("wifiBssid", info.getBSSID());
			map.put("wifiLinkSpeed", info.getLinkSpeed());
			map.put("wifiSsid", info.getSSID());
			map.put("wifiRssi", info.getRssi());
			map.put("wifiNetworkId", info.getNetworkId());
			// WifiInfo.getFrequency exists from API 21, so older devices report 0.
			if (Build.VERSION.SDK_INT>20) {
				map.put("wifiFrequency", info.getFrequency());
			} else {
				map.put("wifiFrequency", 0);
			}
		} else {
			map.put("wifiBssid", "-");
			map.put("wifiLinkSpeed", -1);
			map.put("wifiSsid", "-");
			map.put("wifiRssi", -127);
			map.put("wifiNetworkId", 0);
			map.put("wifiFrequency", 0);
		}
		return map;
	}

}
