/*
 * Covers three kinds of collection: per-page network records (type 5), cell signal statistics from
 * CellSignalMonitor, and per-app traffic from TrafficMonitor sent as type 7 records.
 * ShadowUidTrafficStats supplies per-uid byte counters that tests raise through addTraffic, and
 * installApp registers extra packages with chosen uids. Signal tests set cell info on the
 * TelephonyManager shadow, call onSignalStrengthsChanged directly and read collectStats. A network
 * record has 42 fields, and a shorter map placed on networkQueue must never be sent.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.model.AppTrafficRecord;
import com.cn21.ued.apm.service.CellSignalMonitor;
import com.cn21.ued.apm.util.TrafficMonitor;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 10 and 11: signal and traffic per page, app traffic with net speed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficTest.ShadowUidTrafficStats.class)
public class TrafficTest extends ApmTestSupport {

	/** The device's per-app byte counters, which Robolectric does not keep; its own shadow gives the rest. */
	@Implements(TrafficStats.class)
	public static class ShadowUidTrafficStats extends ShadowTrafficStats {
		/**
		 * Maps a uid to {tx, rx}. It is static, so values stay until a later addTraffic call
		 * changes them.
		 */
		static final Map<Integer, long[]> BYTES = new HashMap<Integer, long[]>();

		@Implementation
		protected static long getUidTxBytes(int uid) {
			long[] bytes = BYTES.get(uid);
			// An unknown uid reports 0 bytes rather than failing.
			return bytes == null ? 0L : bytes[0];
		}

		@Implementation
		protected static long getUidRxBytes(int uid) {
			long[] bytes = BYTES.get(uid);
			// Index 1 holds received bytes, matching the order addTraffic stores.
			return bytes == null ? 0L : bytes[1];
		}
	}

	private static void addTraffic(int uid, long tx, long rx) {
		long[] bytes = ShadowUidTrafficStats.BYTES.get(uid);
		// Adds to existing counts by storing a new array. For example, 300/400 followed by 100/100
		// gives {400, 500}.
		ShadowUidTrafficStats.BYTES.put(uid, bytes == null ? new long[] { tx, rx }
				: new long[] { bytes[0] + tx, bytes[1] + rx });
	}

	private void installApp(String packageName, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.uid = uid;
		// The chosen uid is what lets traffic stored under it in BYTES be credited to this
		// package.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Per app in a traffic record: package, name, tx and rx samples, then the counters. */
	private List<String[]> trafficLines() {
		List<String[]> lines = new ArrayList<String[]>();
		for (String part : server.records(7)) {
			for (String line : part.split("\n")) {
				// Only per-app lines split into exactly 14 colon-separated fields. Field 0 is the
				// package, 2 and 3 the tx and rx samples, 12 and 13 Wi-Fi rx and tx.
				if (line.split(":").length == 14) {
					lines.add(line.split(":"));
				}
			}
		}
		return lines;
	}

	@Test
	public void aPageVisitSendsItsNetworkRecord() throws Exception {
		startWithSession();
		visit(activity(DetailActivity.class), "Detail", 1, 1);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				List<String[]> network = records(5);
				// Waits until the latest network record has a sid in field 1 instead of "-".
				return !network.isEmpty() && !network.get(network.size() - 1)[1].equals("-");
			}
		}));
		List<String[]> network = records(5);
		String[] last = network.get(network.size() - 1);
		// The record must have all 42 fields, carry the current sid, "100" in field 3 and at least
		// 1500 in field 16.
		assertEquals(42, last.length);
		assertEquals(UedApplicaionData.sid, last[1]);
		assertEquals("100", last[3]);
		assertTrue(Long.parseLong(last[16]) >= 1500);
	}

	@Test
	public void eachPageRecordsTheCellSeenOnIt() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		startWithSession();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Two page visits, each with a different registered LTE cell set before onPause, so each
		// page's record must carry its own cell id in field 7.
		for (int ci : new int[] { 123456, 654321 }) {
			DetailActivity page = activity(DetailActivity.class);
			UEDAgent.onCreate(page);
			// A short gap between onCreate and onResume so the page has a nonzero load time.
			Thread.sleep(20);
			UEDAgent.onResume(page, "Detail");
			shadowOf(tm).setAllCellInfo(Collections.<CellInfo>singletonList(CellInfoLteBuilder.newBuilder()
					.setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(ci).build()).build()));
			shadowOf(tm).setSignalStrength(ReflectionHelpers.callConstructor(SignalStrength.class));
			UEDAgent.onPause(page, "Detail");
		}
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				List<String> cells = new ArrayList<String>();
				for (String[] network : records(5)) {
					cells.add(network[7]);
				}
				return cells.contains("123456") && cells.contains("654321");
			}
		}));
	}

	@Test
	public void aReturnVisitsNetworkRecordWaitsForTheNextPackage() throws Exception {
		startWithSession();
		HomeActivity home = activity(HomeActivity.class);
		UEDAgent.onResume(home, "Home");
		// The consumer is left idle and the upload intervals pass before the pause, so the pause's
		// network record is drained on its own pass.
		Thread.sleep(300);
		waitForConsumerIdle();
		letUploadIntervalsPass();
		UEDAgent.onPause(home, "Home");
		assertTrue("drained on a pass of its own", awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return UedApplicaionData.networkQueue.isEmpty();
			}
		}));
		// The event's package must carry that queued record, giving two network records in all:
		// one from the first Home visit and this one.
		UEDAgent.trackCustomKVEvent(app, "later", null, null);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !records(2).isEmpty();
			}
		}));
		assertEquals(2, records(5).size());
	}

	@Test
	public void aPageLeftOnAnotherKindOfNetworkStillSendsItsNetworkRecord() throws Exception {
		startWithSession();
		DetailActivity page = activity(DetailActivity.class);
		UEDAgent.onResume(page, "Detail");
		setNetwork(ConnectivityManager.TYPE_ETHERNET);
		// Each broadcast is delivered only when the main looper is idled; the page must still send
		// its record after the switch to Ethernet.
		for (int i = 0; i < 3; i++) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		UEDAgent.onPause(page, "Detail");
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return records(5).size() == 2;
			}
		}));
	}

	@Test
	public void aNetworkMapWithFewerThan42ValuesIsDropped() throws Exception {
		startWithSession();
		// Two entries, far below the 42 values a network record needs, with a marker to search for
		// in what was sent.
		Map<String, Object> shortMap = new HashMap<String, Object>();
		shortMap.put("operaTime", "SHORT-MARKER");
		shortMap.put("calTime", 1L);
		// Added under the queue's own lock because the consumer thread reads the same queue.
		synchronized (UedApplicaionData.networkQueue) {
			UedApplicaionData.networkQueue.add(shortMap);
		}
		// The event makes a package go out; once its type 2 record is in, any network part sent
		// with it can be checked for the marker.
		UEDAgent.trackCustomKVEvent(app, "marker", null, null);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !records(2).isEmpty();
			}
		}));
		for (String part : server.records(5)) {
			assertFalse(part.contains("SHORT-MARKER"));
		}
	}

	@Test
	public void aDropFrom4GIsCountedOnce() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		// Marks the user as on 4G before the monitor reads its first signal.
		UedApplicaionData.userNetworkSystem = 4;
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		CellSignalMonitor monitor = CellSignalMonitor.create(app);
		monitor.refresh();
		SignalStrength strength = ReflectionHelpers.callConstructor(SignalStrength.class);
		CellInfo lte = CellInfoLteBuilder.newBuilder().setRegistered(true).build();
		CellInfo wcdma = CellInfoWcdmaBuilder.newBuilder().setRegistered(true).build();
		// One LTE reading and then three WCDMA readings; staying off LTE must count as a single
		// drop, not three.
		for (CellInfo cell : new CellInfo[] { lte, wcdma, wcdma, wcdma }) {
			shadowOf(tm).setAllCellInfo(Collections.singletonList(cell));
			monitor.onSignalStrengthsChanged(strength);
		}
		assertEquals(1, monitor.collectStats().get("off4GTimes"));
	}

	private static CellInfo wcdma(int dbm) {
		// Builds a WCDMA signal where only the third constructor argument, dbm, varies between
		// calls.
		CellSignalStrengthWcdma signal = ReflectionHelpers.callConstructor(CellSignalStrengthWcdma.class,
				ClassParameter.from(int.class, -100), ClassParameter.from(int.class, 99),
				ClassParameter.from(int.class, dbm), ClassParameter.from(int.class, -10));
		return CellInfoWcdmaBuilder.newBuilder().setRegistered(true).setCellSignalStrength(signal).build();
	}

	@Test
	public void aWeakSpellClosedByACollectionIsCountedOnce() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		CellSignalMonitor monitor = CellSignalMonitor.create(app);
		SignalStrength strength = ReflectionHelpers.callConstructor(SignalStrength.class);
		shadowOf(tm).setAllCellInfo(Collections.singletonList(wcdma(-110)));
		// At -110 dBm the spell counts as weak; after 50 ms collectStats must report some bad
		// time.
		monitor.onSignalStrengthsChanged(strength);
		Thread.sleep(50);
		Long weak = (Long) monitor.collectStats().get("bad4GTime");
		assertTrue(weak > 0);
		Thread.sleep(50);
		shadowOf(tm).setAllCellInfo(Collections.singletonList(wcdma(-80)));
		// At -80 dBm the spell ends; bad4GTime must not grow, because the earlier collection
		// already closed the time counted.
		monitor.onSignalStrengthsChanged(strength);
		assertEquals(weak, monitor.collectStats().get("bad4GTime"));
	}

	@Test
	public void withoutPhoneStatePermissionTheSignalCallbackStillReadsTheCell() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Without phone-state permission, the callback must still read the cell id through the
		// coarse-location grant.
		shadowOf(tm).setReadPhoneStatePermission(false);
		CellSignalMonitor monitor = CellSignalMonitor.create(app);
		shadowOf(tm).setAllCellInfo(Collections.<CellInfo>singletonList(CellInfoLteBuilder.newBuilder()
				.setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(123456).build()).build()));
		monitor.onSignalStrengthsChanged(ReflectionHelpers.callConstructor(SignalStrength.class));
		assertEquals(123456, monitor.collectStats().get("CID"));
	}

	@Test
	public void withNoServerOn8080TheAppStartsItsOwnTrafficMonitor() throws Exception {
		startWithSession();
		// Tracking starts in the background, so the test waits for both the monitor instance and
		// the traffic list.
		UEDAgent.startTrafficInfoAndNetSpeed(app);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return TrafficMonitor.instance != null && com.cn21.ued.apm.util.TrafficStore.trafficInfos != null;
			}
		}));
		// Charges 5000 bytes sent and 7000 received to this app; the connectivity broadcast,
		// delivered by idling the main looper, leads to a traffic record.
		addTraffic(app.getApplicationInfo().uid, 5000, 7000);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !trafficLines().isEmpty();
			}
		}));
		String[] own = trafficLines().get(0);
		assertEquals(app.getPackageName(), own[0]);
		// With one sample each, the tx and rx lists hold just these values, and on Wi-Fi they go
		// into the Wi-Fi counters.
		assertEquals("[5000.0]", own[2]);
		assertEquals("[7000.0]", own[3]);
		assertEquals("rx on Wi-Fi", "7000", own[12]);
		assertEquals("tx on Wi-Fi", "5000", own[13]);
	}

	@Test
	public void trafficLandsInTheCounterOfItsCarrierTypeAndQuietAppsAreLeftOut() throws Exception {
		// The network is set to LTE before initialize, so new traffic is counted under 4G.
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		installApp("com.example.busy", 10101);
		installApp("com.example.quiet", 10102);
		TrafficMonitor.getInstance(app).initialize();
		// Only the busy app gains bytes after initialize; the quiet one must not appear in the
		// list.
		addTraffic(10101, 300, 400);
		TrafficMonitor.reportTraffic(app);
		@SuppressWarnings("unchecked")
		List<AppTrafficRecord> apps = (List<AppTrafficRecord>) UedApplicaionData.trafficInfoQueue.peek()
				.get("modelTrafficInfoList");
		assertEquals(2, apps.size());
		// This app is listed first even though no traffic was added for it.
		assertEquals("this app stays first", app.getPackageName(), apps.get(0).getPackageName());
		AppTrafficRecord busy = apps.get(1);
		assertEquals("com.example.busy", busy.getPackageName());
		assertEquals("tx on 4G", 300, busy.getTx4());
		assertEquals("rx on 4G", 400, busy.getRx4());
		// Nothing is credited to Wi-Fi while the carrier is LTE.
		assertEquals(0, busy.getTxWlan());
	}
}
