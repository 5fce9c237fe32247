/*
 * Launch screen that fades its layout from 0.3 to full opacity over 4 seconds. After 3 seconds it
 * opens the guide page on first run, otherwise the home page, and then finishes itself.
 * "isinstall" defaults to true, so a missing key counts as first run; it is committed as false
 * before the guide opens, so later launches go straight home.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;

public class SplashScreen extends Activity{
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.splashscreen, null);
		setContentView(view);

		//渐变展示启动屏 
		AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f); 
		aa.setDuration(4000); 
		view.startAnimation(aa); 
		initView();
	}
	private void initView(){
		sp = getSharedPreferences("studyappinfo",
				Context.MODE_PRIVATE);
		AppManager.getAppManager().addActivity(this);
		// The Handler is created on the main thread, so run executes there 3000 ms later, while
		// the 4000 ms fade is still in progress.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(sp.getBoolean("isinstall", true)){
					sp.edit().putBoolean("isinstall", false).commit();
					UIHelper.showYinDaoPage(SplashScreen.this);
				}
				else{
					UIHelper.showHomePage(SplashScreen.this);
				}
				AppManager.getAppManager().finishActivity(SplashScreen.this);
			}
		}, 3000);
	}
}
