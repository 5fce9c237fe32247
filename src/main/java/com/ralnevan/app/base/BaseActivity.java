/*
 * Base activity that gives subclasses shared helpers: a network check, hiding the soft keyboard, a
 * blank-text test and a login gate. The message dialog is created in onCreate, so subclasses must
 * call super.onCreate before using isLogin. isLogin reads the stored user from private
 * preferences. When there is none, it shows a dialog whose two buttons open login or registration
 * and then close the dialog.
 */
package com.ralnevan.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralnevan.app.ui.UIHelper;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.DialogMessage;

/**
 * activity基类
 */
public class BaseActivity extends Activity {
	private DialogMessage dialogMessage; // 提示框
	protected DialogLoading msgDia; // 请稍等

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 信息提示框
		dialogMessage = new DialogMessage();
	}

	/**
	 * 网络是否连通
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network means no connection, and a network that is still connecting counts
		// as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 关闭键盘
	 */
	public void closeInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus, and the catch below logs the
			// resulting exception instead of crashing.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			MyLog.log(e.toString());
		}
	}

	/**
	 * Returns true for null or whitespace-only text; for example, "  " trims to length 0.
	 */
	protected boolean isVoid(String mobileable) {
		boolean flag = true;
		if (mobileable != null) {
			mobileable = mobileable.trim();
			if (mobileable.length() > 0) {
				flag = false;
			}
		}
		return flag;
	}
	
	
	/**
	 * 判断用户需要登录
	 */
	public boolean isLogin(){
		SharedPreferences sp = getSharedPreferences("studyappinfo", MODE_PRIVATE);
		String user = sp.getString("user", "");
		// A missing key yields the default "", so a user that is absent and one that is empty are
		// both treated as logged out.
		if ("".equals(user)) {
			dialogMessage.showMsgDialog(BaseActivity.this,
					"该功能需要您登录方可使用", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转登陆
							UIHelper.showLogin(BaseActivity.this,"homepage");
							dialogMessage.clostDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 跳转注册
							UIHelper.showRegiter(BaseActivity.this,"homepage");
							dialogMessage.clostDialog();
						}
					}, "登录", "注册");
			// Returns at once, while the dialog stays open; any navigation happens later, on a
			// button tap.
			return false;
		}
		return true;
	}
	
}
