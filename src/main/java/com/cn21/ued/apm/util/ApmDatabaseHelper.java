/*
 * Keeps one SQLiteOpenHelper for the uedapm.db database at schema version 7. It creates the
 * monitoring tables when the file is new and adds missing ones when an older file is upgraded.
 * Callers get it through getInstance, and the framework then calls onCreate, onUpgrade or
 * onDowngrade when the database is first opened. Every table except user, page_info and
 * product_info has the same two columns, an insert time and a data string. Every statement uses if
 * not exists, so running one twice does no harm.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ApmDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared instance, created on the first getInstance call and never reset here.
	 */
	private static ApmDatabaseHelper instance;

	/**
	 * Returns the same helper on every call after the first; the context given to later calls is
	 * ignored because only the first call reaches the constructor.
	 */
	public static ApmDatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new ApmDatabaseHelper(context);
		return instance;
	}

	/**
	 * Private so the only way in is getInstance. SQLiteOpenHelper compares the version 7 given
	 * here with the version stored in the file: a lower stored version triggers onUpgrade and a
	 * higher one onDowngrade. Adding a table therefore needs this number raised as well as a new
	 * branch in onUpgrade.
	 */
	private ApmDatabaseHelper(Context context) {
		super(context, "uedapm.db", null, 7);
	}

	/**
	 * Runs only for a brand-new file and builds the whole version-7 schema in one pass.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// The statements run in order inside one try, so if one throws, the rest are skipped, the
		// exception is dropped and the caller gets no sign of it.
		try {
			// user and the three caches after it are created only here; no onUpgrade branch adds
			// them.
			db.execSQL("CREATE TABLE if not exists user (imei VARCHAR, mac VARCHAR, apmid VARCHAR, createTime VARCHAR);");
			// The first four cache tables declare insertTime as datetime, while the later ones
			// declare it VARCHAR.
			db.execSQL("CREATE TABLE if not exists ue_cache (insertTime datetime, insertData VARCHAR);");
			db.execSQL("CREATE TABLE if not exists ub_cache (insertTime datetime, insertData VARCHAR);");
			db.execSQL("CREATE TABLE if not exists exception_cache (insertTime datetime, insertData VARCHAR);");
			// page_info and, below, product_info are the only tables besides user that do not use
			// the insertTime/insertData pair.
			db.execSQL(" CREATE TABLE if not exists page_info (pageMark VARCHAR, status VARCHAR);");

			db.execSQL("CREATE TABLE if not exists  customevent_cache (insertTime datetime, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists product_info (productId VARCHAR, publicKey VARCHAR);");

			db.execSQL(" CREATE TABLE if not exists http_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists package_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists ubueown_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists httpown_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists customeventown_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists common_cache (insertTime VARCHAR, insertData VARCHAR);");

			db.execSQL(" CREATE TABLE if not exists blockown_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL(" CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

			db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
			db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");

		} catch (Exception e) {
		}
	}

	/**
	 * The framework calls this with the stored version and the current one. Each branch tests one
	 * old version with ==, so one upgrade runs at most one branch. Each branch lists every table
	 * that came after its version, rather than chaining upgrades step by step. For example,
	 * opening a version-4 file as version 7 runs only the oldVersion == 4 block. That block
	 * creates package_cache through trafficinfoown_cache and leaves http_cache and the earlier
	 * tables as they are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		try {
			// Only a strictly newer target version creates anything.
			if (newVersion > oldVersion) {
				// For a version-1 file this repeats the part of onCreate from page_info to the
				// end.
				if (oldVersion == 1) {
					db.execSQL("CREATE TABLE if not exists page_info (pageMark VARCHAR, status VARCHAR);");

					db.execSQL("CREATE TABLE if not exists customevent_cache (insertTime datetime, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists product_info (productId VARCHAR, publicKey VARCHAR);");

					db.execSQL("CREATE TABLE if not exists http_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists package_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists ubueown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists httpown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists customeventown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists common_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists blockown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}
				// From version 2, page_info and customevent_cache are left alone and the list
				// starts at product_info.
				if (oldVersion == 2) {
					db.execSQL("CREATE TABLE if not exists product_info (productId VARCHAR, publicKey VARCHAR);");

					db.execSQL("CREATE TABLE if not exists http_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists package_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists ubueown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists httpown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists customeventown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists common_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists blockown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}
				// From version 3 the list starts at http_cache.
				if (oldVersion == 3) {
					db.execSQL("CREATE TABLE if not exists http_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists package_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists ubueown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists httpown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists customeventown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists common_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists blockown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}
				// From version 4 it starts at package_cache.
				if (oldVersion == 4) {
					db.execSQL("CREATE TABLE if not exists package_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists ubueown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists httpown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists customeventown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists common_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists blockown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}
				// From version 5 it starts at blockown_cache.
				if (oldVersion == 5) {
					db.execSQL("CREATE TABLE if not exists blockown_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}
				// From version 6 only network_cache and the three fps/traffic tables are added.
				if (oldVersion == 6) {
					db.execSQL("CREATE TABLE if not exists network_cache (insertTime VARCHAR, insertData VARCHAR);");

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}

				if (oldVersion == 7) {

					db.execSQL("CREATE TABLE if not exists fps_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists fpsown_cache (insertTime VARCHAR, insertData VARCHAR);");
					db.execSQL("CREATE TABLE if not exists trafficinfoown_cache (insertTime VARCHAR, insertData VARCHAR);");
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Replaces the default, which throws on a downgrade, with a no-op, so a file with a higher
	 * stored version opens with its tables untouched.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
