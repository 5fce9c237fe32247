/*
 * Only the request object for the current flag is created, and every later use branches on flag
 * the same way. onResume sends the list request, mHandler parses the reply into data and refreshes
 * the adapter, and a row tap opens the edit page with that row's id.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.MyBiJiAdapter;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.MyBiJi;
import com.ralnevan.app.logic.MyJiHua;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的笔记（"flag" 1）与学习计划（"flag" 2）共用的列表，如 MyBiJiAdapter。每次回到本页都重新读取列表。
 */
public class BiJiList extends BaseActivity implements View.OnClickListener {

	private int flag;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private MyBiJiAdapter adapter;
	private MyBiJi postBiJi;
	private MyJiHua postJiHua;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or error, first calls gb on the loading dialog created in
			// onResume.
			if (msgDia != null) {
				msgDia.gb();
			}
			switch (msg.what) {
			// HTTPOK and STUDYLIST share one branch; the body is read from whichever request
			// object matches flag.
			case HttpRequestCode.HTTPOK:
			case HttpRequestCode.STUDYLIST:
				try {
					JSONObject json = new JSONObject(flag == 1 ? postBiJi.getData() : postJiHua.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						// data is cleared only after a good resultCode, so each reload replaces
						// the rows instead of appending to them, and a failed reply keeps the old
						// list.
						data.clear();
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", o.getString("id"));
							map.put("title", o.getString("title"));
							map.put("content", o.getString("content"));
							map.put("date", o.getString("date"));
							// Only notes carry questionid, which the note edit page receives.
							if (flag == 1) {
								map.put("questionid", o.getString("questionid"));
							}
							data.add(map);
						}
						adapter.notifyDataSetChanged();
					} else {
						MyToast.showToast(BiJiList.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				// msg.obj carries the error text, which is shown as is.
				MyToast.showToast(BiJiList.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybiji);
		AppManager.getAppManager().addActivity(this);
		// Defaults to 1, so an intent without flag opens notes.
		flag = getIntent().getIntExtra("flag", 1);
		findViewById(R.id.title_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_title);
		if (flag == 1) {
			title.setText("我的笔记");
			postBiJi = new MyBiJi(mHandler);
		} else {
			title.setText("学习计划");
			postJiHua = new MyJiHua(mHandler);
			View add = findViewById(R.id.studyjh_tv_add);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(this);
		}
		ListView lv = (ListView) findViewById(R.id.bj_lv);
		adapter = new MyBiJiAdapter(data, this, flag);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Map<String, String> map = data.get(arg2);
				if (flag == 1) {
					// Notes pass id and questionid, and plans pass id and date. The string
					// argument is the mode text that the edit page receives as its flag extra.
					UIHelper.showAddBiJi(BiJiList.this, "修改笔记", map.get("id"), map.get("questionid"));
				} else {
					UIHelper.showAddStudyJiHua(BiJiList.this, "修改计划", map.get("id"), map.get("date"));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list after the user returns from
		// the add or edit page.
		String user = getSharedPreferences("studyappinfo", MODE_PRIVATE).getString("user", "");
		if (flag == 1) {
			postBiJi.listBiJi(user);
		} else {
			postJiHua.listJiHua(user);
		}
		// The dialog is made after the request is sent. The reply reaches mHandler only after
		// onResume returns, so msgDia is already set when gb runs.
		msgDia = new DialogLoading(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.studyjh_tv_add:
			// A new plan starts with an empty id and today's date in yyyy-MM-dd form.
			UIHelper.showAddStudyJiHua(this, "添加计划", "",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			break;
		}
	}
}
