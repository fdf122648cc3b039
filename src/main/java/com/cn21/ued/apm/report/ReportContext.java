/*
 * Builds one shared ReportContext lazily from the package name of the stored HTTP context; calls
 * made before that context exists build nothing.
 */
package com.cn21.ued.apm.report;

import com.cn21.ued.apm.constants.UedApplicaionData;

/**
 * The app the SDK reports for, known once UEDAgent.init has stored its context.
 */
public final class ReportContext {
	private static ReportContext instance;
	private final String packagePath;

	private ReportContext(String packagePath) {
		this.packagePath = packagePath;
	}

	/**
	 * null until UEDAgent.init has run
	 */
	public static synchronized ReportContext getInstance() {
		// The instance is created once and then kept, so a later change to contextHttp does not
		// change the path; for example, package com.example.app gives "/com.example.app".
		if (instance == null && UedApplicaionData.contextHttp != null) {
			instance = new ReportContext("/" + UedApplicaionData.contextHttp.getPackageName());
		}
		return instance;
	}

	/**
	 * The app's own sub-path: "/" and its package name.
	 */
	public String getPackagePath() {
		return packagePath;
	}
}
