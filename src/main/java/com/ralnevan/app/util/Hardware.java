/*
 * Vibrates the device for about three seconds: a repeating pattern starts, and a Handler cancels
 * it 3000 ms later.
 */
package com.ralnevan.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;

public class Hardware {
	private Context context;

	public Hardware(Context context) {
		this.context = context;
	}
	
	public void setVibration() {
		final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 100, 400 }; // 停止 开启
		// repeats from index 1 until cancelled below
		vibrator.vibrate(pattern, 1);
		// new Handler() needs a Looper on the calling thread, so setVibration must be called from
		// one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				vibrator.cancel();
			}
		}, 3000);
	}
}
