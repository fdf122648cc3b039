/*
 * Checks the SDK switch, the side effects of init, the upload mode, where the product comes from,
 * custom events, the key path log and the user identity in the base record, each against what the
 * ApmStubServer receives. Custom events arrive as part 2 records whose second line is the event
 * id. The helpers list those ids, wait for one by waking the upload thread, and find one record by
 * its id.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.service.CrashHandler;
import com.cn21.ued.apm.util.DeviceHashUtil;
import com.cn21.ued.apm.util.HexUtil;
import com.cn21.ued.apm.util.TheDoor;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 4, 6, 7 and 13: the switch, product configuration, custom events, key path log, user identity. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndEventTest extends ApmTestSupport {

	private List<String> eventIds() {
		List<String> ids = new ArrayList<String>();
		for (String[] event : records(2)) {
			ids.add(event[1]);
		}
		return ids;
	}

	private boolean awaitEvent(final String id) throws Exception {
		return awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return eventIds().contains(id);
			}
		});
	}

	private String[] event(String id) {
		for (String[] event : records(2)) {
			// Returns the first record with that id, or null if none has arrived yet.
			if (event[1].equals(id)) {
				return event;
			}
		}
		return null;
	}

	@Test
	public void aClosedDoorMakesEveryHookDoNothing() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The switch is closed before init, so every later call meets it closed. The asserts check
		// that no context, crash handler, consumer thread or queued data was left behind.
		TheDoor.setOpen(false);
		assertFalse(TheDoor.isOpen());
		registerInManifest("test-app-key");
		UEDAgent.init(app);
		visit(activity(HomeActivity.class), "Home", 1, 1);
		UEDAgent.trackCustomKVEvent(app, "closed", null, null);
		assertNull(UedApplicaionData.contextHttp);
		assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
		assertNull(UedApplicaionData.consumerThread);
		assertTrue(UedApplicaionData.customeventownQueue.isEmpty());
		assertTrue(UedApplicaionData.ubueownQueue.isEmpty() && UedApplicaionData.firstUbueQueue.isEmpty());
	}

	@Test
	public void initInstallsTheCrashHandlerAndReadsTheBattery() throws Exception {
		// A level of 45 out of a scale of 50 is expected to read "90%".
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		UEDAgent.init(app);
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("90%", UedApplicaionData.battery);
		assertSame(app, UedApplicaionData.contextHttp);
	}

	@Test
	public void theUploadModeDecidesWhetherPackagesGoOutOnAMobileNetwork() throws Exception {
		startWithSession();
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		TheDoor.setDataUploadMode(0);
		UEDAgent.trackCustomKVEvent(app, "on-mobile", null, null);
		// Ten wakes about 200 ms apart give the consumer room to send if it would; under mode 0 on
		// an LTE network, the event must still be missing.
		for (int i = 0; i < 10; i++) {
			letUploadIntervalsPass();
			UedApplicaionData.startThread(app, "test");
			Thread.sleep(200);
		}
		assertFalse("Wi-Fi only", eventIds().contains("on-mobile"));
		// After switching to mode 4, the same queued event is expected to arrive.
		TheDoor.setDataUploadMode(4);
		assertTrue("any network", awaitEvent("on-mobile"));
	}

	@Test
	public void theManifestProductWinsOverTheFetchedOne() throws Exception {
		metaData().putString("E189CN_APPKEY", "e189-key");
		startWithSession();
		// Both a manifest product and an E189 key exist here. The test relies on registerProduct
		// returning the same product when called again with a key that is already registered.
		assertEquals(server.registerProduct("test-app-key").productId, UedApplicaionData.ProductId);
	}

	@Test
	public void withoutAManifestProductItIsFetchedWithTheE189AppKey() throws Exception {
		metaData().putString("E189CN_APPKEY", "e189-key");
		UEDAgent.init(app);
		visit(activity(HomeActivity.class), "Home", 1, 1);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return !UedApplicaionData.sid.isEmpty();
			}
		}));
		// No manifest product is registered here, so the ids must match the product tied to the
		// E189 key.
		assertEquals(server.registerProduct("e189-key").productId, UedApplicaionData.ProductId);
		assertEquals(server.registerProduct("e189-key").publicKey(), UedApplicaionData.PublicKey);
	}

	@Test
	public void customEventsReachTheServer() throws Exception {
		startWithSession();
		UEDAgent.trackCustomKVEvent(app, "buy", Collections.singletonMap("item", "book"),
				Collections.singletonMap("price", 9.5));
		UEDAgent.trackCustomBeginKVEvent(app, "checkout", null, null);
		// The pause between begin and end produces the duration checked below.
		Thread.sleep(1100);
		UEDAgent.trackCustomEndKVEvent(app, "checkout", Collections.singletonMap("step", "pay"), null);
		assertTrue(awaitEvent("checkout"));
		String[] buy = event("buy");
		assertEquals(UedApplicaionData.sid, buy[0]);
		// Maps are written as JSON objects; for example, price 9.5 becomes {"price":9.5}.
		assertEquals("{\"item\":\"book\"}", buy[5]);
		assertEquals("{\"price\":9.5}", buy[6]);
		String[] checkout = event("checkout");
		assertEquals("whole seconds plus one", "2", checkout[4]);
		assertEquals("{\"step\":\"pay\"}", checkout[5]);
	}

	@Test
	public void aBlankEventIdAndAnEndWithoutABeginAreDropped() throws Exception {
		startWithSession();
		UEDAgent.trackCustomKVEvent(app, "  ", null, null);
		UEDAgent.trackCustomBeginKVEvent(app, " ", null, null);
		UEDAgent.trackCustomEndKVEvent(app, "never-begun", null, null);
		// Dropped events leave nothing to wait for, so a valid marker is sent last and the check
		// runs once it has arrived.
		UEDAgent.trackCustomKVEvent(app, "marker", null, null);
		assertTrue(awaitEvent("marker"));
		assertEquals(Collections.singletonList("marker"), eventIds());
	}

	@Test
	public void theKeyPathLogSendsACustomEventWithTheDeviceBasicInfo() throws Exception {
		// This call comes before init, so nothing may be queued.
		UEDAgent.trackKeyPathLog("MyApp 1.0", "login", null);
		assertTrue("needs init", UedApplicaionData.customeventownQueue.isEmpty());
		startWithSession();
		UEDAgent.trackKeyPathLog("MyApp 1.0", "login", null);
		assertTrue(awaitEvent("UXKeyPathLogUpLoad"));
		org.json.JSONObject strings = new org.json.JSONObject(event("UXKeyPathLogUpLoad")[5]);
		String[] basic = strings.getString("UXbaseInfo").split("\n");
		assertEquals("MyApp 1.0", basic[0]);
		assertEquals(android.os.Build.MODEL, basic[1]);
		assertEquals("WIFI", basic[3]);
		// The null third argument shows up as "-" on the second line of UXoperator.
		assertEquals("login\n-", strings.getString("UXoperator"));
	}

	@Test
	public void theBaseRecordCarriesTheUserIdAndTheE189User() throws Exception {
		metaData().putString("E189CN_APPKEY", "e189-key");
		// The brief user info is stored in preferences, encrypted with a key made from the hex of
		// the device's unique id.
		String key = HexUtil.bytesToHex(DeviceHashUtil.getUniqueId(app).getBytes());
		String brief = ApmReporter.xxteaEncrypt(
				"{\"userName\":\"alice\",\"userId\":\"u-1\",\"openId\":\"o-1\"}", "UTF-8", key);
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("briefUserInfo", brief).commit();
		// The user id is set before the session starts so that it appears in the first base
		// record.
		UEDAgent.setUserId("user-42");
		startWithSession();
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !server.packages.isEmpty();
			}
		}));
		// The base record is the first line of the first package and is tab-separated. The user id
		// sits at index 3, and the E189 key, name, id and open id at 27 to 30.
		String[] base = server.packages.get(0)[0].split("\t");
		assertEquals("user-42", base[3]);
		assertEquals("e189-key", base[27]);
		assertEquals("alice", base[28]);
		assertEquals("u-1", base[29]);
		assertEquals("o-1", base[30]);
	}
}
