/*
 * A lazily created singleton that starts a SocketReader thread with a MonitorCallback and owns a
 * Timer that runs CacheFlushTask. The callback's tasks call startTimer and stopTimer and use
 * context to bind the service. They set the static bindState to 0 and then to 1.
 */
package com.cn21.ued.apm.util;

import android.content.Context;

import java.util.Timer;

/**
 * 网络速度监控
 * 
 */
public final class NetSpeedMonitor {

	public static boolean isOpen = true;
	/**
	 * 服务绑定状态 -1：初始状态   0：已发起绑定   1：已初始化
	 */
	public static int bindState = -1;
	private static NetSpeedMonitor instance;
	/**
	 * 定时器，延迟1分钟后每2分钟执行一次
	 */
	private Timer timer = null;

	Context context;

	private NetSpeedMonitor(Context context) {
		this.context = context;
	}

	/**
	 * This is not synchronized, and the context from the first call is kept while contexts from
	 * later calls are ignored.
	 */
	public static NetSpeedMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new NetSpeedMonitor(context);
		}
		return instance;
	}

	public final void init() {
		startSpeedCheck();
	}

	public final void startSpeedCheck() {
		ResultListener callback = new MonitorCallback(this);
		AppLogger.debug("网速", "暂无其他应用开启，应用自身开启入口0");
		new Thread(new SocketReader(callback)).start();
	}

	/**
	 * 开启定时器
	 */
	public final void startTimer() {
		if (timer == null) {
			timer = new Timer();
			// The first run comes after 60000 ms and then one every 120000 ms. The null check
			// stops repeated calls from adding a second timer.
			timer.schedule(new CacheFlushTask(this), 60 * 1000, 2 * 60 * 1000);
		}
	}
	
	/**
	 * 关闭定时器
	 */
	public final void stopTimer() {
		if (timer != null) {
			timer.cancel(); // 关闭定时器
			// The field is nulled so that a later startTimer creates a fresh Timer, since a
			// cancelled Timer cannot schedule again.
			timer = null;
		}
	}

}
