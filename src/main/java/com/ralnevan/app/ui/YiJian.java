/*
 * Submits the user's feedback text to the server and closes the screen once the server accepts it.
 * onClick trims the text and checks it, then posts it through postData with the phone stored under
 * "user" in studyappinfo and opens a loading dialog. mHandler receives the reply on the main
 * thread, closes that dialog, and then either finishes the screen or shows the server's message.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONObject;

//意见反馈
public class YiJian extends BaseActivity implements View.OnClickListener {

	private EditText et;
	private PostData postData;

	/**
	 * Every reply closes the loading dialog before anything else, so the screen is not left
	 * blocked after a success, a refusal or a network error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgDia != null) {
				msgDia.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				try {
					// If the reply is not valid JSON or has no resultCode, the stack trace is
					// printed and nothing else happens: the screen stays open and no toast
					// appears.
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						MyToast.showToast(YiJian.this, json.optString("resultMsg", "提交成功，感谢您的意见!"));
						AppManager.getAppManager().finishActivity(YiJian.this);
					} else {
						MyToast.showToast(YiJian.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(YiJian.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijian);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_title)).setText("意见反馈");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.yj_commit).setOnClickListener(this);
		et = (EditText) findViewById(R.id.yj_et);
		postData = new PostData(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.yj_commit:
			String yj = et.getText().toString().trim();
			if (isVoid(yj)) {
				MyToast.showToast(this, "请填写意见内容");
			} else {
				// When no one is logged in, the stored user defaults to "" and the feedback is
				// still posted with that empty value.
				postData.postYiJian(getSharedPreferences("studyappinfo", MODE_PRIVATE)
						.getString("user", ""), yj);
				// The dialog is created after the post call. This is fine because the reply is
				// handled on the main looper only after onClick returns, so msgDia is already set
				// when the handler closes it.
				msgDia = new DialogLoading(this);
			}
			break;
		}
	}
}
