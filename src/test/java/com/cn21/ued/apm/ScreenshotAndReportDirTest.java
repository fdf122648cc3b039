/*
 * Checks when ApmReporter captures and uploads a page screenshot, and where the report directory
 * lies. Screenshots are expected once per page, only when the UED_APM_APP_CHANNEL meta-data equals
 * UedApplicaionData.UED_APM_APP_CHANNEL, on Wi-Fi, and with a running session. The server keeps
 * each screenshot as a space-separated string that starts with the page's class name and then a
 * positive number. Each visit is followed by a pause so asynchronous capture can finish before the
 * next one.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.constants.UedApplicaionData;
import com.cn21.ued.apm.net.ApmReporter;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 12 and 15: page screenshots and the report directory. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotAndReportDirTest extends ApmTestSupport {
	private static final String DETAIL = DetailActivity.class.getName();

	/**
	 * Two visits to the same page; the second must not produce another screenshot.
	 */
	private void visitDetailTwice() throws Exception {
		for (int i = 0; i < 2; i++) {
			visit(activity(DetailActivity.class), "Detail", 1, 1);
			Thread.sleep(500);
		}
	}

	@Test
	public void eachPageIsCapturedOnceForTheConfiguredChannel() throws Exception {
		// The channel must be set before startWithSession for Home's screenshot to count.
		metaData().putString("UED_APM_APP_CHANNEL", UedApplicaionData.UED_APM_APP_CHANNEL);
		startWithSession();
		visitDetailTwice();
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return server.screenshots.size() >= 2;
			}
		}));
		// The extra second lets any duplicate arrive; exactly two must remain, Home and Detail
		// once each, although Detail was visited twice.
		Thread.sleep(1000);
		assertEquals(2, server.screenshots.size());
		String[] home = server.screenshots.get(0).split(" ");
		assertEquals(HomeActivity.class.getName(), home[0]);
		assertTrue(Integer.parseInt(home[1]) > 0);
		assertEquals(DETAIL, server.screenshots.get(1).split(" ")[0]);
	}

	@Test
	public void aScreenshotIsNamedAfterThePageItWasTakenOf() throws Exception {
		startWithSession();
		HomeActivity home = activity(HomeActivity.class);
		// Resuming Detail makes the current page differ from the one captured, yet the upload must
		// be named Home.
		UEDAgent.onResume(activity(DetailActivity.class), "Detail");
		ApmReporter.captureAndUpload(home, HomeActivity.class.getName());
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return !server.screenshots.isEmpty();
			}
		}));
		assertEquals(HomeActivity.class.getName(), server.screenshots.get(0).split(" ")[0]);
	}

	@Test
	public void noScreenshotOffWiFiForAnotherChannelOrWithoutASession() throws Exception {
		// Each of the three rounds below breaks one condition on its own: another channel, then a
		// mobile LTE network, then no session.
		metaData().putString("UED_APM_APP_CHANNEL", "another-channel");
		startWithSession();
		visitDetailTwice();
		metaData().putString("UED_APM_APP_CHANNEL", UedApplicaionData.UED_APM_APP_CHANNEL);
		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		visitDetailTwice();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		UedApplicaionData.sid = "";
		// Along with clearing sid, session_start is placed a minute ahead for the last round.
		UedApplicaionData.session_start = System.currentTimeMillis() + 60000L;
		visitDetailTwice();
		Thread.sleep(1000);
		assertEquals(0, server.screenshots.size());
	}

	@Test
	public void theReportDirectoryIsTheAppsOwnAndListsItsFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Before init and with external storage unmounted, the data directory is returned.
		assertEquals("before init, off external storage", Environment.getDataDirectory().getAbsoluteFile(),
				ApmReporter.getReportDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UEDAgent.init(app);
		File dir = ApmReporter.getReportDir();
		// After init with storage mounted, the directory is uedapm/ plus the package name under
		// external storage, and it exists.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "uedapm/" + app.getPackageName()), dir);
		assertTrue(dir.isDirectory());
		assertTrue(new File(dir, "report-1.txt").createNewFile());
		// The subdirectory must not be listed; only the plain file is returned.
		assertTrue(new File(dir, "sub").mkdir());
		File[] files = ApmReporter.listReportFiles();
		assertEquals(1, files.length);
		assertEquals("report-1.txt", files[0].getName());
	}
}
