/*
 * Writes debug messages to logcat and can also append them to a per-day text file. Every public
 * call goes through write, which does nothing unless debugEnabled is set. The switches are static
 * and shared by all callers, and write swallows every failure so logging never throws into the
 * caller.
 */
package com.cn21.ued.apm.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录工具类
 * 
 * 
 */

public final class AppLogger {
	private static Boolean debugEnabled = false; // 调试开关
	private static Boolean fileLogEnabled = false; // 文件输出
	/**
	 * With the default 'v', write always calls Log.d; the level argument appears only in the file
	 * line.
	 */
	private static char logLevel = 'v'; // 日志等级
	private static String logDir = "/sdcard/"; // 日志路径
	private static String logFileName = "Log.txt"; // 日志文件名称
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 输出日志( 调试时使用 )
	 * 
	 * @param tag
	 * @param o
	 * @return void
	 */
	public static void log(String tag, Object o) {
		// o must be non-null, because toString runs here, outside the catch in write.
		String log = o.toString();
		write(tag, log, 'd');
	}

	/**
	 * 调试输出( 调试使用 )
	 * 
	 * @param tag
	 * @param log
	 * @return void
	 */
	public static void debug(String tag, String log) {

		write(tag, log, 'd');
	}

	/**
	 * 错误输出
	 */
	public static void e(String tag, String log) {
		write(tag, log, 'e');
	}

	/**
	 * @param tag
	 *            日志标签
	 * @param log
	 *            日志内容
	 * @param level
	 *            日志级别
	 * @return void
	 */
	private static void write(String tag, String log, char level) {
		try {
			if (!debugEnabled)
				return;
			// 使用手机日志输出
			if ('d' == logLevel || 'v' == logLevel) {

				Log.d(tag, log);
			} else {
				Log.v(tag, log);
			}
			// 使用文件日志记录
			if (fileLogEnabled) {
				try {
					Date date = new Date();
					String dateStr = String.valueOf(dateFormat.format(date));
					String line = dateTimeFormat.format(date) + "    " + String.valueOf(level) + "    " + tag + "    "
							+ log; // 完整的行记录
					// The file name is the yyyy-MM-dd date prefix followed by logFileName, so each
					// day gets its own file and lines are appended to it.
					File logFile = new File(logDir, dateStr + logFileName); // 日志文件
					// 将日志内容写入到文件中
					FileWriter writer = new FileWriter(logFile, true);
					BufferedWriter w = new BufferedWriter(writer);
					w.write(line);
					w.newLine();
					w.close();
					writer.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) { // 防止出现空指针异常，影响程序运行
		}
	}

}
