/*
 * Checks that each instrumentation wrapper leaves the app's call working and produces one HTTP
 * record with the call's url in field 2. The wrappers covered are OkHttp3Instrumentation,
 * HttpInstrumentation for Apache HttpClient and HttpURLConnection, and OkHttpInstrumentation.open.
 * A loopback HttpServer, started fresh per test, answers "hello" with an X-UxApm-App-Data header
 * and 404 for /missing. It logs each incoming X-UxApm-ID header so tests can compare it with
 * UedApplicaionData.apmid. Records are filtered out of type 3 records by url and polled with
 * awaitWaking. Field 4 is the method, 6 the status or a negative failure code, 7 the app-data
 * header, 8 the body length and 9 the error text.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.instrumentation.HttpInstrumentation;
import com.cn21.ued.apm.instrumentation.OkHttpInstrumentation;
import com.cn21.ued.apm.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.cn21.ued.apm.util.UEDAgent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: each instrumented HTTP call becomes an HTTP record in a package. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class HttpMonitoringTest extends ApmTestSupport {
	private HttpServer site;
	/**
	 * Filled by the server's handler thread and read by the test thread, hence the synchronized
	 * list.
	 */
	private final List<String> crossProcessIds = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startSite() throws Exception {
		// Port 0 lets the system choose a free port, which url() reads back; backlog 0 means the
		// system default.
		site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// String.valueOf turns a missing header into the text "null", so a request without
				// it is still logged as one entry.
				crossProcessIds.add(String.valueOf(ex.getRequestHeaders().getFirst("X-UxApm-ID")));
				byte[] body = "hello".getBytes("UTF-8");
				ex.getResponseHeaders().set("X-UxApm-App-Data", "app-data-1");
				// The body is "hello", 5 bytes, which is why records expect "5" in field 8.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
				ex.getResponseBody().write(body);
				// Closing the exchange ends the response, so clients reading to the end do not
				// hang.
				ex.close();
			}
		});
		site.start();
	}

	@After
	public void stopSite() {
		// Stops with no grace delay so the next test binds its own fresh server.
		site.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + site.getAddress().getPort() + path;
	}

	private static String refusedUrl() throws IOException {
		// Binds a free loopback port and releases it at once, so a later connect to that port is
		// refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		return "http://127.0.0.1:" + port + "/refused";
	}

	/** The HTTP records (11 lines each) the stand-in received for this url. */
	private List<String[]> httpRecords(String url) {
		List<String[]> out = new ArrayList<String[]>();
		// Type 3 records are the HTTP ones; each kept record's field 2 is compared with the exact
		// url, including the port.
		for (String[] record : records(3)) {
			if (record[2].equals(url)) {
				out.add(record);
			}
		}
		return out;
	}

	private String[] awaitRecord(final String url) throws Exception {
		// Puts the url into the failure message so a missing record names the call that produced
		// nothing.
		assertTrue("record for " + url, awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !httpRecords(url).isEmpty();
			}
		}));
		return httpRecords(url).get(0);
	}

	private static void assertOk(String[] record, String method) {
		assertEquals(method, record[4]);
		// The status is compared as text because records arrive as split strings.
		assertEquals("200", record[6]);
	}

	@Test
	public void okHttp3Execute() throws Exception {
		startWithSession();
		String url = url("/ok3");
		// The built request is wrapped, which is what adds the X-UxApm-ID header checked against
		// apmid below.
		Request request = OkHttp3Instrumentation.build(new Request.Builder().url(url));
		Response response = OkHttp3Instrumentation.newCall(new OkHttpClient(), request).execute();
		// Reading the whole body completes the call before the record is awaited.
		assertEquals("hello", response.body().string());
		String[] record = awaitRecord(url);
		assertOk(record, "GET");
		assertEquals("app-data-1", record[7]);
		// Five is the byte length of "hello" sent by the server.
		assertEquals("5", record[8]);
		assertEquals(UedApplicaionData.apmid, crossProcessIds.get(0));
	}

	@Test
	public void okHttp3Enqueue() throws Exception {
		startWithSession();
		String url = url("/ok3-async");
		// enqueue calls back on OkHttp's own thread, so the latch tells the test thread the
		// response arrived.
		final CountDownLatch done = new CountDownLatch(1);
		OkHttp3Instrumentation.newCall(new OkHttpClient(), new Request.Builder().url(url).build())
				.enqueue(new Callback() {
					// Left empty: a failure never counts down, so the await below times out and
					// the assertion fails.
					public void onFailure(Call call, IOException e) {
					}

					public void onResponse(Call call, Response response) throws IOException {
						response.body().close();
						done.countDown();
					}
				});
		// Ten seconds is an upper bound; a normal local response arrives well before it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertOk(awaitRecord(url), "GET");
	}

	@Test
	public void okHttp3RefusedConnectionCarriesMinus1004AndTheAppGetsItsException() throws Exception {
		startWithSession();
		String url = refusedUrl();
		try {
			OkHttp3Instrumentation.newCall(new OkHttpClient(), new Request.Builder().url(url).build()).execute();
			// Reached only if execute did not throw, so the test fails when a refused connection
			// goes unnoticed.
			fail();
		} catch (ConnectException expected) {
		}
		String[] record = awaitRecord(url);
		// A refused connection is recorded as -1004 instead of a status, and field 9 carries the
		// exception's class name.
		assertEquals("-1004", record[6]);
		assertTrue(record[9], record[9].contains("ConnectException"));
	}

	@Test
	public void httpClientExecute() throws Exception {
		startWithSession();
		String url = url("/apache");
		// The response goes back to the caller with its entity still readable, as the next line
		// proves.
		org.apache.http.HttpResponse response = HttpInstrumentation.execute(new DefaultHttpClient(), new HttpGet(url));
		assertEquals("hello", EntityUtils.toString(response.getEntity()));
		String[] record = awaitRecord(url);
		assertOk(record, "GET");
		assertEquals("5", record[8]);
	}

	@Test
	public void httpClientExecuteWithAResponseHandler() throws Exception {
		startWithSession();
		String url = url("/apache-handler");
		assertEquals("hello", HttpInstrumentation.execute(new DefaultHttpClient(), new HttpGet(url),
				new BasicResponseHandler()));
		assertOk(awaitRecord(url), "GET");
	}

	@Test
	public void httpClientRefusedConnectionCarriesMinus1004() throws Exception {
		startWithSession();
		String url = refusedUrl();
		try {
			HttpInstrumentation.execute(new DefaultHttpClient(), new HttpGet(url));
			fail();
		} catch (IOException expected) {
		}
		// The Apache path must report a refused connection with the same -1004 code as OkHttp.
		assertEquals("-1004", awaitRecord(url)[6]);
	}

	@Test
	public void httpUrlConnectionIsReportedOnceThoughSeveralCallsSeeTheResponse() throws Exception {
		startWithSession();
		String url = url("/url-connection");
		HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation
				.openConnection(new URL(url).openConnection());
		// getResponseCode, getInputStream and a second getResponseCode all observe the same
		// response, but only one record may come of them.
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		in.close();
		connection.getResponseCode();
		String[] record = awaitRecord(url);
		assertOk(record, "GET");
		assertEquals("app-data-1", record[7]);
		// Sending a later event forces another package; once its type 2 record arrives, any
		// duplicate HTTP record would have come too.
		UEDAgent.trackCustomKVEvent(app, "later", null, null);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !records(2).isEmpty();
			}
		}));
		assertEquals(1, httpRecords(url).size());
		assertEquals(UedApplicaionData.apmid, crossProcessIds.get(0));
	}

	@Test
	public void httpClientABodyThatFailsWhileSentIsReportedAsAFailedCall() throws Exception {
		startWithSession();
		String url = url("/upload");
		HttpPost post = new HttpPost(url);
		// The body stream throws on its first read, so the request fails while the body is being
		// sent; 10 is the declared length.
		post.setEntity(new InputStreamEntity(new InputStream() {
			public int read() throws IOException {
				throw new IOException("body lost");
			}
		}, 10));
		try {
			HttpInstrumentation.execute(new DefaultHttpClient(), post);
			fail();
		} catch (IOException expected) {
		}
		String[] record = awaitRecord(url);
		// A failure while sending the body is recorded as -1, unlike the -1004 used for a refused
		// connection.
		assertEquals("-1", record[6]);
		assertTrue(record[9], record[9].contains("body lost"));
	}

	@Test
	public void httpUrlConnectionAnErrorStatusReadThroughGetInputStreamKeepsItsStatus() throws Exception {
		startWithSession();
		String url = url("/missing");
		HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation
				.openConnection(new URL(url).openConnection());
		try {
			// HttpURLConnection reports a 404 read through getInputStream as
			// FileNotFoundException. The record must still keep 404 and "-" as its error text.
			connection.getInputStream();
			fail();
		} catch (FileNotFoundException expected) {
		}
		String[] record = awaitRecord(url);
		assertEquals("404", record[6]);
		assertEquals("-", record[9]);
	}

	@Test
	public void okHttpOpenWrapsAConnectionAndARefusedOneCarriesMinus1004() throws Exception {
		startWithSession();
		String url = url("/okhttp-open");
		// open wraps an already created connection; getResponseCode on the wrapper reaches the
		// server.
		HttpURLConnection connection = OkHttpInstrumentation.open((HttpURLConnection) new URL(url).openConnection());
		assertEquals(200, connection.getResponseCode());
		assertOk(awaitRecord(url), "GET");

		String refused = refusedUrl();
		try {
			// getInputStream is what connects here, so it throws the ConnectException that the app
			// must see unchanged.
			OkHttpInstrumentation.open((HttpURLConnection) new URL(refused).openConnection()).getInputStream();
			fail();
		} catch (ConnectException expected) {
		}
		assertEquals("-1004", awaitRecord(refused)[6]);
	}

	@Test
	public void noCrossProcessHeaderBeforeTheAppHasAnApmid() throws Exception {
		// Only init runs, without a session, and the header is expected to be left off the built
		// request.
		UEDAgent.init(app);
		Request request = OkHttp3Instrumentation.build(new Request.Builder().url(url("/early")));
		assertNull(request.header("X-UxApm-ID"));
	}

	@Test
	public void httpReportItself() throws Exception {
		startWithSession();
		// A manual report: the url, "POST", "201" and the last argument "56" are expected in
		// fields 2, 4, 6 and 10.
		UEDAgent.httpReport(app, new Date(), "http://example.invalid/manual", "12", "POST", "5000",
				"201", "-", "34", "-", "56");
		String[] record = awaitRecord("http://example.invalid/manual");
		assertEquals("POST", record[4]);
		assertEquals("201", record[6]);
		assertEquals("56", record[10]);
	}
}
