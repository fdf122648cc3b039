/*
 * Installs itself as the main looper's message logger, so the looper calls println with a start
 * line before each message and an end line after it. The start line records wall and thread clocks
 * and schedules a stack capture on a background thread 800 ms later. The end line cancels that
 * capture and, if the message ran past the threshold, gathers CPU, memory and timing figures and
 * hands them, with the captured stack, to the BlockListener. start must run before any dispatch so
 * that the scheduler exists.
 */
package com.cn21.ued.apm.monitor;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.sysinfo.CpuUsage;
import com.cn21.ued.apm.util.sysinfo.MemoryUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Watches the main looper: a message whose dispatch takes longer than the threshold is a block,
 * reported with the main thread's stack caught while it was blocked.
 */
public final class BlockMonitor implements Printer {
	/** 超过该时长（毫秒）的消息处理视为卡顿 */
	static final long BLOCK_THRESHOLD_MS = 1000L;

	private final Context context;
	private final BlockListener listener;
	private final CpuUsage cpuUsage = new CpuUsage(android.os.Process.myPid());
	private ScheduledExecutorService sampler;
	private ScheduledFuture<?> pendingSample;
	private volatile String stack;
	private long startTime;
	private long startThreadTime;

	/**
	 * Runs on the sampler thread and reads the main thread's stack while the slow message may
	 * still be running. The frames are joined with a fixed marker and published through the
	 * volatile field, which the main thread reads.
	 */
	private final Runnable stackSampler = new Runnable() {
		@Override
		public void run() {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
				if (sb.length() > 0) {
					sb.append("[apmdnt]");
				}
				sb.append(element.toString());
			}
			stack = sb.toString();
		}
	};

	private BlockMonitor(Context context, BlockListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public static BlockMonitor install(Context context, BlockListener listener) {
		return new BlockMonitor(context, listener);
	}

	public BlockMonitor start() {
		// The executor is created before the logger is installed because println schedules on it;
		// in the reverse order a dispatch could meet a null sampler.
		sampler = Executors.newSingleThreadScheduledExecutor();
		Looper.getMainLooper().setMessageLogging(this);
		return this;
	}

	@Override
	public void println(String x) {
		if (x.startsWith(">>>>> Dispatching")) {
			startTime = System.currentTimeMillis();
			startThreadTime = SystemClock.currentThreadTimeMillis();
			stack = null;
			cpuUsage.update();
			// 4/5 of 1000 gives 800 ms, so a message that ends up over the threshold has already
			// had its stack taken. For example, a 1500 ms message is sampled at 800 ms and
			// reported, while a 900 ms message is sampled too but dropped below.
			pendingSample = sampler.schedule(stackSampler, BLOCK_THRESHOLD_MS * 4 / 5, TimeUnit.MILLISECONDS);
		} else if (x.startsWith("<<<<< Finished") && pendingSample != null) {
			// start() may run inside a dispatch, whose end comes with no beginning.
			pendingSample.cancel(false);
			pendingSample = null;
			long endTime = System.currentTimeMillis();
			long timeCost = endTime - startTime;
			// A cost of exactly 1000 ms is not a block; only longer messages are reported.
			if (timeCost <= BLOCK_THRESHOLD_MS) {
				return;
			}
			cpuUsage.update();
			String cpuRate = cpuUsage.getIdleCpuPercent();
			boolean cpuBusy;
			try {
				// A value of 80 or more counts as busy; text that is not a number gives false
				// instead of throwing.
				cpuBusy = Double.parseDouble(cpuRate) >= 80d;
			} catch (NumberFormatException e) {
				cpuBusy = false;
			}
			// Thread time comes from the main thread's own CPU clock, so time spent sleeping or
			// waiting adds to timeCost but not to threadTimeCost.
			listener.onBlock(String.valueOf(Runtime.getRuntime().availableProcessors()),
					context.getApplicationInfo().processName,
					String.valueOf(MemoryUtils.getAvailableMemoryKb(context)),
					String.valueOf(MemoryUtils.getTotalMemoryKb()), String.valueOf(timeCost),
					String.valueOf(SystemClock.currentThreadTimeMillis() - startThreadTime),
					ApmReporter.formatTime(startTime), ApmReporter.formatTime(endTime),
					String.valueOf(cpuBusy), cpuRate, stack);
		}
	}
}
