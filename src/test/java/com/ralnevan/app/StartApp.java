/*
 * Launches the app the way the launcher does, twice in one test, and prints each launch's landing
 * screen with its visible texts. Both runs share the application's stored preferences, so anything
 * the first run saved is still there for the second.
 */
package com.ralnevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Launches the manifest's launcher activity twice (a first
 * run, then a later one), lets it run, and prints the screen that each launch reaches.
 */
public class StartApp extends AppTestBase {

	@Test
	public void launch() throws Exception {
		for (String run : new String[] { "first run", "next run" }) {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.ralnevan.app");
			@SuppressWarnings("unchecked")
			Activity splash = start((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
			// Advances the main looper clock by 3 seconds so that delayed work posted by the
			// launch screen runs. next then fails if no screen has been started by that point.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Activity screen = next(splash);
			StringBuilder sb = new StringBuilder();
			texts(screen.getWindow().getDecorView(), sb);
			System.out.println(run + ": " + screen.getClass().getSimpleName() + " shows" + sb);
		}
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not visible is skipped together with its whole subtree. Texts are
		// collected depth-first, each as " [text]".
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
