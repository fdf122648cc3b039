/*
 * Measures CPU use of one process and of the whole system by reading tick counters from /proc on
 * each update() and comparing them with the previous reading. Results are two-decimal strings
 * returned by the getters and stay empty until an update succeeds. The first update compares
 * against zero, so it gives the share since the counters started.
 */
package com.cn21.ued.apm.util.sysinfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class CpuUsage {

    private int pid;
    /**
     * processTicks is the process's user plus system time; totalTicks sums the first seven
     * counters after the cpu label in /proc/stat.
     */
    private long processTicks,  idleTicks, totalTicks;
    private long prevProcessTicks, prevTotalTicks, prevIdleTicks;
    /**进程cpu利用率*/
    private String processCpuPercent = "";
    /**总cpu利用率（非空闲部分）*/
    private String idleCpuPercent = ""; 
    
    public CpuUsage(int pid){
    	this.pid = pid;
    }
    
    public final void update(){
        try {
        	DecimalFormat twoPlaces = new DecimalFormat();
            twoPlaces.setMaximumFractionDigits(2);
            twoPlaces.setMinimumFractionDigits(2);
            readStats();
            // Example: a process delta of 30 ticks over a total delta of 400 gives "7.50"; if idle
            // rose by 300 of those 400, the second figure is "25.00".
            processCpuPercent = twoPlaces.format(100.0 * ((double)(processTicks - prevProcessTicks) / (double)(totalTicks - prevTotalTicks)));
            idleCpuPercent = twoPlaces.format(
            		100.0 * ((double)((totalTicks - idleTicks)-(prevTotalTicks - prevIdleTicks)) / (double)(totalTicks - prevTotalTicks)));
            // The previous values advance only after both strings are formatted; if anything
            // throws, they stay put and the next update compares with the older reading.
            prevTotalTicks = totalTicks;
            prevProcessTicks = processTicks;
            prevIdleTicks = idleTicks;
        } catch (Exception e) {       
        }
    }
    /**
     * I/O errors are swallowed and leave the old counter values, but a number that fails to parse
     * propagates to update's catch.
     */
    private void readStats() {

        // Read pid statistics
        String pidStr = Integer.toString(pid);
        String pidStat = "/proc/" + pidStr + "/stat";
        try {
            RandomAccessFile statFile = new RandomAccessFile(pidStat, "r");
            String line = null;
            StringBuffer sb = new StringBuffer();
            sb.setLength(0);
            while((line = statFile.readLine()) != null)
            {
                sb.append(line+"\n");
            }
            String toks[] = sb.toString().split(" ");
            processTicks = Long.parseLong(toks[13]) + Long.parseLong(toks[14]);
            statFile.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        // Read CPU total statistics
        try {
            RandomAccessFile statFile = new RandomAccessFile("/proc/stat", "r");
            String load = statFile.readLine();
            // Splitting on runs of whitespace puts the cpu label at index 0, so the counters start
            // at index 1.
            String toks[] = load.split("\\s+");
            idleTicks = Long.parseLong(toks[4]);
            totalTicks = Long.parseLong(toks[1]) + Long.parseLong(toks[2])
                       + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                       + Long.parseLong(toks[6]) + Long.parseLong(toks[5])
                       + Long.parseLong(toks[7]);
            statFile.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }
    
	public final String getProcessCpuPercent() {
		return processCpuPercent;
	}
	
	public final String getIdleCpuPercent() {
		return idleCpuPercent;
	}
}
