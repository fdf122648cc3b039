/*
 * Drives UEDAgent's page lifecycle calls and checks what reaches the server: type 1 page records
 * with the previous page and touch points, and type 6 load-time records. It also checks sending of
 * the cached package table, and when a session is kept, ended or started again. To cross a time
 * limit, tests rewind a field in UedApplicaionData such as begin_time or backgroundTime instead of
 * sleeping. Server replies steer the session: 0 keeps sid, -1 drops it and a new session start
 * follows. Separate tests cover emulator detection and permission-result retries.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.util.ApmDatabaseHelper;
import com.cn21.ued.apm.util.ReportCacheDb;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 3: page visits, load time and sessions. */
@RunWith(RobolectricTestRunner.class)
public class PageAndSessionTest extends ApmTestSupport {
	/**
	 * Page records carry the activity's full class name in field 2, so tests compare against
	 * these.
	 */
	private static final String HOME = HomeActivity.class.getName();
	private static final String DETAIL = DetailActivity.class.getName();

	@Test
	public void pageVisitsReachTheServerWithTouchesPreviousPageAndLoadTime() throws Exception {
		startWithSession();
		// The expected touch field pairs the given point with one a unit further on each axis:
		// 40,88 gives "40.0,88.0:41.0,89.0".
		visit(activity(DetailActivity.class), "Detail", 40, 88);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both pages, Home from startWithSession and Detail, in both the page
				// and the load-time records.
				return records(1).size() >= 2 && records(6).size() >= 2;
			}
		}));
		List<String[]> pages = records(1);
		String[] home = pages.get(0);
		assertEquals(HOME, home[2]);
		// The first page has no previous page, so field 5 is "-".
		assertEquals("-", home[5]);
		assertEquals("120.0,300.0:121.0,301.0", home[15]);
		String[] detail = pages.get(1);
		assertEquals(DETAIL, detail[2]);
		assertEquals("Detail", detail[3]);
		assertEquals(HOME, detail[5]);
		assertEquals("Home", detail[6]);
		assertEquals("40.0,88.0:41.0,89.0", detail[15]);
		assertEquals(UedApplicaionData.sid, detail[1]);
		for (String[] load : records(6)) {
			long millis = Long.parseLong(load[15]);
			// Field 15 holds the load time in milliseconds and field 4 the whole seconds rounded
			// up.
			assertTrue(load[2] + " " + millis, millis >= 20 && millis < 1500);
			// For example 250 ms gives 250/1000+1 = 1, and exactly 1000 ms gives 2, so an exact
			// second still counts up.
			assertEquals("whole seconds, counted up", String.valueOf(millis / 1000 + 1), load[4]);
		}
	}

	@Test
	public void aLoadTimeOutsideOneToThirtyThousandMillisIsDropped() throws Exception {
		startWithSession();
		DetailActivity detail = activity(DetailActivity.class);
		UEDAgent.onCreate(detail);
		// Rewinding the begin time by 40 s makes Detail's load exceed the 30000 ms limit, so only
		// Home's load record remains.
		UedApplicaionData.begin_time -= 40000L;
		UEDAgent.onResume(detail, "Detail");
		UEDAgent.onPause(detail, "Detail");
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return records(1).size() >= 2;
			}
		}));
		assertEquals(1, records(6).size());
		assertEquals(HOME, records(6).get(0)[2]);
	}

	@Test
	public void eachCachedPackageIsSentOnceOldestFirst() throws Exception {
		startWithSession();
		waitForConsumerIdle();
		SQLiteDatabase db = ApmDatabaseHelper.getInstance(app).getWritableDatabase();
		// The table is emptied first so only the 25 rows below, P10 to P34, take part.
		db.execSQL("delete from package_cache");
		for (int i = 10; i < 35; i++) {
			// Each row is a timestamp and a payload; timestamps rise with i, so P10 is the oldest.
			db.execSQL("insert into package_cache values(?,?)",
					new String[] { "2026-12-01 10:00:" + i, "P" + i });
		}
		// Called directly, so the sent list and the remaining rows can be checked at once. Twenty
		// of the 25 rows are expected to go, P10 to P29, leaving P30 to P34.
		ReportCacheDb.uploadAllPackageRecord(app, db);
		List<String> sent = new ArrayList<String>();
		for (String[] parts : server.packages) {
			// Only the inserted packages start with P; others sent during the test are ignored.
			if (parts[0].startsWith("P")) {
				sent.add(parts[0]);
			}
		}
		List<String> kept = new ArrayList<String>();
		Cursor rows = db.rawQuery("select insertData from package_cache", null);
		while (rows.moveToNext()) {
			kept.add(rows.getString(0));
		}
		rows.close();
		assertEquals("P10", sent.get(0));
		assertEquals(20, sent.size());
		assertEquals(Arrays.asList("P30", "P31", "P32", "P33", "P34"), kept);
	}

	@Test
	public void aResumeAfterThirtySecondsInTheBackgroundStartsANewSession() throws Exception {
		startWithSession();
		String first = UedApplicaionData.sid;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With no running processes listed, onStop sees the app as not in the foreground and marks
		// it inactive, as the next assertion expects.
		shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
		HomeActivity home = activity(HomeActivity.class);
		UEDAgent.onStop(home);
		assertFalse(UedApplicaionData.isActive);
		UEDAgent.onResume(home, "Home");
		assertEquals("back within 30 s keeps the session", first, UedApplicaionData.sid);

		UEDAgent.onStop(home);
		// Moving the background time 30 s back reaches the limit, so this resume starts a new
		// session.
		UedApplicaionData.backgroundTime -= 30000L;
		UEDAgent.onResume(home, "Home");
		assertTrue(UedApplicaionData.isStart);
		// The pause leads to the new session start being sent, after which a fresh sid arrives.
		UEDAgent.onPause(home, "Home");
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return server.sessionStarts.size() == 2 && !UedApplicaionData.sid.isEmpty();
			}
		}));
		assertFalse(first.equals(UedApplicaionData.sid));
	}

	@Test
	public void theHomeKeyEndsTheSessionAndForgetsThePreviousPage() throws Exception {
		startWithSession();
		// Only the HOME key ends the session: BACK leaves isActive set, HOME clears sid and the
		// previous page mark.
		UEDAgent.onHomeKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(UedApplicaionData.isActive);
		UEDAgent.onHomeKeyDown(KeyEvent.KEYCODE_HOME, null);
		assertFalse(UedApplicaionData.isActive);
		assertEquals("", UedApplicaionData.sid);
		assertEquals(null, UedApplicaionData.prePageMark);
	}

	@Test
	public void replyMinusOneDropsTheSessionAndZeroKeepsIt() throws Exception {
		startWithSession();
		final String first = UedApplicaionData.sid;
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return records(1).size() >= 1;
			}
		}));
		assertEquals("reply 0 keeps the session", first, UedApplicaionData.sid);
		// From here on every reply is -1, so the event's package makes the agent drop the session
		// and start a second one.
		server.replyCode = -1;
		UEDAgent.trackCustomKVEvent(app, "e1", null, null);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return server.sessionStarts.size() == 2;
			}
		}));
		assertFalse(first.equals(UedApplicaionData.sid));
	}

	@Test
	public void onAnEmulatorNothingIsCollectedOrSent() throws Exception {
		// After this build fingerprint is set, the agent is expected to flag an emulator, start no
		// session and let its consumer thread end.
		org.robolectric.shadows.ShadowBuild.setFingerprint("generic/sdk_x86/x86/x86:15/test-keys");
		registerInManifest("test-app-key");
		UEDAgent.init(app);
		visit(activity(HomeActivity.class), "Home", 1, 1);
		assertTrue(UedApplicaionData.isEmulator);
		// Two seconds leave room for any session start to arrive if collection were still running.
		Thread.sleep(2000);
		assertEquals(0, server.sessionStarts.size());
		assertEquals(Thread.State.TERMINATED, UedApplicaionData.consumerThread.getState());
	}

	@Test
	public void permissionResultsRetryTheConsumerAndThePageUpload() throws Exception {
		registerInManifest("test-app-key");
		UEDAgent.init(app);
		HomeActivity home = activity(HomeActivity.class);
		// Request code 1 is expected to restart the consumer thread.
		UEDAgent.onRequestPermissionsResult(home, 1, new String[0], new int[0]);
		assertTrue(UedApplicaionData.consumerThread.isAlive());
		UedApplicaionData.pageMark = HOME;
		UedApplicaionData.pageName = "Home";
		// With a page and isStart set, request code 2 must send that page's record.
		UedApplicaionData.isStart = true;
		UEDAgent.onRequestPermissionsResult(home, 2, new String[0], new int[0]);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return records(1).size() >= 1;
			}
		}));
		assertEquals(HOME, records(1).get(0)[2]);

		// Once INTERNET is denied, the same request code shows a toast with exactly this text
		// instead.
		shadowOf(app).denyPermissions(android.Manifest.permission.INTERNET);
		UEDAgent.onRequestPermissionsResult(home, 2, new String[0], new int[0]);
		assertEquals("网络请求未授权", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
