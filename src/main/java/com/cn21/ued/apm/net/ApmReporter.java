/*
 * Measures HTTP calls made through HttpURLConnection and the Apache HttpClient, and turns device,
 * page, traffic, signal, block and crash data into delimited text records that are sent to the
 * reporting server. The instrumentation entry points fill a NetworkMetrics object with URL,
 * method, timeout, status, byte count and error code, then pass its report data to
 * UEDAgent.httpReport. startSession posts an RSA-encrypted start record and stores the session id
 * and key that the reply returns. Later postData and postExtendedData calls use that key to
 * DES-encode their payloads. Shared state lives in static fields of UedApplicaionData: the session
 * id and key, the clock offset that every timestamp formatter adds, the queues, and the upload and
 * screenshot threads.
 */
package com.cn21.ued.apm.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.cn21.ued.apm.Agent;
import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.data.http.HttpReportData;
import com.cn21.ued.apm.instrumentation.NetworkMetrics;
import com.cn21.ued.apm.instrumentation.httpclient.HttpRequestEntityWrapper;
import com.cn21.ued.apm.instrumentation.httpclient.HttpResponseEntityWrapper;
import com.cn21.ued.apm.model.ApmRecord;
import com.cn21.ued.apm.model.AppTrafficRecord;
import com.cn21.ued.apm.model.BlockRecord;
import com.cn21.ued.apm.model.DeviceInfo;
import com.cn21.ued.apm.model.DeviceProfile;
import com.cn21.ued.apm.model.PageRecord;
import com.cn21.ued.apm.model.PageVisit;
import com.cn21.ued.apm.model.RequestRecord;
import com.cn21.ued.apm.report.ReportContext;
import com.cn21.ued.apm.service.DataUploadThread;
import com.cn21.ued.apm.service.ScreenshotThread;
import com.cn21.ued.apm.util.AppLogger;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.DesCipher;
import com.cn21.ued.apm.util.DeviceHashUtil;
import com.cn21.ued.apm.util.DeviceInfoUtil;
import com.cn21.ued.apm.util.ExceptionReporter;
import com.cn21.ued.apm.util.HexUtil;
import com.cn21.ued.apm.util.HttpPoster;
import com.cn21.ued.apm.util.NetworkMonitor;
import com.cn21.ued.apm.util.ReportBuilder;
import com.cn21.ued.apm.util.ReportCacheDb;
import com.cn21.ued.apm.util.TrafficInfo;
import com.cn21.ued.apm.util.TrafficMonitor;
import com.cn21.ued.apm.util.TrafficStore;
import com.cn21.ued.apm.util.UEDAgent;
import com.cn21.ued.apm.util.sysinfo.MemoryUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only four strings with accessors. Every other member is static and reads or
 * writes the shared UedApplicaionData fields rather than these instance fields.
 */
public class ApmReporter {
	/**
	 * Plain per-instance values. None of the static methods below can read them; the static code
	 * uses UedApplicaionData.apmid, imei, mac and createTime instead.
	 */
	private String apmid;
	private String createTime;
	private String imei;
	private String mac;

	/**
	 * Uses external storage when it is mounted and writable, giving <external>/<root dir
	 * name><package path>. Otherwise it falls back to the data directory plus the package path,
	 * without the root dir name. The directory is created when it is missing.
	 */
	public static File getReportDir() {
		String reportRoot = StorageConfig.getRootDirName();
		File targetDir = null;
		String externalStorageFlag = Environment.getExternalStorageState();
		// ReportContext may not exist yet, for example early in startup. In that case the package
		// part is empty and the bare root directory is used.
		String packageFlag = ReportContext.getInstance() == null?"":ReportContext.getInstance().getPackagePath();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageFlag) && Environment.getExternalStorageDirectory().canWrite()) {
			targetDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + reportRoot + packageFlag);
		} else {
			targetDir = new File(Environment.getDataDirectory()
					.getAbsolutePath()+packageFlag);
		
		}
		if (targetDir.exists() == false) {
			targetDir.mkdirs();
		}
		return targetDir;

	}

	/**
	 * Returns only the entries that ReportFileFilter accepts. Returns null rather than an empty
	 * array when the directory is missing or is not a directory, so callers must check for null.
	 */
	public static File[] listReportFiles() {
		File dir = getReportDir();

		if ((dir.exists()) && (dir.isDirectory())) {
			return dir.listFiles(new ReportFileFilter());
		}

		
		return null;
	}

	/**
	 * Copies the URL and request method from the connection, then stores the connect timeout as
	 * text. A timeout of 0, which HttpURLConnection uses for "no timeout", is stored as "-"; for
	 * example, 15000 is stored as "15000".
	 */
	public static void recordConnection(NetworkMetrics networkMetrics,
			HttpURLConnection httpUrlConnection) {
		setUrlAndMethod(networkMetrics, httpUrlConnection.getURL().toString(),
				httpUrlConnection.getRequestMethod());
		try {
			if (httpUrlConnection.getConnectTimeout() == 0)
				networkMetrics.setConnectTimeout("-");
			else
				networkMetrics.setConnectTimeout(String.valueOf(httpUrlConnection
						.getConnectTimeout()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUrlAndMethod(NetworkMetrics networkMetrics,
			String url, String method) {
		networkMetrics.setUrl(url);
		networkMetrics.setHttpMethod(method);
	}

	/**
	 * Adds the X-UxApm-ID request property only when Agent returns a non-null cross-process id.
	 * Without an id the request goes out unchanged.
	 */
	public static void addCrossProcessHeader(HttpURLConnection httpUrlConnection) {
		String crossProcessId = Agent.getCrossProcessId();
		if (crossProcessId != null) {
			httpUrlConnection.setRequestProperty(
					"X-UxApm-ID", crossProcessId);
		}
	}

	/**
	 * Null or empty app data leaves any earlier value in place. A negative length leaves the byte
	 * count unchanged; HttpURLConnection returns -1 when Content-Length is unknown. The status
	 * code is always written, so 0 is written when reading it failed.
	 */
	public static void fillResponseData(NetworkMetrics networkMetrics,
			String appData, int contentLength, int statusCode) {
		if ((appData != null) && (!appData.equals(""))) {
			networkMetrics.setAppData(appData);
		}
		if (contentLength >= 0) {
			networkMetrics.setBytesReceived(contentLength);
		}
		networkMetrics.setStatusCode(statusCode);
	}

	/**
	 * Reads the X-UxApm-App-Data header and the content length, stores the connect timeout the
	 * same way recordConnection does, and forces the server data to "-". It then asks for the
	 * response code and passes everything to fillResponseData.
	 */
	public static void recordResponse(NetworkMetrics networkMetrics,
			HttpURLConnection httpUrlConnection) {

		String serverData = httpUrlConnection
				.getHeaderField("X-UxApm-App-Data");
		int bytesRead = httpUrlConnection.getContentLength();
		// connectimeout
		if (httpUrlConnection.getConnectTimeout() == 0)
			networkMetrics.setConnectTimeout("-");
		else
			networkMetrics.setConnectTimeout(String.valueOf(httpUrlConnection
					.getConnectTimeout()));
			try {
				networkMetrics.setServerData("-");
			} catch (Exception ex) {
				networkMetrics.setServerData("-");
			}

		// Stays 0 when getResponseCode throws an IOException or a NullPointerException. A failed
		// read is therefore recorded as status 0 instead of ending the method.
		int responseCode = 0;
		try {
			responseCode = httpUrlConnection.getResponseCode();
		} catch (IOException e) {
		} catch (NullPointerException e) {
		}
		fillResponseData(networkMetrics, serverData, bytesRead, responseCode);
	}

	/**
	 * Adds the cross-process header, builds an absolute URL from the request line and the optional
	 * host, records URL and method, and then wraps the request body. The same request object is
	 * returned, changed in place.
	 */
	public static HttpRequest recordRequest(NetworkMetrics networkMetrics,
			HttpHost httpHost, HttpRequest httpRequest) {
		addCrossProcessRequestHeader(httpRequest);
		String url = null;

		RequestLine requestLine = httpRequest.getRequestLine();
		if (requestLine != null) {
			String uri = requestLine.getUri();
			boolean absUrl = (uri != null) && (uri.length() >= 10)
					&& (uri.substring(0, 10).indexOf("://") >= 0);
			if ((!absUrl) && (uri != null) && (httpHost != null)) {
				String hostPart = httpHost.toURI().toString();
				String sep = 
					((hostPart.endsWith("/") == false) && (uri.startsWith("/") == false))?"/":"";
				
				url = hostPart + sep + uri;
			} else if (absUrl) {
				url = uri;
			}
			setUrlAndMethod(networkMetrics, url, requestLine.getMethod());
			
		}
		// When no URL or method could be set, for example a relative URI with no host, the body is
		// not wrapped. The exception created here is caught at once, so the method still returns
		// normally.
		if ((networkMetrics.getUrl() == null) || (networkMetrics.getHttpMethod() == null)) {
			try {
				throw new Exception(
						"TransactionData constructor was not provided with a valid URL or host");
			} catch (Exception e) {
				
			}
		} else {
			wrapRequestEntity(networkMetrics, httpRequest);
		}

		return httpRequest;
	}

	/**
	 * HttpUriRequest already holds a full URI, so no host joining is needed. The header, URL,
	 * method and body wrapping are applied directly.
	 */
	public static HttpUriRequest recordUriRequest(
			NetworkMetrics networkMetrics, HttpUriRequest httpUriRequest) {
		addCrossProcessRequestHeader(httpUriRequest);

		setUrlAndMethod(networkMetrics, httpUriRequest.getURI().toString(),
				httpUriRequest.getMethod());

		wrapRequestEntity(networkMetrics, httpUriRequest);

		return httpUriRequest;
	}

	/**
	 * Counterpart of addCrossProcessHeader for the Apache client. setHeader replaces any
	 * X-UxApm-ID header already present rather than adding a second one.
	 */
	private static void addCrossProcessRequestHeader(HttpRequest httpRequest) {
		String crossProcessId = Agent.getCrossProcessId();

		if (crossProcessId != null)
			httpRequest.setHeader("X-UxApm-ID",
					crossProcessId);
	}

	/**
	 * Only requests that carry a non-null body are changed. The body is replaced by an
	 * HttpRequestEntityWrapper that holds the original entity and the same NetworkMetrics.
	 */
	private static void wrapRequestEntity(NetworkMetrics networkMetrics,
			HttpRequest httpRequest) {
		if (!(httpRequest instanceof HttpEntityEnclosingRequest))
			return;
		HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) httpRequest;
		if (entityRequest.getEntity() == null)
			return;
		entityRequest
				.setEntity(new HttpRequestEntityWrapper(entityRequest.getEntity(),
						networkMetrics));
	}

	/**
	 * Records status and app data, then picks one of three paths by Content-Length. If the header
	 * is present, its value is stored and reported now. If it is absent but a body exists, the
	 * body is wrapped and reportHttp is not called here. If there is no body, 0 bytes are stored
	 * and reported now.
	 */
	public static HttpResponse recordHttpResponse(
			NetworkMetrics networkMetrics, HttpResponse httpResponse) {
		String serverData = "-";
		networkMetrics.setServerData(serverData);
		networkMetrics.setStatusCode(httpResponse.getStatusLine().getStatusCode());
		Header[] appDataHeaders = httpResponse
				.getHeaders("X-UxApm-App-Data");
		if ((appDataHeaders != null) && (appDataHeaders.length > 0)) {
			String appData = appDataHeaders[0].getValue();
			if (!"".equals(appData))
				networkMetrics.setAppData(appData);

		}

		Header[] lengthHeaders = httpResponse
				.getHeaders("Content-Length");
		// A Content-Length that does not parse, such as "abc", raises NumberFormatException. It is
		// swallowed, so in that case nothing is reported and the body is not wrapped.
		if ((lengthHeaders != null) && (lengthHeaders.length > 0))
			try {
				networkMetrics.setBytesReceived(Long
						.parseLong(lengthHeaders[0].getValue()));
				reportHttp(networkMetrics);
			} catch (NumberFormatException nfe) {
			}
		else if (httpResponse.getEntity() != null) {
			// The wrapper receives -1L as its length value, which differs from the 0L used when
			// there is no entity at all.
			httpResponse.setEntity(new HttpResponseEntityWrapper(httpResponse.getEntity(),
					networkMetrics, -1L));
		} else {
			networkMetrics.setBytesReceived(0L);
			reportHttp(networkMetrics);
		}
		return httpResponse;
	}

	/**
	 * Turns an exception into a numeric error code. Order matters: HttpResponseException extends
	 * ClientProtocolException, so it must be tested first or it would get -1011. Any type not
	 * listed gets -1.
	 */
	public static void recordException(NetworkMetrics networkMetrics,
			Exception exception) {
		if ((exception instanceof UnknownHostException)) {
			networkMetrics.setErrorCode(-1006);
		} else if (((exception instanceof SocketTimeoutException))
				|| ((exception instanceof ConnectTimeoutException))) {
			networkMetrics.setErrorCode(-1001);
		} else if ((exception instanceof ConnectException)) {
			networkMetrics.setErrorCode(-1004);
		} else if ((exception instanceof MalformedURLException)) {
			networkMetrics.setErrorCode(-1000);
		} else if ((exception instanceof SSLException)) {
			networkMetrics.setErrorCode(-1200);
		} else if ((exception instanceof HttpResponseException)) {
			// An HTTP error response has a real status, so this branch sets the status code and
			// leaves the error code untouched.
			networkMetrics
					.setStatusCode(((HttpResponseException) exception)
							.getStatusCode());
		} else if ((exception instanceof EOFException)) {
			networkMetrics.setErrorCode(-1021);
		} else if ((exception instanceof NoRouteToHostException)) {
			networkMetrics.setErrorCode(-1003);
		} else if ((exception instanceof PortUnreachableException)) {
			networkMetrics.setErrorCode(-1003);
		} else if ((exception instanceof ClientProtocolException)) {
			networkMetrics.setErrorCode(-1011);
		} else {
			networkMetrics.setErrorCode(-1);
		}
	}

	/**
	 * Does nothing when NetworkMetrics has no report data yet. Otherwise numeric fields are sent
	 * as strings, and the server-data argument is always the literal "-".
	 */
	public static void reportHttp(NetworkMetrics networkMetrics) {
		HttpReportData reportData = networkMetrics.getReportData();
		if (reportData == null)
			return;
		UEDAgent.httpReport(UedApplicaionData.contextHttp, reportData.getTimestamp(),
				reportData.getUrl(), String.valueOf(reportData.getTotalTime()),
				reportData.getHttpMethod(), reportData.getConnectTimeout(),
				String.valueOf(reportData.getStatusCode()),
				reportData.getAppData(), String.valueOf(reportData.getBytesReceived()),
				"-", String.valueOf(reportData.getErrorCode()));
	}

	public String getApmid() {
		return apmid;
	}

	public void setApmid(String apmid) {
		this.apmid = apmid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Converts each TrafficInfo into an AppTrafficRecord with package, name, sample lists and
	 * total rx/tx. It also copies the single counter pair chosen by flag: 1 copies the WLAN pair,
	 * 2, 3 and 4 copy the Tx2/Rx2, Tx3/Rx3 or Tx4/Rx4 pairs, and 0 or any other value copies only
	 * the totals.
	 */
	public static List<AppTrafficRecord> buildTrafficInfo(
			List<TrafficInfo> trafficInfos, int flag) {
		List<AppTrafficRecord> modelTrafficInfo = new ArrayList<AppTrafficRecord>();

		AppLogger.debug("trafficInfoString", "筛选的长度"+trafficInfos.size());

		// Returns null, not an empty list, for empty input. saveTrafficInfo queues that null, and
		// formatTrafficRecord then fails inside its try while looping and returns "".
		if (trafficInfos.size() == 0) {
			return null;
		}
		
		for (TrafficInfo trafficInfo : trafficInfos) {
			AppTrafficRecord appTrafficRecord = new AppTrafficRecord();

			appTrafficRecord.setPackageName(trafficInfo.getPackageName());
			appTrafficRecord.setAppName(trafficInfo.getAppName());

			appTrafficRecord.addTxSamples(trafficInfo.getTxSamples());
			appTrafficRecord.addRxSamples(trafficInfo.getRxSamples());

			appTrafficRecord.setRx(trafficInfo.getRx());
			appTrafficRecord.setTx(trafficInfo.getTx());
			if (flag == 1) {
				appTrafficRecord.setTxWlan(trafficInfo.getTxWlan());
				appTrafficRecord.setRxWlan(trafficInfo.getRxWlan());

			}
			if (flag == 2) {
				appTrafficRecord.setTx2(trafficInfo.getTx2());
				appTrafficRecord.setRx2(trafficInfo.getRx2());
			}
			if (flag == 3) {
				appTrafficRecord.setTx3(trafficInfo.getTx3());
				appTrafficRecord.setRx3(trafficInfo.getRx3());
			}
			if (flag == 4) {
				appTrafficRecord.setTx4(trafficInfo.getTx4());
				appTrafficRecord.setRx4(trafficInfo.getRx4());
			}

			modelTrafficInfo.add(appTrafficRecord);
		}
		return modelTrafficInfo;
	}

	/**
	 * Filters the incoming entries against TrafficStore, converts them to records, resets the
	 * monitor counters for this flag, and queues one map on UedApplicaionData.trafficInfoQueue.
	 * The map's keys are operaTime, startTime, finishTime and modelTrafficInfoList.
	 */
	public static void saveTrafficInfo(Date operaTime, Date startTime,
			Date finishTime, List<TrafficInfo> trafficInfos, int flag) {
		List<TrafficInfo> usedTrafficInfos = new ArrayList<TrafficInfo>();

		// 按已记录应用的顺序筛选，第一个应用总是保留并放在最前面
		for (int i = 0; i < TrafficStore.trafficInfos.size(); i++) {

			// The outer loop follows the order of TrafficStore.trafficInfos, so the output follows
			// that order, not the input order. Input packages that TrafficStore does not know are
			// dropped, and duplicate input entries for a known package are all kept.
			for (TrafficInfo trafficInfo : trafficInfos) {

				if (trafficInfo.getPackageName().equals(
						TrafficStore.trafficInfos.get(i).getPackageName())) {

					// The package at TrafficStore index 0 is always kept, whatever the flag and
					// even with zero counters, and is inserted at the front of the list.
					if (i == 0) {
						usedTrafficInfos.add(0, trafficInfo);

						AppLogger.debug("当前应用的包名", trafficInfo.getPackageName());

						continue;
					}

					// For other packages, flag 0 keeps every entry. Flags 1 to 4 keep an entry
					// only when either direction of that flag's counter pair is positive; for
					// example, flag 1 with RxWlan 0 and TxWlan 12 keeps it. Any other flag drops
					// it.
					switch (flag) {
					case 0:
						usedTrafficInfos.add(trafficInfo);
						break;

					case 1:
						if (trafficInfo.getRxWlan() > 0
								|| trafficInfo.getTxWlan() > 0) {
							usedTrafficInfos.add(trafficInfo);
						}
						break;
					case 2:
						if (trafficInfo.getRx2() > 0 || trafficInfo.getTx2() > 0) {
							usedTrafficInfos.add(trafficInfo);
						}
						break;
					case 3:
						if (trafficInfo.getRx3() > 0 || trafficInfo.getTx3() > 0) {
							usedTrafficInfos.add(trafficInfo);
						}
						break;
					case 4:
						if (trafficInfo.getRx4() > 0 || trafficInfo.getTx4() > 0) {
							usedTrafficInfos.add(trafficInfo);
						}
						break;
					default:
					}
				}
			}
		}


		// The scalar counters are copied by value into the new records here, before
		// TrafficMonitor.clear(flag) runs below.
		List<AppTrafficRecord> modelTrafficInfo = buildTrafficInfo(usedTrafficInfos,
				flag);

		
		// 清空流量统计值
		TrafficMonitor.instance.clear(flag);

		Map<String, Object> itemTrafficInfo = new HashMap<String, Object>();
		itemTrafficInfo.put("operaTime", operaTime); 
		itemTrafficInfo.put("startTime", startTime);
		itemTrafficInfo.put("finishTime", finishTime); 
		itemTrafficInfo.put("modelTrafficInfoList", modelTrafficInfo);

		// 把流量信息加到静态队列里面
		synchronized (UedApplicaionData.trafficInfoQueue) {
			// Locks on the queue object itself. Any code that reads or drains trafficInfoQueue
			// must lock the same object for this lock to exclude it.
			UedApplicaionData.trafficInfoQueue.add(itemTrafficInfo);
			AppLogger.debug("trafficInfoString", "增加"+UedApplicaionData.trafficInfoQueue.size()+"个");

		}
	}



	/**
	 * 添加自定义的事件更新静态队列，
	 * 
	 * @param eventId
	 * @param arrayStr
	 * @param doubleStr
	 */
	public static void saveCustomEvent(String eventId, Map arrayStr,
			Map doubleStr, String beginTime, String endTime) {

		// The two maps are stored by reference, not copied, so later changes by the caller show up
		// in the queued event. Code reading the queue must use the keys eventId, stringMap,
		// doubleMap, beginTime and endTime.
		Map<String, Object> itemCustomEvent = new HashMap<String, Object>();
		itemCustomEvent.put("eventId", eventId);
		itemCustomEvent.put("stringMap", arrayStr);
		itemCustomEvent.put("doubleMap", doubleStr);
		itemCustomEvent.put("beginTime", beginTime);
		itemCustomEvent.put("endTime", endTime);

		synchronized (UedApplicaionData.customeventownQueue) {
			UedApplicaionData.customeventownQueue.add(itemCustomEvent);
		}

	}

	/**
	 * 获取SessionId，生成键key
	 */
	public static boolean startSession(Context context,
			String viewControllerId, String name, Date sessionTime) {
		// On an emulator, as flagged in UedApplicaionData, the method returns false before
		// collecting anything or contacting the server.
		if (UedApplicaionData.isEmulator)
			return false;

		// Builds a start record from page info, device info and the cached identity, location and
		// battery globals, and formats it as one tab-separated line. It then posts it
		// RSA-encrypted with modulus 1 and batch 0, using the stored public key. Any exception or
		// a filled-in record of null returns false.
		ApmRecord deviceInfo = new ApmRecord();
		deviceInfo = ReportBuilder.fillPageInfo(deviceInfo, viewControllerId, name, null, null);
		try {
			deviceInfo = DeviceInfoUtil.fillDeviceInfo(context, deviceInfo);
		} catch (Exception e) {
			return false;
		}

		if (deviceInfo == null)
			return false;
		deviceInfo.setOperaTime(sessionTime);
		deviceInfo.setBattery(UedApplicaionData.battery);
		deviceInfo.setImei(UedApplicaionData.imei);
		deviceInfo.setMac(UedApplicaionData.mac);
		deviceInfo.setApmid(UedApplicaionData.apmid);
		deviceInfo.setCreateTime(UedApplicaionData.createTime);
		deviceInfo.setCoordinate(UedApplicaionData.coordinate);
		deviceInfo.setProvince(UedApplicaionData.province);
		deviceInfo.setCity(UedApplicaionData.city);
		deviceInfo.setCountry(UedApplicaionData.country);
		deviceInfo.setLatitude(UedApplicaionData.latitude);
		deviceInfo.setLongitude(UedApplicaionData.longitude);

		// Unlike reportException, which fills these four globals only when they are empty, a
		// session start always refreshes them from DeviceHashUtil and the stored user info.
		UedApplicaionData.e189AppKey = DeviceHashUtil.getAppKey(context);

		UedApplicaionData.e189UserName = getUserName(context);
		UedApplicaionData.e189UserId = getUserId(context);
		UedApplicaionData.e189OpenId = getOpenId(context);

		deviceInfo.setAppKey(UedApplicaionData.e189AppKey);
		deviceInfo.setAppUserName(UedApplicaionData.e189UserName);
		deviceInfo.setAppUserId(UedApplicaionData.e189UserId);
		deviceInfo.setAppOpenId(UedApplicaionData.e189OpenId);
		String formatRecord = formatStartRecord(deviceInfo);

		AppLogger.debug("发给服务器:", formatRecord);


		try {

			// 发送数据给服务器
			String e189 = ReportCacheDb.getPublicKey(context, null);
			// The timestamp parameter is the client clock corrected by the stored server offset.
			// For example, a client time of 1,000,000 ms with an offset of 500 sends 1000500.
			String resultString = postData(
					"http://apm-report.example/api/appReportRest/getSession",
					System.currentTimeMillis()
							+ UedApplicaionData.deltaBetweenServerAndClientTime,
					formatRecord, deviceInfo.getProductId(), 1, 0, e189,
					UedApplicaionData.SESSION_VERSION);

			// 返回内容含有会话密钥，只记录长度
			AppLogger.debug("服务器返回:", "length="
					+ (resultString == null ? 0 : resultString.length()));


			// Set whenever postData returns without throwing, even when the reply is blank or
			// later rejected, because this runs before the reply is checked.
			UedApplicaionData.session_start = System.currentTimeMillis();

			if (CommonUtils.isBlank(resultString)) {
				return false;
			}

			// 获取响应码

			JSONObject jsonObject = new JSONObject(resultString);
			// A missing or non-numeric "code" makes getInt throw, which ends in the outer catch
			// and returns false. Only code 0 goes on to store session data.
			int resultCode = CommonUtils.parseIntOrDefault(
					String.valueOf(jsonObject.getInt("code")), -1);

			if (resultCode == 0) {
				String UedSid = CommonUtils.trimOrDefault(
						jsonObject.getString("sessionid"), "");
				String UedKey = CommonUtils.trimOrDefault(
						jsonObject.getString("key"), "");



				// sid and key are assigned before dataUploadStrategy and status are read. If
				// either of those two fields is missing, getInt throws after sid and key have
				// already been replaced, and the method returns false.
				UedApplicaionData.sid = UedSid;
				UedApplicaionData.key = UedKey;
				UedApplicaionData.dataUploadStrategy = jsonObject
						.getInt("dataUploadStrategy");
				UedApplicaionData.status = jsonObject.getInt("status");

				// 消费者线程不存在或已结束时才重新创建
				if (UedApplicaionData.consumerThread == null
						|| UedApplicaionData.consumerThread.getState() ==
								Thread.State.TERMINATED) {
					// A terminated Thread cannot be started again, so a new DataUploadThread is
					// created only when none exists or the previous one has terminated. A live
					// uploader is reused, so repeated session starts do not run two uploaders.
					UedApplicaionData.consumerThread = new DataUploadThread(context
							.getApplicationContext());
					UedApplicaionData.consumerThread
							.setName("consumerThread");
					if (!UedApplicaionData.consumerThread.isAlive()) {
						UedApplicaionData.consumerThread.start();
					}
				}

			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean fetchProductKey(Context context, String productID,
			String publicKey, String e189AppKey) {
		// A blank app key fails at once, before any network call. The request posts t, sign,
		// e189AppKey and SDKVersion, with 10000 passed as HttpPoster's timeout argument.
		if (CommonUtils.isBlank(e189AppKey)) {
			return false;
		}
		Map<String, Object> mPostParam = new HashMap<String, Object>();
		mPostParam.put("t", productID);
		mPostParam.put("sign", publicKey);
		mPostParam.put("e189AppKey", String.valueOf(e189AppKey));
		mPostParam.put("SDKVersion", UedApplicaionData.SDKVERSION);
		String result = HttpPoster.post(
				"http://apm-report.example/api/appReportRest/getProductIdAndPublicKey", mPostParam,
				10000);
		if (CommonUtils.isBlank(result)) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);

			int resultCode = CommonUtils.parseIntOrDefault(
					String.valueOf(jsonObject.getInt("code")), -5);
			// Code 0 also requires a non-blank productId and publicKey; only then are they stored
			// through ReportCacheDb.insertProductRecord. A parse failure of code falls back to -5,
			// and any non-zero code returns false.
			if (resultCode == 0) {
				String productId = jsonObject.getString("productId");
				String theKey = jsonObject.getString("publicKey");
				if ((CommonUtils.isBlank(productId))
						|| (CommonUtils.isBlank(theKey))) {
					return false;
				}
				ReportCacheDb.insertProductRecord(context, productId, theKey,
						null);
			}else {
				return false;
			}
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	// push数据
	public static boolean flushData(Context context) {
		// With dataUploadStrategy 0, cached exceptions are uploaded only on Wi-Fi, and false is
		// returned otherwise. In every other case true is returned, even when the upload throws.
		try {
			if (UedApplicaionData.dataUploadStrategy == 0) {
				if (!DeviceInfoUtil.isWifi(context))
					return false;
			}
			ExceptionReporter.uploadCachedExceptions(context);
		} catch (Exception e) {
		}
		return true;
	}

	public static boolean reportException(Context context, DeviceInfo crashDevice) {
		// Builds a crash DeviceInfo, stamps it with page, identity, location, app-user and battery
		// data, formats it as one line and saves it through ExceptionReporter.saveException. It
		// returns false for a null input, when fillExceptionInfo fails, or when there is no stack
		// trace.
		if (crashDevice == null) {
			return false;
		}

		DeviceInfo deviceInfo = null;
		try {
			deviceInfo = DeviceInfoUtil.fillExceptionInfo(context, crashDevice);
			if (deviceInfo == null) {
				return false;
			}
			// 以当前上下文的类名作为页面标识
			Class<?> clazz = context.getClass();
			// The page mark is the runtime class name of the Context passed in, for example an
			// Activity subclass. That name also overwrites the global pageMark.
			UedApplicaionData.pageMark = clazz.getName();
			deviceInfo.setPageMark(UedApplicaionData.pageMark);
			deviceInfo.setPageName(UedApplicaionData.pageName);

			if (!CommonUtils.isEmpty(UedApplicaionData.userid)) {
				deviceInfo.setUserId(UedApplicaionData.userid);
			}

		} catch (Exception e) {
			return false;
		}
		deviceInfo.setImei(UedApplicaionData.imei);
		deviceInfo.setMac(UedApplicaionData.mac);
		deviceInfo.setApmid(UedApplicaionData.apmid);
		deviceInfo.setCreateTime(UedApplicaionData.createTime);

		// 记录附带的坐标、省市区信息
		deviceInfo.setCoordinate(UedApplicaionData.coordinate);
		deviceInfo.setProvince(UedApplicaionData.province);
		deviceInfo.setCity(UedApplicaionData.city);
		deviceInfo.setCountry(UedApplicaionData.country);
		deviceInfo.setLatitude(UedApplicaionData.latitude);
		deviceInfo.setLongitude(UedApplicaionData.longitude);

		// Each cached value is looked up only when the global is exactly the empty string. A null
		// global is not refreshed and is passed to the record as null.
		if ("".equals(UedApplicaionData.e189AppKey)) {
			UedApplicaionData.e189AppKey = DeviceHashUtil
					.getAppKey(context);
		}
		deviceInfo.setAppKey(UedApplicaionData.e189AppKey);
		if ("".equals(UedApplicaionData.e189UserName))
			UedApplicaionData.e189UserName = getUserName(context);
		deviceInfo.setAppUserName(UedApplicaionData.e189UserName);
		if ("".equals(UedApplicaionData.e189UserId))
			UedApplicaionData.e189UserId = getUserId(context);
		deviceInfo.setAppUserId(UedApplicaionData.e189UserId);
		if ("".equals(UedApplicaionData.e189OpenId))
			UedApplicaionData.e189OpenId = getOpenId(context);
		deviceInfo.setAppOpenId(UedApplicaionData.e189OpenId);

		UEDAgent.getBattery(context);
		deviceInfo.setBattery(UedApplicaionData.battery);

		// Formatting runs before the stack-trace check, and formatExceptionRecord rewrites the
		// stack trace inside deviceInfo. A record whose stack trace is blank is never saved.
		String formatRecord = formatExceptionRecord(deviceInfo);

		try {
			if (CommonUtils.isBlank(deviceInfo.getStackTrace())) {
				return false;
			}
			ExceptionReporter.saveException(context, formatRecord);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	
	// 实行发送数据
	public static String postData(String url, long time, String data,
			String productId, int modulus, int batch, String key, String mName) {
		// Returns null when any required input is blank; otherwise returns the server reply from
		// HttpPoster.post with 10000 as its timeout argument. The form always carries pid, v,
		// batch, t and SDKVersion; sid and data are added depending on batch and modulus.
		if (CommonUtils.isBlank(url)) {
			return null;
		}
		if (CommonUtils.isBlank(data)) {
			return null;
		}
		if (CommonUtils.isBlank(productId)) {
			return null;
		}
		if (CommonUtils.isBlank(key)) {
			return null;
		}
		if (CommonUtils.isBlank(mName)) {
			return null;
		}
		if (CommonUtils.isBlank(String.valueOf(batch))) {
			return null;
		}

		if (CommonUtils.isBlank(UedApplicaionData.SDKVERSION)) {
			return null;
		}

		if (CommonUtils.isBlank(data)) {
			return null;
		}

		String dataString = null;
		Map<String, Object> mPostParam = new HashMap<String, Object>();
		mPostParam.put("pid", productId);
		mPostParam.put("v", mName);
		mPostParam.put("batch", String.valueOf(batch));
		mPostParam.put("t", String.valueOf(time));
		mPostParam.put("SDKVersion", UedApplicaionData.SDKVERSION);

		// With batch 0 the data is encrypted. Modulus 1 RSA-encrypts it with key as a Base64
		// public key and sends no sid; any other modulus DES-encodes it with key and adds the
		// global sid. With batch 1 the data is sent as is, with sid. Any other batch sends no data
		// and no sid.
		if (batch == 0) {
			if (modulus == 1) {
				dataString = rsaEncrypt(data, key);
				if (CommonUtils.isBlank(dataString)) {
					return null;
				}
				mPostParam.put("data", dataString);
			} else {
				// encodeWithKey exceptions are swallowed here. A failed encode leaves dataString
				// null, which the blank check below turns into a null return.
				try {
					dataString = encodeWithKey(data, key);
				} catch (Exception e) {
				}
				if (CommonUtils.isBlank(dataString)) {
					return null;
				}
				mPostParam.put("sid", UedApplicaionData.sid);
				mPostParam.put("data", dataString);
			}
		} else if (batch == 1) {
			if (CommonUtils.isBlank(data)) {
				return null;
			}

			mPostParam.put("sid", UedApplicaionData.sid);
			mPostParam.put("data", data);

		}
		return HttpPoster.post(url, mPostParam, 10000);
	}

	public static String postExtendedData(String url, long time, String data,
			String productId, int modulus, int batch, String key,
			String briefVersion, String engineVersion, String coreVersion,
			String hostInt, String versionCode) {
		// Follows the same flow as postData, but it requires five version strings sent as vb, ve,
		// vc, vh and vbc instead of v. It has no RSA branch: batch 0 always DES-encodes with key
		// and sends the global sid.
		if (CommonUtils.isBlank(url)) {
			return null;
		}
		if (CommonUtils.isBlank(data)) {
			return null;
		}
		if (CommonUtils.isBlank(productId)) {
			return null;
		}
		if (CommonUtils.isBlank(key)) {
			return null;
		}
		if (CommonUtils.isBlank(briefVersion)) {
			return null;
		}
		if (CommonUtils.isBlank(engineVersion)) {
			return null;
		}
		if (CommonUtils.isBlank(coreVersion)) {
			return null;
		}
		if (CommonUtils.isBlank(hostInt)) {
			return null;
		}
		if (CommonUtils.isBlank(versionCode)) {
			return null;
		}
		if (CommonUtils.isBlank(String.valueOf(batch))) {
			return null;
		}
		if (CommonUtils.isBlank(String.valueOf(time))) {
			return null;
		}
		if (CommonUtils.isBlank(UedApplicaionData.SDKVERSION)) {
			return null;
		}

		String result = null;
		Map<String, Object> mPostParam = new HashMap<String, Object>();
		mPostParam.put("pid", productId);
		mPostParam.put("vb", briefVersion);
		mPostParam.put("ve", engineVersion);
		mPostParam.put("vc", coreVersion);
		mPostParam.put("vh", hostInt);
		mPostParam.put("vbc", versionCode);
		mPostParam.put("batch", String.valueOf(batch));
		mPostParam.put("t", String.valueOf(time));
		mPostParam.put("SDKVersion", UedApplicaionData.SDKVERSION);

		// As in postData, a batch other than 0 or 1 adds neither sid nor data, yet the request is
		// still posted.
		if (batch == 0) {
			try {
				result = encodeWithKey(data, key);
			} catch (Exception e) {
			}
			if (CommonUtils.isBlank(result)) {
				return null;
			}
			mPostParam.put("sid", UedApplicaionData.sid);
			mPostParam.put("data", result);
		} else if (batch == 1) {
			if (CommonUtils.isBlank(data)) {
				return null;
			}

			mPostParam.put("sid", UedApplicaionData.sid);
			mPostParam.put("data", data);
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return HttpPoster.post(url, mPostParam, 10000);
	}

	public static String uploadScreenshot(Context context,
			String pageTitleAndName, Bitmap bitmap) {

		// Posts the bitmap as a PNG request body, with metadata in request headers: pid, v, the
		// corrected time t, SDKVersion, sid and a DES-encoded data header. The finally block
		// always clears isUImg, which releases the flag captureAndUpload sets, and the return
		// value is always "".
		HttpURLConnection connection = null;
		try {
			URL url;
			url = new URL("http://apm-report.example/api/appReportRest/screenshot");
			// Uses the configured HTTP proxy only when an IP is set and the port is not -1;
			// otherwise it connects directly.
			if ((UedApplicaionData.proxy_ip != null)
					&& (UedApplicaionData.proxy_port != -1)) {
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress(UedApplicaionData.proxy_ip,
								UedApplicaionData.proxy_port));

				connection = (HttpURLConnection) url
						.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) url
						.openConnection();
			}
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("pid",
					ReportCacheDb.getProductId(context, null));
			connection.setRequestProperty("v",
					UedApplicaionData.UIMG_VERSION);
			connection.setRequestProperty("t", String
					.valueOf(System.currentTimeMillis()
							+ UedApplicaionData.deltaBetweenServerAndClientTime));
			connection.setRequestProperty("SDKVersion", UedApplicaionData.SDKVERSION);
			connection.setRequestProperty("sid", UedApplicaionData.sid);
			StringBuffer dataBuffer = new StringBuffer();
			dataBuffer.append(ReportCacheDb.getProductId(context, null));
			dataBuffer.append("\t");
			dataBuffer.append(DeviceInfoUtil.getProtocolVersion());
			dataBuffer.append("\t");
			dataBuffer.append(DeviceInfoUtil.getVersionName(context));
			dataBuffer.append("\t");
			dataBuffer.append(pageTitleAndName);
			String encodedData = encodeWithKey(dataBuffer.toString(),
					UedApplicaionData.key);
			connection.setRequestProperty("data", encodedData);
			// The image is written straight into the connection's output stream. For PNG, Android
			// ignores the quality value of 90 because the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90,
					connection.getOutputStream());
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
			// A uedDate response header resets the global server offset, which shifts every
			// timestamp formatted afterwards.
			String strDate = connection.getHeaderField("uedDate");
			if (!CommonUtils.isBlank(strDate)) {
				parseServerTimeOffset(strDate);
			}

			int responseCode = connection.getResponseCode();
			connection.disconnect();
			
			// Only HTTP 200 records the page in ReportCacheDb with the value "0". Any other status
			// or exception leaves no record.
			if (responseCode == 200) {
				ReportCacheDb.insertPageInfoRecord(context, pageTitleAndName,
						"0", null);
			}

		} catch (Exception e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			UedApplicaionData.isUImg = false;
		}
		return "";
	}

	public static String formatBlockRecord(BlockRecord blockRecord) {
		// Builds 14 newline-separated fields with no trailing newline, using "-" for missing ones.
		// The time comes from formatDate and so includes the server offset; a null operaTime uses
		// the corrected current time. Any exception returns "".
		if (blockRecord == null) {
			return "";
		}
		try {
			StringBuffer fullSB = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			if (blockRecord.getOperaTime() != null) {// 操作时间
				fullSB.append(CommonUtils.cleanString(
						formatDate(blockRecord.getOperaTime()), "-"));
			} else {
				fullSB.append(CommonUtils.cleanString(currentTimeString(), "-"));
			}
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getSessionId(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getCpuCoreNum(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getProcessName()
					, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getFreeMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getTotalMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getTimeCost(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getThreadTimeCost(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getTimeStart(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getTimeEnd(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getCpuBusy(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getCpuRateInfo(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getStack(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(blockRecord.getBattery(), "-"));

			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	public static String formatTrafficRecord(Map<String, Object> itemStr) {

		// The four header lines are opera time, sid, start time and finish time, each shifted by
		// the server offset. Null dates or a null record list, which buildTrafficInfo returns for
		// empty input, throw inside the try and yield "".
		AppLogger.debug("trafficInfoString", "第三方长度"+TrafficStore.trafficInfos.size());

		if (itemStr == null) {
			return "";
		}
		try {

			
			Date operaTime = (Date) itemStr.get("operaTime");
			Date startTime = (Date) itemStr.get("startTime");
			Date finishTime = (Date) itemStr.get("finishTime");
			List<AppTrafficRecord> modelTrafficInfoList = (List<AppTrafficRecord>) itemStr
					.get("modelTrafficInfoList");

			StringBuilder fullSB = new StringBuilder();
			fullSB.append(CommonUtils.cleanString(formatDate(operaTime), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(UedApplicaionData.sid, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(formatDate(startTime), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(formatDate(finishTime), "-"));
			fullSB.append("\n");

			// 每个应用一行，字段用冒号分隔
			for (AppTrafficRecord trafficInfo : modelTrafficInfoList) {
				// Each app gets one line of 14 colon-separated fields, and the last line also ends
				// with a newline. The order is package, name, tx samples, rx samples, then rx
				// before tx for the totals, the 2, 3 and 4 pairs and WLAN. All pairs are printed
				// whatever flag built the record.
				StringBuilder appLine = new StringBuilder();
				appLine.append(CommonUtils.cleanString(
						trafficInfo.getPackageName(), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(trafficInfo
						.getAppName(), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo
						.getTxSamples().toString()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo
						.getRxSamples().toString()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getRx()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getTx()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getRx2()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getTx2()), "-"));
				appLine.append(":");
				
				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getRx3()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getTx3()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getRx4()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getTx4()), "-"));
				appLine.append(":");

				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getRxWlan()), "-"));
				appLine.append(":");
				appLine.append(CommonUtils.cleanString(String.valueOf(trafficInfo.getTxWlan()), "-"));
			

				appLine.append("\n");
				fullSB.append(appLine);

			}

			return fullSB.toString();

		} catch (Exception e) {
		}

		return "";
	}

	public static String formatLoadTimeRecord(PageRecord pageRecord) {
		// Builds 15 newline-separated fields. Total time falls back to "0" rather than "-". Enter
		// and leave times are shifted by the server offset, and a missing one is replaced by the
		// corrected current time.
		if (pageRecord == null) {
			return "";
		}
		try {
			StringBuilder fullSB = new StringBuilder();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			if (pageRecord.getOperaTime() != null) {// 操作时间
				fullSB.append(CommonUtils.cleanString(
						formatDate(pageRecord.getOperaTime()), "-"));
			} else {
				fullSB.append(CommonUtils.cleanString(currentTimeString(), "-"));
			}
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getSessionId(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getPageMark(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getPageName(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(String.valueOf(pageRecord.getTotalTime()), "0"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getPrePageMark(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getPrePageName(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getProcessCpu(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getTotalCpu(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getProcessMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getTotalMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getFreeMemory(), "-"));
			fullSB.append("\n");

			// adjustDate adds the same offset that formatDate adds. A null enter time uses
			// currentDate, which is already corrected, so it must not be adjusted again.
			fullSB.append(CommonUtils.cleanString(sdf
					.format(pageRecord.getEnterTime() == null ? currentDate()
							: adjustDate(pageRecord.getEnterTime())), "-")); // 进入时间
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(sdf
					.format(pageRecord.getLeaveTime() == null ? currentDate()
							: adjustDate(pageRecord.getLeaveTime())), "-")); // 离开时间

			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageRecord.getBattery(), "-"));

			fullSB.append("\n");

			// toString is called directly, so a null load time throws. The catch then discards the
			// whole record and the method returns "".
			fullSB.append(CommonUtils.cleanString(pageRecord.getLoadTime()
					.toString(), "-"));

			return fullSB.toString();

		} catch (Exception e) {
		}
		return "";
	}

	public static String formatPageVisitRecord(PageVisit pageVisit) {
		// Uses the same layout as formatLoadTimeRecord for the first 15 fields, then adds the tag
		// coordinates and a fixed final "1" field.
		if (pageVisit == null) {
			return "";
		}
		try {
			StringBuffer fullSB = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			if (pageVisit.getOperaTime() != null) {// 操作时间
				fullSB.append(CommonUtils.cleanString(
						formatDate(pageVisit.getOperaTime()), "-"));
			} else {
				fullSB.append(CommonUtils.cleanString(currentTimeString(), "-"));
			}
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getSessionId(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getPageMark(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getPageName(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(String.valueOf(pageVisit.getTotalTime()), "0"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getPrePageMark(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getPrePageName(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getProcessCpu(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getTotalCpu(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getProcessMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getTotalMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getFreeMemory(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(sdf
					.format(pageVisit.getEnterTime() == null ? currentDate()
							: adjustDate(pageVisit.getEnterTime())), "-")); // 进入时间
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(sdf
					.format(pageVisit.getLeaveTime() == null ? currentDate()
							: adjustDate(pageVisit.getLeaveTime())), "-")); // 离开时间

			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getBattery(), "-"));

			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(pageVisit.getTagXY(), "-"));

			fullSB.append("\n");

			// A fixed value is written in place of a load time, giving 17 fields in total.
			fullSB.append("1");
			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	public static String formatHttpRecord(RequestRecord httpRecord) {
		// Builds 11 newline-separated fields, in order: time, session id, URL, body length,
		// method, timeout, status, response header, response length, error and total time. A null
		// operaTime uses the corrected current time.
		if (httpRecord == null) {
			return "";
		}

		try {
			StringBuffer fullSB = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			if (httpRecord.getOperaTime() != null) {// 操作时间
				fullSB.append(CommonUtils.cleanString(
						formatDate(httpRecord.getOperaTime()), "-"));
			} else {
				fullSB.append(CommonUtils.cleanString(currentTimeString(), "-"));
			}
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getSessionId(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getUrl(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getHttpBodyLength(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getHttpMethod(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getTimeOutInterval(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(
					httpRecord.getStatusCode(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(
					httpRecord.getResponseHeader(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(
					httpRecord.getResponseBodyLength(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getError(), "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(httpRecord.getTotalTime(), "-"));

			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	public static String formatSignalRecord(Map<String, Object> signalInfo) {
		// Builds 42 newline-separated fields from fixed map keys. The map's producers and this
		// order must match.
		if (signalInfo == null) {
			return "";
		}
		try {
			StringBuilder fullSB = new StringBuilder();

			// String.valueOf turns a missing key into the text "null" before cleanString sees it.
			// Only sessionId and wifiBssid are turned into "-" here when absent.
			String operaTime = String.valueOf(signalInfo.get("operaTime"));
			String sessionId = signalInfo.get("sessionId") == null ? "-"
					: String.valueOf(signalInfo.get("sessionId"));// 为空时给用户返回“-”

			String operator = String.valueOf(signalInfo.get("operator"));
			String networkType = String.valueOf(signalInfo.get("networkType"));

			String signalType = String.valueOf(signalInfo.get("signalType"));

			String strength = String.valueOf(signalInfo.get("strength"));
			String lacData = String.valueOf(signalInfo.get("LAC"));
			String ciData = String.valueOf(signalInfo.get("CID"));

			String cdmaSIDData = String.valueOf(signalInfo.get("cdmaSID"));
			String cdmaNIDData = String.valueOf(signalInfo.get("cdmaNID"));

			String ltePCIData = String.valueOf(signalInfo.get("ltePCI"));
			String lteSINRData = String.valueOf(signalInfo.get("lteSINR"));
			String lteRSRPData = String.valueOf(signalInfo.get("lteRSRP"));
			String lteRSRQData = String.valueOf(signalInfo.get("lteRSRQ"));
			String lteRSSNRData = String.valueOf(signalInfo.get("lteRSSNR"));
			String lteCQIData = String.valueOf(signalInfo.get("lteCQI"));

			// toString is called directly, so a map without calTime throws and the method returns
			// "".
			String calTime = signalInfo.get("calTime").toString();

			String bad4GTime = String.valueOf(signalInfo.get("bad4GTime"));
			String good4GTime = String.valueOf(signalInfo.get("good4GTime"));
			String off4GTime = String.valueOf(signalInfo.get("off4GTime"));
			String off4GTimes = String.valueOf(signalInfo.get("off4GTimes"));

			String offType = String.valueOf(signalInfo.get("offType"));

			String totalUpTraffic = String.valueOf(signalInfo.get("totalUpTraffic"));
			String totalDownTraffic = String.valueOf(signalInfo.get("totalDownTraffic"));

			String wifiUpTraffic = String.valueOf(signalInfo.get("wifiUpTraffic"));
			String wifiDownTraffic = String.valueOf(signalInfo.get("wifiDownTraffic"));

			String mobileUpTraffic = String.valueOf(signalInfo.get("mobileUpTraffic"));
			String mobileDownTraffic = String.valueOf(signalInfo.get("mobileDownTraffic"));

			String mobileUpTraffic2g = String.valueOf(signalInfo.get("mobileUpTraffic2G"));
			String mobileDownTraffic2g = String.valueOf(signalInfo
					.get("mobileDownTraffic2G"));

			String mobileUpTraffic3g = String.valueOf(signalInfo.get("mobileUpTraffic3G"));
			String mobileDownTraffic3g = String.valueOf(signalInfo
					.get("mobileDownTraffic3G"));

			String mobileUpTraffic4g = String.valueOf(signalInfo.get("mobileUpTraffic4G"));
			String mobileDownTraffic4g = String.valueOf(signalInfo
					.get("mobileDownTraffic4G"));

			String connectTime = String.valueOf(signalInfo.get("connectTime"));


			String speed = String.valueOf(signalInfo.get("speed"));
			String wifiBssid = signalInfo.get("wifiBssid") == null ? "-"
					: String.valueOf(signalInfo.get("wifiBssid"));
			String wifiLinkSpeed = String.valueOf(signalInfo.get("wifiLinkSpeed"));
			String wifiSsid = String.valueOf(signalInfo.get("wifiSsid"));
			String wifiRssi = String.valueOf(signalInfo.get("wifiRssi"));
			String wifiNetworkId = String.valueOf(signalInfo.get("wifiNetworkId"));
			String wifiFrequency = String.valueOf(signalInfo.get("wifiFrequency"));
			// Android reports "<unknown ssid>" when the SSID cannot be read. Any letter case of
			// that text is written as "-".
			if (wifiSsid.equalsIgnoreCase("<unknown ssid>")) {
				wifiSsid = "-";
			}

			fullSB.append(CommonUtils.cleanString(operaTime, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(sessionId, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(operator, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(networkType, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(signalType, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(strength, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(lacData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(ciData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(cdmaSIDData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(cdmaNIDData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(ltePCIData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(lteSINRData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(lteRSRPData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(lteRSRQData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(lteRSSNRData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(lteCQIData, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(calTime, "-"));
			fullSB.append("\n");

			// 先好信号时长，再差信号时长
			fullSB.append(CommonUtils.cleanString(good4GTime, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(bad4GTime, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(off4GTime, "-"));
			fullSB.append("\n");

			// 故障次数
			fullSB.append(CommonUtils.cleanString(off4GTimes, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(offType, "-"));
			fullSB.append("\n");

			// 1 所有流量
			fullSB.append(CommonUtils.cleanString(totalUpTraffic, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(totalDownTraffic, "-"));
			fullSB.append("\n");

			// 2.wifi
			fullSB.append(CommonUtils.cleanString(wifiUpTraffic, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(wifiDownTraffic, "-"));
			fullSB.append("\n");

			// 3.2g 3g 4g 总和 先是总的，再是分开的
			fullSB.append(CommonUtils.cleanString(mobileUpTraffic, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(mobileDownTraffic, "-"));
			fullSB.append("\n");

			// 4.2g 3g 4g
			fullSB.append(CommonUtils.cleanString(mobileUpTraffic2g, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(mobileDownTraffic2g, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(mobileUpTraffic3g, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(mobileDownTraffic3g, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(mobileUpTraffic4g, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(mobileDownTraffic4g, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(wifiBssid, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(wifiSsid, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(wifiLinkSpeed, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(wifiRssi, "-"));
			fullSB.append("\n");

			fullSB.append(CommonUtils.cleanString(wifiNetworkId, "-"));
			fullSB.append("\n");
			fullSB.append(CommonUtils.cleanString(wifiFrequency, "-"));
			fullSB.append("\n");


			fullSB.append(CommonUtils.cleanString(connectTime, "-"));
			fullSB.append("\n");


			fullSB.append(CommonUtils.cleanString(speed, "-"));

			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	public static String formatBaseRecord(DeviceProfile readDeviceInfo) {
		// Builds 32 tab-separated fields with no trailing tab. The null and "-" entries are fixed
		// placeholder columns, and removing one would shift every later column. The sdf here is
		// not used; there are no time fields.
		if (readDeviceInfo == null) {
			return "";
		}
		try {
			StringBuffer fullSB = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getIpAddress(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppChannel(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getProductId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getUserId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getApmid(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(String.valueOf(readDeviceInfo.getOsType()), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getOsVersion(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppVersion(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getScreenResolution(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getPhoneNum(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getImsi(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getBrand(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getDeviceName(), "-"));
			fullSB.append("\t");

			
			// cleanString(null, "-") always yields "-". The same call appears at each placeholder
			// column in the formatters.
			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getScreenSize(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getNetType(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCountry(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getProvince(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCity(), "-"));
			fullSB.append("\t");

			

			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append("-");
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCoordinate(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getLongitude(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getLatitude(), "-"));
			fullSB.append("\t");

			

			fullSB.append(CommonUtils.cleanString(String.valueOf(0), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getImei(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getMac(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppKey(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppUserName(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppUserId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppOpenId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCreateTime(), "-"));

			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	public static String formatStartRecord(ApmRecord readDeviceInfo) {
		// Builds the 47-field tab-separated start record that startSession posts. Both timestamps
		// near the end are the corrected current time, and the placeholder columns hold null, "-"
		// or "0".
		if (readDeviceInfo == null) {
			return "";
		}

		try {
			StringBuffer fullSB = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

			// Unlike formatDate, a set operaTime is printed without adding the server offset. Only
			// the fallback for a missing time is corrected.
			if (readDeviceInfo.getOperaTime() != null) {// 操作时间
				fullSB.append(CommonUtils.cleanString(
						sdf.format(readDeviceInfo.getOperaTime()), "-"));
			} else {
				fullSB.append(CommonUtils.cleanString(
						sdf.format(new Date(System.currentTimeMillis()
								+ UedApplicaionData.deltaBetweenServerAndClientTime)), "-"));
			}
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppChannel(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getProductId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(
					readDeviceInfo.getImeiMac(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getApmid(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCreateTime(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(String.valueOf(readDeviceInfo.getOsType()), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getOsVersion(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppVersion(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getPageMark(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getPageName(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(String.valueOf(0l), "0"));
			fullSB.append("\t"); // 黙认为0

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getPrePageMark(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getPrePageName(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getScreenResolution(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getPhoneNum(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getImsi(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getBrand(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getDeviceName(), "-"));
			fullSB.append("\t");


			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getNetType(), "-"));
			fullSB.append("\t");


			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getOperator(), "-"));
			fullSB.append("\t");


			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCountry(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getProvince(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getCity(), "-"));
			fullSB.append("\t");


			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append("-");
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(
					readDeviceInfo.getCoordinate(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(
					readDeviceInfo.getLongitude(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(
					readDeviceInfo.getLatitude(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getProcessCpu(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getTotalCpu(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getProcessMemory(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getTotalMemory(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getFreeMemory(), "-"));
			fullSB.append("\t");

			// Both columns take the corrected current time at format time, not the page enter or
			// leave time.
			fullSB.append(CommonUtils.cleanString(sdf.format(new Date(System
					.currentTimeMillis()
					+ UedApplicaionData.deltaBetweenServerAndClientTime)), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(sdf.format(new Date(System
					.currentTimeMillis()
					+ UedApplicaionData.deltaBetweenServerAndClientTime)), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(String.valueOf(0), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getImei(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getMac(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getBattery(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppKey(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppUserName(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppUserId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(readDeviceInfo.getAppOpenId(), "-"));

			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 异常记录的格式化，字段以制表符分隔
	 * 
	 * @return
	 **/
	public static String formatExceptionRecord(DeviceInfo deviceInfo) {
		// Changes the DeviceInfo passed in as well as formatting it. The stored stack trace stays
		// in the rewritten form afterwards.
		if (deviceInfo == null) {
			return "";
		}
		try {
			// 把堆栈中的换行替换掉，保证一条记录只占一行
			if (!CommonUtils.isBlank(deviceInfo.getStackTrace())) {
				// Newline-tab pairs become a marker and the remaining newlines are removed. For
				// example, "E: x\n\tat A.b\n\tat C.d" becomes "E: x[apmdnt]at A.b[apmdnt]at C.d",
				// so the stack stays one tab-separated column.
				deviceInfo.setStackTrace(deviceInfo.getStackTrace()
						.replaceAll("\\n\\t", "[apmdnt]")
						.replaceAll("\\n", ""));
			}
			StringBuffer fullSB = new StringBuffer();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			fullSB.append(CommonUtils.cleanString(sdf.format(deviceInfo
					.getOperaTime() == null ? new Date(
					System.currentTimeMillis()
							+ UedApplicaionData.deltaBetweenServerAndClientTime)
					: deviceInfo.getOperaTime()), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getAppChannel(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getProductId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getUserId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getApmid(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getCreateTime(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getAppVersion(), "-"));
			fullSB.append("\t");
			
			// The OS type falls back to "1", not "-", when cleanString treats the value as empty.
			fullSB.append(CommonUtils.cleanString(String.valueOf(deviceInfo.getOsType()), "1"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getOsVersion(), "-"));
			fullSB.append("\t");

			// 堆栈信息
			fullSB.append(CommonUtils.cleanString(deviceInfo.getStackTrace(), "-"));
			fullSB.append("\t");

			// 设备型号
			fullSB.append(CommonUtils.cleanString(
					CommonUtils.truncate(deviceInfo.getDeviceModel()), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(String.valueOf(0), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getManufacturer(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getIpAddress(), "-"));
			fullSB.append("\t");

			fullSB.append("-");
			fullSB.append("\t");

			// 手机号
			fullSB.append(CommonUtils.cleanString(deviceInfo.getPhoneNum(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getImsi(), "-"));
			fullSB.append("\t");

			// 手机品牌
			fullSB.append(CommonUtils.cleanString(
					deviceInfo.getBrand(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getDeviceName(), "-"));
			fullSB.append("\t");

			// 屏幕分辨率
			fullSB.append(CommonUtils.cleanString(deviceInfo.getScreenResolution(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getScreenSize(), "-"));
			fullSB.append("\t");

			// 网络类型
			fullSB.append(CommonUtils.cleanString(deviceInfo.getNetType(), "-"));
			fullSB.append("\t");

			// 国家
			fullSB.append(CommonUtils.cleanString(deviceInfo.getCountry(), "-"));
			fullSB.append("\t");

			// 省份
			fullSB.append(CommonUtils.cleanString(deviceInfo.getProvince(), "-"));
			fullSB.append("\t");
			// 市
			fullSB.append(CommonUtils.cleanString(deviceInfo.getCity(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(null, "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getCoordinate(), "-"));
			fullSB.append("\t");

			// 经度
			fullSB.append(CommonUtils.cleanString(deviceInfo.getLongitude(), "-"));
			fullSB.append("\t");

			// 纬度
			fullSB.append(CommonUtils.cleanString(deviceInfo.getLatitude(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getProcessCpu(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getTotalCpu(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getProcessMemory(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getTotalMemory(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getFreeMemory(), "-"));
			fullSB.append("\t");

			// 页面标示
			fullSB.append(CommonUtils.cleanString(deviceInfo.getPageMark(), "-"));
			fullSB.append("\t");

			// 页面名称
			fullSB.append(CommonUtils.cleanString(deviceInfo.getPageName(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(String.valueOf(0), "-"));
			fullSB.append("\t");

			fullSB.append("1");
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getImei(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getMac(), "-"));
			fullSB.append("\t");

			// e189cnAppKey
			fullSB.append(CommonUtils.cleanString(deviceInfo.getAppKey(), "-"));
			fullSB.append("\t");

			// e189cnAppUserName
			fullSB.append(CommonUtils.cleanString(deviceInfo.getAppUserName(), "-"));
			fullSB.append("\t");

			// e189cnAppUserId
			fullSB.append(CommonUtils.cleanString(deviceInfo.getAppUserId(), "-"));
			fullSB.append("\t");

			// e189cnAppOpenId
			fullSB.append(CommonUtils.cleanString(deviceInfo.getAppOpenId(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getBattery(), "-"));
			fullSB.append("\t");

			fullSB.append(CommonUtils.cleanString(deviceInfo.getLineNumber(), "-"));

			return fullSB.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Returns true for null, for zero entries, or when entrySet throws.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isMapEmpty(Map map) {
		if (map == null) {
			return true;
		}
		boolean flag = false;
		try {
			Set<Map.Entry<Object, Object>> entrys = map.entrySet();
			if (entrys.size() == 0) {
				flag = true;
			}
		} catch (Exception e) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Keys become strings through toString. A null map or a null key reaches the outer catch and
	 * the method returns "".
	 */
	@SuppressWarnings("unchecked")
	public static String mapToJson(Map map) {
		String jsonStr = "";
		try {
			JSONObject jsonObject = new JSONObject();
			Set<Map.Entry<Object, Object>> entrys = map.entrySet();
			for (Map.Entry<Object, Object> entry : entrys) {
				try {
					// Android's JSONObject.put rejects NaN or infinite numbers with a
					// JSONException, and such entries are skipped one at a time. A null value
					// removes the key instead of storing it.
					jsonObject.put(entry.getKey().toString(), entry.getValue());
				} catch (JSONException e) {

				}
			}
			jsonStr = jsonObject.toString();
		} catch (Exception e) {
		}
		return jsonStr;
	}

	/**
	 * Compresses the platform-default bytes of text. Null or empty input and any error return
	 * null.
	 */
	public static String gzipString(String text) {
		try {
			if (TextUtils.isEmpty(text))
				return null;
			ByteArrayInputStream input = new ByteArrayInputStream(
					text.getBytes());
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(
					output);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = input.read(buffer, 0, 1024)) != -1)
				gzip.write(buffer, 0, read);
			gzip.flush();
			gzip.close();
			// ISO-8859-1 maps each byte to exactly one char. Calling getBytes("ISO-8859-1") on the
			// result therefore recovers the exact gzip bytes.
			String result = output.toString("ISO-8859-1");
			output.flush();
			output.close();
			input.close();
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Adds the server offset, then prints in GMT+8. For example, time 0 with offset 1500 prints
	 * "1970-01-01 08:00:01 500".
	 */
	public static String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf
				.format(Long.valueOf(time
						+ UedApplicaionData.deltaBetweenServerAndClientTime));
	}

	/**
	 * Throws on a null date. The formatters that call it wrap the call in try or check for null
	 * first.
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(Long.valueOf(date.getTime()
				+ UedApplicaionData.deltaBetweenServerAndClientTime));
	}

	/**
	 * Returns the corrected current time in the same GMT+8 millisecond format as formatDate.
	 */
	public static String currentTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(new Date(System.currentTimeMillis()
				+ UedApplicaionData.deltaBetweenServerAndClientTime));
	}

	public static Date currentDate() {
		return new Date(System.currentTimeMillis()
				+ UedApplicaionData.deltaBetweenServerAndClientTime);
	}

	/**
	 * Returns a new Date shifted by the server offset and leaves the argument unchanged. Used
	 * where a SimpleDateFormat formats the result directly.
	 */
	public static Date adjustDate(Date date) {
		return new Date(date.getTime()
				+ UedApplicaionData.deltaBetweenServerAndClientTime);
	}

	public static Date serverDate() {
		return CommonUtils
				.toGmt8Date(new Date(
						System.currentTimeMillis()
								+ UedApplicaionData.deltaBetweenServerAndClientTime));
	}

	/**
	 * Parses an HTTP-style date header in English. A zone written in the text takes precedence
	 * over the GMT+8 default.
	 */
	public static long parseServerTimeOffset(String dateHeader) {
		long serverTimeStamp = 0L;
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		
		
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date date = sdf.parse(dateHeader);
			// The offset is server time minus client time. For example, a server time of 1,000,500
			// ms against a client time of 1,000,000 ms gives 500, which every formatter then adds.
			serverTimeStamp = date.getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Also runs after a parse failure, so a bad header resets the offset to 0 rather than
		// keeping the previous value.
		UedApplicaionData.deltaBetweenServerAndClientTime = serverTimeStamp;
		return serverTimeStamp;
	}

	public static String formatTimeMillis(long timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(new Date(timeMillis
				+ UedApplicaionData.deltaBetweenServerAndClientTime));
	}

	/**
	 * Each of these three getters decrypts briefUserInfo separately and reads one JSON field.
	 * optString gives "" for an absent key, and a missing, undecryptable or malformed value also
	 * gives "".
	 */
	public static String getUserName(Context context) {
		String userName = "";
		try {
			String readBriefUserInfo = readBriefUserInfo(context);
			if (TextUtils.isEmpty(readBriefUserInfo)) {
				return userName;
			}
			JSONObject briefUserInfo = new JSONObject(readBriefUserInfo);
			userName = briefUserInfo.optString("userName");

		} catch (JSONException e) {

		} catch (Exception e) {
		}
		return userName;
	}

	public static String getUserId(Context context) {
		String userId = "";
		try {
			String readBriefUserInfo = readBriefUserInfo(context);
			if (TextUtils.isEmpty(readBriefUserInfo)) {
				return userId;
			}
			JSONObject briefUserInfo = new JSONObject(readBriefUserInfo);
			userId = briefUserInfo.optString("userId");

		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return userId;
	}

	public static String getOpenId(Context context) {
		String openId = "";
		try {
			String readBriefUserInfo = readBriefUserInfo(context);
			if (TextUtils.isEmpty(readBriefUserInfo)) {
				return openId;
			}
			JSONObject briefUserInfo = new JSONObject(readBriefUserInfo);
			openId = briefUserInfo.optString("openId");

		} catch (JSONException e) {

		} catch (Exception e) {
		}
		return openId;
	}

	/**
	 * Computes HMAC-SHA1 over the platform-default bytes of value and key and returns 40 lowercase
	 * hex characters for the 20-byte result. Any failure, including a null argument, returns "".
	 */
	public static String hmacSha1(String value, String key) {
		String hmacSha1Str = "";
		try {
			byte[] keyBytes = key.getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes,
					"HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");

			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(value.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : rawHmac) {
				sb.append(toHex(b));
			}
			hmacSha1Str = sb.toString();
		} catch (Exception e) {
		}
		return hmacSha1Str;
	}

	private static String toHex(byte value) {
		String hex = "";
		try {
			char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			char[] chars = new char[2];
			// >>> binds tighter than &, so the sign-extended int is shifted first and then masked
			// to the high nibble. For example, byte -1 gives "ff".
			chars[0] = hexDigits[(0xF & value >>> 4)];
			chars[1] = hexDigits[(value & 0xF)];
			hex = new String(chars);
		} catch (Exception e) {
		}
		return hex;
	}

	/**
	 * 拼接基本信息：传入的应用信息、机型、系统版本、网络类型、
	 * 进程内存/可用内存/电量、经纬度、基站信息、wifi信息
	 * 
	 * @return
	 */
	public static String buildBasicInfo(String mAppNameAppVersionTimestamp) {
		// All lookups use the global contextHttp. The result is newline-separated: caller text,
		// model, OS release, network type, "pss,available,battery", "longitude,latitude", cell
		// info and Wi-Fi info. On any exception a fixed failure message is returned instead.
		try {
			UEDAgent.getBattery(UedApplicaionData.contextHttp);
			Location location = DeviceInfoUtil.getLastLocation(UedApplicaionData.contextHttp);
			StringBuffer basicBuffer = new StringBuffer();

			// 1 app 名称 版本信息 当前时间戳
			basicBuffer.append(CommonUtils.cleanString(mAppNameAppVersionTimestamp, "-"));
			basicBuffer.append("\n");
			// 2 model SystemVersion
			basicBuffer.append(CommonUtils.cleanString(Build.MODEL, "-"));
			basicBuffer.append("\n");

			basicBuffer.append(CommonUtils.cleanString(Build.VERSION.RELEASE, "-"));
			basicBuffer.append("\n");
			// 3 网络类型
			basicBuffer.append(CommonUtils.cleanString(
					DeviceInfoUtil.getNetworkType(UedApplicaionData.contextHttp), "-"));
			basicBuffer.append("\n");
			// 4 进程内存，可用内存，电量
			basicBuffer.append(CommonUtils.cleanString(String.valueOf(MemoryUtils.getProcessPssKb(
					android.os.Process.myPid(), UedApplicaionData.contextHttp)), "-"));
			basicBuffer.append(",");
			basicBuffer.append(CommonUtils.cleanString(String.valueOf(
					MemoryUtils.getAvailableMemoryKb(UedApplicaionData.contextHttp)), "-"));
			basicBuffer.append(",");
			basicBuffer.append(CommonUtils.cleanString(UedApplicaionData.battery, "-"));
			basicBuffer.append("\n");

			// 5 经纬度
			if (location == null) {
				// With no last known location, the line keeps its two-value shape as "-,-", so
				// later lines keep their positions.
				basicBuffer.append("-");
				basicBuffer.append(",");
				basicBuffer.append("-");
				basicBuffer.append("\n");
			} else {
				basicBuffer.append(CommonUtils.cleanString(location.getLongitude() + "",
						"-"));
				basicBuffer.append(",");
				basicBuffer.append(CommonUtils.cleanString(location.getLatitude() + "", "-"));
				basicBuffer.append("\n");
			}

			// 6.基站信息
			String cellInfo = NetworkMonitor.getCellInfo(UedApplicaionData.contextHttp);
			basicBuffer.append(CommonUtils.cleanString(cellInfo, "-"));
			basicBuffer.append("\n");

			// 7.wifi信息
			String wifiInfo = NetworkMonitor.getWifiInfoString(UedApplicaionData.contextHttp);
			basicBuffer.append(CommonUtils.cleanString(wifiInfo, "-"));
			return basicBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "获取基本信息失败";
	}

	/**
	 * Reads briefUserInfo from the app's own private SharedPreferences file, named after the
	 * package. It decrypts the value with a key derived from DeviceHashUtil.getUniqueId and
	 * returns null when the value is absent or anything fails.
	 */
	public static String readBriefUserInfo(Context context) {

		try {
			String briefUserInfo = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE).getString("briefUserInfo",
					null);

			return decryptBriefInfo(briefUserInfo,
					DeviceHashUtil.getUniqueId(context));
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 用设备唯一标识派生的密钥对 XXTEA 加密的用户信息解密
	 */
	private static String decryptBriefInfo(String encrypted,
			String uniqueId) {
		// Both the hex ciphertext and the key are packed as little-endian ints without a length
		// word. Only the first four key ints are used, and a 12-byte id becomes three ints padded
		// with a zero.
		try {
			String hexKey = HexUtil.bytesToHex(uniqueId.getBytes());
			String encoding = "UTF-8";
			if ((encrypted == null) || (hexKey == null))
				return null;
			byte[] encodedData = HexUtil.hexToBytes(encrypted);
			byte[] transKey = HexUtil.hexToBytes(hexKey);
			// The last decrypted int gives the plaintext byte count. If it is out of range,
			// intsToBytes returns null, new String then throws, and the method returns null.
			return new String((encodedData != null) && (encodedData.length != 0)
					&& (transKey != null)
					? intsToBytes(xxteaDecrypt(bytesToInts(encodedData, false),
							bytesToInts(transKey, false)), true)
					: null, encoding);
		}

		catch (Exception e) {
		}
		return null;
	}

	/**
	 * Method to get md5 form str
	 * 
	 * @param src
	 * @return String
	 */
	public static String md5Hex(String src) {
		// Each digest byte becomes two entries of hexDigits, high nibble first. MD5's 16 bytes
		// therefore give 32 characters, and any failure returns null.
		char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66,
				67, 68, 69, 70 };
		try {
			byte[] input = src.getBytes();
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			digest.update(input);
			byte[] hash = digest.digest();
			int length = hash.length;
			char[] out = new char[length * 2];
			int pos = 0;
			int index = 0;
			while (true) {
				if (index >= length) {
					return new String(out);
				}
				// The byte is sign-extended to int, but each nibble is masked with 0xF, so
				// negative bytes still index 0 to 15.
				int value = hash[index];
				int next = pos + 1;
				out[pos] = hexDigits[(0xF & value >>> 4)];
				pos = next + 1;
				out[next] = hexDigits[(value & 0xF)];
				index++;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * On API 23 and later the check uses Context.checkSelfPermission. Older releases ask
	 * PackageManager about the app's own package. Any exception yields false.
	 */
	@SuppressLint("NewApi")
	public static boolean hasPermission(Context context, String permission) {
		boolean flag = false;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if(context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
					flag = true;
			} else {
				PackageManager pkManager = context.getPackageManager();
				if(pkManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
					flag = true;
			}
		} 
		catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Returns true only when all three of INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE are
	 * granted. Any exception yields false.
	 */
	@SuppressLint("NewApi")
	public static boolean hasNetworkPermissions(Activity mActivity) {
		boolean flag = false;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if(	mActivity.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED &&
					mActivity.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
					mActivity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED){
					flag = true;
				}
			} 
			else{
				PackageManager pkManager = mActivity.getPackageManager();
				if(	pkManager.checkPermission(Manifest.permission.INTERNET, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED &&
					pkManager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED &&
					pkManager.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED){
	  			  flag =  true;
	  		}
			}
		} 
		catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Mode 1 is Cipher.ENCRYPT_MODE. Each block is encrypted on its own, and the Base64 texts are
	 * joined. Base64.DEFAULT wraps lines and ends each block's text with a newline. Any failure,
	 * including a null key, returns "", which postData treats as blank.
	 */
	public static String rsaEncrypt(String src, String key) {
		try {
			PublicKey keys = loadPublicKey(key);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(1, keys);

			// 117 bytes is the PKCS#1 v1.5 payload limit for a 1024-bit key (128 − 11). The last
			// block is zero-padded, so the decrypted text ends in zero bytes.
			byte[][] blocks = splitBlocks(src.getBytes("UTF-8"), 117);
			StringBuffer dst = new StringBuffer();
			for (byte[] oneEnbyte : blocks) {
				dst.append(Base64.encodeToString(
						cipher.doFinal(oneEnbyte), Base64.DEFAULT));
			}
			return dst.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Method to load an RSA public key from Base64 text.
	 * 
	 * @param str
	 * @return key
	 */
	public static PublicKey loadPublicKey(String str) {
		// Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. On any failure it returns
		// null, and rsaEncrypt then fails and returns "".
		PublicKey key = null;
		try {
			byte[] keyBytes = Base64.decode(
					str.getBytes(), Base64.DEFAULT);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
					keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			key = keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
		}
		return key;
	}

	/**
	 * Method to split the byte array into 117-byte blocks; the last block is
	 * zero-padded.
	 * 
	 * @param data
	 * @param itemSize
	 * @return
	 */
	private static byte[][] splitBlocks(byte[] data, int itemSize) {
		// For example, 250 bytes give 250/117 = 2 full blocks plus one block for the remaining 16
		// bytes, which is followed by 101 zeros. 234 bytes give exactly two full blocks, and empty
		// input gives no blocks.
		try {
			byte[][] blocks = new byte[data.length / 117
					+ (data.length % 117 != 0 ? 1 : 0)][];
			for (int i = 0; i < data.length / 117
					+ (data.length % 117 != 0 ? 1 : 0); i++) {
				byte[] block = new byte[117];
				if ((i == data.length / 117 + (data.length % 117 == 0 ? 0 : 1) - 1)
						&& data.length % 117 != 0) {
					System.arraycopy(data, i * 117, block, 0, data.length % 117);
				} else {
					System.arraycopy(data, i * 117, block, 0, 117);
				}
				blocks[i] = block;
			}
			return blocks;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Method to capture the window content
	 * 
	 * @param activity
	 * @return bitmap
	 */
	@SuppressLint("NewApi")
	private static Bitmap captureScreen(Activity activity) {
		// Reads the window's decor view through its drawing cache and leaves caching enabled on
		// that view. Returns null if any step throws.
		Bitmap bitmap = null;
		try {
			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			bitmap = view.getDrawingCache();
		}  catch (Exception ex) {
		}
		return bitmap;
	}

	/**
	 * Method to capture the screen and upload it in a background thread
	 * 
	 * @param activity
	 * @param pageName
	 */

	public static void captureAndUpload(Activity activity, String pageName) {
		// Creates a ScreenshotThread only when none exists or the previous one has terminated. If
		// a live thread already exists, the bitmap and pageName just captured are not used.
		try {
			Bitmap bitmap = captureScreen(activity);
			if (UedApplicaionData.fileThread == null || UedApplicaionData.fileThread.getState() == Thread.State.TERMINATED) {
				UedApplicaionData.fileThread = new ScreenshotThread(
						activity, pageName, bitmap);
			}
			// isUImg is set to true inside a lock on the thread object, and uploadScreenshot's
			// finally block sets it back to false. start runs only on a thread that is not alive.
			if (UedApplicaionData.isUImg == false || !UedApplicaionData.fileThread.isAlive()) {
				synchronized (UedApplicaionData.fileThread) {
					UedApplicaionData.isUImg = true;
					if (!UedApplicaionData.fileThread.isAlive()) {
						UedApplicaionData.fileThread.start();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses a fresh DesCipher per call. The posts that send sid pass the key returned by
	 * startSession.
	 */
	public static String encodeWithKey(String str, String key) {
		DesCipher desCipher = new DesCipher();
		desCipher.setKey(key);
		return desCipher.encrypt(str);
	}

	/**
	 * Method to XXTEA-encrypt a string.
	 * 
	 * @param str
	 *            string source data
	 * @param encoding
	 *            string encoding
	 * @param key
	 *            hex-encoded key
	 * @return the encrypted data, encoded by HexUtil
	 */
	public static String xxteaEncrypt(String str, String encoding, String key)
			throws UnsupportedEncodingException {
		// Converts the text in the given encoding and a hex key into bytes, encrypts them in place
		// and returns the result as hex. A null argument returns null.
		if ((str == null) || (encoding == null) || (key == null)) {
			return null;
		}
		byte[] encodedData = str.getBytes(encoding);
		byte[] removeEncryptKey = HexUtil.hexToBytes(key);
		byte[] encryptData = null;
		if ((encodedData != null) && (encodedData.length != 0)
				&& (removeEncryptKey != null)) {
			// Appends the byte length as a final int so decryption can trim the padding. For
			// example, 5 bytes become two data ints plus the length 5, so n is always at least 1
			// for non-empty input.
			int[] data = bytesToInts(encodedData, true);
			int[] kdata = bytesToInts(removeEncryptKey, false);
			int n = data.length - 1;
			if (n > 0) {
				// A key shorter than 16 bytes is zero-padded to four ints. Bytes beyond 16 are
				// never read, because the key index is at most 3.
				if (kdata.length < 4) {
					int[] trans = new int[4];
					System.arraycopy(kdata, 0, trans, 0, kdata.length);
					kdata = trans;
				}
				int z = data[n];
				int y;
				int delta = -1640531527;
				int sum = 0;
				// The round count depends on the array length. For example, 3 ints give n = 2 and
				// 6 + 52/3 = 23 rounds. sum grows by the round constant each round.
				for (int rounds = 6 + 52 / (n + 1); rounds-- > 0;) {
					sum += delta;
					// Bits 2 to 3 of sum, combined with p, pick which of the four key ints each
					// step mixes in.
					int e = sum >>> 2 & 0x3;
					int p;
					for (p = 0; p < n; p++) {
						y = data[(p + 1)];
						z = data[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y)
								+ (kdata[(p & 0x3 ^ e)] ^ z));
					}
					// The last word wraps around and uses data[0] as its right-hand neighbour. p
					// equals n here, so its key index is n & 3 ^ e.
					y = data[0];
					z = data[n] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y)
							+ (kdata[(p & 0x3 ^ e)] ^ z));
				}
			}
			// Written without a length trim, so the ciphertext is always 4 × the number of ints,
			// including the length word.
			encryptData = intsToBytes(data, false);
		}
		return HexUtil.bytesToHex(encryptData);
	}

	/**
	 * The data decryption algorithm
	 * 
	 * @param data
	 *            need to decrypt data
	 * @param key
	 * @return the decrypted data
	 */
	private static int[] xxteaDecrypt(int[] data, int[] key) {
		// Decrypts in place and returns the same array. Arrays with fewer than two ints are
		// returned unchanged.
		int n = data.length - 1;
		if (n <= 0) {
			return data;
		}
		if (key.length < 4) {
			int[] trans = new int[4];
			System.arraycopy(key, 0, trans, 0, key.length);
			key = trans;
		}
		int z = 0;
		int y = data[0];
		int delta = -1640531527;
		int sum;
		int rounds;
		// Uses the same round formula as xxteaEncrypt, so both sides agree for a given length. The
		// round constant is odd, so sum reaches 0 only after exactly that many steps; for example,
		// 3 ints take 23 steps.
		for (sum = (rounds = 6 + 52 / (n + 1)) * delta; sum != 0;) {
			int e = sum >>> 2 & 0x3;
			int p;
			// Each round reverses the encryption order, walking p down from n to 1 and undoing
			// each word with its left-hand neighbour.
			for (p = n; p > 0; p--) {
				z = data[(p - 1)];
				y = data[p] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y)
						+ (key[(p & 0x3 ^ e)] ^ z));
			}
			z = data[n];
			// p is 0 here, so data[0] is undone last, using data[n] as its left-hand neighbour.
			y = data[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y)
					+ (key[(p & 0x3 ^ e)] ^ z));
			sum -= delta;
		}
		return data;
	}

	/**
	 * Convert the byte array to a little-endian int array
	 * 
	 * @param data
	 * @param includeLength
	 *            whether to append the byte length as the last element
	 * @return int
	 */
	private static int[] bytesToInts(byte[] data, boolean includeLength) {
		// Uses ceil(length/4) ints, with byte i placed in int i/4 at bit 8·(i%4). For example,
		// bytes 01 02 03 04 05 give 0x04030201 and 0x00000005, plus a trailing 5 when
		// includeLength is true.
		int n = (data.length & 0x3) == 0 ? data.length >>> 2
				: (data.length >>> 2) + 1;
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		n = data.length;
		for (int i = 0; i < n; i++) {
			// The |= works because Java zero-fills a new int array. The mask stops a negative byte
			// from setting the high bits.
			result[(i >>> 2)] |= (0xFF & data[i]) << ((i & 0x3) << 3);
		}
		return result;
	}

	/**
	 * Convert the int array back to bytes
	 * 
	 * @param data
	 * @param includeLength
	 *            whether the last element holds the byte length
	 * 
	 * @return byte
	 */
	private static byte[] intsToBytes(int[] data, boolean includeLength) {
		// Without a length word, every int gives four bytes, low byte first. With a length word,
		// the last int gives the byte count.
		int n = data.length << 2;
		if (includeLength) {
			int m = data[(data.length - 1)];
			// The count must lie in 1 to 4 × the array length, otherwise null is returned. For
			// example, 3 ints ending in 5 yield 5 bytes.
			if ((m > n) || (m <= 0))
				return null;
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[(i >>> 2)] >>> ((i & 0x3) << 3));
		}
		return result;
	}

}
