/*
 * Settings screen built on the "studyappinfo" preferences. It toggles the "isnight" flag and its
 * matching icon, shows the installed version name, and sends the other clicks to the update check,
 * feedback and about pages. Logging out blanks the stored "user". sp must be set before initView
 * runs, because initView reads "isnight" from it.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.util.UpdateManager;
import com.ralnevan.app.vidget.MyToast;

public class Setting extends Activity implements View.OnClickListener {
	private SharedPreferences sp;
	private ImageView iv_yjms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Assigned before initView, which reads from sp; swapping the two calls would dereference
		// null.
		sp = getSharedPreferences("studyappinfo", Context.MODE_PRIVATE);
		initView();
		getV();

	}

	private void initView() {
		AppManager.getAppManager().addActivity(this);
		TextView title_title = (TextView) findViewById(R.id.title_title);
		title_title.setText("系统设置");
		iv_yjms = (ImageView) findViewById(R.id.setting_iv_yjms);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.setting_aboutwe).setOnClickListener(this);
		findViewById(R.id.setting_yjfk).setOnClickListener(this);
		findViewById(R.id.setting_ll_yjms).setOnClickListener(this);
		findViewById(R.id.setting_exit).setOnClickListener(this);
		findViewById(R.id.setting_ll_version).setOnClickListener(this);

		// The icon reflects the stored flag, which is false when the key has never been written.
		boolean isNight = sp.getBoolean("isnight", false);
		if (isNight) {
			iv_yjms.setImageResource(R.drawable.dakai);
		} else {
			iv_yjms.setImageResource(R.drawable.guanbi);
		}
	}

	/**
	 * Looks up this package's versionName, so a versionName of "1.2" shows as "版本号：V1.2". If the
	 * lookup fails, the stack trace is printed and the text view keeps its layout text.
	 */
	private void getV() {
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.ralnevan.app", 0);
			TextView versionNumber = (TextView) this
					.findViewById(R.id.setting_tv_bbh);
			versionNumber.setText("版本号：" + "V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(Setting.this);
			break;
		case R.id.setting_ll_yjms:
			setPageNight();
			break;
		case R.id.setting_ll_version:
			UpdateManager.getUpdateManager().checkAppUpdate(Setting.this, true);
			break;
		case R.id.setting_yjfk:
			UIHelper.showYiJian(Setting.this);
			break;
		case R.id.setting_aboutwe:
			UIHelper.showAbout(Setting.this);
			break;
		case R.id.setting_exit:
			// Writes an empty string rather than removing the key, so readers using
			// getString("user", "") see the same empty value either way.
			sp.edit().putString("user", "").commit();
			MyToast.showToast(Setting.this, "成功退出登录!");
			break;
		}
	}

	/**
	 * Reads the current flag, commits its inverse and swaps the icon to match. For example, stored
	 * false becomes true and shows dakai.
	 */
	private void setPageNight() {
		boolean isNight = sp.getBoolean("isnight", false);
		if (isNight) {
			sp.edit().putBoolean("isnight", false).commit();
			iv_yjms.setImageResource(R.drawable.guanbi);
		} else {
			sp.edit().putBoolean("isnight", true).commit();
			iv_yjms.setImageResource(R.drawable.dakai);
		}
	}
}
