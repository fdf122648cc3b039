/*
 * Memory readings in kilobytes: device total from /proc/meminfo, available memory from
 * ActivityManager and one process's total PSS. The ActivityManager-based methods return 0 on any
 * exception; the file reader returns 0 only on I/O errors.
 */
package com.cn21.ued.apm.util.sysinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtils {
	/** 获取手机总内存大小 */
	public static long getTotalMemoryKb() {
		String path = "/proc/meminfo";
		FileReader fr = null;
		BufferedReader br = null;
		String content = "";
		long kb = 0;
		try {
			fr = new FileReader(path);
			br = new BufferedReader(fr, 8192);
			String line;
			while ((line = br.readLine()) != null) {
				// A line such as "MemTotal:  3891234 kB" leaves "3891234 kB" in content, and the
				// first token is parsed below; if several lines match, the last one wins.
				if (line.contains("MemTotal")) {
					String[] array = line.split(":");
					content = array[1].trim();
				}
			}
			br.close();
			String[] array = content.split(" ");
			kb = Long.parseLong(array[0].trim());

		} catch (IOException e) {
		}
		return kb;
	}

	/** 获取手机当前可用的内存的大小 */
	public static long getAvailableMemoryKb(Context context) {
		try {
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			ActivityManager am;
			try {
				am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			} catch (Exception e) {
				return 0;
			}
			am.getMemoryInfo(outInfo);
			// availMem is in bytes, so 2147483648 gives 2097152 kB.
			return outInfo.availMem / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getProcessPssKb(int pid, Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			int[] array = { pid };
			Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(array);
			memInfo[0].getTotalSharedDirty();
			// Only one pid is queried, so the first entry is its result, already in kilobytes.
			return memInfo[0].getTotalPss();
		} catch (Exception e) {
			return 0;
		}
	}
}
