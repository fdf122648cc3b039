/*
 * Keeps per-app traffic totals in the TrafficInfo list that TrafficStore shares. initialize must
 * run first: it builds the list, stores each app's current counters as baselines and starts a
 * 10-second daemon timer that calls sample. Each sample adds the growth of every app's counters to
 * its totals and to the bucket of the network type seen at the previous sample. reportTraffic
 * takes one last sample and sends the list together with the time span since the last report. All
 * of these lock the monitor, so the timer and a report never interleave.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.cn21.ued.apm.service.TrafficInfoReceiverNew;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用流量监控：按运营商网络类型累计本应用及其他已安装应用的流量，网络变化时上报
 */
public final class TrafficMonitor {
	/** 采样间隔（毫秒） */
	private static final long SAMPLE_INTERVAL = 10 * 1000;

	/**
	 * reportTraffic reads this field without locking and does nothing while it is null.
	 */
	public static TrafficMonitor instance;

	private final Context context;
	/** 各应用上次采样时的 TrafficStats 值：{tx, rx} */
	private final Map<String, long[]> lastBytes = new HashMap<String, long[]>();
	private Timer timer;
	private Date lastReport;
	/** 上次采样时的网络类型：0 无网络，1 WIFI，2 2G，3 3G，4 4G */
	private int networkType;

	private TrafficMonitor(Context context) {
		this.context = context;
	}

	public static synchronized TrafficMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new TrafficMonitor(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 记录本应用（排第一）和其他有 uid 的已安装应用，开始采样并监听网络变化
	 */
	public synchronized void initialize() {
		PackageManager pm = context.getPackageManager();
		TrafficStore.packageName = context.getPackageName();
		List<TrafficInfo> infos = new ArrayList<TrafficInfo>();
		infos.add(createInfo(pm, context.getApplicationInfo()));
		// The own app was added first and is skipped here by package name, so it never appears
		// twice; apps whose uid is 0 are left out.
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			if (app.uid > 0 && !TrafficStore.packageName.equals(app.packageName)) {
				infos.add(createInfo(pm, app));
			}
		}
		TrafficStore.trafficInfos = infos;
		networkType = NetworkUtil.getNetworkType(context);
		lastReport = new Date();
		if (timer == null) {
			timer = new Timer("apmTrafficSampler", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sample();
				}
			}, SAMPLE_INTERVAL, SAMPLE_INTERVAL);
		}
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(new TrafficInfoReceiverNew(), filter);
	}

	private TrafficInfo createInfo(PackageManager pm, ApplicationInfo app) {
		TrafficInfo info = new TrafficInfo();
		info.setUid(app.uid);
		info.setPackageName(app.packageName);
		info.setAppName(String.valueOf(pm.getApplicationLabel(app)));
		info.setIcon(pm.getApplicationIcon(app));
		long[] bytes = uidBytes(app.uid);
		info.setTxBaseline(bytes[0]);
		info.setRxBaseline(bytes[1]);
		lastBytes.put(app.packageName, bytes);
		return info;
	}

	private static long[] uidBytes(int uid) {
		// Negative counter values are raised to 0, so an unavailable counter reads as no traffic
		// instead of a negative total.
		return new long[] { Math.max(0L, TrafficStats.getUidTxBytes(uid)),
				Math.max(0L, TrafficStats.getUidRxBytes(uid)) };
	}

	/**
	 * 把每个应用自上次采样以来的流量加到总量和上次采样时网络类型的计数上，并记入采样列表
	 */
	synchronized void sample() {
		for (TrafficInfo info : TrafficStore.trafficInfos) {
			long[] now = uidBytes(info.getUid());
			long[] last = lastBytes.get(info.getPackageName());
			// Growth is clamped at 0. If a counter falls, say from 5000 to 200, nothing is added
			// and 200 becomes the base for the next sample. A rise from 1000 to 1600 adds 600.
			long tx = Math.max(0L, now[0] - last[0]);
			long rx = Math.max(0L, now[1] - last[1]);
			lastBytes.put(info.getPackageName(), now);
			info.setTx(info.getTx() + tx);
			info.setRx(info.getRx() + rx);
			// networkType is the type found at the end of the previous sample, so the bytes of an
			// interval go to the network in force when the interval began. Types other than 1 to 4
			// count only in the totals.
			switch (networkType) {
			case 1:
				info.setTxWlan(info.getTxWlan() + tx);
				info.setRxWlan(info.getRxWlan() + rx);
				break;
			case 2:
				info.setTx2(info.getTx2() + tx);
				info.setRx2(info.getRx2() + rx);
				break;
			case 3:
				info.setTx3(info.getTx3() + tx);
				info.setRx3(info.getRx3() + rx);
				break;
			case 4:
				info.setTx4(info.getTx4() + tx);
				info.setRx4(info.getRx4() + rx);
				break;
			default:
			}
			info.getTxSamples().add((double) tx);
			info.getRxSamples().add((double) rx);
		}
		networkType = NetworkUtil.getNetworkType(context);
	}

	/**
	 * 网络变化时调用：采样并上报自上次上报以来所用网络类型的流量
	 */
	public static void reportTraffic(Context context) {
		TrafficMonitor monitor = instance;
		if (monitor == null || TrafficStore.trafficInfos == null) {
			return;
		}
		synchronized (monitor) {
			// The type is read before sampling because sample overwrites it; the final interval is
			// then charged to the same type the report names.
			int type = monitor.networkType;
			monitor.sample();
			Date now = new Date();
			UEDAgent.upAPPTrafficInfo(monitor.lastReport, now, TrafficStore.trafficInfos, type);
			monitor.lastReport = now;
		}
	}

	/**
	 * 清空已上报的流量计数和采样
	 */
	public synchronized void clear(int flag) {
		for (TrafficInfo info : TrafficStore.trafficInfos) {
			info.reset();
		}
	}
}
