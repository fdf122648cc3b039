/*
 * Gathers device, network, app and process facts for performance records and derives a device id.
 * createApmInfo hashes build properties with the serial or Android id into a UUID and signs it
 * through ApmReporter.hmacSha1 with a key from ReportCacheDb. It stores the resulting id, IMEI,
 * MAC and a server-adjusted creation time in static UedApplicaionData fields and in the report
 * cache database. fillDeviceInfo, fillBaseInfo and fillExceptionInfo set OS, phone, app, screen,
 * network, channel, product and location fields on the caller's record and return that same
 * record. fillLoadTimeInfo and fillPageVisitInfo add only memory and CPU samples. Most helpers
 * catch failures and fall back to "", "UNKNOWN" or null, so collection errors mostly stay inside
 * this class.
 */
package com.cn21.ued.apm.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.model.ApmRecord;
import com.cn21.ued.apm.model.DeviceInfo;
import com.cn21.ued.apm.model.DeviceProfile;
import com.cn21.ued.apm.model.PageRecord;
import com.cn21.ued.apm.model.PageVisit;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.sysinfo.CpuUsage;
import com.cn21.ued.apm.util.sysinfo.MemoryUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 获取应用/设备基础信息.
 * 获取基础信息时出现异常将不阻碍程序继续运行
 */
public final class DeviceInfoUtil {
	
	/**
	 * Tag for the network, MAC and location log lines in this class; its value is the simple name
	 * of CpuUsage.
	 */
	private static final String logTag = CpuUsage.class.getSimpleName();
	
	
	
	/**
	 * 获取设备相关信息(IMEI、MAC)并生成apmid.
	 */
	public static ApmReporter createApmInfo(Context context, SQLiteDatabase db) {
		// Any exception below makes the method return null, and the caller then gets no reporter.
		try {
			final Map<String, String> phoneInfo = DeviceInfoUtil.getPhoneInfo(context);
			// This is "" when READ_PHONE_STATE is missing. If getPhoneInfo returned null, the
			// NullPointerException here lands in the outer catch.
			String imei = phoneInfo.get("DeviceId");// 获取IMEI
			String mac = DeviceInfoUtil.getMacAddress(context);// 获取MAC
			// A blank MAC is replaced by a random UUID, so the stored mac is never blank but
			// changes on every run that takes this branch.
			if (CommonUtils.isBlank(mac)) {
				mac = UUID.randomUUID().toString();
			}
			
			// This value is the key for signing the id below.
			String privateKey = ReportCacheDb.getPublicKey(context, null);
			ReportCacheDb.getProductId(context, null);
			
			
			// Gives a 14-digit timestamp in GMT+8, shifted by the stored server-minus-client delta
			// so it follows the server clock.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String creatTimeCentosStr = df.format(new Date(System.currentTimeMillis()+UedApplicaionData.deltaBetweenServerAndClientTime));
			String apmid = "";
			
			String orignalSecretId = null;
			// A failed SDK parse yields 0, which also takes the Android id branch.
			if (getSdkVersion() >= 9) {
				
				// A usable serial is needed, meaning non-blank and not Build.UNKNOWN. Otherwise
				// the Android id is mixed in instead.
				if (!CommonUtils.isBlank(getSerial()) && !Build.UNKNOWN.equalsIgnoreCase(getSerial())) {
					AppLogger.debug("apmid", "第一种");
					// Each int hashCode is sign-extended into a long half of the UUID. For
					// example, hash -5 fills all 64 high bits with ones. The same build fields and
					// serial always give the same UUID.
					UUID deviceUuid = new UUID(getBuildFingerprint().hashCode(),getSerial().hashCode());
		            orignalSecretId = deviceUuid.toString();
				} else {
					AppLogger.debug("apmid", "第二种");
					UUID deviceUuid = new UUID(getBuildFingerprint().hashCode(),DeviceHashUtil.getAndroidId(context).hashCode());
		            orignalSecretId = deviceUuid.toString();
				}
			} else {
				UUID deviceUuid = new UUID(getBuildFingerprint().hashCode(),DeviceHashUtil.getAndroidId(context).hashCode());
	            orignalSecretId = deviceUuid.toString();
			}
			
			// UUID.toString has four hyphens, so removing them leaves 32 hex characters.
			String orignalSecretId0 = orignalSecretId.replaceAll("-", "");
			
			String secreId0 = ApmReporter.hmacSha1(orignalSecretId0, privateKey);
			// A blank signature aborts before any static field or database row is written.
			if (CommonUtils.isBlank(secreId0)) {
				return null;
			}
			
			// apmid = 摘要首字符 + 去掉横线的uuid + 摘要末字符
			String formatSecreId = String.valueOf(secreId0.charAt(0)) + orignalSecretId0 + String.valueOf(secreId0.charAt(secreId0.length()-1));
			// The result is always 34 characters: one signature character, 32 hex characters, then
			// one more signature character.
			apmid = formatSecreId;
			
			
			AppLogger.debug("apmid", formatSecreId);
	        
			// The static fields are set before the database save, so they keep these values even
			// if saveApmUser throws and null is returned.
			UedApplicaionData.imei = imei;
			UedApplicaionData.mac = mac;
			UedApplicaionData.apmid = apmid;
			UedApplicaionData.createTime = creatTimeCentosStr;
			
			
	        ApmReporter apmReporter = new ApmReporter();
	        apmReporter.setApmid(apmid);
	        apmReporter.setCreateTime(creatTimeCentosStr);
	        apmReporter.setImei(imei);
	        apmReporter.setMac(mac);
			// The row is written through the caller's open database handle.
			ReportCacheDb.saveApmUser(context, apmReporter, db);
			return apmReporter;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * 获取当前系统版本sdk
	 */
	private static int getSdkVersion() {
		try {
			// Build.VERSION.SDK is the string form of the API level. Anything non-numeric yields
			// 0.
			int i = Integer.valueOf(Build.VERSION.SDK);
			return i;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 拼接设备相关信息，获取设备指纹信息。
	 */
	private static String getBuildFingerprint() {
		// Yields "35" followed by 13 digits, 15 characters in all. Each digit is a field length
		// mod 10, for example a BOARD of length 12 adds '2'. Devices whose fields have the same
		// lengths therefore get the same string.
		StringBuilder sb = new StringBuilder();
		sb.append("35");
		sb.append(Build.BOARD.length() % 10);
		sb.append(Build.BRAND.length() % 10);
		sb.append(Build.CPU_ABI.length() % 10);
		sb.append(Build.DEVICE.length() % 10);
		sb.append(Build.DISPLAY.length() % 10);
		sb.append(Build.HOST.length() % 10);
		sb.append(Build.ID.length() % 10);
		sb.append(Build.MANUFACTURER.length() % 10);
		sb.append(Build.MODEL.length() % 10);
		sb.append(Build.PRODUCT.length() % 10);
		sb.append(Build.TAGS.length() % 10);
		sb.append(Build.TYPE.length() % 10);
		sb.append(Build.USER.length() % 10);// 13位基本指纹
		return sb.toString();
	}

	/**
	 * 序列号
	 */
	private static String getSerial() {
		String serial = null;
		try {
			// The field is read reflectively, and any of the three caught failures returns null. A
			// null field value would throw NullPointerException from toString, which is not caught
			// here and reaches the caller.
			serial = Build.class.getField("SERIAL").get(null).toString();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return serial;
	}
	
	/**
     * 取屏幕高度
     */
    private static int getScreenHeight(Context context) {
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        
        Display display = windowManager.getDefaultDisplay();
        
        DisplayMetrics dm = new DisplayMetrics();
        
        display.getMetrics(dm);

        // Starts from heightPixels. The version checks below may overwrite this with the full
        // physical height.
        int screenHeight = dm.heightPixels;

        // On API 14 to 16 the raw height comes from getRawHeight by reflection. If that call
        // fails, the previous value is kept.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            
            try {
                
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                
            } catch (Exception ignored) {
                
            }
        }

        // On API 17 and above, getRealSize fills the Point. If that call fails, the earlier value
        // stands.
        if (Build.VERSION.SDK_INT >= 17) {
            
            try {
                
                Point realSize = new Point();
                
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                
                screenHeight = realSize.y;
                
            } catch (Exception ignored) {
                
            }
        }

        return screenHeight;
    }

    /**
     * 取分辨率
     */
    private static String getResolution(Context context) {
        
        try {
            
            int height = getScreenHeight(context);
            
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            
            int width = dm.widthPixels;
            
            // For example, width 1080 and height 1920 give "1080X1920". The width comes from
            // resource metrics, while the height may be the real size.
            return width + "X" + height;
        } catch (Exception e) {
        	
            return null;
        }
    }
    public static String getNetworkType(final Context context) {
        try {

            // The checks run in order: no permission gives "NO_PERMISSION", no or unavailable
            // network gives "NO_NET", mobile subtypes map to names, Wi-Fi gives "WIFI", and
            // anything else gives "UNKNOWN".
            if (!ApmReporter.hasPermission( context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            	AppLogger.debug(logTag, "could not get Network. no permission for android.permission.ACCESS_NETWORK_STATE");
                return "NO_PERMISSION";
            } else {
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo[] ni = new NetworkInfo[1];
                ni[0] = cm.getActiveNetworkInfo();
                
                
                
                if (ni[0] == null || !ni[0].isAvailable()) {
                    return "NO_NET";
                } else {
                    final int type = ni[0].getType();
                    if(type == ConnectivityManager.TYPE_MOBILE) {
                        // A mobile subtype not listed below also falls through to "UNKNOWN".
                        if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT)
                            return "1xRTT";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)
                            return "CDMA";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)
                            return "EDGE";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD)
                            return "EHRPD";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0)
                            return "EVDO_0";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A)
                            return "EVDO_A";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B)
                            return "EVDO_B";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)
                            return "GPRS";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA)
                            return "HSDPA";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA)
                            return "HSPA";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP)
                            return "HSPAP";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA)
                            return "HSUPA";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN)
                            return "IDEN";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
                            return "LTE";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS)
                            return "UMTS";
                        else if(ni[0].getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                            return "UNKNOWN";
                        else
                            return "UNKNOWN";
                    } else if(type == ConnectivityManager.TYPE_WIFI) {
                        return "WIFI";
                    } else {
                        return "UNKNOWN";
                    }
                }
            }
        } catch (final Exception e) {
            // Failures while querying, such as a missing service, also report "UNKNOWN".
            return "UNKNOWN";
        }
    }
    
    /**
     * 用此函数判断当前是否为WIFI
     */
    public static boolean isWifi(final Context context){
    	// No permission check is made here. A SecurityException or any other failure is caught and
    	// yields false.
    	try {
			final ConnectivityManager cManager = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo[] ni = new NetworkInfo[1];
			ni[0] = cManager.getActiveNetworkInfo();
			// No active network leaves the method to return false.
			if (ni[0] == null) {
			} else {
			    final int type = ni[0].getType();

			    if (type == ConnectivityManager.TYPE_WIFI) {
			    	return true;
			    }
			}
    	} catch (Exception e) {
			AppLogger.debug(logTag, "判断当前是否为WiFi出错了");
		}

        return false;
    }

	public static boolean isNetworkAvailable(final Context context) {
		try {
			// true requires both permissions plus an active network that reports itself available.
			if(!ApmReporter.hasPermission( context, Manifest.permission.ACCESS_NETWORK_STATE)) {
				AppLogger.debug(logTag,
						"could not get NETWORK. "
								+ Manifest.permission.ACCESS_NETWORK_STATE);
				return false;
			} else if(!ApmReporter.hasPermission( context, Manifest.permission.INTERNET)) {
				AppLogger.debug(logTag,
						"could not get NETWORK. "
								+ Manifest.permission.ACCESS_NETWORK_STATE);
				return false;
			} else {
				final ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo ni = cm.getActiveNetworkInfo();
				if(ni != null && ni.isAvailable()) {
					return true;
				} else {
					AppLogger.debug(
							logTag,
							"could not get NETWORK. "
									+ Manifest.permission.ACCESS_NETWORK_STATE);
					return false;
				}
			}
		} catch (final Exception e) {
			return false;
		}
	}

	public static Location getLastLocation(final Context context) {
		try {
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location;
			// A GPS fix is tried first, and only with fine permission. A null fix falls through to
			// the network provider.
			if(ApmReporter.hasPermission( context, Manifest.permission.ACCESS_FINE_LOCATION)) {
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					return location;
				}
			}
			// The network provider needs coarse permission. With only fine permission and no GPS
			// fix, the result is null.
			if(!ApmReporter.hasPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION))
				return null;
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			Log.e(logTag, "network");
			if (location != null) {
				return location;
			}
			return null;
		} catch (Exception e) {
			
		}
		// Reached only when an exception was caught.
		return null;
	}

	private static String getMacAddress(final Context context) {
		String macAddress;
		try {
			if(ApmReporter.hasPermission( context, Manifest.permission.ACCESS_WIFI_STATE)) {
				final WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				final WifiInfo info = wifi.getConnectionInfo();
				macAddress = info.getMacAddress();
				// A null address, or the literal string "null", counts as missing and becomes "".
				if (macAddress == null || macAddress.equals("null")) {
					return "";
				}
			} else {
				AppLogger.debug(logTag,
						"Could not get mac address."
								+ "no permission android.permission.ACCESS_WIFI_STATE");
				// Missing ACCESS_WIFI_STATE also gives "", the same value as a lookup failure.
				return "";
			}
		} catch (final Exception e) {
			return "";
		}
		return macAddress;
	}

	public static String getMetaData(final Context context, final String key) {
		Bundle metaData = null;
		String result = null;
		// A null context or key returns null without touching the package manager.
		if ((context != null) && (key != null)) {
			try {
				final ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);

				if (ai != null) {
					metaData = ai.metaData;
				}
				if (metaData != null) {
					result = metaData.getString(key);
				}

			} catch (final NameNotFoundException e) {
			}
			// This is null when there is no meta-data, the key is absent or the value is not a
			// String, or the package is not found.
			return result;
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static Map<String, String> getPhoneInfo(final Context context) {
		try {
			// The map always holds the four keys Line1Number, SubscriberId, SimOperator and
			// DeviceId.
			final Map<String, String> props = new HashMap<String, String>(3);
			if (!ApmReporter.hasPermission(context,
					Manifest.permission.READ_PHONE_STATE)) {
				// Without READ_PHONE_STATE, every value is "" and the telephony service is not
				// queried.
				props.put("Line1Number", "");
				props.put("SubscriberId", "");
				props.put("SimOperator", "");
				props.put("DeviceId", "");
				
				return props;
			}

			try {
				final TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				props.put("Line1Number",
							CommonUtils.trimOrDefault(tm.getLine1Number(), ""));
				props.put("SubscriberId",
							CommonUtils.trimOrDefault(tm.getSubscriberId(), ""));
				props.put("SimOperator",
							CommonUtils.trimOrDefault(tm.getSimOperator(), ""));
				// trimOrDefault turns a null device id into "". Callers then check for blank or
				// empty.
				props.put("DeviceId",
							CommonUtils.trimOrDefault(tm.getDeviceId(), ""));
			} catch (final Exception e) {
				// A telephony failure blanks all four values, so none keeps a partial result.
				props.put("Line1Number", "");
				props.put("SubscriberId", "");
				props.put("SimOperator", "");
				props.put("DeviceId", "");
			}
			return props;
		} catch (final Exception e) {
			// null comes only from a failure outside the inner try. The fill methods would then
			// fail on get and return null.
			return null;
		}
	}

	/**
	 * An empty input yields a new random UUID on every call, so two records built from an empty id
	 * get different values.
	 */
	private static String nonEmptyOrUuid(String s) {
		try {
			if (!CommonUtils.isEmpty(s)) {
				return s;
			}
			return UUID.randomUUID().toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A fixed value; no state is consulted.
	 */
	public static String getProtocolVersion() {
		return "1";
	}

	public static String getVersionName(final Context context) {
		final PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// An unknown package gives "". The versionName returned below can itself be null.
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (final NameNotFoundException e) {
			return "";
		}
		return packageInfo.versionName;
	}
	
	/**
	 * 填充加载耗时记录的内存与 CPU 信息
	 */
	public static PageRecord fillLoadTimeInfo(final Context context, PageRecord loadTimeRecord) {
		// The given record is modified in place and returned. On failure null is returned, but any
		// fields already set stay on the caller's object.
		try {
			// Memory and CPU are measured for the current process only.
			final int mypid = android.os.Process.myPid();
			loadTimeRecord.setFreeMemory(String.valueOf(MemoryUtils.getAvailableMemoryKb(context)));
			loadTimeRecord.setTotalMemory(String.valueOf(MemoryUtils.getTotalMemoryKb()));
			loadTimeRecord.setProcessMemory(String.valueOf(MemoryUtils.getProcessPssKb(mypid, context)));
			final CpuUsage mPm = new CpuUsage(mypid);
			// The two percentage getters are read only after update() has run on this new
			// instance.
			mPm.update();
			loadTimeRecord.setProcessCpu(String.valueOf(mPm.getProcessCpuPercent()));
			loadTimeRecord.setTotalCpu(String.valueOf(mPm.getIdleCpuPercent()));
			return loadTimeRecord;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 填充页面访问记录的内存与 CPU 信息
	 */
	public static PageVisit fillPageVisitInfo(final Context context, PageVisit pageVisit) {
		// This mirrors fillLoadTimeInfo for a page visit, with the same in-place update and the
		// same null on failure.
		try {
			final int mypid = android.os.Process.myPid();
			pageVisit.setFreeMemory(String.valueOf(MemoryUtils.getAvailableMemoryKb(context)));
			pageVisit.setTotalMemory(String.valueOf(MemoryUtils.getTotalMemoryKb()));
			pageVisit.setProcessMemory(String.valueOf(MemoryUtils.getProcessPssKb(mypid, context)));
			final CpuUsage mPm = new CpuUsage(mypid);
			mPm.update();
			pageVisit.setProcessCpu(String.valueOf(mPm.getProcessCpuPercent()));
			pageVisit.setTotalCpu(String.valueOf(mPm.getIdleCpuPercent()));
			return pageVisit;
		} catch (Exception e) {
		}
		return null;
	}
	public static ApmRecord fillDeviceInfo(final Context context, ApmRecord deviceInfo) {
		try {
			final Map<String, String> phoneInfo = DeviceInfoUtil
					.getPhoneInfo(context);
			deviceInfo.setOsVersion(Build.VERSION.RELEASE);
			// osType is the constant 1 in all three device fill methods.
			deviceInfo.setOsType(1);
			deviceInfo.setBrand(Build.MANUFACTURER);
			deviceInfo.setDeviceName(Build.MODEL);
			deviceInfo.setPhoneNum(phoneInfo.get("Line1Number"));
			deviceInfo.setImsi(phoneInfo.get("SubscriberId"));
			deviceInfo.setOperator(phoneInfo.get("SimOperator"));
			
			
			// The device id and MAC are concatenated, and only when both are "" does
			// nonEmptyOrUuid substitute a random UUID.
			deviceInfo.setImeiMac(nonEmptyOrUuid(phoneInfo.get("DeviceId")
							+ getMacAddress(context)));
			
			
			final PackageManager pm = context.getPackageManager();
			try {
				final PackageInfo packageInfo;
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				// An unknown package leaves appVersion unset while the rest of the record is still
				// filled.
				deviceInfo.setAppVersion(packageInfo.versionName);
			} catch (NameNotFoundException e) {
			}
			deviceInfo.setScreenResolution(getResolution(context));
			deviceInfo.setNetType(getNetworkType(context));
			deviceInfo.setAppChannel(getMetaData(context, "UED_APM_APP_CHANNEL"));
			deviceInfo.setProductId(ReportCacheDb.getProductId(context, null));
			
			final int mypid = android.os.Process.myPid();
			deviceInfo.setFreeMemory(String.valueOf(MemoryUtils.getAvailableMemoryKb(context)));
			deviceInfo.setTotalMemory(String.valueOf(MemoryUtils.getTotalMemoryKb()));
			deviceInfo.setProcessMemory(String.valueOf(MemoryUtils.getProcessPssKb(mypid, context)));
			final CpuUsage mPm = new CpuUsage(mypid);
			mPm.update();
			deviceInfo.setProcessCpu(String.valueOf(mPm.getProcessCpuPercent()));
			deviceInfo.setTotalCpu(String.valueOf(mPm.getIdleCpuPercent()));
			
			// A found location is written to the record and to the static latitude and longitude
			// fields. A null location leaves both untouched.
			Location location = getLastLocation(context);
			if (location != null) {
				deviceInfo.setLatitude(String.valueOf(location.getLatitude()));
				deviceInfo.setLongitude(String.valueOf(location.getLongitude()));
				UedApplicaionData.latitude = String.valueOf(location.getLatitude());
				UedApplicaionData.longitude = String.valueOf(location.getLongitude());
			}
			return deviceInfo;
		} catch (final Exception e) {
		}
		return null;
	}
	
	/**
	 * Fills the same identity, app, network and location fields as fillDeviceInfo, with no memory
	 * or CPU sampling.
	 */
	public static DeviceProfile fillBaseInfo(final Context context, DeviceProfile baseDevice) {
		try {
			final Map<String, String> phoneInfo = DeviceInfoUtil
					.getPhoneInfo(context);
			baseDevice.setOsVersion(Build.VERSION.RELEASE);
			baseDevice.setOsType(1);
			baseDevice.setBrand(Build.MANUFACTURER);
			baseDevice.setDeviceName(Build.MODEL);
			baseDevice.setPhoneNum(phoneInfo.get("Line1Number"));
			baseDevice.setImsi(phoneInfo.get("SubscriberId"));
			baseDevice.setOperator(phoneInfo.get("SimOperator"));
			
			
			// This uses the MAC stored by createApmInfo rather than querying Wi-Fi, so it depends
			// on that call having run. Until then, whatever value the static field holds is used.
			baseDevice.setImeiMac(nonEmptyOrUuid(phoneInfo.get("DeviceId")
					+ UedApplicaionData.mac));
			
			
			final PackageManager pm = context.getPackageManager();
			try {
				final PackageInfo packageInfo;
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				baseDevice.setAppVersion(packageInfo.versionName);
			} catch (NameNotFoundException e) {
			}
			baseDevice.setScreenResolution(getResolution(context));
			baseDevice.setNetType(getNetworkType(context));
			baseDevice.setAppChannel(getMetaData(context, "UED_APM_APP_CHANNEL"));
			baseDevice.setProductId(ReportCacheDb.getProductId(context, null));
			// The base record carries no memory or CPU sampling, unlike the other fill methods.
			
			Location location = getLastLocation(context);
			if (location != null) {
				baseDevice.setLatitude(String.valueOf(location.getLatitude()));
				baseDevice.setLongitude(String.valueOf(location.getLongitude()));
				UedApplicaionData.latitude = String.valueOf(location.getLatitude());
				UedApplicaionData.longitude = String.valueOf(location.getLongitude());
			}
			return baseDevice;
		} catch (final Exception e) {
		}
		return null;
	}
	
	public static DeviceInfo fillExceptionInfo(final Context context, DeviceInfo crashDevice) {
		try {
			final Map<String, String> phoneInfo = DeviceInfoUtil
					.getPhoneInfo(context);
			crashDevice.setOsVersion(Build.VERSION.RELEASE);
			crashDevice.setOsType(1);
			crashDevice.setBrand(Build.MANUFACTURER);
			crashDevice.setDeviceName(Build.MODEL);
			crashDevice.setPhoneNum(phoneInfo.get("Line1Number"));
			crashDevice.setImsi(phoneInfo.get("SubscriberId"));
			crashDevice.setOperator(phoneInfo.get("SimOperator"));
			
			
			// Unlike the other fill methods, there is no UUID fallback here, so this can be "".
			crashDevice.setImeiMac(phoneInfo.get("DeviceId")
					+ getMacAddress(context));
			
			final PackageManager pm = context.getPackageManager();
			try {
				final PackageInfo packageInfo;
				packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
				crashDevice.setAppVersion(packageInfo.versionName);
			} catch (NameNotFoundException e) {
			}
			crashDevice.setScreenResolution(getResolution(context));

			// Only the crash record carries an operation time, taken from the server-adjusted
			// clock.
			crashDevice.setOperaTime(ApmReporter.serverDate());
			crashDevice.setNetType(getNetworkType(context));
			crashDevice.setAppChannel(getMetaData(context, "UED_APM_APP_CHANNEL"));
			crashDevice.setProductId(ReportCacheDb.getProductId(context, null));
			final int mypid = android.os.Process.myPid();
			crashDevice.setFreeMemory(String.valueOf(MemoryUtils.getAvailableMemoryKb(context)));
			crashDevice.setTotalMemory(String.valueOf(MemoryUtils.getTotalMemoryKb()));
			crashDevice.setProcessMemory(String.valueOf(MemoryUtils.getProcessPssKb(mypid, context)));
			final CpuUsage mPm = new CpuUsage(mypid);
			mPm.update();
			crashDevice.setProcessCpu(String.valueOf(mPm.getProcessCpuPercent()));
			crashDevice.setTotalCpu(String.valueOf(mPm.getIdleCpuPercent()));
			
			// The location fields and the static coordinates are updated exactly as in
			// fillDeviceInfo.
			Location location = getLastLocation(context);
			if (location != null) {
				crashDevice.setLatitude(String.valueOf(location.getLatitude()));
				crashDevice.setLongitude(String.valueOf(location.getLongitude()));
				UedApplicaionData.latitude = String.valueOf(location.getLatitude());
				UedApplicaionData.longitude = String.valueOf(location.getLongitude());
			}
			return crashDevice;
		} catch (final Exception e) {
		}
		return null;
	}
	
	
	
	/**
	 * 判断是否处于Debug模式
	 * @return true,如果处于Debug模式，否则返回false
	 */
	public static boolean isDebuggable(final Context context) {
		try {
			final ApplicationInfo info = context.getApplicationInfo();
			return (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (final Exception e) {
			// If the flags cannot be read, the app is treated as debuggable.
			return true;
		}
	}
	
}
