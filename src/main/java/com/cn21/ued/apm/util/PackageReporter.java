/*
 * Posts a batch of event packages to the reporting endpoint with a server-adjusted timestamp, the
 * product id and version fields from the shared application data, then reads the JSON reply's code
 * to update that shared state; false means no reply, unparsable JSON or another exception.
 */
package com.cn21.ued.apm.util;

import android.content.Context;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;

import org.json.JSONObject;

public class PackageReporter {

	private static final String Tag = PackageReporter.class.getName();// 打印日志Tag
	
	/**
	 * 上报事件包，返回码为 0 时更新 key，为 -1 时清空 sid
	 */
	public static boolean reportPackages(Context context, String eventPackages){
		
		 String key = null;
		 try {
			 AppLogger.debug(Tag, "first ubue post ...");
			 // The timestamp is the local clock plus the stored server-client time offset.
			 String result = ApmReporter.postExtendedData("http://apm.example/api/appReportRest/packages", 
					 System.currentTimeMillis()+UedApplicaionData.deltaBetweenServerAndClientTime, eventPackages, 
					 ReportCacheDb.getProductId(context, null), 2, 0, 
					 UedApplicaionData.key, 
					 UedApplicaionData.UB_VERSION, UedApplicaionData.UE_VERSION,
					 UedApplicaionData.CUSTOMEVENT_VERSION, UedApplicaionData.HTTP_VERSION,
					 UedApplicaionData.Block_VERSION);

			 AppLogger.debug(Tag, "first UB rep:"+result);

			 if(CommonUtils.isBlank(result))
				 return false;

             JSONObject jsonObject = new JSONObject(result);
             // A missing or non-integer code throws and ends in the catch, returning false; the
             // parse below always returns this same value.
             int code = jsonObject.getInt("code");
             int c = CommonUtils.parseIntOrDefault(String.valueOf(code), -5);
				
			if(c==-1){
				UedApplicaionData.sid = "";
				return true;
			}
			
			// A reply with code 0 but no key throws and returns false; codes other than 0 and -1
			// change nothing and return true.
			if(c == 0){
				key = jsonObject.getString("key");
				key = CommonUtils.trimOrDefault(key, "");
				UedApplicaionData.key = key;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
}
