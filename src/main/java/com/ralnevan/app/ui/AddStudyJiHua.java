/*
 * Screen for adding or editing a study plan, reusing the note layout. The intent's flag text sets
 * the labels and chooses between MyJiHua's add, which sends the user and the intent's date, and
 * its update, which sends the plan id. A non-empty id first loads that plan's title and content.
 * Replies reach mHandler, which calls gb() on the loading dialog, reads postJiHua.getData() and
 * branches on the message code.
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
import com.ralnevan.app.logic.MyJiHua;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONObject;

/**
 * 添加学习计划
 */
public class AddStudyJiHua extends BaseActivity implements View.OnClickListener {

	private MyJiHua postJiHua;
	private EditText et;
	private Button btn;
	private EditText et_title;
	private String flag = "添加计划";
	/**
	 * Passed only to add, taken from the intent's date extra; the update path does not use it.
	 */
	private String date;
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbiji);
		// mHandler's initializer has already run here, since field initializers run before
		// onCreate's body.
		postJiHua = new MyJiHua(mHandler);
		initView();
	}

	private void initView() {
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_title);
		btn = (Button) findViewById(R.id.addbj_commit);
		flag = getIntent().getStringExtra("flag");
		id = getIntent().getStringExtra("id");
		date = getIntent().getStringExtra("date");
		// Only the empty string skips loading; the request passes JIHUADETAIL, the code that the
		// handler's detail case matches.
		if (!"".equals(id)) {
			msgDia = new DialogLoading(AddStudyJiHua.this);
			postJiHua.detailJiHua(id, HttpRequestCode.JIHUADETAIL);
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
			// Content is checked first, so with both empty only the content message is shown.
			if (isVoid(yj)) {
				MyToast.showToast(this, "请填写计划内容再提交。");
			} else if (isVoid(title)) {
				MyToast.showToast(this, "请填写标题再提交。");
			} else {
				msgDia = new DialogLoading(AddStudyJiHua.this);
				// Any other flag updates by id, passing JIHUAEDIT for the handler's edit case.
				if ("添加计划".equals(flag)) {
					postJiHua.addJiHua(getSharedPreferences("studyappinfo", MODE_PRIVATE)
							.getString("user", ""), title, yj, date);
				} else {
					postJiHua.updataJiHua(id, title, yj, HttpRequestCode.JIHUAEDIT);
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
			if (msgDia != null) {
				msgDia.gb();
			}
			String data;
			JSONObject jsonObject;
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				data = postJiHua.getData();
				// A body that is not JSON or has no resultCode ends in the catch, with no toast.
				try {
					jsonObject = new JSONObject(data);
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						MyToast.showToast(AddStudyJiHua.this, "添加计划成功!");
						et.setText("");
						et_title.setText("");
					} else {
						MyToast.showToast(AddStudyJiHua.this,
								jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				// For HTTPERROR, obj holds the error text.
				MyToast.showToast(AddStudyJiHua.this, msg.obj.toString());
				break;
			// 计划详情
			case HttpRequestCode.JIHUADETAIL:
				data = postJiHua.getData();
				try {
					jsonObject = new JSONObject(data);
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						// Only the first element of the data array is read.
						et.setText(jsonObject.getJSONArray("data")
								.getJSONObject(0).getString("content"));
						et_title.setText(jsonObject.getJSONArray("data")
								.getJSONObject(0).getString("title"));
					} else {
						// Unlike the note screen, a failed detail load keeps the current mode and
						// only shows the server's message.
						MyToast.showToast(AddStudyJiHua.this,
								jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 修改计划
			case HttpRequestCode.JIHUAEDIT:
				data = postJiHua.getData();
				try {
					jsonObject = new JSONObject(data);
					if (HttpRequestCode.REQUESTOK == jsonObject.getInt("resultCode")) {
						MyToast.showToast(AddStudyJiHua.this, "修改计划成功!");
					} else {
						MyToast.showToast(AddStudyJiHua.this,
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
