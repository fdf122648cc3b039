/*
 * A ServiceConnection whose constructor and both callbacks do nothing. Passing it to bindService
 * keeps the binding without reacting to connect or disconnect.
 */
package com.cn21.ued.apm.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定UXService链接
 */
final class ServiceConnectionStub implements ServiceConnection {

	ServiceConnectionStub(ServiceCheckTask task) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}
}
