/*
 * Lets a user reset a password by entering a phone number, a security question, its answer and a
 * new password. onCreate registers the activity with AppManager, builds a PostData bound to
 * mHandler and wires the back and submit buttons. A submit with all four fields filled posts them
 * and then creates a DialogLoading. mHandler receives the outcome. On HTTPOK it parses
 * postData.getData() and either toasts success and finishes this activity, or toasts the server's
 * resultMsg. On HTTPERROR it toasts the text carried in msg.obj.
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

public class ZhaoHuiMiMa extends BaseActivity implements View.OnClickListener {
	private DialogLoading loading;
	private PostData postData;
	private EditText et_phoneno, et_question, et_answer, et_pwd;
	private String phonecode, question, answer, password;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// loading stays null until the first submit, so this check guards the call to gb when
			// no dialog was ever created.
			if (loading != null) {
				loading.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String data = postData.getData();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A malformed body or a missing resultCode throws into the catch below, which
					// only prints the trace and shows no toast to the user.
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						MyToast.showToast(ZhaoHuiMiMa.this, "找回密码成功!请重新登录!");
						AppManager.getAppManager().finishActivity(ZhaoHuiMiMa.this);
					} else {
						MyToast.showToast(ZhaoHuiMiMa.this, jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ZhaoHuiMiMa.this, msg.obj.toString());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima);
		initView();
		findid();
	}

	private void initView() {
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_title)).setText("找回密码");
		findViewById(R.id.title_back).setOnClickListener(this);
		postData = new PostData(mHandler);
	}

	private void findid() {
		et_phoneno = (EditText) findViewById(R.id.zhmm_et_phoneno);
		et_question = (EditText) findViewById(R.id.zhmm_et_question);
		et_answer = (EditText) findViewById(R.id.zhmm_et_answer);
		et_pwd = (EditText) findViewById(R.id.zhmm_et_passworld);
		findViewById(R.id.zhmm_btn_submit).setOnClickListener(this);
	}

	private boolean getInput() {
		phonecode = et_phoneno.getText().toString();
		question = et_question.getText().toString();
		answer = et_answer.getText().toString();
		password = et_pwd.getText().toString();
		// All four fields are read before this check, so each field is refreshed even when the
		// first one already fails isVoid.
		if (isVoid(phonecode) || isVoid(question) || isVoid(answer) || isVoid(password)) {
			MyToast.showToast(this, "请完善信息!");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.zhmm_btn_submit:
			if (getInput()) {
				postData.postZhaoHuiMiMa(phonecode, question, answer, password);
				loading = new DialogLoading(this);
			}
			break;
		}
	}
}
