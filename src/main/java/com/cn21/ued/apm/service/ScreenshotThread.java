/*
 * Uploads one page screenshot on its own thread, passing the application context, page mark and
 * bitmap to ApmReporter.uploadScreenshot. It returns without uploading unless the device is on
 * Wi-Fi, is not an emulator, has a session id and has a non-empty page mark, and it swallows any
 * upload exception.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.DeviceInfoUtil;

public final class ScreenshotThread extends Thread {
	private Context context;
	private String pageMark;
	private Bitmap screenshot; 
	public ScreenshotThread(Context context, String pageMark, Bitmap screenshot) {
		super();
		this.context = context.getApplicationContext();
		this.pageMark = pageMark;
		this.screenshot = screenshot;
	}

	public final void run() {
		if (!DeviceInfoUtil.isWifi(context)) {
			return;
		}
		if (UedApplicaionData.isEmulator) {
			return;
		}
		if (CommonUtils.isBlank(UedApplicaionData.sid)) {
			return;

		}
		if (pageMark == null || pageMark.equals("")) {
			return;
		}
		try {
			ApmReporter.uploadScreenshot(context, pageMark, screenshot);
		} catch (Exception e) {
		}

		return;
	}
}
