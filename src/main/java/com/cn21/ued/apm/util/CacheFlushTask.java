/*
 * Timer task that calls startSpeedCheck on the NetSpeedMonitor given at construction each time it
 * runs.
 */
package com.cn21.ued.apm.util;

import java.util.TimerTask;

final class CacheFlushTask extends TimerTask {
	private NetSpeedMonitor uploader;

	CacheFlushTask(NetSpeedMonitor netSpeedMonitor) {
		uploader = netSpeedMonitor;
	}

	@Override
	public final void run() {
		uploader.startSpeedCheck();
	}

}
