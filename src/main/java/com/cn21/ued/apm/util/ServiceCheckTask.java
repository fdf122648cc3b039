package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.Intent;

import com.cn21.ued.apm.service.UxService;

/**
 * 服务checker
 */
final class ServiceCheckTask implements Runnable {

	private MonitorCallback callback;
	private final String packageName;

	ServiceCheckTask(MonitorCallback callback, String packageName) {
		this.callback = callback;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		// Data containing ".UxService" only keeps the periodic flush running; no bind happens.
		if (packageName != null && packageName.contains(".UxService")) {
			callback.monitor.startTimer();
			return;
		}
		// 开启绑定UXService
		callback.monitor.stopTimer();
		NetSpeedMonitor.bindState = 0;
		callback.monitor.context.bindService(new Intent(callback.monitor.context, UxService.class),
				new ServiceConnectionStub(this), Context.BIND_AUTO_CREATE);
		// bindService returns before any connection callback, and the stub never changes
		// bindState. This check therefore sees the 0 set above.
		if (NetSpeedMonitor.bindState == 0) {
			try {
				TrafficMonitor.getInstance(callback.monitor.context).initialize();
				NetSpeedMonitor.bindState = 1;
				return;
			} catch (Exception e) {
			}
		}
	}

}
