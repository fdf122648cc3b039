/*
 * Builds a device-bound identifier by joining the app key from manifest meta-data with the best
 * device id it can get, then hashing the result with MD5. The device id comes from the telephony
 * device id when READ_PHONE_STATE is granted. It falls back to the Android ID and then to the
 * ro.serialno system property. Each helper catches its own exceptions and returns an empty string
 * instead.
 */
package com.cn21.ued.apm.util;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.ued.apm.net.ApmReporter;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class DeviceHashUtil {
	/**
	 * Log tag used when reading the meta-data fails.
	 */
	private static String Tag = DeviceHashUtil.class.getName();

	private static String getSerialNumber() {
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// Read through reflection because android.os.SystemProperties is hidden from the
			// public SDK; a missing property yields "unknown", and any failure leaves the empty
			// string.
			serial = (String) get.invoke(c, "ro.serialno", "unknown");

		} catch (Exception ignored) {
		}
		return serial;

	}

	public static String getAndroidId(Context context) {
		try {
			// Joining with "" turns a null setting into the text "null", so this never returns
			// null.
			String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return androidId;
		} catch (Exception e) {
			
			return "";
		}
	}

	private static String getDeviceId(Context context) {
		try {
			String deviceId = "";
			// Without this permission none of the three sources is tried and the result stays
			// empty.
			if (ApmReporter.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager telephonyManager = null;
				if (context != null) {
					telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				}

				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
				}

				if (TextUtils.isEmpty(deviceId)) {
					deviceId = getAndroidId(context);
					
				}

				if (TextUtils.isEmpty(deviceId)) {
					deviceId = getSerialNumber();
				}
			}

			return deviceId;

		} catch (Exception e) {

			return "";
		}
	}

	public static String getAppKey(Context context) {
		try {
			String appkey=getMetaData(context, "E189CN_APPKEY") ;
			
			return appkey;
		} catch (Exception e) {
			return "";
		}
	}

	private static String getMetaData(Context context, String key) {
		try {
			return DeviceInfoUtil.getMetaData(context, key);
		} catch (Exception e) {

			AppLogger.e(Tag, "get e189cn_appkey error !");
			return "";
		}
	}

	public static String getUniqueId(Context context) {
		// For example, app key "K" and device id "123" give the input "K123"; when both parts are
		// empty, no hash is computed and the result is empty.
		String key = new StringBuilder(String.valueOf(getAppKey(context))).append(
				getDeviceId(context)).toString();
		if (!TextUtils.isEmpty(key)) {
			try {

				// The MD5 digest is 16 bytes, turned back into text by HexUtil.bytesToHex.
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] hashStr = digest.digest(HexUtil.hexToBytes(key));
				return HexUtil.bytesToHex(hashStr);
			} catch (Exception e) {

				return "";
			}
		} else
			return "";
	}

}
