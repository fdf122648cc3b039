/*
 * Mutable holder of one app's network traffic figures: uid, package and app names, icon, overall
 * tx and rx totals, three numbered tx/rx pairs, a WLAN pair, a baseline pair and two lists of
 * samples. Values arrive through setters and leave through getters and toString. reset() zeroes
 * the numbered and WLAN counters and empties the sample lists, leaving the identity fields,
 * totals, baseline and icon untouched.
 */
package com.cn21.ued.apm.util;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量信息封装对象
 * 
 */
public final class TrafficInfo {
    /**
     * tx0 and rx0 are written only through setTxBaseline and setRxBaseline and are read only by
     * toString; reset does not clear them.
     */
    private long tx0, rx0, tx2, rx2, tx3, rx3, tx4, rx4, tx_wlan, rx_wlan;
    /**
     * Both lists are created with the object and handed out by reference through getTxSamples and
     * getRxSamples, so whoever gets them can change them in place and reset clears those same
     * lists.
     */
    private List<Double> tx_list = new ArrayList<Double>();// 上行采样
    private List<Double> rx_list = new ArrayList<Double>();// 下行采样
    private int uid;
    private String packname;// 包名
    private String appname;// 应用名
    private long tx;
    private long rx;
    /**
     * Has a setter but no getter; only toString reads it.
     */
    private Drawable icon;// 应用图标

    public final String getPackageName() {
        return packname;
    }

    public final void setPackageName(String packagename) {
        this.packname = packagename;
    }

    public final String getAppName() {
        return appname;
    }

    public final void setAppName(String appName) {
        this.appname = appName;
    }

    public final long getTx() {
        return tx;
    }

    public final void setTx(long tx) {
        this.tx = tx;
    }

    public final long getRx() {
        return rx;
    }

    public final void setRx(long rx) {
        this.rx = rx;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final long getTx2() {
        return tx2;
    }

    public final void setTx2(long tx2) {
        this.tx2 = tx2;
    }

    public final long getRx2() {
        return rx2;
    }

    public final void setRx2(long rx2) {
        this.rx2 = rx2;
    }

    public final long getTx3() {
        return tx3;
    }

    public final void setTx3(long tx3) {
        this.tx3 = tx3;
    }

    public final long getRx3() {
        return rx3;
    }

    public final void setRx3(long rx3) {
        this.rx3 = rx3;
    }

    public final long getTx4() {
        return tx4;
    }

    public final void setTx4(long tx4) {
        this.tx4 = tx4;
    }

    public final long getRx4() {
        return rx4;
    }

    public final void setRx4(long rx4) {
        this.rx4 = rx4;
    }

    public final long getTxWlan() {
        return tx_wlan;
    }

    public final void setTxWlan(long tx_wlan) {
        this.tx_wlan = tx_wlan;
    }

    public final long getRxWlan() {
        return rx_wlan;
    }

    public final void setRxWlan(long rx_wlan) {
        this.rx_wlan = rx_wlan;
    }

    public final int getUid() {
        return uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

	public final void setTxBaseline(long tx0) {
		this.tx0 = tx0;
	}

	public final void setRxBaseline(long rx0) {
		this.rx0 = rx0;
	}

	/**
	 * The lists are cleared in place rather than replaced, so references already handed out see
	 * them empty.
	 */
	public final void reset() {
		tx2 = 0;
		rx2 = 0;
		tx3 = 0;
		rx3 = 0;
		tx4 = 0;
		rx4 = 0;
		tx_wlan = 0;
		rx_wlan = 0;
		if (tx_list != null && tx_list.size() > 0) {
			tx_list.clear();
		}

		if (rx_list != null && rx_list.size() > 0) {
			rx_list.clear();
		}
	}

	/**
	 * Null names print inside the quotes, e.g. packname='null', and the icon appears through its
	 * own toString.
	 */
	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder("TrafficInfo{");
		sb.append("tx0=").append(tx0);
		sb.append(", rx0=").append(rx0);
		sb.append(", tx2=").append(tx2);
		sb.append(", rx2=").append(rx2);
		sb.append(", tx3=").append(tx3);
		sb.append(", rx3=").append(rx3);
		sb.append(", tx4=").append(tx4);
		sb.append(", rx4=").append(rx4);
		sb.append(", tx_wlan=").append(tx_wlan);
		sb.append(", rx_wlan=").append(rx_wlan);
		sb.append(", uid=").append(uid);
		sb.append(", packname='").append(packname).append('\'');
		sb.append(", appname='").append(appname).append('\'');
		sb.append(", tx=").append(tx);
		sb.append(", rx=").append(rx);
		sb.append(", icon=").append(icon);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final List<Double> getTxSamples() {
		return tx_list;
	}

	public final List<Double> getRxSamples() {
		return rx_list;
	}
}
