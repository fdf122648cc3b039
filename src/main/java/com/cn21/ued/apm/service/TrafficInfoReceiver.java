/*
 * Counts the bytes this app's uid sends and receives, split between Wi-Fi and mobile, and times a
 * connectivity change from one broadcast to a later one that reports a connected network.
 * snapshotTraffic sets the byte baseline and the network type. On a type switch, onReceive charges
 * the bytes since the baseline to the network being left and then moves the baseline.
 * collectTraffic adds the bytes since the baseline under networkType, returns the counters and
 * connectTime in a map, and zeroes the byte counters.
 */
package com.cn21.ued.apm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.cn21.ued.apm.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class TrafficInfoReceiver extends BroadcastReceiver {
	
	/**
	 * When true, the next onReceive call only clears the flag and returns, so that one broadcast
	 * is dropped whatever its action.
	 */
	public static boolean skipNext = false;
	
	/**
	 * The network the baseline belongs to, which deltas are charged to; it starts as "WIFI" and is
	 * only ever set to "WIFI" or "MOBILE".
	 */
	private String networkType = "WIFI";
	/**
	 * TrafficStats byte counts at the last snapshot or network switch; every delta is measured
	 * from these.
	 */
	private long lastTxBytes  = 0;
	private long lastRxBytes  = 0;
	private Context mContext;
	
	private long curTxBytes = 0;
	private long curRxBytes = 0;
	private long totalUpTraffic = 0;
	private long totalDownTraffic = 0;
	private long wifiUpTraffic = 0;
	private long wifiDownTraffic = 0;
	private long mobileUpTraffic = 0;
	private long mobileDownTraffic = 0;
	/**
	 * Static, so shared by all instances; true means the next broadcast starts a timing cycle.
	 */
	private static boolean firstChange = true;
	
	private long startTime = 0;
	private long endTime = 0;
	private long connectTime = 0;
	
	private static TrafficInfoReceiver instance = null;
	
	private TrafficInfoReceiver(Context context){
		this.mContext = context;
	}
	
	/**
	 * Creates the instance on the first call and keeps that call's context; later calls return the
	 * same instance and ignore their argument.
	 */
	public static TrafficInfoReceiver getInstance(Context context){
		if(instance == null){
			instance = new TrafficInfoReceiver(context);
		}
		return instance;
	}
	
	/**
	 * Does nothing unless a network is active and available; otherwise it also zeroes connectTime.
	 * A type other than Wi-Fi or mobile keeps the previous networkType but still moves the
	 * baseline.
	 */
	public final void snapshotTraffic(Context context){
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()){
		    if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
		        networkType = "WIFI";
		    }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
		        networkType = "MOBILE";
		    }
		    final int MY_UID = appInfo.uid;
		    lastTxBytes = TrafficStats.getUidTxBytes(MY_UID);
		    lastRxBytes = TrafficStats.getUidRxBytes(MY_UID);
		    connectTime = 0;
		}
		
	}
	
	/**
	 * Does not move the baseline, so a second call without a snapshot counts the same bytes again
	 * from the old baseline. Example: baseline 1000 bytes sent, now 1500, networkType WIFI gives
	 * 500 in totalUpTraffic and wifiUpTraffic.
	 */
	public final Map<String, Object> collectTraffic(Context context){
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		
		String curNetType = null;
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()){
		    if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
		    	curNetType = "WIFI";
		    }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
		    	curNetType = "MOBILE";
		    }
		    final int MY_UID = appInfo.uid;
		    curTxBytes = TrafficStats.getUidTxBytes(MY_UID);
	        curRxBytes = TrafficStats.getUidRxBytes(MY_UID);
	        
	        totalUpTraffic += curTxBytes - lastTxBytes;
	        totalDownTraffic += curRxBytes - lastRxBytes;
	        
	        // Both branches charge the delta to networkType, the baseline's type, never to
	        // curNetType.
	        if(networkType.equals(curNetType)){
	        	if(networkType.equals("WIFI")){
	        		wifiUpTraffic += curTxBytes - lastTxBytes;
	        		wifiDownTraffic += curRxBytes - lastRxBytes;
	        	}else if(networkType.equals("MOBILE")){
	        		mobileUpTraffic += curTxBytes - lastTxBytes;
	        		mobileDownTraffic += curRxBytes - lastRxBytes;
	        	}
	        }else{
	        	if(networkType.equals("WIFI")){
	        		wifiUpTraffic += curTxBytes - lastTxBytes;
	        		wifiDownTraffic += curRxBytes - lastRxBytes;
	        	}else if(networkType.equals("MOBILE")){
	        		mobileUpTraffic += curTxBytes - lastTxBytes;
	        		mobileDownTraffic += curRxBytes - lastRxBytes;
	        	}
	        }
	        
		}
		// With no available network, the map holds only what onReceive collected since the last
		// collect. connectTime is returned but not reset below.
		Map<String, Object> trafficMap = new HashMap<String, Object>();
		trafficMap.put("totalUpTraffic", totalUpTraffic);
		trafficMap.put("totalDownTraffic", totalDownTraffic);
		trafficMap.put("wifiUpTraffic", wifiUpTraffic);
		trafficMap.put("wifiDownTraffic", wifiDownTraffic);
		trafficMap.put("mobileUpTraffic", mobileUpTraffic);
		trafficMap.put("mobileDownTraffic", mobileDownTraffic);
		trafficMap.put("connectTime", connectTime);
		
		AppLogger.debug("总上传流量", totalUpTraffic+"b");
		AppLogger.debug("总下载流量", totalDownTraffic+"b");
		AppLogger.debug("wifi上传流量", wifiUpTraffic+"b");
		AppLogger.debug("wifi下载流量", wifiDownTraffic+"b");
		AppLogger.debug("mobile上传流量", mobileUpTraffic+"b");
		AppLogger.debug("mobile下载流量", mobileDownTraffic+"b");
		
        totalUpTraffic = 0;
        totalDownTraffic = 0;
        wifiUpTraffic = 0;
        wifiDownTraffic = 0;
        mobileUpTraffic = 0;
        mobileDownTraffic = 0;
        
		return trafficMap;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	try{
    		//对于本次消息，忽略
    		if(skipNext)
    		{
    			skipNext = false;
    			return;
    		}
            // A null action throws here, and the exception is swallowed by the catch below like
            // any other in this method.
            if(!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                return;
            }
            ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            ApplicationInfo appInfo = context.getApplicationInfo();
  
            // The first broadcast of a cycle only stamps startTime and returns; no bytes are
            // counted for it.
            if(firstChange){
                startTime = System.currentTimeMillis();
                firstChange = false;
                return;
            }
   
            if(netInfo == null)
            {
            	return;
            }
            // A connected network ends the cycle: startTime 10000 and endTime 13500 give a
            // connectTime of 3500 ms, and the next broadcast starts a new cycle.
            if(netInfo != null && netInfo.isConnected() && netInfo.isAvailable()){
                firstChange = true;
                endTime = System.currentTimeMillis();
                connectTime = endTime - startTime;
            }
           
            String curNetType = null;
            final int MY_UID = appInfo.uid;
            curTxBytes = TrafficStats.getUidTxBytes(MY_UID);
            curRxBytes = TrafficStats.getUidRxBytes(MY_UID);
            
            int lastNetworkNum = -1;
            if(networkType.equals("WIFI")){
                lastNetworkNum = ConnectivityManager.TYPE_WIFI;
            }else if(networkType.equals("MOBILE")){
                lastNetworkNum = ConnectivityManager.TYPE_MOBILE;
            }
            //如果网络状态发生改变
            if (netInfo.isAvailable() && lastNetworkNum!=-1 && netInfo.getType() != lastNetworkNum){
                // The bytes since the baseline belong to the network being left: switching from
                // MOBILE to Wi-Fi with a baseline of 2000 bytes sent and 2600 now adds 600 to
                // mobileUpTraffic and to totalUpTraffic.
                if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    curNetType = "WIFI";
                    mobileUpTraffic += curTxBytes - lastTxBytes;
                    mobileDownTraffic += curRxBytes - lastRxBytes;
                    totalUpTraffic += curTxBytes - lastTxBytes;
                    totalDownTraffic += curRxBytes - lastRxBytes;
                }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    curNetType = "MOBILE";
                    wifiUpTraffic += curTxBytes - lastTxBytes;
                    wifiDownTraffic += curRxBytes - lastRxBytes;
                    totalUpTraffic += curTxBytes - lastTxBytes;
                    totalDownTraffic += curRxBytes - lastRxBytes;
                }
                
                // The baseline moves only on a switch. For a new type that is neither Wi-Fi nor
                // mobile, no counter is charged, yet the baseline moves and networkType stays.
                lastTxBytes = curTxBytes;
                lastRxBytes = curRxBytes;
                if (curNetType != null) {
                    networkType = curNetType;
                }
                return;
            }
    	}catch(Exception e){
    	}
    }
	
    public final void logUidTraffic(){
        System.currentTimeMillis();
        TrafficStats.getUidTxBytes(mContext.getApplicationInfo().uid);
        TrafficStats.getUidRxBytes(mContext.getApplicationInfo().uid);
        TrafficStats.getTotalTxBytes();
        TrafficStats.getTotalRxBytes();
    }
   
    public final void logTimestamp(){
        System.currentTimeMillis();
    }
}
