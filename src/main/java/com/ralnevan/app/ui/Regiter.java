/*
 * Collects registration details from a form, checks them, sends them through PostData and handles
 * the server's reply on the main-thread Handler. initView must run before any submit click,
 * because it builds postData around mHandler. On submit, getInput copies the fields into instance
 * strings and postRegister sends them. When the reply's resultCode equals REQUESTOK, the phone
 * number is stored as "user" in the "studyappinfo" preferences and the screen finishes. The main
 * activity opens afterwards only when the launching intent carried "ispage" equal to "ydy".
 */
package com.ralnevan.app.ui;

import android.content.Context;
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
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONObject;

public class Regiter extends BaseActivity implements View.OnClickListener {
	private EditText et_school;
	private EditText et_phoneno;
	private EditText et_pwd;
	private EditText et_pwds;
	private EditText et_question;
	private EditText et_answer;
	private DialogLoading loading;

	private String ispage;
	private PostData postData;

	private String college;
	private String phonecode;
	private String password;
	private String question;
	private String answer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		findviewbyid();
		// The "ispage" extra is only read in the handler after a successful reply; when it is
		// absent, the main activity is simply not opened.
		ispage = getIntent().getStringExtra("ispage");
	}

	private void initView() {
		AppManager.getAppManager().addActivity(this);
		TextView title_title = (TextView) findViewById(R.id.title_title);
		title_title.setText("完善信息");
		findViewById(R.id.title_back).setOnClickListener(this);
		// PostData is given mHandler, so every reply for this screen arrives in handleMessage
		// below.
		postData = new PostData(mHandler);
	}

	private void findviewbyid() {
		et_school = (EditText) findViewById(R.id.register_et_school);
		et_phoneno = (EditText) findViewById(R.id.register_et_phoneno);
		et_pwd = (EditText) findViewById(R.id.register_et_passworld);
		et_pwds = (EditText) findViewById(R.id.register_et_passworlds);
		et_question = (EditText) findViewById(R.id.register_et_question);
		et_answer = (EditText) findViewById(R.id.register_et_answer);
		findViewById(R.id.register_btn_submit).setOnClickListener(this);
	}
	/**
	 * Returns true only when the phone number, both password fields, the question and the answer
	 * all pass isVoid's check and the two passwords match; otherwise it shows a toast and returns
	 * false.
	 */
	private boolean getInput(){
		boolean result = false;
		//获得五个值
		college = et_school.getText().toString();
		phonecode = et_phoneno.getText().toString();
		password = et_pwd.getText().toString();
		question = et_question.getText().toString();
		answer = et_answer.getText().toString();
		if(isVoid(phonecode)||isVoid(password)||isVoid(et_pwds.getText().toString())||isVoid(question)||isVoid(answer)){
			MyToast.showToast(Regiter.this, "请完善注册信息!");
		}else{
			// Both sides are trimmed before comparing, so "abc " and "abc" count as a match.
			if(!password.trim().equals(et_pwds.getText().toString().trim())){
				MyToast.showToast(Regiter.this, "两次输入的密码不一致!");
			}
			else{
				result = true;
			}
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.register_btn_submit:
			// Nothing is posted when getInput returns false; the reason toast has already been
			// shown.
			if(getInput()){
				postData.postRegister(college, phonecode, password, question, answer);
				loading = new DialogLoading(this);
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// loading stays null until a submit has passed validation.
			if (loading != null) {
				loading.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String data = postData.getData();
				MyLog.log(data);
				try {
					// A reply that is not JSON or lacks resultCode throws, and the catch shows
					// msg.obj's text instead.
					JSONObject jsnobj = new JSONObject(data);
					int isSuccess = jsnobj.getInt("resultCode");
					if (HttpRequestCode.REQUESTOK == isSuccess) {
						// The "user" key is the one Setting blanks on logout and ShiJuanDetail
						// reads when posting a favourite.
						getSharedPreferences("studyappinfo", Context.MODE_PRIVATE)
								.edit().putString("user", phonecode).commit();
						AppManager.getAppManager().finishActivity(Regiter.this);
						// Calling equals on the literal handles a null ispage without throwing.
						if("ydy".equals(ispage)){
							UIHelper.showMainActivity(Regiter.this);
						}
					} else {
						MyToast.showToast(Regiter.this,
								jsnobj.getString("resultMsg"));
					}
				} catch (Exception e) {
					MyToast.showToast(Regiter.this, msg.obj.toString());
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(Regiter.this, msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

}
