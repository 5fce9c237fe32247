/*
 * Lists the user's exam results and opens one when it is tapped. init registers the activity,
 * wires the back button and the list, then sends a request through PostData with the stored user
 * value, and PostData reports back to mHandler with HTTPOK or HTTPERROR. On HTTPOK the handler
 * reads the reply text from postData, turns each entry of its data array into a row map, and sets
 * a new adapter over the shared data list. The item click reads that same list by position to pass
 * on the row's examid.
 */
package com.ralnevan.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.ChengJiFenXiAdapter;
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

//成绩分析
public class ChengJiFenXi extends BaseActivity implements View.OnClickListener {
	
	private ListView alv;
	/**
	 * Row maps are keyed "title", "examid" and "time"; the handler appends to this list and the
	 * item listener indexes it, so list positions match row positions.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private ChengJiFenXiAdapter adapter;
	
	private PostData postData;

	/**
	 * Built as a field during construction, so it runs on the thread that created the activity,
	 * where the list view may be touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// gb is called only when msgDia has been made.
			if (msgDia!=null) {
				msgDia.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String rData = postData.getData();
				try {
					JSONObject json = new JSONObject(rData);
					int result = json.getInt("resultCode");
					if (HttpRequestCode.REQUESTOK == result){
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", array.getJSONObject(i).getString("examname"));
							map.put("examid", array.getJSONObject(i).getString("examid"));
							map.put("time", array.getJSONObject(i).getString("examdate"));
							data.add(map);
						}
						// The adapter is set once, after the loop, so the list shows all rows read
						// from this reply at the same time.
						adapter = new ChengJiFenXiAdapter(ChengJiFenXi.this, data);
						alv.setAdapter(adapter);
					}else {
						MyToast.showToast(ChengJiFenXi.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ChengJiFenXi.this, msg.obj.toString());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengjifenxi);
		init();
	}
	
	private void init() {
		AppManager.getAppManager().addActivity(this);
		((TextView)findViewById(R.id.title_title)).setText("成绩分析");
		findViewById(R.id.title_back).setOnClickListener(this);
		alv = (ListView) findViewById(R.id.cjfx_alv);
		alv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, used as an index into data to fetch that row's
				// examid.
				UIHelper.showDaTiKa(ChengJiFenXi.this, "", data.get(arg2).get("examid"));
			}
		});
		// postData must exist before the request because the handler later reads the reply back
		// from this same object.
		postData = new PostData(mHandler);
		// The user value comes from the "studyappinfo" preferences; an empty string is sent when
		// none is stored.
		SharedPreferences sp = getSharedPreferences("studyappinfo",Context.MODE_PRIVATE);
		postData.postExamResult(sp.getString("user", ""));
		msgDia = new DialogLoading(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

}
