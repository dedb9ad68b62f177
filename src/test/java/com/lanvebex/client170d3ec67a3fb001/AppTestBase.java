package com.lanvebex.client170d3ec67a3fb001;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.lanvebex.stub.ShopServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Runs a test under Robolectric against the server stand-in, which keeps its state for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start();
	}

	@Before
	public void grantPermissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the work posted to the main looper. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, failing after 10 s. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.call()) {
				return;
			}
		}
		fail("condition not met within 10 s");
	}

	/** Logs in as the data file's user 1 ("test"), as the login screen stores it. */
	protected void login() {
		app().getSharedPreferences("USER", 0).edit().putInt("userid", 1).putString("username", "test").commit();
	}

	protected Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
