/*
 * Shows centered long toasts through one shared Toast instance, updating its text instead of
 * creating a new toast each time.
 */
package com.ralnevan.app.vidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast extends Toast {
	private static Toast mToast;

	public MyToast(Context context) {
		super(context);
	}

	/***
	 * 解决重复点击toast延迟显示的问题
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		// The first call creates the toast with that call's context; later calls only change its
		// text and duration.
		if (mToast == null) {
			mToast = makeText(context, text, LENGTH_LONG);
		} else {
			mToast.setText(text);
			mToast.setDuration(LENGTH_LONG);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
