/*
 * Drives the block monitor in Robolectric's instrumentation looper mode, where the main looper
 * runs on its own thread, by posting sleeping messages to that looper. It then checks the record
 * that reaches the server, what is queued for a short and a long message, cache storage over an
 * older database file, and how a blank field is written.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.util.ReportBuilder;
import com.cn21.ued.apm.util.ReportCacheDb;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Job 9: a slow main-thread message becomes a block record. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BlockMonitorTest extends ApmTestSupport {

	static void slowDrawing(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	private void postToMainLooper(final long millis) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				slowDrawing(millis);
			}
		});
	}

	@Test
	public void aSlowMainThreadMessageReachesTheServerAsABlockRecord() throws Exception {
		// startWithSession's page and activity work must happen on the main thread, so it and the
		// monitor start run there.
		onMain(new Callable<Void>() {
			public Void call() throws Exception {
				startWithSession();
				UEDAgent.startBlockCanary(app);
				return null;
			}
		});
		// A 1500 ms sleep outlasts the 800 ms capture, so the stack holds slowDrawing, and it
		// passes the 1000 ms threshold, so a record is made.
		postToMainLooper(1500);
		assertTrue(awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return !records(4).isEmpty();
			}
		}));
		String[] block = records(4).get(0);
		assertEquals(UedApplicaionData.sid, block[1]);
		assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), block[2]);
		long timeCost = Long.parseLong(block[6]);
		// The upper bound leaves room for scheduling delay around the sleep.
		assertTrue(block[6], timeCost >= 1500 && timeCost < 5000);
		assertTrue(block[12], block[12].contains("BlockMonitorTest.slowDrawing"));
	}

	@Test
	public void aFastMessageMakesNoRecord() throws Exception {
		UEDAgent.init(app);
		UEDAgent.startBlockCanary(app);
		postToMainLooper(10);
		// The 10 ms message stays under the threshold and the 1200 ms one passes it, so exactly
		// one queued entry is expected.
		postToMainLooper(1200);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return !UedApplicaionData.blockQueue.isEmpty();
			}
		}));
		assertEquals(1, UedApplicaionData.blockQueue.size());
		assertTrue(Long.parseLong((String) UedApplicaionData.blockQueue.peek().get("timeCost")) >= 1200);
	}

	@Test
	public void anAppUpdatedFromAnOlderCacheKeepsItsBlockRecords() {
		File path = app.getDatabasePath("uedapm.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		// The file is created at version 4 before the SDK opens it, so the SDK's helper meets an
		// existing file at that older version.
		old.setVersion(4);
		old.close();
		UedApplicaionData.sid = "S1";
		ReportCacheDb.insertBlockownRecord(app, "block-1", null);
		assertEquals("block-1", ReportCacheDb.queryBlockownData(app, null));
	}

	@Test
	public void aBlankFieldIsLeftOutOfTheRecord() {
		Map<String, Object> block = new HashMap<String, Object>();
		block.put("operaTime", new Date());
		block.put("timeCost", "1500");
		block.put("cpuRateInfo", " ");
		// Index 6 holds the time cost and index 11 the CPU rate text, which is blank here and so
		// is written as "-".
		String[] record = ReportBuilder.buildBlockReport(app, block).split("\n");
		assertEquals("1500", record[6]);
		assertEquals("-", record[11]);
	}
}
