/*
 * Base for Robolectric tests that drive the app's screens against a local StubServer. The static
 * block starts that server once per JVM, unless ralnevan.host is already set, and points the app
 * at it. Each test begins by finishing every screen AppManager tracks. Tests then move between
 * screens with start and next, and use waitFor or settle so that replies posted to the main looper
 * by background threads are handled. loginNewUser registers through the network layer and records
 * the phone as logged in.
 */
package com.ralnevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralnevan.app.constants.URLs;
import com.ralnevan.app.net.NetManager;
import com.ralnevan.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: one stand-in server per JVM (stubs/), pointed at by the ralnevan.host setting, and
 * ways to follow the app from screen to screen while its background replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;
	protected static int port;
	private static int users;

	static {
		if (System.getProperty("ralnevan.host") == null) {
			server = new StubServer(new File("stubs/data.json"));
			// Port 0 lets the server pick a free port; the port it returns goes into the host URL.
			port = server.start(0);
			// When a host is supplied from outside, this block is skipped entirely and server
			// stays null.
			System.setProperty("ralnevan.host", "http://127.0.0.1:" + port + "/interface/");
		}
	}

	@Before
	public void clearScreens() {
		// Otherwise screens from an earlier test would remain in AppManager's list, where this
		// test could find or finish them.
		AppManager.getAppManager().finishAllActivity();
	}

	/** Starts a screen as Android does, through onCreate, onStart and onResume. */
	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Starts the screen that the given one asked for; fails when it asked for none. */
	@SuppressWarnings("unchecked")
	protected static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		return start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** Runs the main looper until the condition holds, while replies come from the server. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies posted from request threads run only when the main looper is idled. The loop
			// therefore idles, checks the condition and sleeps 10 ms, until the condition holds or
			// 10 s have passed.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the pending requests of the screen finish (the loading dialog closes). */
	protected static void settle() {
		// Also holds when no dialog has been shown at all.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void clickRow(AdapterView<?> list, int position) {
		// The row view is built from the adapter, and the position also serves as the item id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** A new account on the server, logged in as the app keeps it ("user" in studyappinfo). */
	protected static String loginNewUser() {
		// The first call gives 13900000001 and the third 13900000003. Because the counter is
		// static, each phone is unique within the JVM.
		String phone = "1390000" + String.format("%04d", ++users);
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("college", "c"));
		p.add(new BasicNameValuePair("phonecode", phone));
		p.add(new BasicNameValuePair("password", "pw"));
		p.add(new BasicNameValuePair("question", "q"));
		p.add(new BasicNameValuePair("answer", "a"));
		// This goes straight to the network layer, so no login screen runs; only the preference
		// written below marks the user as logged in.
		NetManager.sendMsg(URLs.REGISTER, p);
		RuntimeEnvironment.getApplication().getSharedPreferences("studyappinfo", 0).edit()
				.putString("user", phone).commit();
		return phone;
	}
}
