/*
 * Passes every broadcast it receives to TrafficMonitor.reportTraffic, printing the stack trace of
 * any exception instead of letting it escape.
 */
package com.cn21.ued.apm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ued.apm.util.TrafficMonitor;

public class TrafficInfoReceiverNew extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{			
			TrafficMonitor.reportTraffic(context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
