/*
 * Caches monitoring records in SQLite tables and moves them in stages toward the server.
 * Collectors call the insert methods to append a timestamped payload to per-kind *_cache tables.
 * reportAllRecords then drains six of those tables and joins them with the single common_cache row
 * into one tab-separated package stored in package_cache. The uploadAll methods read at most 20
 * rows from a table, encode and gzip them through ApmReporter, post them, and delete the sent rows
 * only after a usable reply. Every method accepts an optional database, falls back to the
 * ApmDatabaseHelper singleton when it is null, and only logs exceptions. Shared static state in
 * UedApplicaionData links the steps: most packaging and sending waits for a non-blank sid, reply
 * code -1 clears sid and sets isStart, and code 0 replaces the encoding key used by the next
 * upload.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.model.DeviceProfile;
import com.cn21.ued.apm.net.ApmReporter;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReportCacheDb {
	/**
	 * Log tag used for every failure message in this class; holds the fully qualified class name.
	 */
	private static  final String Tag = ReportCacheDb.class.getName();
	
	
	/**
	 * 插入package数据
	 * @param context
	 */
	public static void insertPackageRecord(Context context,String record,SQLiteDatabase db){
		// A null db falls back to the helper's shared database, so a caller that already holds a
		// handle can reuse it. Any failure, such as a missing table, is only logged and the record
		// is dropped without telling the caller.
		try{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(context);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Values are positional: the first column gets the current local time as text and the
			// second gets the payload. The delete statements elsewhere call these columns
			// insertTime and insertData, and the readers take the payload from column index 1.
			db.execSQL("insert into package_cache values(datetime('now','localtime'),?)",
					new String[]{record});
			AppLogger.debug("数据", String.valueOf(record));			
		}catch(Exception e){
			AppLogger.debug(Tag, "insertPackageRecord出错");
		}	
	}
	
	/**
	 * 插入ubueown缓存数据
	 * @param context
	 */
	public static void insertUbueownRecord(Context context,String record,SQLiteDatabase db){
		try{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(context);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// The row stays here until reportAllRecords collects it through queryUbueownAndClear,
			// or until deleteUbueownOld ages it out after seven days.
			db.execSQL("insert into ubueown_cache values(datetime('now','localtime'),?)",
					new String[]{record});
		}catch(Exception e){
			AppLogger.debug(Tag, "insertUbueownRecord出错");
		}	
	}
	
	/**
	 * 插入trafficinfoown缓存数据
	 * @param c
	 * @param record
	 */
    public static void insertTrafficInfoownRecord(Context c, String record,SQLiteDatabase db)
    {
    	try{
    		if(db == null){
	    		ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
	    		db = ubDatabaseHelper.getReadableDatabase();
    		}
    		// Same two-column layout. Rows are read either in batches of 20 by
    		// queryTrafficinfoownData or all at once by queryTrafficinfoownAndClear during
    		// packaging.
    		db.execSQL("insert into trafficinfoown_cache values(datetime('now','localtime'),?)",
    				new String[]{record});
    	}catch(Exception e){
			AppLogger.debug(Tag, "insertTrafficInfoownRecord出错");    		
    	}
    }
	
	/**
	 * 插入FPSown缓存数据
	 * @param c
	 * @param record
	 */
    public static void insertFpsownRecord(Context c, String record,SQLiteDatabase db)
    {
    	try{
    		if(db == null){
	    		ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
	    		db = ubDatabaseHelper.getReadableDatabase();
    		}
    		// Feeds the fps section of the package built in reportAllRecords.
    		db.execSQL("insert into fpsown_cache values(datetime('now','localtime'),?)",
    				new String[]{record});
    	}catch(Exception e){
			AppLogger.debug(Tag, "insertFpsownRecord出错");    		
    	}
    }
    
    
	/**
	 * 插入blockown缓存数据
	 * @param c
	 * @param record
	 */
    public static void insertBlockownRecord(Context c, String record,SQLiteDatabase db)
    {
    	try{
    		if(db == null){
	    		ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
	    		db = ubDatabaseHelper.getReadableDatabase();
    		}
    		// Feeds the blockown section of the package. It is read in batches of 20 by
    		// queryBlockownData or completely by queryBlockownAndClear.
    		db.execSQL("insert into blockown_cache values(datetime('now','localtime'),?)",
    				new String[]{record});
    	}catch(Exception e){
			AppLogger.debug(Tag, "insertblockownRecord出错");    		
    	}
    }
    
    
	/**
	 * 插入httpown缓存数据
	 * @param c
	 * @param record
	 */
    public static void insertHttpownRecord(Context c, String record,SQLiteDatabase db)
    {
    	try{
    		if(db == null){
	    		ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
	    		db = ubDatabaseHelper.getReadableDatabase();
    		}
    		// Feeds the httpown section of the package built in reportAllRecords.
    		db.execSQL("insert into httpown_cache values(datetime('now','localtime'),?)",
    				new String[]{record});
    	}catch(Exception e){
			AppLogger.debug(Tag, "insertHttpownRecord出错");    		
    	}
    }
    
    
	/**
	 * 插入customeventown缓存数据
	 * @param c
	 * @param record
	 */
    public static void insertCustomeventownRecord(Context c, String record,SQLiteDatabase db)
    {
    	try{
    		if(db == null){
	    		ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
	    		db = ubDatabaseHelper.getReadableDatabase();
    		}
    		// Feeds the customeventown section of the package built in reportAllRecords.
    		db.execSQL("insert into customeventown_cache values(datetime('now','localtime'),?)",
    				new String[]{record});
    	}catch(Exception e){
			AppLogger.debug(Tag, "insertCustomeventownRecord出错");    		
    	}
    }
	
    
   /**
    * 插入network缓存数据
    * @param c
    * @param record
    * @param db
    */
    public static void insertNetworkRecord(Context c, String record,SQLiteDatabase db)
    {
    	try{
    		if(db == null){
	    		ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
	    		db = ubDatabaseHelper.getReadableDatabase();
    		}
    		// network_cache is read only by queryNetworkData. reportAllRecords does not put it
    		// into a package and only empties it when there is no common row.
    		db.execSQL("insert into network_cache values(datetime('now','localtime'),?)",
    				new String[]{record});
    	}catch(Exception e){
			AppLogger.debug(Tag, "insertNetworkRecord出错");    		
    	}
    }
    
    /**
	 * 更新common记录（先清空再插入）
	 * @param c
	 * @param record
	 * @param db
	 */
	public static void updateCommonRecord(Context c, String record,SQLiteDatabase db) {
		try{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Deleting before inserting keeps common_cache to at most one row, and
			// selectCommonRecord depends on that because it reads only when the count is exactly
			// 1. The two statements run separately, so if the insert fails after the delete, the
			// table stays empty until the next successful update.
			db.execSQL("delete from common_cache");
			db.execSQL("insert into common_cache values(datetime('now','localtime'),?)",
					new String[]{record});
		}catch(Exception e){
			AppLogger.debug(Tag, "updateCommon出错");
		}
	}
    
	
	/**
	 * 新增页面信息表记录
	 * @param c
	 * @param pageMark
	 * @param status
	 */
	public static void insertPageInfoRecord(Context c, String pageMark, String status,SQLiteDatabase db) 
	{
		try{
			// This method always opens the helper's database and ignores the db argument. No
			// existing row with the same pageMark is checked first, so callers that need one row
			// per page can test with isPMRecord before inserting.
			ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
			SQLiteDatabase ss = ubDatabaseHelper.getReadableDatabase();
			ss.execSQL("insert into page_info(pageMark,status) values(?,?)",new String[]{ pageMark,  status});
		}catch(Exception e){
			AppLogger.debug(Tag, "insertSSRecord出错");
		}
	}
	
	/**
	 * 删除trafficinfoown记录
	 * @param c
	 */
	public static void deleteTrafficinfoownOld(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Deletes rows whose insertTime sorts before the moment seven days earlier. The
			// comparison is on text, and it orders correctly because both sides use SQLite's
			// 'YYYY-MM-DD HH:MM:SS' form.
			AppLogger.debug(Tag, "删除trafficinfoown老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from trafficinfoown_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteTrafficinfoown出错");
		}
	}
	
	/**
	 * 删除fpsown记录
	 * @param c
	 */
	public static void deleteFpsownOld(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same seven-day cutoff as deleteTrafficinfoownOld, applied to fpsown_cache.
			AppLogger.debug(Tag, "删除Fpsown老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from fpsown_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteFpsown出错");
		}
	}

	/**
	 * 删除ubueown记录
	 * @param c
	 */
	public static void deleteUbueownOld(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same seven-day cutoff, applied to ubueown_cache.
			AppLogger.debug(Tag, "删除Ubueown老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from ubueown_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteUbueown出错");
		}
	}
	
	/**
	 * 	删除Httpown记录
	 * @param c
	 * @param db
	 */
	public static void deleteHttpownOld(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same seven-day cutoff, applied to httpown_cache.
			AppLogger.debug(Tag, "删除http own老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from httpown_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteHttpown出错");
		}
	}
	
	/**
	 * 	删除blockown记录
	 * @param c
	 * @param db
	 */
	public static void deleteBlockownOld(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same seven-day cutoff, applied to blockown_cache.
			AppLogger.debug(Tag, "删除http own老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from blockown_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteBlockown出错");
		}
	}
	
	/**
	 * 	删除customeventown记录
	 * @param c
	 * @param db
	 */
	public static void deleteCustomownOld(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same seven-day cutoff, applied to customeventown_cache.
			AppLogger.debug(Tag, "删除Customown老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from customeventown_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteCustomown出错");
		}
	}
	
	/**
	 * 删除UB记录
	 * @param c
	 */
	public static void deleteUBRecord(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// ub_cache is the table that uploadAllUBRecord sends from. This deletes its rows older
			// than seven days whether or not they were sent.
			AppLogger.debug(Tag, "删除UB老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from ub_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteUBRecord出错");
		}
	}

	/**
	 * 删除UE记录
	 * @param c
	 */
	public static void deleteUERecord(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same cutoff for ue_cache, the source of uploadAllUERecord.
			AppLogger.debug(Tag, "删除UE老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from ue_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteUERecord出错");
		}
	}
	
	/**
	 * 删除HTTP记录
	 * @param c
	 */
	public static void deleteHTTPRecord(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same cutoff for http_cache, the source of uploadAllUHttpReportRecord.
			AppLogger.debug(Tag, "删除http老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from http_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteHTTPRecord出错");
		}
	}
	
	/**
	 * 删除CUSTOM记录
	 * @param c
	 */
	public static void deleteCUSTOMRecord(Context c,SQLiteDatabase db)
	{
		try
		{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// Same cutoff for customevent_cache, the source of uploadAllCustomEventRecord.
			AppLogger.debug(Tag, "删除CUSTOM老数据");
			//删除过期数据：一周前的数据
			db.execSQL("delete from customevent_cache where insertTime < datetime('now','-7 day') ");
		}
		catch(Exception e)
		{
			AppLogger.debug(Tag, "deleteCUSTOMRecord出错");
		}
	}
	
	
	/**
	 * 查询pagemark页面数据，如果查询到，则返回true，否则返回false
	 * @param context
	 * @param PageMark
	 */
	public static boolean isPMRecord(Context context,String PageMark
			,SQLiteDatabase db) {
		
		// The db argument is overwritten with the helper's database before the query. The result
		// is true when at least one page_info row has this pageMark. A query failure also yields
		// false, so callers cannot tell an error from an absent page.
		Cursor cur = null;
		try {
			ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(context);
			db = ubDatabaseHelper.getReadableDatabase();
			cur = db.rawQuery("select * from page_info where pageMark = ?",new String[]{PageMark});
			
			if(cur!= null && cur.getCount() > 0){//有数据
				return true;
			}else{//没有数据
				return false;
			}
			
		} catch (Exception e) {
			AppLogger.debug(Tag, "IsPMRecord出错");
			return false;
		}finally{
			// Runs after both returns in the try, so the cursor is closed on every path.
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
		
	}
	
	
	/**
	 * 查询Common记录
	 * @param c
	 * @return
	 */
	private static String selectCommonRecord(Context c,SQLiteDatabase db){
		
		// The stored common payload is returned only when common_cache holds exactly one row and
		// sid is non-blank. An empty table, more than one row, or a blank sid all give the empty
		// string, and a failure gives null. reportAllRecords treats all of these as having no
		// common data.
		Cursor cur = null;
		String commonDataString = "";
		try{
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from common_cache", null);
			if(cur.getCount() == 1){//有数据
				
				cur.moveToFirst();//将光标移动到第一行
				
				// The row is read only after a sid exists. Without one this method returns "",
				// which makes reportAllRecords take its clearing branch.
				if(!CommonUtils.isBlank(UedApplicaionData.sid))//获得了sid 才发送common记录
				{
					commonDataString = cur.getString(cur.getColumnIndex("insertData"));
				}
				return commonDataString;
				
			}else{//没有数据
				return commonDataString;
			}
		}catch(Exception e){
			AppLogger.debug(Tag, "selectCommonRecord出错");
			return null;
		}finally{
			if(cur != null && (!cur.isClosed())){
				//关闭光标
				cur.close();
			}
		}
	}
	
	
	/**
	 * 查询 TrafficInfoown Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryTrafficinfoownData(Context c,SQLiteDatabase db) {
		// Returns the payloads of up to 20 rows and then deletes as many rows as were read, so the
		// next call sees the following batch. With a blank sid it returns "" before any delete, so
		// the rows stay for a later call. With an empty table the delete loop runs zero times and
		// "" is returned.
		AppLogger.debug(Tag, "查询 数据库 trafficinfoown_cache own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from trafficinfoown_cache limit 20", null);
			// Calling moveToFirst on an empty result leaves the cursor after the last row, so the
			// isAfterLast check below works as the emptiness test.
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "trafficinfoown_cache 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Each pass deletes rows whose insertTime and insertData match the values returned by
			// the two 'limit 1' subqueries, which removes one row per pass. Repeating it
			// getCount() times clears the batch one row at a time: 20 rows read means 20 deletes.
			// Rows identical in both columns are removed together in a single pass.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 trafficinfoown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from trafficinfoown_cache where insertTime in (select insertTime from trafficinfoown_cache limit 1) " +
						"and insertData in (select insertData from trafficinfoown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 trafficinfoown_cache 数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 查询 Fps own Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryFpsownData(Context c,SQLiteDatabase db) {
		// Reads up to 20 fpsown rows and deletes the same number afterwards. A blank sid returns
		// "" and keeps the rows, and an empty table returns "".
		AppLogger.debug(Tag, "查询 数据库 fps own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from fpsown_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "FPS own 数据库共有数据" + cur.getCount() + "条");
			
			// The do-while below runs only when at least one row exists, so the first getString
			// call never reads from an empty cursor.
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					// Each payload is followed by a blank-line separator, and cutting two
					// characters drops the trailing one. For example, rows "a" and "b" build
					// "a\n\nb\n\n" (length 8), which becomes "a\n\nb".
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Same row-by-row deletion as in queryTrafficinfoownData: one pass per row that was
			// read.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 fpsown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from fpsown_cache where insertTime in (select insertTime from fpsown_cache limit 1) " +
						"and insertData in (select insertData from fpsown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 fps own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	
	
	/**
	 * 查询 Ubue own Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryUbueownData(Context c,SQLiteDatabase db) {
		// Batch reader for ubueown_cache with the same limit, sid gate and row-by-row deletion as
		// queryFpsownData.
		AppLogger.debug(Tag, "查询 数据库 ubue own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from ubueown_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "UBUE own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Deletes only as many rows as were read, so rows beyond the first 20 remain for the
			// next call.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 ubueown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from ubueown_cache where insertTime in (select insertTime from ubueown_cache limit 1) " +
						"and insertData in (select insertData from ubueown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 ubue own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}	
	/**
	 * 查询 TrafficInfo own Record 记录并清空该表
	 * @param c
	 * @param db
	 * @return
	 */
	private static String queryTrafficinfoownAndClear(Context c,SQLiteDatabase db) {
		
		// Used only by reportAllRecords. It reads every row without a limit and then empties the
		// table with a single delete. A blank sid returns "" before the delete, so the rows are
		// kept. An empty table still runs the delete, which removes nothing.
		AppLogger.debug(Tag, "查询 数据库 trafficinfo own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from trafficinfoown_cache", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "trafficinfo own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// The table is cleared only after the payloads are in rstStr. A failure while reading
			// jumps to the catch before this line and leaves the rows in place.
			db.execSQL("delete from trafficinfoown_cache");
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 rafficinfo own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	
	/**
	 * 查询 Fps own Record 记录并清空该表
	 * @param c
	 * @param db
	 * @return
	 */
	private static String queryFpsownAndClear(Context c,SQLiteDatabase db) {
		
		// Reads all fpsown rows for packaging, joins them with blank lines, and empties the table.
		// The sid gate and empty-table behaviour match queryTrafficinfoownAndClear.
		AppLogger.debug(Tag, "查询 数据库 fps own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from fpsown_cache", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "fps own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Whole-table delete: after this, the fps data exists only in the returned string and
			// the package built from it.
			db.execSQL("delete from fpsown_cache");
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 fps own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 查询 Ubue own Record 记录并清空该表
	 * @param c
	 * @param db
	 * @return
	 */
	private static String queryUbueownAndClear(Context c,SQLiteDatabase db) {
		
		// Reads all ubueown rows for packaging and then empties the table. Only a blank sid or a
		// failure leaves them in place.
		AppLogger.debug(Tag, "查询 数据库 ubue own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from ubueown_cache", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "UBUE own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// The whole-table delete runs even when the result was empty, which leaves the table
			// unchanged.
			db.execSQL("delete from ubueown_cache");
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 ubue own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	

	/**
	 * 查询 Httpown Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryHttpownData(Context c,SQLiteDatabase db) {
		// Batch reader for httpown_cache: up to 20 rows, the sid gate, and deletion of exactly as
		// many rows as were read.
		AppLogger.debug(Tag, "查询 数据库 httpown_cache own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from httpown_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "httpown own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// One delete per row read, so a batch of 5 rows triggers 5 single-row deletes.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 httpown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from httpown_cache where insertTime in (select insertTime from httpown_cache limit 1) " +
						"and insertData in (select insertData from httpown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 httpown own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 查询 Blockown Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryBlockownData(Context c,SQLiteDatabase db) {
		// Batch reader for blockown_cache with the same 20-row limit, sid gate and per-row
		// deletion as queryHttpownData.
		AppLogger.debug(Tag, "查询 数据库 blockown_cache own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from blockown_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "blockown own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// The loop bound is the cursor's count, which is fixed when the query runs, so deletes
			// inside the loop do not change how many passes are made.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 blockown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from blockown_cache where insertTime in (select insertTime from blockown_cache limit 1) " +
						"and insertData in (select insertData from blockown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 blockown own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	
	/**
	 * 查询 Httpown Record 记录（不限条数）
	 * @param c
	 * @param db
	 * @return
	 */
	private static String queryHttpownAndClear(Context c,SQLiteDatabase db) {
		
		// Used by reportAllRecords. It reads every httpown row without a limit and then removes
		// them with the one-row-per-pass delete instead of a single table delete, so N rows read
		// cost N delete statements.
		AppLogger.debug(Tag, "查询 数据库 httpown_cache own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from httpown_cache", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "httpown own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// getCount() here is the full table size at query time, so every row read is removed.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 httpown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from httpown_cache where insertTime in (select insertTime from httpown_cache limit 1) " +
						"and insertData in (select insertData from httpown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 httpown own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 查询 Blockown Record 记录（不限条数）
	 * @param c
	 * @param db
	 * @return
	 */
	private static String queryBlockownAndClear(Context c,SQLiteDatabase db) {
		
		// Reads every blockown row for packaging and removes them one pass per row. A blank sid
		// returns "" and keeps them.
		AppLogger.debug(Tag, "查询 数据库 blockown_cache own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from blockown_cache", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "blockown own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Per-row delete over the whole read set; the number of passes equals the number of
			// rows read.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 blockown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from blockown_cache where insertTime in (select insertTime from blockown_cache limit 1) " +
						"and insertData in (select insertData from blockown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 blockown own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	
	/**
	 * 查询 Customeventown Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryCustomeventownData(Context c,SQLiteDatabase db) {
		// Batch reader for customeventown_cache with the same limit, sid gate and per-row deletion
		// as the other own readers.
		AppLogger.debug(Tag, "查询 数据库 customevent own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from customeventown_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "customevent own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Only the rows that were read are deleted; rows past the first 20 wait for the next
			// call.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 customeventown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from customeventown_cache where insertTime in (select insertTime from customeventown_cache limit 1) " +
						"and insertData in (select insertData from customeventown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 customevent own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 查询 Customevent own Record 记录（不限条数）
	 * @param c
	 * @param db
	 * @return
	 */
	private static String queryCustomeventownAndClear(Context c,SQLiteDatabase db) {
		
		// Used by reportAllRecords. It reads every customeventown row and deletes them one per
		// pass. A blank sid returns "" and keeps the rows.
		AppLogger.debug(Tag, "查询 数据库 customevent own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from customeventown_cache", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "customevent own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// A failure partway through this loop leaves the remaining rows in the table while
			// their payloads have already been returned in no string, because the catch returns
			// "".
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 customeventown_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from customeventown_cache where insertTime in (select insertTime from customeventown_cache limit 1) " +
						"and insertData in (select insertData from customeventown_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 customevent own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 查询 Network own Record 记录
	 * @param c
	 * @param db
	 * @return
	 */
	public static String queryNetworkData(Context c,SQLiteDatabase db) {
		// Batch reader for network_cache: up to 20 rows joined with blank lines, then the same
		// number of rows deleted. A blank sid returns "" and keeps them.
		AppLogger.debug(Tag, "查询 数据库 Network own数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条，避免过大
			cur = db.rawQuery("select * from network_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "network own 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					rstStr = sb.toString().substring(0,sb.toString().length() - 2);
				}else{
					return "";
				}
			}
			
			// Same per-row deletion as the other batch readers, bounded by the count read above.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 network_cache 数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from network_cache where insertTime in (select insertTime from network_cache limit 1) " +
						"and insertData in (select insertData from network_cache limit 1)");
			}
			return rstStr;
		} catch (Exception e) {
			AppLogger.debug(Tag, "查询 数据库 network own数据出错");
			return "";
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 发送 UB 记录，发送成功后删除已发送的记录
	 * @param c
	 * @param db
	 */
	public static void uploadAllUBRecord(Context c,SQLiteDatabase db) {
		// Sends one batch of up to 20 ub_cache rows and deletes them only after a reply whose code
		// is not -1. It returns without sending when the table is empty or sid is blank. A blank
		// reply, a reply without a numeric code, or any exception also keeps the rows, so they are
		// retried on the next call.
		AppLogger.debug(Tag, "发送 数据库 UB数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//查询20条数据，避免过大
			cur = db.rawQuery("select * from ub_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "UB 数据库共有数据" + cur.getCount() + "条");
			
			if(!cur.isAfterLast())//查询有数据
			{
				if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
				{
					StringBuilder sb = new StringBuilder();
					do {
						sb.append(cur.getString(1)).append("\n");
						cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					}
					while(!cur.isAfterLast());
					// These rows are joined with single newlines, so one trailing character is
					// cut. For example, "a" and "b" build "a\nb\n", which becomes "a\nb".
					rstStr = sb.toString().substring(0,sb.toString().length() - 1);
				}else{
					return;
				}
			}else{
				return;
			}
			
			
			//加密后再压缩
			String strForUB = ApmReporter.encodeWithKey(rstStr,
					UedApplicaionData.key);
			// The payload is encoded with the current session key first and gzipped second. The
			// key is whatever the last code-0 reply installed.
			String ubData =  ApmReporter.gzipString(strForUB);//对字符串进行压缩
			AppLogger.debug(Tag, "ub db :" + ubData);
			
			// The timestamp is the raw client clock. Product id and public key come from the
			// static cache or product_info through the same db handle, and UB_VERSION tags the
			// format.
			String repstr = ApmReporter.postData("http://ux.apm.example/api/appReportRest/userBehavior", System
					.currentTimeMillis(), ubData, getProductId(c,db), 2, 1,
					ReportCacheDb.getPublicKey(c,db), UedApplicaionData.UB_VERSION);
			AppLogger.debug(Tag, "ub db rep:" + repstr);
			
			// A blank reply counts as a failed send: nothing is deleted and the batch is retried
			// next time.
			if (CommonUtils.isBlank(repstr)) {
				return ;
			}

			JSONObject rst = new JSONObject(repstr);
			// getInt throws when the code is missing or not numeric. That lands in the catch and
			// keeps the rows.
			int code = CommonUtils.parseIntOrDefault(String.valueOf(rst
					.getInt("code")), -5);
			
			// Code -1 ends the session: isStart is set and sid is cleared. Every sid-gated method
			// in this class then stops sending until a new sid is obtained, and this batch stays
			// cached.
			if(!(code != -1)){
				UedApplicaionData.isStart = true;
				UedApplicaionData.sid = "";
				return ;
			}
			
			// Code 0 carries the next encoding key. Any code other than -1 still falls through to
			// the delete below, with or without a new key.
			if (code == 0) {
				UedApplicaionData.key = CommonUtils.trimOrDefault(rst
						.getString("key"), ""); 
			}
			
			// Removes the sent batch one row per pass, as many passes as rows were read.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 UB数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from ub_cache where insertTime in (select insertTime from ub_cache limit 1) " +
						"and insertData in (select insertData from ub_cache limit 1)");
			}
			
		} catch (Exception e) {
			AppLogger.debug(Tag, "uploadAllUBRecord出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 发送 http 记录，发送成功后删除已发送的记录
	 * @param c
	 * @param db
	 */
	public static void uploadAllUHttpReportRecord(Context c,SQLiteDatabase db) {
		// Sends up to 20 http_cache rows with the same sid gate, encoding, reply handling and
		// deletion rules as uploadAllUBRecord, tagged with HTTP_VERSION.
		AppLogger.debug(Tag, "发送数据库Http数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from http_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "http 数据库共有数据：" + cur.getCount() + "条");
			
			// An empty table ends the call before the sid check, so nothing is logged as sent.
			if(cur.isAfterLast()){//查询没数据
				return;
			}
			
			AppLogger.debug(Tag, "httpReport 数据库有数据，共" + cur.getCount() + "条");
			if(!CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
			{
				StringBuilder sb = new StringBuilder();
				do {
					sb.append(cur.getString(1)).append("\n");
					cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
				}
				while(!cur.isAfterLast());
				// Single-newline join with one trailing character cut, as in the UB upload.
				rstStr = sb.toString().substring(0,sb.toString().length() - 1);
			}else{
				return;
			}

			String strForHttp = ApmReporter.encodeWithKey(rstStr,
					UedApplicaionData.key);
			String httpData =  ApmReporter.gzipString(strForHttp);//对字符串进行压缩
			AppLogger.debug(Tag, "http db :" + httpData);
			
			String repstr = ApmReporter.postData("http://ux.apm.example/api/appReportRest/httpRecord", System.currentTimeMillis(), 
					httpData, getProductId(c,db), 2, 1,	getPublicKey(c,db), UedApplicaionData.HTTP_VERSION);
			AppLogger.debug(Tag, "http db rep :" + repstr);
			AppLogger.debug(Tag, "httpReport rep :" + repstr);
			
			// A blank reply keeps the rows for a retry.
			if (CommonUtils.isBlank(repstr)) {
				return ;
			}
			
			JSONObject rst = new JSONObject(repstr);
			int code = CommonUtils.parseIntOrDefault(String.valueOf(rst
					.getInt("code")), -5);
			
			// Code -1 clears sid and sets isStart without deleting anything.
			if(!(code != -1)){
				UedApplicaionData.isStart = true;
				UedApplicaionData.sid = "";
				return ;
			}
			
			// Code 0 replaces the encoding key used by every later upload.
			if (code == 0) {
				UedApplicaionData.key = CommonUtils.trimOrDefault(rst
						.getString("key"), ""); 
			}
			
			// Deletes one row per pass for each row that was sent.
			for (int i = 0; i < cur.getCount(); i++) {
				AppLogger.debug(Tag, "删除 UHttpReport数据库数据，共" + cur.getCount() + "条数据，这是第" + i + "条数据；");
						
				db.execSQL("delete from http_cache where insertTime in (select insertTime from http_cache limit 1) " +
						"and insertData in (select insertData from http_cache limit 1)");
			}
						
		} catch (Exception e) {
			AppLogger.debug(Tag, "uploadAllUHttpReportRecord出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	
	/**
	 * 发送 UE 记录，发送成功后删除已发送的记录
	 * @param c
	 * @param db
	 */
	public static void uploadAllUERecord(Context c,SQLiteDatabase db) {
		// Sends up to 20 ue_cache rows. Unlike the UB and http uploads, it does not check sid
		// before encoding and posting. The reply handling and deletion otherwise match
		// uploadAllUBRecord.
		AppLogger.debug(Tag, "发送数据库UE数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from ue_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "UE 数据库共有数据" + cur.getCount() + "条");
			
			// Only an empty table stops the send here; a non-empty table is always posted.
			if(cur.isAfterLast()){//查询没数据
				return;
			}
			
			StringBuilder sb = new StringBuilder();
			do {
					sb.append(cur.getString(1)).append("\n");
					cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
			}while(!cur.isAfterLast());
			// Single-newline join with one trailing character cut: "x" alone builds "x\n", which
			// becomes "x".
			rstStr = sb.toString().substring(0,sb.toString().length() - 1);
			
			String strForUE = ApmReporter.encodeWithKey(rstStr,
					UedApplicaionData.key);
			String ueData =  ApmReporter.gzipString(strForUE);//对字符串进行压缩
			AppLogger.debug(Tag, "ue db :" + ueData);			
			
			String repstr = ApmReporter.postData("http://ux.apm.example/api/appReportRest/userEvent", System.currentTimeMillis(),
					ueData, getProductId(c, db), 2, 1, getPublicKey(c, db), UedApplicaionData.UE_VERSION);
			AppLogger.debug(Tag, "ue db rep :" + repstr);
			
			if (CommonUtils.isBlank(repstr)) {
				return ;
			}
			
			JSONObject rst = new JSONObject(repstr);
			// Code -1 in the reply clears sid and sets isStart, and the batch stays cached.
			int code = CommonUtils.parseIntOrDefault(String.valueOf(rst
					.getInt("code")), -1);
			
			if(!(code != -1)){
				UedApplicaionData.isStart = true;
				UedApplicaionData.sid = "";
				return ;
			}
			
			// Code 0 swaps in the key returned by the server; other non -1 codes keep the old key
			// and still delete.
			if (code == 0) {
				UedApplicaionData.key = CommonUtils.trimOrDefault(rst
						.getString("key"), ""); 
			}
			
			// Per-row deletion of the sent batch.
			for (int i = 0; i < cur.getCount(); i++) {
						
				db.execSQL("delete from ue_cache where insertTime in (select insertTime from ue_cache limit 1) " +
						"and insertData in (select insertData from ue_cache limit 1)");
			}
						
		} catch (Exception e) {
			AppLogger.debug(Tag, "uploadAllUERecord出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 发送 CustomEvent 记录，发送成功后删除已发送的记录
	 * @param c
	 * @param db
	 */
	public static void uploadAllCustomEventRecord(Context c,SQLiteDatabase db) {
		// Sends up to 20 customevent_cache rows with the same flow as uploadAllUERecord, including
		// the absence of a sid check, tagged with CUSTOMEVENT_VERSION.
		AppLogger.debug(Tag, "发送数据库custom数据。");
		String rstStr = "";
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			cur = db.rawQuery("select * from customevent_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "custom 数据库共有数据" + cur.getCount() + "条");
			
			// An empty table returns before any encoding or network call.
			if(cur.isAfterLast()){//查询没数据
				return;
			}
			
			StringBuilder sb = new StringBuilder();
			do {
					sb.append(cur.getString(1)).append("\n");
					cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
			}while(!cur.isAfterLast());
			// Rows are joined by single newlines, and the trailing one is cut.
			rstStr = sb.toString().substring(0,sb.toString().length() - 1);
			
			String strForCustomEvent = ApmReporter.encodeWithKey(rstStr,
					UedApplicaionData.key);
			String CustomEventData =  ApmReporter.gzipString(strForCustomEvent);
			AppLogger.debug(Tag, "custom db :" + CustomEventData);			
			
			String repstr = ApmReporter.postData("http://ux.apm.example/api/appReportRest/customEvent", System.currentTimeMillis(),
					CustomEventData, getProductId(c, db), 2, 1, getPublicKey(c, db),
					UedApplicaionData.CUSTOMEVENT_VERSION);
			AppLogger.debug(Tag, "custom db rep :" + repstr);
			
			if (CommonUtils.isBlank(repstr)) {
				return ;
			}
			
			JSONObject rst = new JSONObject(repstr);
			int code = CommonUtils.parseIntOrDefault(String.valueOf(rst
					.getInt("code")), -1);
			
			// Code -1 ends the session and keeps the rows.
			if(!(code != -1)){
				UedApplicaionData.isStart = true;
				UedApplicaionData.sid = "";
				return ;
			}
			
			// Code 0 installs the new key.
			if (code == 0) {
				UedApplicaionData.key = CommonUtils.trimOrDefault(rst
						.getString("key"), ""); 
			}
			
			// Per-row deletion, one pass per row read.
			for (int i = 0; i < cur.getCount(); i++) {
						
				db.execSQL("delete from customevent_cache where insertTime in (select insertTime from customevent_cache limit 1) " +
						"and insertData in (select insertData from customevent_cache limit 1)");
			}
						
		} catch (Exception e) {
			AppLogger.debug(Tag, "uploadAllCustomEventRecord出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
	}
	
	/**
	 * 将PACKAGE_CACHE表中的数据发送出去
	 * @param c
	 * @param db
	 */
	public static void uploadAllPackageRecord(Context c,SQLiteDatabase db) {
		
		// Sends up to 20 packages built by reportAllRecords. It returns early when the table is
		// empty or sid is blank, and it deletes the sent rows only after a reply whose code is not
		// -1.
		AppLogger.debug(Tag, "发送数据库package数据。");
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			
			//查询20条
			cur = db.rawQuery("select * from package_cache limit 20", null);
			cur.moveToFirst();//光标移动到第一行

			AppLogger.debug(Tag, "本次共发送 package 数据条数为：" + cur.getCount() + "条");
			
			if(cur.isAfterLast()){//查询没数据
				return;
			}
			
			AppLogger.debug(Tag, "获取到的sid:" + UedApplicaionData.sid);
			if(CommonUtils.isBlank(UedApplicaionData.sid)) //一定要获取了sid之后才发送
			{
				return;
			}
			// Packages are separated by carriage returns because each package already uses tabs
			// between sections and newline pairs inside sections. The final carriage return is cut
			// before encoding, so two packages P and Q are sent as "P\rQ".
			StringBuilder sb = new StringBuilder();
			do {
					sb.append(cur.getString(1)).append("\r");
					cur.moveToNext();//光标移动到下一行，从而判断该结果集是否最后一行数据
					
			}while(!cur.isAfterLast());
			
			AppLogger.debug("发送出去的数据", sb.toString());		
			// The next lines only log lengths before and after encoding and compression. They do
			// not change what is sent.
			AppLogger.log("加密前的长度-String", sb.toString().length());
			AppLogger.debug("加密前的长度", sb.toString().getBytes("UTF-8").length + "");
			
			//进行加密
			String strForPackage = ApmReporter.encodeWithKey(sb.toString().substring(0,sb.toString().length() - 1),
					UedApplicaionData.key);
			
			AppLogger.log("加密后压缩前的长度-String", strForPackage.length());
			AppLogger.debug("加密后压缩前的长度", strForPackage.getBytes("UTF-8").length + "");
			
			// Only the length of a URL-encoded copy is logged; the encoded copy itself is never
			// sent.
			AppLogger.log("加密后不压缩URLEncoder的长度-String", URLEncoder.encode(strForPackage, "UTF-8").toString().length());
			AppLogger.log("加密后不压缩URLEncoder的长度", URLEncoder.encode(strForPackage, "UTF-8").toString().getBytes().length);
			
			// Compression happens after encoding, matching the order used by the other uploads.
			String packageData =  ApmReporter.gzipString(strForPackage);//对字符串进行压缩
			AppLogger.debug(Tag, "package db :" + packageData);
													
			AppLogger.debug("压缩后的长度-String", packageData.length()+"");
			AppLogger.debug("压缩后的长度", packageData.getBytes("UTF-8").length +"");
			
			// postExtendedData receives the client clock shifted by
			// deltaBetweenServerAndClientTime, plus all five format versions, because a single
			// package can hold several data kinds.
			String repstr = ApmReporter.postExtendedData("http://ux.apm.example/api/appReportRest/packages", System.currentTimeMillis()+UedApplicaionData.deltaBetweenServerAndClientTime, 
						packageData, getProductId(c,db), 2, 
						1, getPublicKey(c,db), UedApplicaionData.UB_VERSION, UedApplicaionData.UE_VERSION,UedApplicaionData.CUSTOMEVENT_VERSION,
						UedApplicaionData.HTTP_VERSION,UedApplicaionData.Block_VERSION);
			AppLogger.debug(Tag, "package db rep :" + repstr);
			
			// No reply means nothing is deleted, so the same packages are sent again on the next
			// call.
			if (CommonUtils.isBlank(repstr)) {
				AppLogger.debug(Tag, "没有收到回复");
				return ;
			}
			
			JSONObject rst = new JSONObject(repstr);
			int code = CommonUtils.parseIntOrDefault(String.valueOf(rst
					.getInt("code")), -1);
			
			// Only code 0 is logged as a success, but any code other than -1 still leads to the
			// delete below.
			AppLogger.debug("发送是否成功", (code == 0)?"是":"否");
			
			// Code -1 clears sid and sets isStart, and the packages stay in package_cache.
			if(!(code != -1)){
				UedApplicaionData.isStart = true;
				UedApplicaionData.sid = "";
				return ;
			}
			
			// Code 0 supplies the next encoding key.
			if (code == 0) {
				UedApplicaionData.key = CommonUtils.trimOrDefault(rst
						.getString("key"), ""); 
			}
			
			// Removes the sent packages one per pass.
			for (int i = 0; i < cur.getCount(); i++) {
						
				db.execSQL("delete from package_cache where insertTime in (select insertTime from package_cache limit 1) " +
						"and insertData in (select insertData from package_cache limit 1)");
			}
						
		} catch (Exception e) {
			AppLogger.debug(Tag, "uploadAllpackageRecord出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				cur.close();
			}
		}
		
	}

	
	/**
	 * 将所有临时数据从数据库中查询出来，组装后存入package表等待发送
	 * @param c
	 * @param db
	 */
	public static void reportAllRecords(Context c,SQLiteDatabase db){
		
		//获取到基本信息后再去查询其他表的记录
		String commonData = ReportCacheDb.selectCommonRecord(c,db);
		
		//如果Common记录为空，就不查询别的表，同时清空别的所有缓存
		if(CommonUtils.isBlank(commonData)){
			
			// Reached when common_cache has no single row, when sid is blank (selectCommonRecord
			// then returns ""), or when that read failed. Packages cannot be built without common
			// data, so each own table and network_cache is emptied. Each delete sits in its own
			// try so that one failure does not stop the rest.
			try{//删除ubueown表数据
				// Each block resolves its own handle because db may be null. The caller's db
				// variable is left unchanged for later use.
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from ubueown_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deleteUbueown出错");
			}
			try{//删除trafficinfo表数据
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from trafficinfoown_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deletetrafficinfoown_cache出错");
			}
			try{//删除Fps表数据
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from fpsown_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deleteFpswn出错");
			}
			
			try{//删除Network数据
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from network_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deleteNetwork出错");
			}
			try{//删除Custom数据
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from customeventown_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deleteCustomLast出错");
			}
			try{//删除Httpown数据
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from httpown_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deleteHttpownLast出错");
			}
			try{//删除Blockown数据
				SQLiteDatabase target = db;
				if(target == null){
					target = ApmDatabaseHelper.getInstance(c).getReadableDatabase();
				}
				target.execSQL("delete from blockown_cache");
			}catch(Exception e){
				AppLogger.debug(Tag, "deleteBlockownLast出错");
			}
			
			return;
		}
		
		// Each of these six calls empties or row-deletes its table after reading it, unless sid is
		// blank or the call fails. From here on, the data read exists only in these strings and
		// the package built from them.
		String ubueown = ReportCacheDb.queryUbueownAndClear(c,db);
		String customownEventData = ReportCacheDb.queryCustomeventownAndClear(c,db);//查询Customown数据
		String httpownEventData = ReportCacheDb.queryHttpownAndClear(c,db);//查询Httpown数据
		String blockownEventData = ReportCacheDb.queryBlockownAndClear(c,db);//查询blockown数据
		
		String fpsData = ReportCacheDb.queryFpsownAndClear(c,db);//查询Fps数据
		String trafficinfoData = ReportCacheDb.queryTrafficinfoownAndClear(c,db);//查询Trafficinfo数据
		
		//如果其它六个表的数据都为空，则说明没有有效数据，就不存入package表，然后退出
		if(CommonUtils.isBlank(ubueown) && CommonUtils.isBlank(customownEventData) 
				&& CommonUtils.isBlank(httpownEventData) && CommonUtils.isBlank(blockownEventData)
				&& CommonUtils.isBlank(fpsData) && CommonUtils.isBlank(trafficinfoData) ){
			
			// When all six sections are empty, no package is written and the common row is left as
			// it is.
			return;
		}
		
		// Section order is common, ubueown, customeventown, httpown, blockown, fps, trafficinfo,
		// with tabs between them. An empty section becomes "-" so positions stay fixed. For
		// example, common data C with only fps data F gives "C\t-\t-\t-\t-\tF\t-".
		StringBuffer sb = new StringBuffer();
			
			sb.append(commonData);	
			sb.append("\t");//注意是\t而不是\n
			
			if(CommonUtils.isBlank(ubueown)){//UBUE数据
				sb.append("-");
			}else{
				sb.append(ubueown);
			}
			
			sb.append("\t");//注意是\t而不是\n		
			if(CommonUtils.isBlank(customownEventData)){//Customown数据
				sb.append("-");
			}else{
				sb.append(customownEventData);
			}
			
			sb.append("\t");//注意是\t而不是\n
			if(CommonUtils.isBlank(httpownEventData)){//Httpown数据
				sb.append("-");
			}else{
				sb.append(httpownEventData);
			}		
			
			sb.append("\t");//注意是\t而不是\n
			if(CommonUtils.isBlank(blockownEventData)){//Blockown数据
				sb.append("-");
			}else{
				sb.append(blockownEventData);
			}

			sb.append("\t");//注意是\t而不是\n
			if(CommonUtils.isBlank(fpsData)){//fps数据
				sb.append("-");
			}else{
				sb.append(fpsData);
			}
			sb.append("\t");//注意是\t而不是\n
			if(CommonUtils.isBlank(trafficinfoData)){//trafficinfo数据
				sb.append("-");
			}else{
				sb.append(trafficinfoData);
			}
			
			try {
			// The package is stored first. After that, a fresh base report replaces the common row
			// so the next package carries current device data.
			ReportCacheDb.insertPackageRecord(c, sb.toString(),db);
			
			String strData = ReportBuilder.buildBaseReport(c, new DeviceProfile());
			if(CommonUtils.isBlank(strData)){
				return ;
			}else{
				// Removing tabs and trimming catches a report made only of separators or
				// whitespace. Such a report, like a blank one, keeps the previous common row.
				String tempStr = strData.replaceAll("\t", "").trim();//替换掉tab键
				if(CommonUtils.isBlank(tempStr)){
					return;
				}
			}
			ReportCacheDb.updateCommonRecord(c, strData,db);
			
			} catch (Exception e) {
			// Any failure while storing or rebuilding is printed and otherwise ignored. The
			// drained own tables are not restored.
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询最近的一条有效数据，如果不存在数据则返回null
	 * @param c
	 * @param db
	 */
    public static ApmReporter queryUserApm(Context c,SQLiteDatabase db)
    {
        // Loads the user row with the greatest createTime into a new ApmReporter and also copies
        // its four fields into UedApplicaionData. An empty table returns null and leaves the
        // static fields unchanged. A failure returns null, even if the static fields were already
        // set.
        ApmReporter apm = null;
        Cursor cur = null;
        try
        {
            if(db == null){
    			ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
    			db = ubDatabaseHelper.getReadableDatabase();
    		}
            // Ordering by createTime compares text values, so the newest row is the latest only
            // when createTime is stored in a sortable form.
            cur = db.rawQuery("select * from user t order by t.createTime desc limit 1", null);
            if(cur.getCount() > 0)
            {
                cur.moveToFirst();
                String imei = cur.getString(cur.getColumnIndex("imei"));
                String mac = cur.getString(cur.getColumnIndex("mac"));
                String apmid = cur.getString(cur.getColumnIndex("apmid"));
                String createTime = cur.getString(cur.getColumnIndex("createTime"));
                apm = new ApmReporter();
                apm.setApmid(apmid);
                apm.setCreateTime(createTime);
                apm.setImei(imei);
                apm.setMac(mac);
                
                UedApplicaionData.imei = imei;
        		UedApplicaionData.mac = mac;
        		UedApplicaionData.apmid = apmid;
        		UedApplicaionData.createTime = createTime;
            }
        }catch (Exception e) {
			AppLogger.debug(Tag, "getUserApm出错");
			return null;
		}finally{
    			if(cur != null && (!cur.isClosed())){
    				//关闭光标
    				cur.close();
    			}
    		}
        
        return apm;
    }
	
	/**
	 * Stores a user only when apmid and createTime are non-empty and the user table has no rows
	 * yet, so the first saved identity is kept and later ones are ignored. When no db is given it
	 * opens the writable database. Inserted columns are, in order, imei, mac, apmid and
	 * createTime, the same names queryUserApm reads.
	 */
	public static void saveApmUser(Context c,ApmReporter ubRecord,SQLiteDatabase db)
	{
	    if(ubRecord == null || CommonUtils.isEmpty(ubRecord.getApmid()) ||  CommonUtils.isEmpty(ubRecord.getCreateTime()))return;
		Cursor cur = null;
		try{
		    if(db == null){
    			ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
    			db = ubDatabaseHelper.getWritableDatabase();
    		}
			cur = db.rawQuery("select * from user", null);
			//如果查询不到任何结果，则保存一条数据
			if(cur.getCount() == 0 && ubRecord!= null && (!CommonUtils.isEmpty(ubRecord.getApmid())) && (!CommonUtils.isEmpty(ubRecord.getCreateTime()))){
	        	String sql="insert into user values(?,?,?,?)";
	            db.execSQL(sql, new String[]{ubRecord.getImei(),ubRecord.getMac(),ubRecord.getApmid(),ubRecord.getCreateTime()});
		    }
		}catch(Exception e){
			AppLogger.debug(Tag, "saveApmUser出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				//关闭光标
				cur.close();
			}
		}
	}
	
	/**
	 * 判断产品是否配置过、productId和publicKey
	 * @return 如果配置过则返回true，否则返回false
	 */
	public static boolean isProductConfigured(Context c) {
		// Returns true only when both productId and publicKey are non-blank, whether they come
		// from the static cache or from product_info. Passing a null db makes each lookup use the
		// helper's database. Any exception counts as not configured.
		try {
			String productId = getProductId(c,null);
			String publicKey = getPublicKey(c,null);
			if (CommonUtils.isBlank(productId) || CommonUtils.isBlank(publicKey)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static void insertProductRecord(Context c, String productId, String publicKey,
			SQLiteDatabase db) {
		// Appends a product_info row without removing older ones. getProductId and getPublicKey
		// read whichever row 'limit 1' returns and then cache it, so once a value is cached a
		// later insert is not seen in this process.
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			//产品信息为新记录
			db.execSQL("insert into product_info(productId,publicKey) values(?,?)",
					new String[]{productId, publicKey});
		} catch (Exception e) {
			AppLogger.debug(Tag, "insertProductRecord出错");
		}
	}
	
	/**
	 * 获取productId
	 * 
	 * @return 查询到的productId（取不到则返回null）
	 */
	public static String getProductId(Context c,SQLiteDatabase db) {
		// The static field acts as a process-wide cache, and the table is read only while it is
		// blank.
		if(!CommonUtils.isBlank(UedApplicaionData.ProductId))
		{
			return UedApplicaionData.ProductId;
		}
		
		String strProductId = null;
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// 从product_info中提取一条记录
			cur = db.rawQuery("select * from product_info limit 1", null);
			// When product_info is empty, strProductId stays null, and that null is cached and
			// returned below.
			if(cur!= null && cur.getCount() > 0){//有数据
				cur.moveToFirst();
				strProductId = cur.getString(cur.getColumnIndex("productId"));
			}
			
		} catch (Exception e) {
			AppLogger.debug(Tag, "getProductId出错");
			// A failure returns null without touching the cache, so the next call queries again.
			return null;
		}finally{
			if(cur != null && (!cur.isClosed())){
				//关闭光标
				cur.close();
			}
		}
		// Caching null or an empty value still leaves the field blank, so the lookup is simply
		// repeated on the next call.
		UedApplicaionData.ProductId = strProductId;
		return strProductId;
	}

	/**
	 * 获取publicKey
	 * 
	 * @return 查询到的publicKey（取不到则返回null）
	 */
	public static String getPublicKey(Context c,SQLiteDatabase db) {
		
		// Same caching rule as getProductId: the table is queried only while the static PublicKey
		// is blank.
		if(!CommonUtils.isBlank(UedApplicaionData.PublicKey))
		{
			return UedApplicaionData.PublicKey;
		}
		
		String publicKey = null;
		Cursor cur = null;
		try {
			if(db == null){
				ApmDatabaseHelper ubDatabaseHelper = ApmDatabaseHelper.getInstance(c);
				db = ubDatabaseHelper.getReadableDatabase();
			}
			// 从product_info中提取一条记录
			cur = db.rawQuery("select * from product_info limit 1", null);
			if(cur!= null && cur.getCount() > 0){//有数据
				cur.moveToFirst();
				publicKey = cur.getString(cur.getColumnIndex("publicKey"));
			}
		} catch (Exception e) {
			// Unlike getProductId, a failure falls through to the lines below, which cache and
			// return null. Because null is blank, the next call tries the table again.
			AppLogger.debug(Tag, "getPublicKey出错");
		}finally{
			if(cur != null && (!cur.isClosed())){
				//关闭光标
				cur.close();
			}
		}
		// The value read from the first product_info row is cached, even when that row's publicKey
		// is null.
		UedApplicaionData.PublicKey = publicKey;
		return publicKey;
	}
	
}
