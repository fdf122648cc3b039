/*
 * Turns ResultListener events into new threads: received data goes to a ServiceCheckTask and
 * errors go to a RebindTask, and each task reaches the shared monitor through this callback.
 */
package com.cn21.ued.apm.util;

final class MonitorCallback implements ResultListener {

	final NetSpeedMonitor monitor;
	
	MonitorCallback(NetSpeedMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onDataReceived(String data) {
		new Thread(new ServiceCheckTask(this, data)).start();
	}

	@Override
	public final void onError() {
		new Thread(new RebindTask(this)).start();
	}
	
}
