/*
 * Base class for the Robolectric tests. Before each test it clears the SDK's static state, starts
 * an ApmStubServer, points the SDK's proxy fields at it, grants the needed permissions and sets an
 * active Wi-Fi network. After each test it closes the SDK switch, lets the upload thread settle
 * and stops the server. Subclasses then register a product, init the SDK, drive pages and touches
 * through UEDAgent, wake the upload thread and read back what the server received, split into
 * records and lines.
 */
package com.cn21.ued.apm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import apmstub.ApmStubServer;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.service.CrashHandler;
import com.cn21.ued.apm.service.DataUploadThread;

import android.view.MotionEvent;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.UEDAgent;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the host app for the tests: a fresh SDK state, the stand-in server behind the SDK's proxy
 * setting, permissions, a Wi-Fi network and the app's meta-data.
 */
public abstract class ApmTestSupport {
	public static class HomeActivity extends Activity {
	}

	public static class DetailActivity extends Activity {
	}

	protected Application app;
	protected ApmStubServer server;

	@Before
	public void setUpHost() throws Exception {
		// The reset runs first because it sets proxy_ip to null and proxy_port to -1; the proxy
		// fields below must be written after it to survive.
		resetSdk();
		app = RuntimeEnvironment.getApplication();
		server = new ApmStubServer();
		UedApplicaionData.proxy_ip = "127.0.0.1";
		UedApplicaionData.proxy_port = server.port();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.READ_PHONE_STATE);
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDownHost() throws Exception {
		// The switch is closed and the consumer is allowed to reach its wait before the server
		// stops, so no upload is in flight when the port goes away.
		UedApplicaionData.isOpen = false;
		waitForConsumerIdle();
		server.stop();
	}

	protected void setNetwork(int type) {
		// Subtype 0 serves Wi-Fi and any other type that needs no subtype.
		setNetwork(type, 0);
	}

	protected void setNetwork(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				subtype, true, NetworkInfo.State.CONNECTED);
		// A device names no subtype as "", where Robolectric leaves null.
		ReflectionHelpers.callInstanceMethod(info, "setSubtype",
				ReflectionHelpers.ClassParameter.from(int.class, subtype),
				ReflectionHelpers.ClassParameter.from(String.class, ""));
		// The same info is both the active network and the one returned for its type, so lookups
		// made either way agree.
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(type, info);
		// For any other type, Wi-Fi is marked disconnected. Otherwise the connected Wi-Fi entry
		// left by setUp would still answer a by-type query.
		if (type != ConnectivityManager.TYPE_WIFI) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Registers the app with the stand-in and puts its product into the manifest meta-data. */
	protected ApmStubServer.Product registerInManifest(String appKey) {
		// This must run before UEDAgent.init so the meta-data is already in place when init reads
		// it.
		ApmStubServer.Product p = server.registerProduct(appKey);
		metaData().putString("UED_APM_APP_ID", p.productId);
		metaData().putString("UED_APM_APP_KEY", p.publicKey());
		return p;
	}

	protected Bundle metaData() {
		// Works on the package manager's own mutable PackageInfo, so values put in the returned
		// Bundle are what the app later reads. A missing Bundle is created once and then kept.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		if (info.applicationInfo.metaData == null) {
			info.applicationInfo.metaData = new Bundle();
		}
		return info.applicationInfo.metaData;
	}

	protected <T extends Activity> T activity(final Class<T> type) throws Exception {
		return onMain(new Callable<T>() {
			public T call() {
				// setup takes the activity through its start-up calls up to resume.
				return Robolectric.buildActivity(type).setup().get();
			}
		});
	}

	/** Runs the host's part on the main thread, which in INSTRUMENTATION_TEST looper mode is a thread of its own. */
	protected static <T> T onMain(final Callable<T> part) throws Exception {
		// When already on the main thread, the part runs directly; posting it and waiting would
		// block the very thread that has to run it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return part.call();
		}
		// A list holds the result because the posted Runnable can only reach final locals. An
		// exception is stored in the same slot and rethrown on the calling thread.
		final List<Object> result = new ArrayList<Object>();
		final CountDownLatch done = new CountDownLatch(1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					result.add(part.call());
				} catch (Exception e) {
					result.add(e);
				}
				done.countDown();
			}
		});
		// Waits with no timeout: if the main looper never runs the post, the test blocks here.
		done.await();
		if (result.get(0) instanceof Exception) {
			throw (Exception) result.get(0);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result.get(0);
		return value;
	}

	/** One page visit as an Activity makes it: create, resume, two touches, pause. */
	public static void visit(Activity page, String name, float x, float y) throws Exception {
		UEDAgent.onCreate(page);
		Thread.sleep(20);
		UEDAgent.onResume(page, name);
		for (int i = 0; i < 2; i++) {
			// Sends two ACTION_DOWN events, the second one pixel right of and one pixel below the
			// first; for example (120,300), then (121,301).
			UEDAgent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + i, y + i, 0));
		}
		Thread.sleep(1500);
		UEDAgent.onPause(page, name);
	}

	/** Registers the app in its manifest, inits the SDK and visits one page; waits for the session. */
	protected void startWithSession() throws Exception {
		registerInManifest("test-app-key");
		UEDAgent.init(app);
		visit(activity(HomeActivity.class), "Home", 120, 300);
		// Polls for up to 20 s for a non-blank sid, then fails the test with an AssertionError
		// instead of returning.
		if (!await(new Callable<Boolean>() {
			public Boolean call() {
				return !CommonUtils.isBlank(UedApplicaionData.sid);
			}
		})) {
			throw new AssertionError("no session");
		}
	}

	/** The records of a package part, split into their lines; an empty line parts two records. */
	protected List<String[]> records(int part) {
		List<String[]> out = new ArrayList<String[]>();
		for (String text : server.records(part)) {
			// Records within a part are separated by a blank line. Splitting with -1 keeps
			// trailing empty strings, so "s\nid\n" gives three lines, the last one empty, and
			// indexes stay fixed.
			for (String record : text.split("\n\n")) {
				out.add(record.split("\n", -1));
			}
		}
		return out;
	}

	/** Lets the time the consumer thread waits between packing and between uploads pass. */
	protected static void letUploadIntervalsPass() {
		UedApplicaionData.TimerDB = 0L;
		UedApplicaionData.Timer = 0L;
	}

	protected static boolean await(Callable<Boolean> condition) throws Exception {
		// Polls the condition for at most 20 seconds and returns false on timeout instead of
		// failing.
		return ApmStubServer.await(condition, 20000);
	}

	/** Wakes the consumer thread until the condition holds, as an app's later calls would. */
	protected boolean awaitWaking(final Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before each wake, so one that is already true returns at once.
		// Each round clears both waits, asks startThread to run the consumer and gives it 200 ms.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			letUploadIntervalsPass();
			UedApplicaionData.startThread(app, "test");
			Thread.sleep(200);
		}
		return true;
	}

	/** Waits until the consumer thread waits for work on itself, or has ended. */
	protected static void waitForConsumerIdle() throws Exception {
		final Thread consumer = UedApplicaionData.consumerThread;
		if (consumer != null) {
			ApmStubServer.await(new Callable<Boolean>() {
				public Boolean call() {
					// Idle means waiting on a monitor whose identity hash is the thread object's
					// own, that is, waiting on the Thread itself; a finished thread also counts.
					// The result of the 10 s wait is ignored, so after that time the caller goes
					// on anyway.
					ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(consumer.getId());
					return consumer.getState() == Thread.State.TERMINATED || info != null
							&& info.getThreadState() == Thread.State.WAITING && info.getLockInfo() != null
							&& info.getLockInfo().getIdentityHashCode() == System.identityHashCode(consumer);
				}
			}, 10000);
		}
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works because the fields are static, and setAccessible allows private ones
		// to be set.
		field.set(null, value);
	}

	/** The SDK keeps its state in statics, which live on from one test to the next. */
	protected static void resetSdk() throws Exception {
		// Waits first so the consumer is not using the state while it is being cleared.
		waitForConsumerIdle();
		// Final Queue and Map fields cannot be reassigned, so they are emptied in place; other
		// final fields are left alone.
		for (Field field : UedApplicaionData.class.getFields()) {
			if (java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
				Object value = field.get(null);
				if (value instanceof Queue) {
					((Queue<?>) value).clear();
				} else if (value instanceof Map) {
					((Map<?, ?>) value).clear();
				}
			}
		}
		UedApplicaionData.isOpen = true;
		UedApplicaionData.isEmulator = false;
		UedApplicaionData.dataUploadStrategy = 0;
		UedApplicaionData.proxy_ip = null;
		UedApplicaionData.proxy_port = -1;
		UedApplicaionData.ProductId = null;
		UedApplicaionData.PublicKey = null;
		UedApplicaionData.sid = "";
		UedApplicaionData.key = "";
		UedApplicaionData.isStart = false;
		UedApplicaionData.isActive = false;
		UedApplicaionData.backgroundTime = 0L;
		UedApplicaionData.session_start = 0L;
		UedApplicaionData.Timer = 0L;
		UedApplicaionData.TimerDB = 0L;
		UedApplicaionData.apmid = null;
		UedApplicaionData.userid = null;
		UedApplicaionData.e189AppKey = "";
		UedApplicaionData.e189UserName = "";
		UedApplicaionData.e189UserId = "";
		UedApplicaionData.e189OpenId = "";
		UedApplicaionData.pageMark = null;
		UedApplicaionData.pageName = null;
		UedApplicaionData.prePageMark = null;
		UedApplicaionData.prePageName = null;
		UedApplicaionData.tagXY = "";
		UedApplicaionData.begin_time = 0L;
		UedApplicaionData.end_time = 0L;
		UedApplicaionData.contextHttp = null;
		UedApplicaionData.contextBlock = null;
		UedApplicaionData.consumerThread = null;
		UedApplicaionData.fileThread = null;
		UedApplicaionData.isUImg = false;
		DataUploadThread.setWakeFlag(false);
		// The singletons are dropped so the next getInstance builds them again against this test's
		// application.
		setStatic(com.cn21.ued.apm.util.ApmDatabaseHelper.class, "instance", null);
		setStatic(com.cn21.ued.apm.util.ExceptionCacheHelper.class, "instance", null);
		setStatic(com.cn21.ued.apm.report.ReportContext.class, "instance", null);
		setStatic(com.cn21.ued.apm.service.TrafficInfoReceiver.class, "instance", null);
		com.cn21.ued.apm.util.TrafficMonitor.instance = null;
		setStatic(com.cn21.ued.apm.util.NetSpeedMonitor.class, "instance", null);
		com.cn21.ued.apm.util.NetSpeedMonitor.isOpen = true;
		com.cn21.ued.apm.util.NetSpeedMonitor.bindState = -1;
		com.cn21.ued.apm.util.TrafficStore.trafficInfos = null;
		setStatic(com.cn21.ued.apm.util.TrafficStore.class, "trafficMonitor", null);
		setStatic(com.cn21.ued.apm.util.TrafficStore.class, "trafficReceiver", null);
		// CrashHandler keeps its instance, so only its stored default handler is set to null
		// through reflection.
		Field handler = CrashHandler.class.getDeclaredField("defaultHandler");
		handler.setAccessible(true);
		handler.set(CrashHandler.getInstance(), null);
	}
}
