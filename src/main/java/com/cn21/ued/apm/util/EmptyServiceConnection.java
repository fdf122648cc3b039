/*
 * A ServiceConnection whose connect and disconnect callbacks do nothing; the RebindTask passed to
 * the constructor is not kept.
 */
package com.cn21.ued.apm.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmptyServiceConnection implements ServiceConnection {
	EmptyServiceConnection(RebindTask rebindTask) {
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
	}
}
