/*
 * Runs a long-lived background loop that moves monitoring records from the shared queues in
 * UedApplicaionData into the local database. It packs those records into one tab-separated package
 * at most every 10 seconds and uploads stored packages at growing intervals. On start it sets up
 * product credentials and a session, prunes old tables and, when network and upload strategy
 * allow, flushes and uploads what is already cached. Each pass then sends one queued page-start
 * record directly, waits on this thread's monitor unless the wake flag is set, drains every queue,
 * and runs the timed packing and upload steps. Timers, session id and queues are shared static
 * fields of UedApplicaionData, while the database handle and upload stage belong to this instance.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.model.DeviceProfile;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.ApmDatabaseHelper;
import com.cn21.ued.apm.util.AppLogger;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.DeviceHashUtil;
import com.cn21.ued.apm.util.DeviceInfoUtil;
import com.cn21.ued.apm.util.HexUtil;
import com.cn21.ued.apm.util.PackageReporter;
import com.cn21.ued.apm.util.ReportBuilder;
import com.cn21.ued.apm.util.ReportCacheDb;

import java.util.Map;

/**
 * 后台线程：把各队列中的监控数据写入数据库，并按递增的间隔上传
 */
public class DataUploadThread extends Thread{
	/**
	 * Shared by the whole process; set from outside through setWakeFlag and cleared when a pass
	 * starts, so a wake that comes during a pass runs the next one.
	 */
	private static final String TAG = DataUploadThread.class.getName();
	private Context context;
	/**
	 * Null when opening failed; helpers then receive null, and the loop tries to open the database
	 * again at the start of every pass.
	 */
	private SQLiteDatabase database = null;
	private static volatile boolean wakeFlag = false;
	/**
	 * Counts uploads and picks the gap required since UedApplicaionData.Timer: stage 0 uploads at
	 * once, 1 needs 20 s, 2 needs 40 s, 3 needs 80 s, and any later stage 120 s. It is never reset
	 * here.
	 */
	private int uploadStage = 0;

	/**
	 * Only sets the flag; the loop reads it before waiting, so setting it does not end a wait that
	 * has already begun.
	 */
	public static void setWakeFlag(boolean b) {
		wakeFlag = b;
	}

	public DataUploadThread(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		// On an emulator the thread ends at once, so queued data is neither stored nor uploaded by
		// it.
		if (UedApplicaionData.isEmulator) {
			return;
		}
		boolean canUploadData = false;
		try {
			database = ApmDatabaseHelper.getInstance(context)
					.getReadableDatabase();
		} catch (Exception e) {
			database = null;
		}

		// Credentials are set up first because canUpload returns false while no product is
		// configured. The result of the canUpload call that follows is discarded, but the call can
		// still create APM info or start a session that the later check sees.
		initAppAndSession(database);
		this.canUpload();

		// The pruning calls run on every start, whether or not the network is available.
		ReportCacheDb.deleteUBRecord(context, database);
		ReportCacheDb.deleteUERecord(context, database);
		ReportCacheDb.deleteHTTPRecord(context, database);
		ReportCacheDb.deleteCUSTOMRecord(context, database);
		ReportCacheDb.deleteUbueownOld(context, database);
		ReportCacheDb.deleteFpsownOld(context, database);
		ReportCacheDb.deleteCustomownOld(context, database);
		ReportCacheDb.deleteHttpownOld(context, database);
		ReportCacheDb.deleteBlockownOld(context, database);
		ReportCacheDb.deleteTrafficinfoownOld(context, database);
		// The startup upload needs a usable session, a network, and either strategy 4 or strategy
		// 0 while on Wi-Fi; any other strategy value skips it.
		if (this.canUpload()
				&& DeviceInfoUtil.isNetworkAvailable(context)
				&& (UedApplicaionData.dataUploadStrategy == 4 || (UedApplicaionData.dataUploadStrategy == 0 && DeviceInfoUtil
						.isWifi(context)))) {
			ApmReporter.flushData(context);
			ReportCacheDb.uploadAllUBRecord(context, database);
			ReportCacheDb.uploadAllUERecord(context, database);
			ReportCacheDb.uploadAllCustomEventRecord(context, database);
			ReportCacheDb.uploadAllUHttpReportRecord(context, database);
		}
		// Runs whether or not the upload block above ran.
		ReportCacheDb.reportAllRecords(context, database);

		// The loop has no exit, and exceptions in the timed section are swallowed so that the
		// thread keeps running.
		while (true) {
			if (database == null) {
				try {
					database = ApmDatabaseHelper.getInstance(context)
							.getReadableDatabase();
				} catch (Exception e) {
					database = null;
				}
			}
			initAppAndSession(database);
			canUploadData = this.canUpload();

			if (canUploadData) {
				Map<String, Object> ubueMap = null;
				Context pContext = context;
				SQLiteDatabase pDb = database;
				String pageStartString = null;

				// The lock is held only for the poll, so each pass sends at most one page-start
				// record.
				synchronized (UedApplicaionData.firstUbueQueue) {
					ubueMap = (Map<String, Object>) UedApplicaionData.firstUbueQueue
							.poll();
				}
				if (ubueMap != null) {
					// The map is changed in place: its previous-page entries are nulled before
					// buildPageReport reads it.
					ubueMap.put("prePageMark", null);
					ubueMap.put("prePageName", null);

					pageStartString = ReportBuilder.buildPageReport(pContext,
							ubueMap);
					AppLogger.debug("发给服务器first",
							new StringBuilder().append(pageStartString)
									.toString());

					// Starts true, so the page report is stored locally only after a failed send
					// or when there is no network.
					boolean isSuss = true;
					if (!CommonUtils.isEmpty(pageStartString)) {
						String baseString = ReportBuilder.buildBaseReport(
								pContext, new DeviceProfile());

						// Layout is the base report, the page-start report, then three "-"
						// placeholders, all tab-separated, for example "B\tP\t-\t-\t-".
						StringBuffer sendString = new StringBuffer();
						sendString.append(baseString);
						sendString.append("\t");
						sendString.append(pageStartString);
						sendString.append("\t");
						sendString.append("-");
						sendString.append("\t");
						sendString.append("-");
						sendString.append("\t");
						sendString.append("-");
						String dbString = sendString.toString();
						if (DeviceInfoUtil.isNetworkAvailable(pContext)) {// 有网络

							if (!CommonUtils.isEmpty(dbString)) {
								isSuss = PackageReporter.reportPackages(
										pContext, dbString);
							}
							if (!isSuss) {// 不成功
								ReportCacheDb.insertUbueownRecord(pContext,
										pageStartString, pDb);

							}
						} else {// 没有网络
							ReportCacheDb.insertUbueownRecord(pContext,
									pageStartString, pDb);
						}

					}
				}
			}

			try {
				// The flag is checked under the same monitor that wait uses. If it was set during
				// the previous pass, the wait is skipped, and clearing it afterwards makes the
				// next pass wait again. An interrupt or any other exception is ignored, so the
				// pass simply proceeds.
				synchronized (this) {
					if (!wakeFlag) {
						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}
					wakeFlag = false;
				}
			} catch (Exception e) {
			}

			// 处理队列中的数据
			drainQueues();
			// 定时发送数据
			try {
				// Packing runs when at least 10 000 ms have passed since TimerDB. For example,
				// with TimerDB at 100 000 it skips at 108 000 and packs at 110 000.
				long currentTime = System.currentTimeMillis();
				if (currentTime - UedApplicaionData.TimerDB >= 10 * 1000) {
					Context pContext = this.context;
					SQLiteDatabase pDb = this.database;

					String baseString = ReportBuilder.buildBaseReport(
							pContext, new DeviceProfile());
					// With a blank base report nothing is packed, but TimerDB is still updated
					// below, so the next attempt comes 10 s later.
					if (!CommonUtils.isBlank(baseString)) {
						String ubueownstring = ReportCacheDb
								.queryUbueownData(pContext, pDb);
						String trafficinfostring = ReportCacheDb
								.queryTrafficinfoownData(pContext, pDb);
						AppLogger.debug("保存 trafficinfostring",
								new StringBuilder().append(trafficinfostring)
										.toString());
						String fpsownstring = ReportCacheDb.queryFpsownData(
								pContext, pDb);
						String customownstring = ReportCacheDb
								.queryCustomeventownData(pContext, pDb);
						String httpownstring = ReportCacheDb.queryHttpownData(
								pContext, pDb);
						String blockownstring = ReportCacheDb.queryBlockownData(
								pContext, pDb);

						// The network string is not part of this test, so network data alone never
						// produces a package.
						if (CommonUtils.isBlank(ubueownstring)
								&& CommonUtils.isBlank(customownstring)
								&& CommonUtils.isBlank(httpownstring)
								&& CommonUtils.isBlank(blockownstring)
								&& CommonUtils.isBlank(fpsownstring)
								&& CommonUtils.isBlank(trafficinfostring)) {
							AppLogger.debug("都为空", "");
						} else {
							// The common record is updated only when the base report holds more
							// than tabs and whitespace.
							if (!CommonUtils.isBlank(baseString.replaceAll("\t",
									"").trim())) {// 有基础信息
								ReportCacheDb.updateCommonRecord(pContext,
										baseString, pDb);
							}
							String networkstring = ReportCacheDb.queryNetworkData(
									pContext, pDb);
							// Package layout is the base report followed by seven tab-separated
							// fields in this order: ubueown, custom event, http, block, network,
							// fps, traffic; a blank field becomes "-". With only http data "H" the
							// package is "B\t-\t-\tH\t-\t-\t-\t-".
							StringBuffer sendString = new StringBuffer();
							sendString.append(baseString);
							sendString.append("\t");
							if (CommonUtils.isBlank(ubueownstring)) {
								sendString.append("-");
							} else {
								sendString.append(ubueownstring);
							}
							sendString.append("\t");
							if (CommonUtils.isBlank(customownstring)) {
								sendString.append("-");
							} else {
								sendString.append(customownstring);
							}
							sendString.append("\t");
							if (CommonUtils.isBlank(httpownstring)) {
								sendString.append("-");
							} else {
								sendString.append(httpownstring);
							}
							sendString.append("\t");
							if (CommonUtils.isBlank(blockownstring)) {
								sendString.append("-");
							} else {
								sendString.append(blockownstring);
							}
							sendString.append("\t");
							if (CommonUtils.isBlank(networkstring)) {
								sendString.append("-");
							} else {
								sendString.append(networkstring);
							}
							sendString.append("\t");
							if (CommonUtils.isBlank(fpsownstring)) {
								sendString.append("-");
							} else {
								sendString.append(fpsownstring);
							}
							sendString.append("\t");
							if (CommonUtils.isBlank(trafficinfostring)) {
								sendString.append("-");
							} else {
								sendString.append(trafficinfostring);
							}

							ReportCacheDb.insertPackageRecord(pContext,
									sendString.toString(), pDb);
						}

					}
					// Updated whether or not a package was stored, which keeps packing to one
					// attempt per 10 s.
					UedApplicaionData.TimerDB = currentTime;
				}

				// Example: with the stage at 2 and Timer at 50 000, a pass at 85 000 gives 35 000
				// < 40 000, so there is no upload. At 90 000 it uploads, Timer becomes the current
				// time and the stage becomes 3, so the next upload waits 80 s.
				boolean uploadAll = false;
				if (uploadStage == 0) {
					uploadAll = true;
				} else if (uploadStage == 1) {
					if ((currentTime - UedApplicaionData.Timer) >= 20 * 1000) {
						uploadAll = true;
					}
				} else if (uploadStage == 2) {
					if ((currentTime - UedApplicaionData.Timer) >= 40 * 1000) {
						uploadAll = true;
					}
				} else if (uploadStage == 3) {
					if ((currentTime - UedApplicaionData.Timer) >= 80 * 1000) {
						uploadAll = true;
					}
				} else if (uploadStage > 3) {
					if ((currentTime - UedApplicaionData.Timer) >= 120 * 1000) {
						uploadAll = true;
					}
				}
				if (uploadAll) {
					if (canUpload()) {
						// The same network and strategy rule as the startup upload; when it fails,
						// neither Timer nor the stage changes, so the next eligible pass retries.
						canUploadData = DeviceInfoUtil
								.isNetworkAvailable(context)
								&& (UedApplicaionData.dataUploadStrategy == 4 || (UedApplicaionData.dataUploadStrategy == 0 && DeviceInfoUtil
										.isWifi(context)));
						if (canUploadData) {
							/**
							 * 发送数据
							 */
							Context pContext = context;
							SQLiteDatabase pDb = database;
							ReportCacheDb.uploadAllPackageRecord(pContext, pDb);
							AppLogger.debug(
									"发送数据",
									new StringBuilder().append(uploadStage + 1)
											.append("次").toString());
							// Timer and stage advance once uploadAllPackageRecord returns,
							// whatever that call did.
							UedApplicaionData.Timer = System
									.currentTimeMillis();
							uploadStage++;
						}
					}
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Returns true only when APM info exists or can be created, the network is available, the
	 * product is configured and a session id is present. Without a session id it sets isStart and,
	 * once 1 500 ms have passed since session_start, returns the result of startSession. For
	 * example, with session_start at 10 000 a call at 11 000 returns false and a call at 11 500
	 * tries to start a session.
	 */
	private boolean canUpload() {

		ApmReporter apm = ReportCacheDb.queryUserApm(context, database);
		if (null == apm) {
			apm = DeviceInfoUtil.createApmInfo(context, database);
		}
		if (null == apm) {
			return false;
		}

		if (!DeviceInfoUtil.isNetworkAvailable(context)) {
			return false;
		}
		if (!ReportCacheDb.isProductConfigured(context)) {
			return false;
		}
		if (CommonUtils.isBlank(UedApplicaionData.sid)) {
			UedApplicaionData.isStart = true;
			long current = System.currentTimeMillis();
			if (current - UedApplicaionData.session_start >= 1500) {
				return ApmReporter.startSession(context,
						UedApplicaionData.pageMark,
						UedApplicaionData.pageName,
						ApmReporter.serverDate());
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Tries two sources in turn. First it reads the manifest metadata keys UED_APM_APP_ID and
	 * UED_APM_APP_KEY: each value found is copied into UedApplicaionData, and a product record is
	 * inserted only when both are present. If the product is still not configured, it requests it
	 * from the server using the device app key. The parameter hides the database field.
	 */
	private void initAppAndSession(SQLiteDatabase database) {
		if (!ReportCacheDb.isProductConfigured(context)) {
			String manifest_app_id = DeviceInfoUtil.getMetaData(context,
					"UED_APM_APP_ID");
			if (!CommonUtils.isBlank(manifest_app_id)) {
				UedApplicaionData.ProductId = manifest_app_id;
			}
			String manifest_app_key = DeviceInfoUtil.getMetaData(context,
					"UED_APM_APP_KEY");
			if (!CommonUtils.isBlank(manifest_app_key)) {
				UedApplicaionData.PublicKey = manifest_app_key;
			}

			if (!CommonUtils.isBlank(manifest_app_id)
					&& !CommonUtils.isBlank(manifest_app_key)) {
				ReportCacheDb.insertProductRecord(context, manifest_app_id,
						manifest_app_key, database);
			}
		}

		/**
		 * 查询产品信息
		 */

		if (!ReportCacheDb.isProductConfigured(context)) {
			String appKey = DeviceHashUtil.getAppKey(context);
			if (!CommonUtils.isBlank(appKey)) {
				// Example: a local clock of 1 000 000 with a stored delta of 5 000 gives
				// "1005000". The md5Hex of key plus time, hex-encoded again, is the encryption
				// key. If encryption throws, xxteas stays null and fetchProductKey is still called
				// with it.
				String requestTime = String.valueOf(System.currentTimeMillis()
						+ UedApplicaionData.deltaBetweenServerAndClientTime);
				String hmac = ApmReporter.md5Hex(appKey + requestTime);
				String xxteas = null;
				try {
					xxteas = ApmReporter.xxteaEncrypt(appKey + requestTime,
							"UTF-8",
							HexUtil.bytesToHex(hmac.getBytes()));
				} catch (Exception e) {
				}
				ApmReporter.fetchProductKey(context, requestTime, xxteas,
						appKey);
			}

		}
	}

	
	
	/**
	 * For each queue it holds the queue's lock, reads the size once and polls that many times, so
	 * one call handles at most the entries counted at its start. Each map becomes one report
	 * string and is inserted into the matching table, and null entries are skipped.
	 */
	private void drainQueues() {
		Map<String, Object> ubueownMap = null;
		Map<String, Object> fpsMap = null;
		Map<String, Object> trafficInfoMap = null;
		Map<String, Object> customeventownMap = null;
		Map<String, Object> blockMap = null;
		Map<String, Object> httpownMap = null;
		Map<String, Object> networkMap = null;

		Context pContext = null;
		SQLiteDatabase pDb = null;

		String ubueownString = null;
		String fpsString = null;
		String trafficInfoString = null;
		String customownString = null;
		String blockownString = null;
		String httpownString = null;
		String networkString = null;

		int size;

		synchronized (UedApplicaionData.ubueownQueue) {
			size = UedApplicaionData.ubueownQueue.size();
			for (int i = 0; i < size; i++) {
				ubueownMap = (Map<String, Object>) UedApplicaionData.ubueownQueue
						.poll();
				if (ubueownMap != null) {
					pContext = context;
					pDb = database;
					ubueownString = ReportBuilder.buildPageTagReport(pContext,
							ubueownMap);
					AppLogger.debug("服务器 ubueownString - ubueownString",
							new StringBuilder().append(ubueownString)
									.toString());
					ReportCacheDb.insertUbueownRecord(pContext, ubueownString,
							pDb);
				}
			}
		}

		synchronized (UedApplicaionData.fpsQueue) {
			size = UedApplicaionData.fpsQueue.size();
			for (int i = 0; i < size; i++) {
				fpsMap = (Map<String, Object>) UedApplicaionData.fpsQueue
						.poll();
				if (fpsMap != null) {
					pContext = context;
					pDb = database;
					fpsString = ReportBuilder.buildLoadTimeReport(pContext,
							fpsMap);
					AppLogger.debug("服务器 fpsString - 流畅度",
							new StringBuilder().append(fpsString).toString());
					try {
						// Empty fps reports are skipped and not stored.
						if (fpsString.equals("")) {
							continue;
						}
					} catch (Exception e) {
					}

					ReportCacheDb.insertFpsownRecord(pContext, fpsString, pDb);
				}
			}
		}

		synchronized (UedApplicaionData.trafficInfoQueue) {
			size = UedApplicaionData.trafficInfoQueue.size();
			AppLogger.debug("trafficInfoString",
					new StringBuilder().append("有").append(size).append("个")
							.toString());
			for (int i = 0; i < size; i++) {
				trafficInfoMap = UedApplicaionData.trafficInfoQueue.poll();
				if (trafficInfoMap != null) {
					pContext = context;
					pDb = database;
					trafficInfoString = ReportBuilder.buildTrafficReport(trafficInfoMap);
					try {
						// Empty traffic reports are skipped here, and blank ones are also skipped
						// by the check below.
						if (trafficInfoString.equals("")) {
							continue;
						}
					} catch (Exception e) {

					}
					if (!CommonUtils.isBlank(trafficInfoString)) {
						AppLogger.debug("服务器 trafficInfoString - 应用流量信息 ",
								new StringBuilder().append(trafficInfoString)
										.toString());
						ReportCacheDb.insertTrafficInfoownRecord(pContext,
								trafficInfoString, pDb);
					}
				}
			}
		}
		synchronized (UedApplicaionData.customeventownQueue) {
			size = UedApplicaionData.customeventownQueue.size();
			for (int i = 0; i < size; i++) {
				customeventownMap = (Map<String, Object>) UedApplicaionData.customeventownQueue
						.poll();
				if (customeventownMap != null) {
					pContext = context;
					pDb = database;
					customownString = ReportBuilder
							.buildCustomEventReport(customeventownMap);
					AppLogger.debug("服务器 customownString - 自定义事件",
							new StringBuilder().append(customownString)
									.toString());
					ReportCacheDb.insertCustomeventownRecord(pContext,
							customownString, pDb);
				}
			}
		}

		synchronized (UedApplicaionData.blockQueue) {
			size = UedApplicaionData.blockQueue.size();
			for (int i = 0; i < size; i++) {
				blockMap = (Map<String, Object>) UedApplicaionData.blockQueue
						.poll();
				if (blockMap != null) {
					pContext = context;
					pDb = database;
					blockownString = ReportBuilder.buildBlockReport(pContext,
							blockMap);
					AppLogger.debug("服务器 blockownString - 卡顿",
							new StringBuilder().append(blockownString)
									.toString());
					ReportCacheDb.insertBlockownRecord(pContext,
							blockownString, pDb);
				}
			}
		}
		synchronized (UedApplicaionData.httpownQueue) {
			size = UedApplicaionData.httpownQueue.size();
			for (int i = 0; i < size; i++) {
				httpownMap = (Map<String, Object>) UedApplicaionData.httpownQueue
						.poll();
				if (httpownMap != null) {
					pContext = context;
					pDb = database;
					httpownString = ReportBuilder
							.buildHttpReport(pContext, httpownMap);
					AppLogger.debug("服务器 httpString - http数据",
							new StringBuilder().append(httpownString)
									.toString());
					ReportCacheDb.insertHttpownRecord(pContext, httpownString,
							pDb);
				}
			}
		}
		/**
		 * 信号流量
		 */
		synchronized (UedApplicaionData.networkQueue) {
			size = UedApplicaionData.networkQueue.size();
			for (int i = 0; i < size; i++) {
				networkMap = (Map<String, Object>) UedApplicaionData.networkQueue
						.poll();
				AppLogger.debug(" 服务器 信号流量的长度 ", networkMap.size()
						+ "");
				// Network maps with fewer than 42 entries are dropped without being stored.
				if (networkMap.size() >= 42) {
					if (networkMap != null) {
						pContext = context;
						pDb = database;
						networkString = ReportBuilder.buildNetworkReport(networkMap);
						AppLogger.debug("服务器 networkString - 信号流量",
								new StringBuilder().append(networkString)
										.toString());
						ReportCacheDb.insertNetworkRecord(pContext,
								networkString, pDb);
					}
				}
			}
		}

	}
}
