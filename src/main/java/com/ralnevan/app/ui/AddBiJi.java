/*
 * Screen for adding or editing a note. The intent's flag text sets the labels and, on submit,
 * decides whether MyBiJi adds or updates; a non-empty quesionid first loads that note into the
 * fields. Every reply arrives on mHandler, which calls gb() on the loading dialog, reads the body
 * from postBiJi.getData() and branches on the message code. A failed detail load switches the
 * screen back to add mode.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.MyBiJi;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONObject;

/**
 * 添加笔记
 */
public class AddBiJi extends BaseActivity implements View.OnClickListener {

	private MyBiJi postBiJi;
	private EditText et;
	private Button btn;
	private EditText et_title;
	private TextView tv_title;
	private String flag = "添加笔记";
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbiji);
		// mHandler comes from a field initializer, so it already exists here, before onCreate's
		// body runs.
		postBiJi = new MyBiJi(mHandler);
		initView();
	}

	private void initView() {
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_title);
		btn = (Button) findViewById(R.id.addbj_commit);
		flag = getIntent().getStringExtra("flag");
		id = getIntent().getStringExtra("quesionid");
		// Only the empty string skips loading; the request passes BIJIDETAIL, the code that the
		// handler's detail case matches.
		if (!"".equals(id)) {
			msgDia = new DialogLoading(AddBiJi.this);
			postBiJi.detailBiJi(id, getSharedPreferences("studyappinfo", MODE_PRIVATE)
					.getString("user", ""), HttpRequestCode.BIJIDETAIL);
		}
		tv_title.setText(flag);
		btn.setText(flag);
		btn.setOnClickListener(this);
		et = (EditText) findViewById(R.id.addbj_et);
		et_title = (EditText) findViewById(R.id.addbj_et_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbj_commit:
			String yj = et.getText().toString().trim();
			String title = et_title.getText().toString().trim();
			// Content is checked before the title, so with both empty only the content message is
			// shown.
			if (isVoid(yj)) {
				MyToast.showToast(this, "请填写笔记内容再提交。");
			} else if (isVoid(title)) {
				MyToast.showToast(this, "请填写标题再提交。");
			} else {
				msgDia = new DialogLoading(AddBiJi.this);
				// Any flag other than exactly 添加笔记 takes the update path, which passes BIJIEDIT
				// for the handler's edit case.
				if ("添加笔记".equals(flag)) {
					postBiJi.addBiJi(getSharedPreferences("studyappinfo", MODE_PRIVATE)
							.getString("user", ""), title, yj, getIntent()
							.getStringExtra("quesionid"));
				} else {
					postBiJi.updataBiJi(getSharedPreferences("studyappinfo", MODE_PRIVATE)
							.getString("user", ""), getIntent().getStringExtra(
							"quesionid"), title, yj, HttpRequestCode.BIJIEDIT);
				}
			}
			break;

		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message code before the switch, so the dialog is handled on errors as
			// well as on success.
			if (msgDia != null) {
				msgDia.gb();
			}
			String data;
			JSONObject jsonObject;
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				data = postBiJi.getData();
				// A body that is not JSON or has no resultCode lands in the catch and shows no
				// toast.
				try {
					jsonObject = new JSONObject(data);
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						MyToast.showToast(AddBiJi.this, "添加笔记成功!");
						et.setText("");
						et_title.setText("");
					} else {
						MyToast.showToast(AddBiJi.this,
								jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				// HTTPERROR messages carry their text in obj, which is shown as is.
				MyToast.showToast(AddBiJi.this, msg.obj.toString());
				break;
			// 详细笔记
			case HttpRequestCode.BIJIDETAIL:
				data = postBiJi.getData();
				try {
					jsonObject = new JSONObject(data);
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						et.setText(jsonObject.getJSONArray("data")
								.getJSONObject(0).getString("content"));
						et_title.setText(jsonObject.getJSONArray("data")
								.getJSONObject(0).getString("title"));
					} else {
						// A failed detail load falls back to add mode, so the next submit adds a
						// note rather than updating one.
						flag = "添加笔记";
						tv_title.setText(flag);
						btn.setText(flag);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 修改笔记
			case HttpRequestCode.BIJIEDIT:
				data = postBiJi.getData();
				try {
					jsonObject = new JSONObject(data);
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						MyToast.showToast(AddBiJi.this, "修改笔记成功!");
					} else {
						MyToast.showToast(AddBiJi.this,
								jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
