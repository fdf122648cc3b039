/*
 * Exposes the app's apmid as the cross-process id, turning a blank one into null so that callers
 * only test for null.
 */
package com.cn21.ued.apm;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.util.CommonUtils;

/**
 * 跨进程标识：随请求头 X-UxApm-ID 发送
 */
public final class Agent {

	/**
	 * 应用已有 apmid 时返回它，否则返回 null
	 */
	public static String getCrossProcessId() {
		return CommonUtils.isBlank(UedApplicaionData.apmid) ? null : UedApplicaionData.apmid;
	}
}
