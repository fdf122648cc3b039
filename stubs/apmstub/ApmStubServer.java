/*
 * Runs an HTTP server on a free loopback port that registers app keys as products with RSA key
 * pairs and opens sessions with DES keys. It decrypts the packages, crash reports and screenshots
 * posted to it into public lists, which tests poll with await and records. replyCode sets the code
 * sent back for packages and crash reports.
 */
package apmstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the APM server, which can't be had here: a small HTTP server on 127.0.0.1 that the
 * SDK reaches through its proxy setting (UedApplicaionData.proxy_ip/proxy_port). It registers
 * products, opens sessions, decodes the packages, crash reports and screenshots it receives,
 * keeps them for the tests and the example, and prints them.
 */
public final class ApmStubServer {
	/** A registered product: its id and RSA key pair. */
	public static final class Product {
		public final String productId;
		public final KeyPair keyPair;

		Product(String productId, KeyPair keyPair) {
			this.productId = productId;
			this.keyPair = keyPair;
		}

		public String publicKey() {
			return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
		}
	}

	/** Fields of the base record that starts each package. */
	public static final int BASE_FIELDS = 32;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Product> productsByAppKey = new HashMap<String, Product>();
	private final Map<String, Product> productsById = new HashMap<String, Product>();
	private final Map<String, String> sessionKeys = new HashMap<String, String>();
	/** The decrypted start records, one per session opened. */
	public final List<String> sessionStarts = Collections.synchronizedList(new ArrayList<String>());
	/** Every package received, split into its tab-separated parts. */
	public final List<String[]> packages = Collections.synchronizedList(new ArrayList<String[]>());
	/** Every crash record received, split into its tab-separated fields. */
	public final List<String[]> errors = Collections.synchronizedList(new ArrayList<String[]>());
	/** Page mark and PNG size of every screenshot received. */
	public final List<String> screenshots = Collections.synchronizedList(new ArrayList<String>());
	/** Reply code for packages and crash reports; -1 makes the SDK drop its session. */
	public volatile int replyCode = 0;

	public ApmStubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		route("/api/appReportRest/getProductIdAndPublicKey", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String appKey = form(ex).get("e189AppKey");
				if (appKey == null || appKey.trim().isEmpty()) {
					reply(ex, "{\"code\":-1}");
					return;
				}
				Product p = registerProduct(appKey);
				reply(ex, "{\"code\":0,\"productId\":\"" + p.productId + "\",\"publicKey\":\""
						+ p.publicKey() + "\"}");
			}
		});
		route("/api/appReportRest/getSession", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = form(ex);
				Product p;
				synchronized (ApmStubServer.this) {
					p = productsById.get(form.get("pid"));
				}
				String start = p == null ? null : rsaDecrypt(form.get("data"), p);
				if (start == null) {
					reply(ex, "{\"code\":-1}");
					return;
				}
				String sid = "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
				String key = Long.toHexString(random.nextLong() | Long.MIN_VALUE).substring(0, 8);
				synchronized (ApmStubServer.this) {
					sessionKeys.put(sid, key);
				}
				sessionStarts.add(start);
				System.out.println("[stub] session " + sid + " start: " + start);
				reply(ex, "{\"code\":0,\"sessionid\":\"" + sid + "\",\"key\":\"" + key
						+ "\",\"dataUploadStrategy\":4,\"status\":0}");
			}
		});
		route("/api/appReportRest/packages", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				receive(ex, "\r", packages, "package");
			}
		});
		route("/api/appReportRest/errorReport", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				receive(ex, "\n", errors, "crash");
			}
		});
		route("/api/appReportRest/screenshot", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String key = sessionKey(ex.getRequestHeaders().getFirst("sid"));
				byte[] png = readAll(ex.getRequestBody());
				String header = key == null ? null : desDecrypt(ex.getRequestHeaders().getFirst("data"), key);
				if (header == null) {
					reply(ex, 400, "");
					return;
				}
				String pageMark = header.split("\t")[3];
				screenshots.add(pageMark + " " + png.length);
				System.out.println("[stub] screenshot " + pageMark + " (" + png.length + " bytes of PNG)");
				reply(ex, 200, "");
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers an app key (as an app's manifest or E189CN_APPKEY names it) and returns its product. */
	public synchronized Product registerProduct(String appKey) {
		Product p = productsByAppKey.get(appKey);
		if (p == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				p = new Product(String.valueOf(1000 + productsByAppKey.size()), generator.generateKeyPair());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			productsByAppKey.put(appKey, p);
			productsById.put(p.productId, p);
		}
		return p;
	}

	/** Waits until the condition holds or the time runs out; returns whether it holds. */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/** The records of every received package part at this index (1 page tag, 2 custom event, 3 http, 4 block, 5 network, 6 load time, 7 traffic). */
	public List<String> records(int part) {
		List<String> out = new ArrayList<String>();
		synchronized (packages) {
			for (String[] parts : packages) {
				if (parts.length > part && !"-".equals(parts[part])) {
					out.add(parts[part]);
				}
			}
		}
		return out;
	}

	private synchronized String sessionKey(String sid) {
		return sid == null ? null : sessionKeys.get(sid);
	}

	private void receive(HttpExchange ex, String separator, List<String[]> into, String what) throws IOException {
		Map<String, String> form = form(ex);
		String key = sessionKey(form.get("sid"));
		String text = null;
		if (key != null) {
			String data = form.get("data");
			if ("1".equals(form.get("batch"))) {
				data = gunzip(data);
			}
			text = data == null ? null : desDecrypt(data, key);
		}
		if (text == null) {
			reply(ex, "{\"code\":-1}");
			return;
		}
		for (String item : text.split(separator)) {
			into.add(parts(item, separator));
			System.out.println("[stub] " + what + ": " + item.replace("\t", " | ").replace("\n", " / "));
		}
		reply(ex, "{\"code\":" + replyCode + ",\"key\":\"" + key + "\"}");
	}

	/**
	 * A package is the 32 tab-separated fields of the base record, then its parts (page tag first);
	 * the base record comes back as part 0. A crash record is split into its fields.
	 */
	private static String[] parts(String item, String separator) {
		String[] fields = item.split("\t", -1);
		if (!"\r".equals(separator) || fields.length <= BASE_FIELDS) {
			return fields;
		}
		String[] parts = new String[fields.length - BASE_FIELDS + 1];
		StringBuilder base = new StringBuilder();
		for (int i = 0; i < BASE_FIELDS; i++) {
			base.append(i == 0 ? "" : "\t").append(fields[i]);
		}
		parts[0] = base.toString();
		System.arraycopy(fields, BASE_FIELDS, parts, 1, parts.length - 1);
		return parts;
	}

	private void route(String path, final HttpHandler handler) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					handler.handle(ex);
				} catch (RuntimeException e) {
					reply(ex, 500, String.valueOf(e));
				}
			}
		});
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange ex, String json) throws IOException {
		reply(ex, 200, json);
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		ex.getResponseHeaders().set("uedDate", sdf.format(new Date()));
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Blocks of the key's size, each Base64 with line breaks, the last one zero-padded. */
	private static String rsaDecrypt(String data, Product p) {
		try {
			String b64 = data.replaceAll("\\s", "");
			int blockChars = 4 * ((1024 / 8 + 2) / 3);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, p.keyPair.getPrivate());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < b64.length(); i += blockChars) {
				out.write(cipher.doFinal(Base64.getDecoder().decode(b64.substring(i, i + blockChars))));
			}
			byte[] bytes = out.toByteArray();
			int end = bytes.length;
			while (end > 0 && bytes[end - 1] == 0) {
				end--;
			}
			return new String(bytes, 0, end, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** DES/ECB/PKCS5 with the key's first 8 bytes, over hex text. */
	private static String desDecrypt(String hex, String key) {
		try {
			byte[] raw = new byte[hex.length() / 2];
			for (int i = 0; i < raw.length; i++) {
				raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
			return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String gunzip(String latin1) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(latin1.getBytes(StandardCharsets.ISO_8859_1)));
			return new String(readAll(in), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return null;
		}
	}
}
