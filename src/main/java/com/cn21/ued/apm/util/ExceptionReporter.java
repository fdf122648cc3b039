/*
 * Queues exception reports in the local SQLite cache and later uploads them to the APM server in
 * batches of up to 20. saveException appends one row. uploadCachedExceptions joins a batch,
 * encodes and gzips it, posts it, and then removes or keeps the rows depending on the server's
 * reply code.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;

import org.json.JSONObject;

/**
 * 未捕获异常的上报
 * 
 * 
 */
public class ExceptionReporter {
	private static final String Tag = ExceptionReporter.class.getName();

	// 缓存未发送的异常数据
	public static void saveException(Context c, String errorStr) {
		try {
			AppLogger.debug("服务器 异常数据", errorStr);
			ExceptionCacheHelper dbHelper = ExceptionCacheHelper.getInstance(c);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The insert time comes from SQLite in local time, and the report text is bound as a
			// parameter.
			db.execSQL("insert into exception_cache values(datetime('now','localtime'),?)", new String[] { errorStr });
		} catch (Exception e) {
		}
	}

	/**
	 * 上传数据库中缓存的异常信息（每次最多20条），发送成功后删除数据库中已发送的缓存。
	 * 
	 * @param context
	 * @return void
	 */
	public static void uploadCachedExceptions(Context context) {
		Cursor cursor = null;
		try {
			ExceptionCacheHelper dbHelper = ExceptionCacheHelper.getInstance(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from exception_cache limit 20", null);
			cursor.moveToFirst();
			AppLogger.debug(Tag, "exception数据库有" + cursor.getCount() + "条数据。");
			// 数据库为空就直接返回
			if (cursor.isAfterLast())
				return;
			StringBuilder sb = new StringBuilder();
			while (true) {
				sb.append(cursor.getString(1)).append("\n");
				cursor.moveToNext(); // 到下一条记录
				if (cursor.isAfterLast())
					break;
			}
			// Rows are joined with newlines and the last newline is cut off, so rows a, b and c
			// give "a\nb\nc".
			String errorText = sb.toString().substring(0, sb.toString().length() - 1);
			errorText = ApmReporter.encodeWithKey(errorText, UedApplicaionData.key);
			errorText = ApmReporter.gzipString(errorText);
			String rep = ApmReporter.postData("http://ux.apm.example/api/appReportRest/errorReport",
					System.currentTimeMillis() + UedApplicaionData.deltaBetweenServerAndClientTime, errorText,
					ReportCacheDb.getProductId(context, db), 2,
					1, ReportCacheDb.getPublicKey(context, db),
					UedApplicaionData.EXCEPTION_VERSION);
			AppLogger.debug(Tag, "exception_cache rep:" + rep);
			// A blank reply means the post failed, so the rows stay cached for the next upload.
			if (CommonUtils.isBlank(rep)) {
				return;
			}
			JSONObject jo = new JSONObject(rep);
			String codeStr = String.valueOf(jo.getInt("code"));
			int code = CommonUtils.parseIntOrDefault(codeStr, -5);
			// Any code except -1 removes the batch, and code 0 also replaces the stored key; -1
			// keeps the rows and marks the session for a fresh start.
			if (code != -1) {
				if (code == 0) {
					UedApplicaionData.key = CommonUtils.trimOrDefault(jo.getString("key"), "");
				}
				for (int i = 0; i < cursor.getCount(); i++) {
					AppLogger.debug(Tag, "exception_cache共" + cursor.getCount() + "条，这是第" + i + "条");
					// Each pass deletes the rows whose time and data equal those of the table's
					// first row, and it runs once per row read, for example three passes for a
					// batch of three.
					db.execSQL("delete from exception_cache where insertTime in (select insertTime from exception_cache limit 1) and insertData in (select insertData from exception_cache limit 1)");
				}
			} else { // 重新初始化
				UedApplicaionData.isStart = true;
				UedApplicaionData.sid = "";
				
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
}
