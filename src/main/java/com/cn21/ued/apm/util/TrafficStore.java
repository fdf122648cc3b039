/*
 * A static holder for traffic state: the package name, telephony manager, signal monitor, receiver
 * and the TrafficInfo list. All of these start as null.
 */
package com.cn21.ued.apm.util;

import android.telephony.TelephonyManager;

import com.cn21.ued.apm.service.CellSignalMonitor;
import com.cn21.ued.apm.service.TrafficInfoReceiver;

import java.util.List;

public class TrafficStore {
	public static String packageName;
	static TelephonyManager telephonyManager;
	static CellSignalMonitor trafficMonitor;
	static TrafficInfoReceiver trafficReceiver;
	public static List<TrafficInfo> trafficInfos;
}
