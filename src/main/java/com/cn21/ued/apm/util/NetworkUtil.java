/*
 * Sorts the current connection into a small code: 0 for none, 1 for Wi-Fi, 2 to 4 for 2G to 4G,
 * and 5 for other mobile types. Wi-Fi is checked first. After that, the mobile network's state
 * decides whether the active network's subtype is mapped. The class also keeps two static ints
 * with plain accessors that nothing here reads.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络相关的工具类
 * 
 * 
 */
public final class NetworkUtil {

    /**
     * Both start at 0 and change only through their setters; getNetworkType neither reads nor
     * updates them.
     */
    private static int networkSystem = 0;
    private static int lastNetworkType = 0;

    /**
     * @return 0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 其他
     */
    public static int getNetworkType(Context context) {
        // 获取系统的连接服务
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 判断连接服务是否获取成功
        if (manager == null) {
            // A missing ConnectivityManager is treated the same as no network.
            return 0;
        }
        // 获取活动连接
        NetworkInfo ni = manager.getActiveNetworkInfo();

        if (ni != null && ni.isAvailable()) {
                // type stays 0 when the mobile network is absent or neither connected nor
                // connecting, so an active network of another kind, such as Ethernet, also returns
                // 0.
                int type = 0;
                // 判断无线网络
                NetworkInfo niWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A null Wi-Fi info just moves on to the mobile check.
                if (niWifi != null) {
                    NetworkInfo.State state = niWifi.getState();
                    // Connecting counts as connected, so a Wi-Fi link still being set up already
                    // yields 1, even if mobile data is the active network.
                    if (state != null
                            && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        return 1;
                    }
                }
                // 判断移动数据
                NetworkInfo niMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (niMobile != null) {
                    NetworkInfo.State state = niMobile.getState();
                    String niSubName = niMobile.getSubtypeName();
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        // The subtype comes from the active network ni, not from niMobile, which
                        // only decides whether mapping happens. For example, with mobile
                        // connected, HSPAP gives 3, LTE gives 4 and GPRS gives 2.
                        switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by
                                                                 // 11
                        case TelephonyManager.NETWORK_TYPE_CDMA: // api<8 : replace by
                                                                 // 4
                        case TelephonyManager.NETWORK_TYPE_EDGE: // api<8 : replace by
                                                                 // 2
                        case TelephonyManager.NETWORK_TYPE_GPRS: // api<8 : replace by
                                                                 // 1
                        case TelephonyManager.NETWORK_TYPE_1xRTT: // api<8 : replace by
                                                                  // 7
                            type = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // api<9 : replace by
                                                                   // 5
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // api<9 : replace by
                                                                   // 6
                        case TelephonyManager.NETWORK_TYPE_HSDPA: // api<8 : replace by
                                                                  // 8
                        case TelephonyManager.NETWORK_TYPE_HSPA: // api<8 : replace by
                                                                 // 10
                        case TelephonyManager.NETWORK_TYPE_HSUPA: // api<8 : replace by
                                                                  // 9
                        case TelephonyManager.NETWORK_TYPE_UMTS: // api<8 : replace by
                                                                 // 3
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by
                                                                   // 12
                        case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by
                                                                  // 14
                        case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by
                                                                  // 15
                            type = 3;
                            break;
                        // LTE is the only subtype mapped to 4.
                        case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by
                                                                // 13
                            type = 4;
                            break;
                        // Subtypes not listed above fall back to the subtype name, compared
                        // without regard to case, so "wcdma" gives 3 and an unrecognised name
                        // gives 5.
                        default:
                            // 按子类型名称识别 3G 网络
                            if (niSubName.equalsIgnoreCase("TD-SCDMA") || niSubName.equalsIgnoreCase("WCDMA")
                                    || niSubName.equalsIgnoreCase("CDMA2000")) {
                                type = 3;
                            } else {
                                type = 5;
                            }

                            break;
                        }
                    }
                }
                // Returns 2 to 5 from the mapping, or 0 when the mobile check did not apply.
                return type;
        }
        return 0;
    }

    public static int getNetworkSystem() {
        return networkSystem;
    }

    public static void setNetworkSystem(int networkSystem) {
        NetworkUtil.networkSystem = networkSystem;
    }

    public static int getLastNetworkType() {
        return lastNetworkType;
    }

    public static void setLastNetworkType(int lastNetworkType) {
        NetworkUtil.lastNetworkType = lastNetworkType;
    }

}
