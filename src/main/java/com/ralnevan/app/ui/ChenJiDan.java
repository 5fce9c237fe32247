/*
 * Shows a score report for the exam id in the intent. On creation it posts the user and the exam
 * id through PostData; mHandler parses the reply into one map per row of pageData and binds the
 * maps to ChenJiDanAdapter. It also keeps examname for the show-answers button, which passes it
 * with the exam id to UIHelper.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.ChenJiDanAdapter;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyListView;
import com.ralnevan.app.vidget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChenJiDan extends BaseActivity implements View.OnClickListener {

	private MyListView lv;
	private TextView tv_titles;

	private ChenJiDanAdapter adapter;

	private List<Map<String, String>> data;
	private PostData postData;
	/**
	 * Null until a successful reply, so a show-answers click made before then passes null.
	 */
	private String examname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chenjidan);
		init();
	}

	private void init() {
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.title_title);
		tv_title.setText("成绩单");
		findViewById(R.id.cjd_showda).setOnClickListener(this);
		lv = (MyListView) findViewById(R.id.cjd_lv);
		tv_titles = (TextView) findViewById(R.id.cjd_tv_title);
		postData = new PostData(mHandler);
		// The dialog is created before the request so that the handler can call gb() on it when
		// any reply arrives.
		msgDia = new DialogLoading(ChenJiDan.this);
		postData.postChengJiDan(
				getSharedPreferences("studyappinfo", MODE_PRIVATE).getString("user", ""),
				getIntent().getStringExtra("examid"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.cjd_showda:
			UIHelper.showShiTiYeChaKanDaAn(this, ShiTiYe_ChaKanDaAn.CHENGJIDAN, getIntent().getStringExtra(
					"examid"), "2", "", "", examname);
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgDia != null) {
				msgDia.gb();
			}
			String rData;
			JSONObject json;
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				rData = postData.getData();
				try {
					json = new JSONObject(rData);
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						// A new list and a new adapter are built on each successful reply,
						// replacing any earlier rows.
						data = new ArrayList<Map<String, String>>();
						tv_titles.setText(json.getJSONObject("data").getString(
								"examname"));
						examname = json.getJSONObject("data").getString(
								"examname");
						JSONArray array = json.getJSONObject("data")
								.getJSONArray("pageData");
						// Each row stores txname and percent as read, and total and correct read
						// as ints and then turned into text, e.g. total 20 and correct 15 become
						// the strings 20 and 15.
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("txname", array.getJSONObject(i)
									.getString("txname"));
							map.put("total", array.getJSONObject(i)
									.getInt("total") + "");
							map.put("correct", array.getJSONObject(i)
									.getInt("correct") + "");
							map.put("percent", array.getJSONObject(i)
									.getString("percent"));
							data.add(map);
						}
						adapter = new ChenJiDanAdapter(ChenJiDan.this, data);
						lv.setAdapter(adapter);
					} else {
						MyToast.showToast(ChenJiDan.this,
								json.getString("resultMsg"));
					}
				} catch (Exception e) {
					// A parse error or a missing key stops the loop and skips binding, so rows
					// built before it are not shown.
					e.printStackTrace();
				}

				break;
			case HttpRequestCode.HTTPERROR:
				// HTTPERROR carries its message text in obj.
				MyToast.showToast(ChenJiDan.this, msg.obj.toString());
				break;
			}
		}

	};
}
