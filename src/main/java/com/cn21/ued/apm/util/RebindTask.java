/*
 * Runs when MonitorCallback.onError fires. It stops the flush timer, binds UxService with an
 * EmptyServiceConnection, then initializes TrafficMonitor and marks bindState as 1.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.Intent;

import com.cn21.ued.apm.service.UxService;

/**
 * 绑定监测服务，Runnable
 */
final class RebindTask implements Runnable {

	private MonitorCallback callback;

	RebindTask(MonitorCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// 绑定到服务
		callback.monitor.stopTimer();
		NetSpeedMonitor.bindState = 0;
		callback.monitor.context.bindService(new Intent(callback.monitor.context, UxService.class),
				new EmptyServiceConnection(this), Context.BIND_AUTO_CREATE);
		// bindService returns before any connection callback, so unless another thread has changed
		// bindState, this still reads the 0 set above. A failed initialize leaves bindState at 0.
		if (NetSpeedMonitor.bindState == 0) {
			try {
				TrafficMonitor.getInstance(callback.monitor.context).initialize();
				NetSpeedMonitor.bindState = 1;
			} catch (Exception e) {
			}
		}
	}
}
