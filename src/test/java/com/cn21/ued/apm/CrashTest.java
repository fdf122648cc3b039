/*
 * Checks that an uncaught exception on another thread is written to the exception_cache table and
 * still handed to the default handler that was installed before UEDAgent.init. It also checks that
 * the cached crash is uploaded on the next page visit and deleted afterwards. Before each test a
 * recording handler is installed, so the agent has a previous handler to pass crashes to.
 * crashOnAThread throws on a fresh thread and joins it, so counts can be read right after. Upload
 * and deletion happen in the background and are polled through await. Other tests cover a repeated
 * stack, an empty stack and a -1 reply.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.util.ExceptionCacheHelper;
import com.cn21.ued.apm.util.ExceptionReporter;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: crash capture and upload. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest extends ApmTestSupport {
	/**
	 * Throwables that reached the handler installed in installPreviousHandler. It is written on
	 * the crashing thread and read on the test thread, which is why the handler locks it.
	 */
	private final List<Throwable> previousHandlerGot = new ArrayList<Throwable>();

	@Before
	public void installPreviousHandler() {
		// Replaced before every test, so each test starts with an empty list and a handler that
		// UEDAgent.init finds as the current default.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				synchronized (previousHandlerGot) {
					previousHandlerGot.add(e);
				}
			}
		});
	}

	/**
	 * Throws the given exception uncaught on a new thread and waits for that thread to end. By
	 * then the default-handler chain has run for this crash.
	 */
	private void crashOnAThread(final RuntimeException error) throws Exception {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				throw error;
			}
		});
		thread.start();
		// Without the join, the row count or previousHandlerGot could be read before the handler
		// had run.
		thread.join();
	}

	private int cachedCrashes() {
		// Reads the table directly rather than through the agent, so the count shows exactly what
		// is cached.
		Cursor cursor = ExceptionCacheHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select count(*) from exception_cache", null);
		try {
			// A count(*) query always returns one row, so moveToFirst positions on it. The finally
			// block closes the cursor even if getInt throws.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns await's boolean rather than asserting, so each caller attaches its own message.
	 */
	private boolean awaitCachedCrashes(final int count) throws Exception {
		return await(new Callable<Boolean>() {
			public Boolean call() {
				return cachedCrashes() == count;
			}
		});
	}

	@Test
	public void aCrashIsKeptAndUploadedOnTheNextStart() throws Exception {
		registerInManifest("test-app-key");
		UEDAgent.init(app);
		// Set before the crash so the cached record carries this page name, which the upload must
		// show in field 37.
		UedApplicaionData.pageName = "Home";
		IllegalStateException boom = new IllegalStateException("boom");
		crashOnAThread(boom);
		// Checked right after join with no polling: the row must already be stored by the time the
		// previous handler received the throwable.
		assertEquals("stored before the crash is handed on", 1, cachedCrashes());
		assertSame(boom, previousHandlerGot.get(0));

		// In this test, the page visit after the crash is what leads to the cached row being sent.
		visit(activity(HomeActivity.class), "Home", 1, 1);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return !server.errors.isEmpty();
			}
		}));
		// Field 9 holds the stack text with [apmdnt] between entries, field 10 the message and
		// field 37 the page name.
		String[] crash = server.errors.get(0);
		assertTrue(crash[9], crash[9].startsWith("java.lang.IllegalStateException: boom[apmdnt]at "));
		assertTrue(crash[9].contains("CrashTest"));
		assertEquals("boom", crash[10]);
		assertEquals("Home", crash[37]);
		// The top frame of boom is where it was constructed in this test method, so the last field
		// must equal that frame's line number.
		assertEquals(String.valueOf(boom.getStackTrace()[0].getLineNumber()), crash[crash.length - 1]);
		assertTrue("uploaded rows are deleted", awaitCachedCrashes(0));
	}

	@Test
	public void theSameStackIsStoredOnce() throws Exception {
		// No manifest key is registered here; only caching and the handler chain are under test.
		UEDAgent.init(app);
		final IllegalStateException same = new IllegalStateException("again");
		crashOnAThread(same);
		// The same throwable thrown twice gives an identical stack, so only one row may exist,
		// while the previous handler still gets both.
		crashOnAThread(same);
		assertTrue(awaitCachedCrashes(1));
		// Gives any late second insert time to land before checking that the count is still 1.
		Thread.sleep(500);
		assertEquals(1, cachedCrashes());
		assertEquals(2, previousHandlerGot.size());
	}

	@Test
	public void anExceptionWithNoStackTraceStillReachesThePreviousHandler() throws Exception {
		UEDAgent.init(app);
		IllegalStateException bare = new IllegalStateException("bare");
		// With an empty stack trace, the test expects nothing cached, yet the throwable must still
		// reach the previous handler.
		bare.setStackTrace(new StackTraceElement[0]);
		crashOnAThread(bare);
		assertSame(bare, previousHandlerGot.get(0));
		Thread.sleep(500);
		assertEquals(0, cachedCrashes());
	}

	@Test
	public void replyMinusOneKeepsTheRowsAndDropsTheSession() throws Exception {
		startWithSession();
		// Waits until the consumer is idle so no background upload runs at the same time as the
		// direct call below.
		waitForConsumerIdle();
		crashOnAThread(new IllegalStateException("kept"));
		assertTrue(awaitCachedCrashes(1));
		server.replyCode = -1;
		// Called directly and synchronously, so the server's copy and the table can be checked
		// straight after.
		ExceptionReporter.uploadCachedExceptions(app);
		assertEquals(1, server.errors.size());
		assertEquals(1, cachedCrashes());
		// After a -1 reply, the row stays cached, sid is cleared and isStart is set for a new
		// session.
		assertEquals("", UedApplicaionData.sid);
		assertTrue(UedApplicaionData.isStart);
	}
}
