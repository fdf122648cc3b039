/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a report and then
 * passes the crash on. init must run first: it saves the previous default handler and stores the
 * application context that the report thread needs. On a crash the trace is rendered to text, and
 * its first line before the first colon becomes the title. A digest of the trace stops repeats,
 * and each new crash is reported on a joined thread before the saved handler runs or the process
 * is killed.
 */
package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.model.DeviceInfo;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.AppLogger;
import com.cn21.ued.apm.util.CommonUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static Context mContext;
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public final void init(Context appContext)  {
		// If no handler was installed before, a second init call can save this instance itself,
		// which is why uncaughtException also checks defaultHandler != this.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		mContext = appContext.getApplicationContext();
	}
	
	private static String getStackTraceString(Throwable error) {
		StringWriter sw = new StringWriter();
		try {
			PrintWriter pw = new PrintWriter(sw, true);
			error.printStackTrace(pw);
			pw.flush();
			pw.close();

			sw.flush();
			sw.close();
		} catch (IOException e) {
			
		}
		String stackTraceStr = sw.toString();
		return stackTraceStr;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			final Throwable error = ex;
			String errorTitle = "";
			final String stackTraceStr = getStackTraceString(error);
			
			AppLogger.debug("异常",stackTraceStr);
			// Title example: for a trace that starts "java.lang.NullPointerException\n\tat
			// a.B.c(B.java:10)", st[0] is "java.lang.NullPointerException\n\tat a.B.c(B.java", and
			// its first line is "java.lang.NullPointerException".
			String[] st = stackTraceStr.split(":");
			String[] titleLines = st[0].split("\\n");
			errorTitle = titleLines[0];
			String md5 = ApmReporter.md5Hex(CommonUtils.trimOrDefault(stackTraceStr, ""));
			if (!UedApplicaionData.isReportExceptionMessage(md5)) {// 去掉重复的Exception问题
					
				DeviceInfo deviceInfo = new DeviceInfo();
				// The DeviceInfo setters carry crash data here: the message goes in deviceModel,
				// the title in sdkVersion, and the line of the top stack frame in lineNumber.
				deviceInfo.setDeviceModel(error.getLocalizedMessage());
				deviceInfo.setStackTrace(stackTraceStr);
				deviceInfo.setLineNumber(String.valueOf(error.getStackTrace()[0].getLineNumber()));
				deviceInfo.setSdkVersion(errorTitle);
				
				// The report is stored before the crash is handed on, which may end the process.
				ExceptionReportThread reportThread = new ExceptionReportThread(mContext,deviceInfo);
				reportThread.start();
				reportThread.join();
			}
		} catch (Exception e) {
		}

		// Reached even when building or sending the report failed, because the try block swallows
		// every Exception.
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * Stores the context as given, unlike init, which takes its application context and does not
	 * install the handler.
	 */
	public static void setAppContext(Context context) {
		mContext = context;
		
	}
}
