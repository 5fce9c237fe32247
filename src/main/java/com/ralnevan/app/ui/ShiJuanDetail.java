/*
 * Shows one exam paper's details, fetched by the intent's "id" extra, and lets the user start
 * answering it or add it to favourites. onCreate posts the detail request. The handler's HTTPOK
 * branch fills the text views and stores examid, examname, nubmer and zf, which the start button
 * later passes to the answer screen. The favourite request is tagged SHOUCHANGSJ, so its reply
 * arrives under that message code. Both requests share postData, mHandler and msgDia.
 */
package com.ralnevan.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.base.BaseApplication;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONObject;

public class ShiJuanDetail extends BaseActivity implements View.OnClickListener {
	private PostData postData;
	private TextView tv_title;
	private TextView tv_count;
	private TextView tv_sun;
	private TextView tv_date;
	private TextView tv_author;
	private TextView tv_type;
	private TextView tv_km;
	private String nubmer;
	private String examid;
	private String examname;
	private String zf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shijuandetail);
		init();
		findView();
		// Created after init and findView, so the views exist before any reply can write to them;
		// the detail request is sent at once.
		postData = new PostData(mHandler);
		String id = getIntent().getStringExtra("id");
		postData.postShiJuanDetail(id);

	}

	// 初始化
	private void init() {
		AppManager.getAppManager().addActivity(this);
		TextView title_title = (TextView) findViewById(R.id.title_title);
		title_title.setText("试卷详情");

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.sjd_tv_ksdj).setOnClickListener(this);
		// msgDia exists before the detail request goes out; the handler calls gb on it for every
		// message it receives.
		msgDia = new DialogLoading(this);
	}

	// 查找
	private void findView() {
		tv_title = (TextView) findViewById(R.id.sjd_tv_title);
		tv_count = (TextView) findViewById(R.id.sjd_tv_questioncount);
		tv_date = (TextView) findViewById(R.id.sjd_tv_date);
		tv_sun = (TextView) findViewById(R.id.sjd_tv_sunf);
		tv_author = (TextView) findViewById(R.id.sjd_tv_author);
		tv_type = (TextView) findViewById(R.id.sjd_tv_type);
		tv_km = (TextView) findViewById(R.id.sjd_tv_km);
		findViewById(R.id.sjxq_tv_scsj).setOnClickListener(this);
	}

	// 监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.sjd_tv_ksdj:
			BaseApplication bal = (BaseApplication) getApplication();
			// Temp_Examclass is copied to the "ExamClass" preference only when it is longer than 7
			// characters. An 8-character value is saved, while a null or 7-character value leaves
			// the earlier stored value in place.
			if (bal.Temp_Examclass != null && bal.Temp_Examclass.length() > 7) {
				getSharedPreferences("studyappinfo", Context.MODE_PRIVATE)
						.edit().putString("ExamClass", bal.Temp_Examclass)
						.commit();
			}
			// These four values are still null if the detail reply has not arrived or could not be
			// parsed.
			UIHelper.showShiTiYeChaKanDaAn(ShiJuanDetail.this, ShiTiYe_ChaKanDaAn.KAISHIDATI, examid,
					nubmer, zf, "", examname);
			break;
		case R.id.sjxq_tv_scsj:
			if (isLogin()) {
				// The user id is the phone number stored by Regiter. Passing SHOUCHANGSJ routes
				// the reply to its own case in the handler.
				postData.postShouChangShiJuan(getSharedPreferences(
						"studyappinfo", Context.MODE_PRIVATE).getString("user",
						""), examid, HttpRequestCode.SHOUCHANGSJ);
				// Shows the existing dialog; when it is null, a new one is created but not shown.
				if (msgDia != null) {
					msgDia.showDialog();
				} else {
					msgDia = new DialogLoading(this);
				}
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msgDia != null) {
				msgDia.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String strData = postData.getData();
				try {
					// Every field comes from the first element of "data". A missing key throws,
					// and the empty catch stops filling there: views set before it keep their new
					// text, and later ones keep their old text.
					JSONObject jsnobj = new JSONObject(strData);
					tv_title.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examname"));
					examname = jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examname");
					tv_count.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("questioncount"));
					tv_date.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examdate"));
					tv_sun.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examscore"));
					tv_author.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("author"));
					tv_type.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examtype"));
					tv_km.setText(jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("subject"));

					// nubmer and zf hold the same strings shown in the count and score views.
					nubmer = jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("questioncount");
					examid = jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examid");
					zf = jsnobj.getJSONArray("data").getJSONObject(0)
							.getString("examscore");
				} catch (Exception e) {

				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ShiJuanDetail.this, msg.obj.toString());
				break;
			case HttpRequestCode.SHOUCHANGSJ:
				// Both branches toast resultMsg, so the server's message is shown whatever
				// resultCode is. A parse failure only prints the stack trace.
				try {
					JSONObject jsnobj = new JSONObject(postData.getData());
					int isSuccess = jsnobj.getInt("resultCode");
					if (HttpRequestCode.REQUESTOK == isSuccess) {
						MyToast.showToast(ShiJuanDetail.this,
								jsnobj.getString("resultMsg"));
					} else {
						MyToast.showToast(ShiJuanDetail.this,
								jsnobj.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
}
