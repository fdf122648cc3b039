/*
 * Tracks the phone's cellular state for reporting: registered cell identity, signal strength, time
 * spent off 4G, time in good or weak signal, and this app's mobile bytes split by 2G/3G/4G. It is
 * registered as a PhoneStateListener, so onSignalStrengthsChanged refreshes cell fields,
 * accumulates traffic and advances the interval timers on each signal change. collectStats closes
 * open intervals and returns every counter in a map, and refresh restarts the timing window and
 * traffic baselines. All three read the active connection through updateNetworkType, which sets
 * the category that picks the traffic bucket. lastSignalType and off4GCounted are static, so they
 * are shared by every instance.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.AppLogger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CellSignalMonitor extends PhoneStateListener {
	/**
	 * Set when a drop out of 4G has been counted and cleared once signalType is 4 or 1, so one
	 * departure from 4G adds one to off4GTimes however many callbacks follow.
	 */
	private static boolean off4GCounted = false;
	private Context mContext;
	private TelephonyManager telephonyManager;
	/**
	 * First five digits of the subscriber id, parsed as a number; stays 0 until a read succeeds.
	 */
	private int operator = 0;
	private int networkType = 0;
	/**
	 * 1 for Wi-Fi, 2/3/4 for a mobile generation, 0 when collectStats finds no connection; selects
	 * the bucket in accumulateTraffic.
	 */
	private int networkCategory = 0;
	/**
	 * 2, 3 or 4 from the type of the registered cell; compared against lastSignalType to detect
	 * generation changes.
	 */
	private int signalType = 0;
	private int strength = 0;
	private int lac = 0;
	private int cid = 0;
	/**
	 * Starts at 4, so a first reading below 4G already counts as a drop from 4G.
	 */
	private static int lastSignalType = 4;
	private int cdmaSid = 0;
	private int cdmaNid = 0;
	private int lteSignalStrength = 0;
	private int lteRsrp = 0;
	private int lteRsrq = 0;
	private int ltePci = 0;
	private int lteRssnr = 0;
	private int lteCqi = 0;
	private long startTime = 0;
	private long endTime = 0;

	private long calTime = 0;

	/**
	 * Stays 0 until refresh runs; every off-4G timing branch requires it to be non-zero.
	 */
	private long lastSwitchTime = 0;

	private long nowTime = 0;
	private long off4GTime = 0;
	private int offType = 0;
	private int off4GTimes = 0;
	private boolean pendingFlag = false;

	private int uid;

	private boolean weakSignal = false;

	private boolean goodSignal = false;

	private long goodSignalStart = 0;
	private long goodSignalEnd = 0;
	private long good4GTime = 0;

	private long badSignalStart = 0;
	private long badSignalEnd = 0;
	private long bad4GTime = 0l;

	private static CellSignalMonitor instance = null;

	/**
	 * This app uid's transmitted-byte counter at the last accumulation; each accumulation adds
	 * only the delta past it.
	 */
	private long txBaseline;

	private long rxBaseline;

	private long txNow;

	private long rxNow;

	private long mobileUpTraffic2G =0;
	private long mobileDownTraffic2G = 0;

	private long mobileUpTraffic3G =0;
	private long mobileDownTraffic3G = 0;

	private long mobileUpTraffic4G =0;
	private long mobileDownTraffic4G = 0;
	

	/**
	 * Category is set only if a connection is up now; baselines read here make the first traffic
	 * delta start at construction.
	 */
	private CellSignalMonitor(Context context) {
		this.mContext = context;
		this.telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.startTime = System.currentTimeMillis();
		ConnectivityManager cm = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			updateNetworkType(info, true);
		}

		uid = context.getApplicationInfo().uid;
		txBaseline = TrafficStats.getUidTxBytes(uid);
		rxBaseline = TrafficStats.getUidRxBytes(uid);
	}

	/**
	 * Returns a new instance on each call, while the static fields stay shared among them.
	 */
	public static CellSignalMonitor create(Context context) {
		return new CellSignalMonitor(context);
	}

	private long refreshInterval = 60000;

	/**
	 * Restarts the calTime window and the off-4G timer, rebases traffic, and re-reads the
	 * connection with isInit true, which along with the constructor is the only way a mobile
	 * category is set.
	 */
	public final void refresh() {
		startTime = System.currentTimeMillis();

		lastSwitchTime = System.currentTimeMillis();

		txBaseline = TrafficStats.getUidTxBytes(uid);
		rxBaseline = TrafficStats.getUidRxBytes(uid);

		ConnectivityManager cm = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected())
			updateNetworkType(info, true);
	}

	// 监控信号变化(信号强度 + 基站信息 / LTE信号信息 CDMA基站信息)
	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		// Every failure in the body is swallowed, so a field that throws keeps its previous value.
		super.onSignalStrengthsChanged(signalStrength);
		List<CellInfo> infoList = null;
		AppLogger.debug("信号强度发生改变-Time", "进入回调函数");
		try {
			// The first five characters are parsed as a number. When the subscriber id can't be
			// read (no phone-state permission) or its prefix isn't numeric, operator keeps its value
			// and the rest of this callback still runs.
			try {
				String IMSI = telephonyManager
						.getSubscriberId();
				if (IMSI != null && IMSI.length()>5) {
					operator = Integer.parseInt(IMSI.substring(0, 5));
				}
			} catch (Exception e) {
			}

			// Below API 17 only the GSM formula is applied and signalType is left as it was.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				boolean hasLocationPermission = 	ApmReporter.hasPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION");
				// Without coarse location permission the cell fields keep their previous values.
				if (hasLocationPermission)
				{
					infoList = telephonyManager.getAllCellInfo();
					if (infoList != null) {
						// Each registered cell is handled in order, so with several registered
						// cells the last one's values win.
						for (int i = 0; i < infoList.size(); i++) {
							if (infoList.get(i).isRegistered()) {
								if (android.os.Build.VERSION.SDK_INT >= 18
										&& infoList.get(i) instanceof CellInfoWcdma) {
									if (android.os.Build.VERSION.SDK_INT >= 18) {
										CellIdentityWcdma identityWcdma = ((CellInfoWcdma) infoList
												.get(i)).getCellIdentity();
										CellSignalStrengthWcdma signalStrengthWcdma = ((CellInfoWcdma) infoList
												.get(i)).getCellSignalStrength();
										signalType = 3;
										strength = signalStrengthWcdma.getDbm();
										cid = identityWcdma.getCid();
										lac = identityWcdma.getLac();
										// Readings at or above 0 or at or below -140 dBm are
										// treated as invalid and reported as 0.
										if (strength >= 0 || strength <= -140) {
											strength = 0;
										}
									}
								} else if (infoList.get(i) instanceof CellInfoGsm) {
									CellIdentityGsm identityGsm = ((CellInfoGsm) infoList
											.get(i)).getCellIdentity();
									signalType = 2;
									// The GSM ASU value maps to dBm linearly, e.g. ASU 20 gives
									// -113 + 40 = -73.
									strength = (-113 + 2 * signalStrength
											.getGsmSignalStrength());
									cid = identityGsm.getCid();
									lac = identityGsm.getLac();
									if (strength >= 0 || strength <= -140) {
										strength = 0;
									}
								} else if (infoList.get(i) instanceof CellInfoCdma) {
									// CDMA is classed as 2G and reports base station, system and
									// network ids; lac is left unchanged.
									signalType = 2;
									CellIdentityCdma identityCdma = ((CellInfoCdma) infoList
											.get(i)).getCellIdentity();
									CellSignalStrengthCdma strengthCdma = ((CellInfoCdma) infoList
											.get(i)).getCellSignalStrength();
									strength = strengthCdma.getDbm();

									cid = identityCdma.getBasestationId();
									cdmaSid = identityCdma.getSystemId();
									cdmaNid = identityCdma.getNetworkId();
									if (strength >= 0 || strength <= -140) {
										strength = 0;
									}
								} else if (infoList.get(i) instanceof CellInfoLte) {
									signalType = 4;
									CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) infoList
											.get(i)).getCellSignalStrength();
									CellIdentityLte identityLte = ((CellInfoLte) infoList
											.get(i)).getCellIdentity();
									// getDbm returns Integer.MAX_VALUE when unavailable, mapped to
									// 0 here.
									strength = signalStrengthLte.getDbm();
									if (strength == Integer.MAX_VALUE) {
										strength = 0;
									}
									// hidden SignalStrength getters, read via reflection
									try {
										Method methodLte4GSignalStrength = signalStrength
												.getClass().getMethod(
														"getLteSignalStrength");
										lteSignalStrength = (Integer) methodLte4GSignalStrength
												.invoke(signalStrength);

										Method methodLteRsrp = signalStrength
												.getClass()
												.getMethod("getLteRsrp");
										// RSRP replaces the dBm value as strength. If any getter
										// is missing the exception skips the remaining reads and
										// the MAX_VALUE resets, leaving those fields as before.
										strength = lteRsrp = (Integer) methodLteRsrp
												.invoke(signalStrength);

										Method methodLteRsrq = signalStrength
												.getClass()
												.getMethod("getLteRsrq");
										lteRsrq = (Integer) methodLteRsrq
												.invoke(signalStrength);

										Method methodLteRssnr = signalStrength
												.getClass()
												.getMethod("getLteRssnr");
										lteRssnr = (Integer) methodLteRssnr
												.invoke(signalStrength);

										Method methodLteCqi = signalStrength
												.getClass()
												.getMethod("getLteCqi");
										lteCqi = (Integer) methodLteCqi
												.invoke(signalStrength);
										if (lteRsrp == Integer.MAX_VALUE) {
											lteRsrp = 0;
										}
										if (lteRsrq == Integer.MAX_VALUE) {
											lteRsrq = 0;
										}
										if (lteRssnr == Integer.MAX_VALUE) {
											lteRssnr = 0;
										}
										if (lteCqi == Integer.MAX_VALUE) {
											lteCqi = 0;
										}
									} catch (Exception e) {

									}

									// A positive RSRP is zeroed in lteRsrp only; otherwise a
									// non-negative strength (such as 0 from the MAX_VALUE reset)
									// takes the RSRP value.
									if (lteRsrp > 0) {
										lteRsrp = 0;
									} else {
										if (strength >= 0) {
											strength = lteRsrp;
										}
									}

									cid = identityLte.getCi();
									lac = identityLte.getTac();
									ltePci = identityLte.getPci();
								}
							}

						}
					}
				}
			} else {
				// E.g. ASU 10 gives -113 + 20 = -93 dBm.
				strength = (-113 + 2 * signalStrength.getGsmSignalStrength());
			}

			ConnectivityManager cm = (ConnectivityManager) this.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				// With isInit false only a Wi-Fi connection changes the category here.
				updateNetworkType(info, false);

				if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					// Bytes since the last baseline are charged to whatever category is held at
					// this moment.
					accumulateTraffic();
				}
			}

			nowTime = System.currentTimeMillis();

			// Off-4G tracking runs only when the user's network system is 4.
			if (UedApplicaionData.userNetworkSystem == 4) {
				AppLogger.debug("当前网络类型-Time", signalType + "G");
				// Coming back to 4G from 2G or 3G adds the time since lastSwitchTime; e.g. left at
				// 10000 ms, back at 13500 ms adds 3500.
				if (lastSignalType > 1 && lastSignalType != 4 && signalType == 4
						&& lastSwitchTime != 0) {
					off4GTime += (nowTime - lastSwitchTime);
					AppLogger.debug("回调Time", (off4GTime + "ms"));

				} else if (signalType > 1 && signalType != 4
						&& lastSwitchTime != 0) {
					// Staying below 4G keeps moving the switch stamp forward, and the first such
					// callback after 4G counts one departure.
					lastSwitchTime = System.currentTimeMillis();
					if (!off4GCounted && lastSignalType == 4) {
						off4GTimes++;
						off4GCounted = true;
					}
				}
				
				if(signalType ==4 ||signalType == 1)
				{
					off4GCounted = false;
				}
			}

			// Records the last downgrade as the two digits joined, e.g. from 4 to 3 gives 43; a
			// type of 1 on either side is ignored.
			if (signalType < lastSignalType && signalType != 1
					&& lastSignalType != 1) {
				offType = Integer.parseInt(lastSignalType + "" + signalType);
			}
			lastSignalType = signalType;

			// At or below -105 dBm counts as weak; the start is stamped only on entering the weak
			// state.
			if (strength <= -105) {
				if (weakSignal == false)
					badSignalStart = System.currentTimeMillis();
				weakSignal = true;
			} else {
				weakSignal = false;
			}

			// Good means above -65 dBm and below 0, so a 0 (invalid) reading is neither good nor
			// weak.
			if (strength > -65 && strength < 0) {
				if (goodSignal == false)
					goodSignalStart = System.currentTimeMillis();

				goodSignal = true;
			} else {
				goodSignal = false;
			}

			// Leaving the weak state adds its duration, e.g. start 2000 and end 9000 add 7000 ms,
			// then clears both stamps.
			if (weakSignal == false) {
				badSignalEnd = System.currentTimeMillis();
				if (badSignalStart != 0) {
					bad4GTime += (int) (badSignalEnd - badSignalStart);
					badSignalStart = badSignalEnd = 0;
				}
			}

			if (goodSignal == false) {
				goodSignalEnd = System.currentTimeMillis();
				if (goodSignalStart != 0) {
					good4GTime += (int) (goodSignalEnd - goodSignalStart);
					goodSignalStart = goodSignalEnd = 0;
				}
			}

		} catch (Exception E) {
		}

	}

	/**
	 * Reads this uid's cumulative byte counters and adds the growth since the baselines to the
	 * current generation's totals.
	 */
	private void accumulateTraffic() {
		txNow = TrafficStats.getUidTxBytes(uid);
		rxNow = TrafficStats.getUidRxBytes(uid);
		

		// For category 0 or 1 the baselines are not moved, so those bytes are charged to the next
		// mobile category seen.
		switch (networkCategory) {
		case 2:
			mobileUpTraffic2G += (txNow - txBaseline);
			mobileDownTraffic2G += (rxNow - rxBaseline);
			txBaseline = txNow;
			rxBaseline = rxNow;
			break;
		case 3:
			mobileUpTraffic3G += (txNow - txBaseline);
			mobileDownTraffic3G += (rxNow - rxBaseline);
			txBaseline = txNow;
			rxBaseline = rxNow;
			break;
		case 4:
			mobileUpTraffic4G += (txNow - txBaseline);
			mobileDownTraffic4G += (rxNow - rxBaseline);
			txBaseline = txNow;
			rxBaseline = rxNow;
			break;			
		default:
			break;
		}
		
	}

	/***
	 * @return Map<String, Object>
	 */
	public final Map<String, Object> collectStats() {

		// Brings state up to the moment of the call (traffic, off-4G time, open signal intervals)
		// before copying every field into a new map.
		ConnectivityManager cm = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected())
		{
			updateNetworkType(info, false);

			if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				accumulateTraffic();
			}
		}
		else {
			// With no connection later deltas are held back until a mobile category is known
			// again.
			this.networkCategory = 0;
		}

		nowTime = System.currentTimeMillis();
		if (UedApplicaionData.userNetworkSystem == 4) {
			AppLogger.debug("当前网络类型-Time", signalType + "G");
			// Unlike the callback, this branch adds time whenever the last type was 2G or 3G and
			// the current one is any cellular type, including staying below 4G.
			if (lastSignalType > 1 && lastSignalType != 4 && signalType > 1
					&& lastSwitchTime != 0) {
				off4GTime += (nowTime - lastSwitchTime);
				AppLogger.debug("切换Time", (off4GTime + "ms"));

			} else if (lastSignalType == 4 && signalType > 1
					&& signalType != 4 && lastSwitchTime != 0) {
				if (!off4GCounted) {
					off4GTimes++;
					off4GCounted = true;
				}
			}
			
			if(signalType ==4 ||signalType == 1)
			{
				off4GCounted = false;
			}
		}

		// Closes any open weak or good interval into its total and clears the flag and its start
		// time, so the next callback in the same state starts a fresh interval.
		if (weakSignal == true) {
			badSignalEnd = System.currentTimeMillis();
			if (badSignalStart != 0) {
				bad4GTime += (int) (badSignalEnd - badSignalStart);
				weakSignal = false;
				badSignalStart = badSignalEnd = 0;
			}
		}

		if (goodSignal == true) {
			goodSignalEnd = System.currentTimeMillis();
			if (goodSignalStart != 0) {
				good4GTime += (int) (goodSignalEnd - goodSignalStart);
				goodSignal = false;
				goodSignalStart = goodSignalEnd = 0;
			}
		}
		// Syncs the shared last type so the next callback compares against this reading.
		lastSignalType = signalType;

		endTime = System.currentTimeMillis();
		// Adds the span since startTime, which only the constructor and refresh reset, so repeated
		// calls without refresh add overlapping spans.
		calTime += (endTime - startTime);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("operator", operator);
		map.put("networkType", networkType);
		map.put("signalType", signalType);
		map.put("strength", strength);
		map.put("LAC", lac);
		map.put("CID", cid);

		map.put("cdmaSID", cdmaSid);
		map.put("cdmaNID", cdmaNid);

		map.put("ltePCI", ltePci);
		map.put("lteSINR", lteSignalStrength);
		map.put("lteRSRP", lteRsrp);
		map.put("lteRSRQ", lteRsrq);
		map.put("lteRSSNR", lteRssnr);
		map.put("lteCQI", lteCqi);

		int simState = TelephonyManager.SIM_STATE_UNKNOWN;
		Context _context = this.mContext;
		boolean _retvel = true;
		TelephonyManager tm = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		simState = tm.getSimState();
		// Unknown or absent SIM state means no card.
		switch (simState) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			_retvel = false;
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			_retvel = false;
			break;
		default:
			break;
		}

		AppLogger.debug("手机卡", _retvel ? "有SIM卡" : "无SIM卡");
		// Without a SIM, calTime and off4GTime are reported as 0 while the other counters are
		// reported as they stand.
		if (_retvel) {
			map.put("calTime", calTime);
			map.put("off4GTime", off4GTime);
		} else {
			map.put("calTime", 0);
			map.put("off4GTime", 0);
		}

		map.put("good4GTime", good4GTime);
		map.put("bad4GTime", bad4GTime);

		map.put("off4GTimes", off4GTimes);
		map.put("offType", offType);

		map.put("mobileUpTraffic2G", mobileUpTraffic2G);
		map.put("mobileDownTraffic2G", mobileDownTraffic2G);

		map.put("mobileUpTraffic3G", mobileUpTraffic3G);
		map.put("mobileDownTraffic3G", mobileDownTraffic3G);
		
		map.put("mobileUpTraffic4G", mobileUpTraffic4G);
		map.put("mobileDownTraffic4G", mobileDownTraffic4G);
	
		AppLogger.debug("off4GTime:", (off4GTime + "ms"));
		AppLogger.debug("good4GTime:", (good4GTime + "ms"));
		AppLogger.debug("bad4GTime:", (bad4GTime + "ms"));
		AppLogger.debug("calTime", (calTime + "ms"));

		return map;

	}

	private void updateNetworkType(NetworkInfo info, boolean isInit) {
		// Wi-Fi always sets category 1 and networkType 100; mobile subtypes set the category only
		// when isInit is true, and networkType is never written for them.
		int networkType = info.getType();

		if (networkType == ConnectivityManager.TYPE_WIFI) {
			networkCategory = 1;
			this.networkType = 100;
		}

		String subTypeName = info.getSubtypeName();
		int subType = info.getSubtype();
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			if (isInit) {
				networkCategory = 2;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
			if (isInit) {
				networkCategory = 2;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
			if (isInit) {
				networkCategory = 2;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
			if (isInit) {
				networkCategory = 3;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
			if (isInit) {
				networkCategory = 3;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
			if (isInit) {
				networkCategory = 2;
			}
			break;

		case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
		case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
		case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G
		case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
			if (isInit) {
				networkCategory = 3;
			}
			break;

		case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
			if (isInit) {
				networkCategory = 3;
			}
			break;

		case TelephonyManager.NETWORK_TYPE_EHRPD: // ehrpd
			if (isInit) {
				networkCategory = 3;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_LTE: // 4G
			if (isInit) {
				networkCategory = 4;
			}
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			if (isInit) {
				networkCategory = 2;
			}
			break;

		case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
			if (isInit) {
				networkCategory = 3;
			}
			break;

		// Subtypes not listed are recognised as 3G by name (TD-SCDMA, WCDMA, CDMA2000); any other
		// name leaves the category as it was.
		default: // identify remaining 3G networks by subtype name
			if (subTypeName.equalsIgnoreCase("TD-SCDMA")) {
				if (isInit) {
					networkCategory = 3;
				}
			} else if (subTypeName.equalsIgnoreCase("WCDMA")) {
				if (isInit) {
					networkCategory = 3;
				}
			} else if (subTypeName.equalsIgnoreCase("CDMA2000")) {
				if (isInit) {
					networkCategory = 3;
				}
			}
			break;
		}
	}

	/**
	 * @return String 返回格式:运营商 + 网络类型(int) + 信号强度(int) + 基站信息
	 */
	public final String describeCell() {
		// Builds a comma-separated line of operator, signal type, strength, cid, lac, CDMA sid/nid
		// and PCI.
		StringBuilder builder = new StringBuilder();
		String str = "defaultString";
		try {
			// Known operator codes are written as an operator name; any other code, including 0,
			// is appended as the number.
			if (operator == 46000 || operator == 46002 || operator == 46004
					|| operator == 46007) {
				builder.append("中国移动");
			} else if (operator == 46001 || operator == 46006
					|| operator == 46009) {
				builder.append("中国联通");
			} else if (operator == 46003 || operator == 46005
					|| operator == 46011) {
				builder.append("中国电信");
			} else {
				builder.append(operator);
			}

			builder.append(",");
			builder.append(signalType);
			builder.append(",");
			builder.append(strength);
			builder.append(",");
			builder.append(cid);
			builder.append(",");
			builder.append(lac);
			builder.append(",");
			builder.append(cdmaSid);
			builder.append(",");
			builder.append(cdmaNid);
			builder.append(",");
			builder.append(ltePci);
			str = builder.toString();
		} catch (Exception E) {
			E.printStackTrace();
		}

		if (str == null) {
			str = "defaultString";
		}
		return str;
	}

	/**
	 * Returns the connection category (0–4), not the networkType field.
	 */
	public final int getNetworkType() {
		return networkCategory;
	}

}
