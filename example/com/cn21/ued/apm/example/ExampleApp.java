/*
 * Drives the SDK the way a host app would, under Robolectric. It registers an app key, initialises
 * the agent and sets a user id, then visits two activities and sends one custom key-value event.
 * Next it waits until the test server holds enough records, and finally prints each decoded
 * package as one labelled line per non-empty part.
 */
package com.cn21.ued.apm.example;

import com.cn21.ued.apm.ApmTestSupport;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the host app under Robolectric (the stand-in server, permissions, Wi-Fi and
 * the app's meta-data come from ApmTestSupport) and prints what the stand-in decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp extends ApmTestSupport {

	@Test
	public void run() throws Exception {
		registerInManifest("example-app-key");
		UEDAgent.init(app);
		UEDAgent.setUserId("user-42");
		visit(activity(HomeActivity.class), "Home", 120, 300);
		visit(activity(DetailActivity.class), "Detail", 40, 88);
		UEDAgent.trackCustomKVEvent(app, "buy", Collections.singletonMap("item", "book"),
				Collections.singletonMap("price", 9.5));
		// If the condition never holds, received is false and the packages are still printed, with
		// the heading marked incomplete.
		boolean received = awaitWaking(new Callable<Boolean>() {
			public Boolean call() {
				return server.records(1).size() >= 2 && !server.records(2).isEmpty()
						&& server.records(6).size() >= 2;
			}
		});
		System.out.println("\n== What the stand-in decoded" + (received ? "" : " (incomplete)") + " ==");
		for (String[] parts : server.packages) {
			System.out.println("base record: " + parts[0]);
			String[] names = { "page", "custom event", "http", "block", "network", "load time", "traffic" };
			// Index 0 is the base record printed above, so part i takes the label names[i - 1],
			// and names covers parts 1 to 7.
			for (int i = 1; i < parts.length; i++) {
				if (!"-".equals(parts[i])) {
					// Newlines inside a part become " | " so that each part prints on a single
					// line.
					System.out.println("  " + names[i - 1] + ": " + parts[i].replace("\n", " | "));
				}
			}
		}
	}
}
