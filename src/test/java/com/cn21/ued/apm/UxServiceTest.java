/*
 * Starts a UxService under Robolectric and confirms over a loopback socket on port 8080 that it
 * answers with the package name plus ".UxService". It then starts the agent's traffic and speed
 * monitoring and checks that only NetSpeedMonitor's private timer gets set, while
 * TrafficMonitor.instance stays null and bindState stays -1.
 */
package com.cn21.ued.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn21.ued.apm.service.UxService;
import com.cn21.ued.apm.util.NetSpeedMonitor;
import com.cn21.ued.apm.util.TrafficMonitor;
import com.cn21.ued.apm.util.UEDAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: with a UxService already answering on 127.0.0.1:8080 the app only keeps its timer. */
@RunWith(RobolectricTestRunner.class)
public class UxServiceTest extends ApmTestSupport {

	/**
	 * Opens a new connection on every call and reads one line; any failure, such as a refused
	 * connection, gives null, so callers can poll it.
	 */
	private static String readLine() {
		try {
			Socket socket = new Socket("127.0.0.1", 8080);
			try {
				return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void aRunningUxServiceKeepsTheAppToItsTimer() throws Exception {
		Robolectric.buildService(UxService.class).create();
		// Polling until a line arrives lets the listener start before a second connection checks
		// the greeting itself.
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return readLine() != null;
			}
		}));
		assertEquals(app.getPackageName() + ".UxService", readLine());

		UEDAgent.init(app);
		UEDAgent.startTrafficInfoAndNetSpeed(app);
		// timer is private, so it is read by reflection from the same singleton that
		// startTrafficInfoAndNetSpeed works on.
		final Field timer = NetSpeedMonitor.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return timer.get(NetSpeedMonitor.getInstance(app)) != null;
			}
		}));
		assertNotNull(timer.get(NetSpeedMonitor.getInstance(app)));
		assertNull(TrafficMonitor.instance);
		assertEquals(-1, NetSpeedMonitor.bindState);
	}
}
