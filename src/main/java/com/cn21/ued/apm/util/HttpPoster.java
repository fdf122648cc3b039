/*
 * Sends a form-encoded HTTP POST and returns the reply body as one string, or null when anything
 * fails. It follows the proxy settings in UedApplicaionData. When the reply carries a uedDate
 * header, it passes that header to ApmReporter to update the server time offset.
 */
package com.cn21.ued.apm.util;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Http POST请求相关类
 * 
 * 
 */
public final class HttpPoster {
	public static String post(String path, Map<String, Object> params, int imageSize) {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection = null;
		try {
			URL url = new URL(path);
			// 配置了代理时通过代理联网
			if (UedApplicaionData.proxy_ip != null && UedApplicaionData.proxy_port != -1)
			{
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(UedApplicaionData.proxy_ip,
						UedApplicaionData.proxy_port));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.addRequestProperty("User-Agent", "UEDSprider");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			StringBuffer body = new StringBuffer();
			// Each entry becomes key=value with the value URL-encoded in UTF-8, followed by &. For
			// example, {a=1, b="x y"} gives "a=1&b=x+y&" before the trailing & is removed, and
			// entry order follows the map's iteration order.
			Iterator<Entry<String, Object>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				body.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
				if (entry.getKey().equals("data")) {
					AppLogger.log("URLEncoder的长度-String", URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")
							.toString().length());
					AppLogger.log("URLEncoder的长度",
							URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8").toString().getBytes().length);
				}
			}
			// An empty map leaves the body empty, so nothing is deleted and an empty body is sent.
			if (body.length() > 0)
				body.deleteCharAt(body.length() - 1);
			AppLogger.debug("发送的长度-String", body.toString().length() + "");
			AppLogger.debug("发送的长度", body.toString().getBytes().length + "");
			// writeBytes sends only the low byte of each char; at this point the values are
			// percent-encoded ASCII.
			dos.writeBytes(body.toString());
			dos.flush();
			dos.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			// 获取服务器时间
			String serverTime = connection.getHeaderField("uedDate");
			if (!CommonUtils.isBlank(serverTime)) {
				ApmReporter.parseServerTimeOffset(serverTime);
			}
			String inputLine = null;
			// Lines are joined without separators, so line breaks in the reply are dropped.
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}
			in.close();
			connection.disconnect();
		} catch (Exception e) {
			if (connection != null)
				connection.disconnect();
			return null;
		}
		return sb.toString();
	}
}
