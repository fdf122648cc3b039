/*
 * A plain holder for one app's traffic counters and samples: callers set each number and append
 * samples, and nothing is computed inside.
 */
package com.cn21.ued.apm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One app's traffic: bytes sent (tx) and received (rx) in all, on Wi-Fi and on 2G, 3G and 4G, with
 * their samples. Every number starts at 0, and the sample lists start empty and are never null
 * because they have no setter.
 */
final public class AppTrafficRecord {

	public long getTx2() {
		return tx2;
	}

	/**
	 * The setters store any value, negative ones included, without checks.
	 */
	public void setTx2(long tx2) {
		this.tx2 = tx2;
	}

	public long getRx2() {
		return rx2;
	}

	public void setRx2(long rx2) {
		this.rx2 = rx2;
	}

	public long getTx3() {
		return tx3;
	}

	public void setTx3(long tx3) {
		this.tx3 = tx3;
	}

	public long getRx3() {
		return rx3;
	}

	public void setRx3(long rx3) {
		this.rx3 = rx3;
	}

	public long getTx4() {
		return tx4;
	}

	public void setTx4(long tx4) {
		this.tx4 = tx4;
	}

	public long getRx4() {
		return rx4;
	}

	public void setRx4(long rx4) {
		this.rx4 = rx4;
	}

	public long getTxWlan() {
		return txWlan;
	}

	public void setTxWlan(long txWlan) {
		this.txWlan = txWlan;
	}

	public long getRxWlan() {
		return rxWlan;
	}

	public void setRxWlan(long rxWlan) {
		this.rxWlan = rxWlan;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getTx() {
		return tx;
	}

	/**
	 * The totals are separate fields: setting tx2 or txWlan never changes tx, so callers must keep
	 * them consistent.
	 */
	public void setTx(long tx) {
		this.tx = tx;
	}

	public long getRx() {
		return rx;
	}

	public void setRx(long rx) {
		this.rx = rx;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this object.
	 */
	public List<Double> getTxSamples() {
		return txSamples;
	}

	/**
	 * Appends each element in order, keeping duplicates and null elements. An empty list changes
	 * nothing, and a null list throws NullPointerException.
	 */
	public void addTxSamples(List<Double> txSamples) {
		// Passing this object's own non-empty list, as in addTxSamples(getTxSamples()), throws
		// ConcurrentModificationException, because the loop adds to the list it is iterating.
		for (Double sample : txSamples) {
			this.txSamples.add(sample);
		}
	}

	/**
	 * Like getTxSamples, this returns the internal list itself.
	 */
	public List<Double> getRxSamples() {
		return rxSamples;
	}

	/**
	 * Same rules as addTxSamples: elements are appended in order, duplicates are kept, and a null
	 * list throws NullPointerException.
	 */
	public void addRxSamples(List<Double> rxSamples) {
		for (Double sample : rxSamples) {
			this.rxSamples.add(sample);
		}
	}

	/**
	 * These fields are declared after the methods, but Java initializes them before any
	 * constructor body runs, so the order has no effect.
	 */
	private long tx2 = 0;
    private long rx2 = 0;
    private long tx3 = 0;
    private long rx3 = 0;
    private long tx4 = 0;
    private long rx4 = 0;
    private long txWlan = 0;
    private long rxWlan = 0;
    /**
     * Null until set.
     */
    private String packageName;
    private String appName;

    // 总流量
    private long tx=0;
    private long rx=0;
    
	/**
	 * Not final, though nothing here ever replaces it.
	 */
	private List<Double> txSamples = new ArrayList<Double>();
    private List<Double> rxSamples = new ArrayList<Double>();
}
