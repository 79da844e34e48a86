/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer on port 443,
 * seeded from stubs/server/seed.txt, and stores uid 1 with role 1 as the logged-in user; after
 * each test it stops the server. Helpers let a test run the main looper until background work has
 * posted its results, build the activity that another activity has just started, and click list
 * rows by adapter position.
 */
package com.zalvolia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Runs each test against a fresh stand-in server on port 443 (stubs/hosts maps the app's
 * server host to 127.0.0.1) with saved login info.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Tests that stop the server partway through call this method again to get one back, which
		// also resets the login to uid 1 and role 1.
		server = StubServer.start(443, Paths.get("stubs/server/seed.txt"));
		login("1", "1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void login(String uid, String roleId) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("user.uid", uid).putString("user.role_id", roleId).commit();
	}

	/** Lets the app's worker threads answer, delivering their messages, until cond holds. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// 500 tries with a 20 ms sleep give about 10 seconds before the test fails.
		for (int i = 0; i < 500; i++) {
			// Running the idle main looper delivers messages that worker threads have posted, so
			// UI updates land before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// started activity or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		// setup takes the new activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Taps row position of a list (header rows included in the position). */
	protected static void clickRow(ListView list, int position) {
		// getView builds a fresh row view instead of using the one on screen; performItemClick
		// fires the list's item-click listener with that position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}
}
