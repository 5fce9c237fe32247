/*
 * Checks SplashScreen routing, the guide page buttons and the home grid. launch starts the splash,
 * runs the main looper for three seconds, expects the splash to be finishing and returns the
 * activity it started; calling it twice in one test shows that the first run goes to YinDaoPage
 * and later runs go to MainActivity.
 */
package com.ralnevan.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Launch, guide pages, home grid. */
public class LaunchTest extends AppTestBase {

	private Activity launch() throws Exception {
		SplashScreen splash = start(SplashScreen.class);
		// Runs the tasks posted to the main looper within the next three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return next(splash);
	}

	@Test
	public void firstRunShowsGuidePagesThenLaterRunsTheHomeGrid() throws Exception {
		assertTrue(launch() instanceof YinDaoPage);
		assertTrue(launch() instanceof MainActivity);
	}

	@Test
	public void guidePagesOpenLoginAndRegisterForTheGuide() throws Exception {
		Activity guide = launch();
		click(guide, R.id.yindaopage_login);
		Activity login = next(guide);
		assertTrue(login instanceof Login);
		// Both targets opened from the guide carry ispage "ydy".
		assertEquals("ydy", login.getIntent().getStringExtra("ispage"));
		click(guide, R.id.yindaopage_registe);
		Activity reg = next(guide);
		assertTrue(reg instanceof Regiter);
		assertEquals("ydy", reg.getIntent().getStringExtra("ispage"));
	}

	@Test
	public void homeGridOpensScreensGatesAndExitsOnSecondBack() throws Exception {
		MainActivity home = start(MainActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gv_mains);
		// Cell 8 opens Setting with no login.
		clickRow(grid, 8);
		assertTrue(next(home) instanceof Setting);

		// Cell 1 starts nothing and shows a dialog; confirming it opens Login and closes the
		// dialog.
		clickRow(grid, 1);
		assertTrue(shadowOf(home).getNextStartedActivity() == null);
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate.isShowing());
		gate.findViewById(R.id.dialog_studyjh_save).performClick();
		assertTrue(next(home) instanceof Login);
		assertFalse(gate.isShowing());

		// The first back keeps the home screen and only the second back finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
