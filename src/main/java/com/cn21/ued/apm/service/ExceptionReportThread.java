/*
 * Sends one crash report, built from the given DeviceInfo, through ApmReporter.reportException on
 * its own thread; with a null context it does nothing.
 */
package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.model.DeviceInfo;
import com.cn21.ued.apm.net.ApmReporter;

public final class ExceptionReportThread extends Thread {
	private Context context;
	private DeviceInfo deviceInfo;


	public ExceptionReportThread(Context context, DeviceInfo deviceInfo) {
		super();
		this.context = context;
		this.deviceInfo = deviceInfo;
	}


	public final void run() {
		if (context == null) {
			return;
		}

		ApmReporter.reportException(context, deviceInfo);
	}
}
