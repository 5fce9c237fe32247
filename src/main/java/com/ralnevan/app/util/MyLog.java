/*
 * Static logging helpers that write under the tag kill with a fixed prefix. k picks the level: 0
 * error, 1 info, 2 debug, 3 warn. Any other k logs nothing.
 */
package com.ralnevan.app.util;

import android.util.Log;

public class MyLog {
	private final static String TAG = "kill";
	private static final String START = "开始-->";
	private static final boolean flag = true;

	public static void log(String tag, String text, int k) {
		String mTag, mText;
		if (tag != null) {
			mTag = START + " 类名：" + tag;
			mText = mTag + "--->" + text;
		} else {
			mText = START + text;
		}
		switch (k) {
		case 0:
			Log.e(TAG, mText);
			break;
		case 1:
			Log.i(TAG, mText);
			break;
		case 2:
			Log.d(TAG, mText);
			break;
		case 3:
			Log.w(TAG, mText);
			break;
		}
	}

	/**
	 * The shorter overloads pass a null tag, which drops the class-name part of the message.
	 */
	public static void log(String text, int k) {
		log(null, text, k);
	}

	public static void log(String text) {
		log(null, text, 1);
	}

	public static void log() {
		log(null, "...在这里运行了的...", 1);
	}
}
