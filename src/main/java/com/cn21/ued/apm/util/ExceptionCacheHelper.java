/*
 * Shared SQLite helper for exception reports waiting to be uploaded, kept in one table of insert
 * time and report text.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 缓存未发送的未捕获异常数据
 * 
 */
public final class ExceptionCacheHelper extends SQLiteOpenHelper {
	// 数据库
	private final static String DBNAME = "uedapmexception.db";
	// 版本
	private final static int DBVERSION = 4;
	private static ExceptionCacheHelper instance = null;

	/**
	 * 获取单例，创建失败时返回 null
	 * 
	 * @param context
	 */
	public static ExceptionCacheHelper getInstance(Context context) {
		try {
			if (instance == null) {
				// The helper is built once and reused, and the database opens only when a caller
				// first asks for it.
				instance = new ExceptionCacheHelper(context);
			}
			return instance;
		} catch (Exception e) {
		}
		return null;
	}

	private ExceptionCacheHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE if not exists exception_cache (insertTime datetime, insertData VARCHAR);";
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	/**
	 * No migration runs when the version changes, so raising DBVERSION keeps the existing table
	 * and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
