package com.cn21.ued.apm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregate CPU, memory and FPS counters. Every number starts at 0, and the sample lists start
 * empty and are never null because they have no setter.
 */
final public class CpuMemoryStats {

	public long getCpuUser() {
		return cpuUser;
	}

	public void setCpuUser(long cpuUser) {
		this.cpuUser = cpuUser;
	}

	public long getCpuSystem() {
		return cpuSystem;
	}

	public void setCpuSystem(long cpuSystem) {
		this.cpuSystem = cpuSystem;
	}

	public long getCpuIdle() {
		return cpuIdle;
	}

	public void setCpuIdle(long cpuIdle) {
		this.cpuIdle = cpuIdle;
	}

	public long getMemoryMin() {
		return memoryMin;
	}

	public void setMemoryMin(long memoryMin) {
		this.memoryMin = memoryMin;
	}

	public long getMemoryMax() {
		return memoryMax;
	}

	public void setMemoryMax(long memoryMax) {
		this.memoryMax = memoryMax;
	}

	public long getMemoryAvg() {
		return memoryAvg;
	}

	public void setMemoryAvg(long memoryAvg) {
		this.memoryAvg = memoryAvg;
	}

	public long getMemoryTotal() {
		return memoryTotal;
	}

	public void setMemoryTotal(long memoryTotal) {
		this.memoryTotal = memoryTotal;
	}

	public long getSampleCount() {
		return sampleCount;
	}

	public void setSampleCount(long sampleCount) {
		this.sampleCount = sampleCount;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public String getStackName() {
		return stackName;
	}

	public void setStackName(String stackName) {
		this.stackName = stackName;
	}

	public long getFpsSum() {
		return fpsSum;
	}

	public void setFpsSum(long fpsSum) {
		this.fpsSum = fpsSum;
	}

	public long getFpsCount() {
		return fpsCount;
	}

	public void setFpsCount(long fpsCount) {
		this.fpsCount = fpsCount;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this object.
	 */
	public List<Double> getCpuSamples() {
		return cpuSamples;
	}

	/**
	 * Appends each element in order, keeping duplicates and null elements. An empty list changes
	 * nothing, and a null list throws NullPointerException.
	 */
	public void addCpuSamples(List<Double> cpuSamples) {
		for (Double sample : cpuSamples) {
			this.cpuSamples.add(sample);
		}
	}

	public List<Double> getMemorySamples() {
		return memorySamples;
	}

	/**
	 * Same rules as addCpuSamples: elements are appended in order, duplicates are kept, and a null
	 * list throws NullPointerException.
	 */
	public void addMemorySamples(List<Double> memorySamples) {
		for (Double sample : memorySamples) {
			this.memorySamples.add(sample);
		}
	}

	/**
	 * These fields are declared after the methods, but Java initializes them before any
	 * constructor body runs, so the order has no effect.
	 */
	private long cpuUser = 0;
    private long cpuSystem = 0;
    private long cpuIdle = 0;
    private long memoryMin = 0;
    private long memoryMax = 0;
    private long memoryAvg = 0;
    private long memoryTotal = 0;
    private long sampleCount = 0;
    private String threadName;
    private String stackName;

    // fps
    private long fpsSum=0;
    private long fpsCount=0;
    
	private List<Double> cpuSamples = new ArrayList<Double>();
    private List<Double> memorySamples = new ArrayList<Double>();
}
