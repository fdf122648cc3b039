/*
 * Adapts BlockMonitor's per-block call to UEDAgent.blockCanary, which also takes a context and a
 * timestamp.
 */
package com.cn21.ued.apm.monitor;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.Date;

/**
 * Passes each block the monitor sees to UEDAgent.blockCanary, with the context init stored.
 */
public class BlockListener {

	public void onBlock(String cpuCoreNum, String processName, String freeMemory,
			String totalMemory, String timeCost, String threadTimeCost, String timeStart,
			String timeEnd, String cpuBusy, String cpuRateInfo, String stack) {
		// The Date is taken when the report is made, after the slow message has finished; a
		// contextBlock that is still null is passed on as null.
		UEDAgent.blockCanary(UedApplicaionData.contextBlock, new Date(), cpuCoreNum, processName,
				freeMemory, totalMemory, timeCost, threadTimeCost, timeStart, timeEnd, cpuBusy,
				cpuRateInfo, stack);
	}
}
