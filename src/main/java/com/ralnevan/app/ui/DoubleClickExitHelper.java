/*
 * The first call sets isOnKeyBacking, shows a toast and schedules a reset 2000 ms later. A second
 * call before the reset cancels it and finishes every activity through AppManager.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.vidget.MyToast;

/**
 * 再按一次退出程序
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private Handler mHandler = new Handler();

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * keyCode and event are ignored and true is always returned, so the caller decides which keys
	 * reach here, and the key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			isOnKeyBacking = false;
			AppManager.getAppManager().finishAllActivity();
		} else {
			isOnKeyBacking = true;
			MyToast.showToast(mActivity, "再按一次退出程序");
			mHandler.postDelayed(onBackTimeRunnable, 2000);
		}
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};
}
