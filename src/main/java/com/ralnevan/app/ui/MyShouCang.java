/*
 * Requests the saved user's collection once in onCreate. mHandler turns the JSON data array into
 * maps of examid and examname and shows examname through a SimpleAdapter. A tap opens
 * ShiJuanDetail with that row's examid.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//我的收藏
public class MyShouCang extends BaseActivity implements View.OnClickListener {

	private ListView lv;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private PostData postData;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog made at the end of onCreate is closed through gb on every reply,
			// including errors.
			if (msgDia != null) {
				msgDia.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				try {
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						JSONArray array = json.getJSONArray("data");
						// Rows are appended without clearing; this is enough because the request
						// is sent only once per page creation.
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("examid", array.getJSONObject(i).getString("examid"));
							map.put("examname", array.getJSONObject(i).getString("examname"));
							data.add(map);
						}
						// A new SimpleAdapter is set after parsing, binding examname to a single
						// TextView; until the reply arrives the list has no adapter.
						lv.setAdapter(new SimpleAdapter(MyShouCang.this, data,
								R.layout.item_myshoucang_child, new String[] { "examname" },
								new int[] { R.id.item_msc_second_textview }));
					} else {
						// A non-OK resultCode shows resultMsg and leaves the list empty.
						MyToast.showToast(MyShouCang.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				// msg.obj carries the error text to show.
				MyToast.showToast(MyShouCang.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshoucang);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_title)).setText("我的收藏");
		findViewById(R.id.title_back).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.msc_elv);
		// Taps read data by position, which matches the rows because the SimpleAdapter is built
		// from the same list.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				UIHelper.showShiJuanDetail(MyShouCang.this, data.get(arg2).get("examid"));
			}
		});
		postData = new PostData(mHandler);
		postData.postShouChangShiJuanList(getSharedPreferences("studyappinfo", MODE_PRIVATE)
				.getString("user", ""));
		// Created after the request is sent. The reply is handled only after onCreate returns, so
		// msgDia is set before gb runs.
		msgDia = new DialogLoading(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}
}
