/*
 * Shows a paged list of exam-venue news items, fifteen per request, with pull-to-refresh and
 * load-more. init binds the adapter to the shared data list and requests page 1. onRefresh resets
 * indexpage to 1 and sends code 0, while onLoad advances it and sends code 1. handler parses each
 * response into maps of msgid, title and date, merges them into the adapter's list and tells the
 * AutoListView how many arrived. Tapping an item opens its content by msgid.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.ZiXunAdapter;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.vidget.AutoListView;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiXun extends BaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private PostData postData;
	private AutoListView alv;
	private ZiXunAdapter adapter;
	/**
	 * One-based page number sent with each request; a refresh sets it back to 1 and each load-more
	 * adds one.
	 */
	private int indexpage = 1;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msgDia != null) {
				msgDia.gb();
			}
			// Built fresh for every message and left empty when parsing fails, so the merge below
			// then adds nothing to the list.
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			boolean isread = false;
			switch (msg.what) {
			// 0: refresh, 1: load more
			case 0:
			case 1:
				try {
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						JSONArray array = json.getJSONObject("data").getJSONArray("pageData");
						// Set once the array is found and before any item is read, so a refresh
						// that found an array clears the old list even if a later item fails to
						// parse.
						isread = true;
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("msgid", array.getJSONObject(i).getString("msgid"));
							map.put("title", array.getJSONObject(i).getString("title"));
							map.put("date", array.getJSONObject(i).getString("date"));
							result.add(map);
						}
					} else {
						MyToast.showToast(ZiXun.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A refresh whose page was read replaces the list; a failed one keeps it. Load-more
				// appends to the adapter's current list.
				if (msg.what == 0) {
					alv.onRefreshComplete();
					if (isread)
						data.clear();
				} else {
					alv.onLoadComplete();
					data = adapter.getData();
				}
				data.addAll(result);
				adapter.setData(data);
				// The count of items just read; for example a full page passes 15 and a failed
				// parse passes 0.
				alv.setResultSize(result.size());
				adapter.notifyDataSetChanged();
				break;
			// A transport error closes both the refresh and the load indicator, since the message
			// does not say which request failed.
			case HttpRequestCode.HTTPERROR:
				alv.onRefreshComplete();
				alv.onLoadComplete();
				MyToast.showToast(ZiXun.this, msg.obj.toString());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun);
		init();
	}

	private void init() {
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_title)).setText("考场资讯");
		alv = (AutoListView) findViewById(R.id.zx_lv);
		adapter = new ZiXunAdapter(data, this);
		alv.setAdapter(adapter);
		alv.setOnRefreshListener(this);
		alv.setOnLoadListener(this);
		alv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position runs one ahead of the adapter index, so list position 1 reads
				// adapter item 0.
				Map<String, String> map = (Map<String, String>) adapter.getItem(position - 1);
				UIHelper.showZiXunContent(ZiXun.this, map.get("msgid"));
			}
		});
		postData = new PostData(handler);
		postData.postExamZiXun(indexpage + "", "15", 0);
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

	@Override
	public void onLoad() {
		indexpage++;
		postData.postExamZiXun(indexpage + "", "15", 1);
	}

	@Override
	public void onRefresh() {
		indexpage = 1;
		postData.postExamZiXun(indexpage + "", "15", 0);
	}
}
