/*
 * Shows the user's wrong-question record, grouped by exam. onCreate loads the preferences, then
 * init sends the request with the stored user value. On HTTPOK, mHandler parses data.pagedata into
 * one row per exam, each carrying a nested list of question types with their counts, and sets a
 * new adapter over those rows. Only HTTPOK is acted on; any other code just reaches the gb call.
 */
package com.ralnevan.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.CuoTiJiLuAdapter;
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

//错题记录
public class CuoTiJiLu extends BaseActivity implements View.OnClickListener {
	
	private ListView alv;
	/**
	 * Values are Object because "txlist" holds a nested list of maps beside the plain string
	 * fields.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private CuoTiJiLuAdapter adapter;
	
	private PostData postData;
	
	private SharedPreferences sp;

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgDia!=null) {
				msgDia.gb();
			}
			// Error replies have no case here, so they show nothing after the gb call.
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String rdata = postData.getData();
				try {
					JSONObject json = new JSONObject(rdata);
					int result = json.getInt("resultCode");
					if (HttpRequestCode.REQUESTOK == result){
						JSONArray pageArray = json.getJSONObject("data").getJSONArray("pagedata");
						for (int i = 0; i < pageArray.length(); i++) {
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("examid", pageArray.getJSONObject(i).getString("examid"));
							map.put("examname", pageArray.getJSONObject(i).getString("examname"));
							List<Map<String, String>> txlist = new ArrayList<Map<String, String>>();
							JSONArray txArray = pageArray.getJSONObject(i).getJSONArray("txlist");
							for (int j = 0; j < txArray.length(); j++) {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("txcode", txArray.getJSONObject(j).getString("txcode"));
								maps.put("txname", txArray.getJSONObject(j).getString("txname"));
								// count is read as an int, so a non-numeric value throws into the
								// catch; it is then stored as text for the adapter, so 3 becomes
								// "3".
								maps.put("count", txArray.getJSONObject(j).getInt("count")+"");
								txlist.add(maps);
							}
							map.put("txlist", txlist);
							data.add(map);
						}
						adapter = new CuoTiJiLuAdapter(CuoTiJiLu.this, data);
						alv.setAdapter(adapter);
					}else{
						MyToast.showToast(CuoTiJiLu.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					// A parse failure is only logged; rows added before it stay in data, but no
					// adapter is set for this reply.
					e.printStackTrace();
				}
				break;
			}
		};	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuotijilv);
		// This must run before init, which reads the user value from sp.
		sp = getSharedPreferences("studyappinfo",Context.MODE_PRIVATE);
		init();
	}
	
	private void init() {
		AppManager.getAppManager().addActivity(this);
		((TextView)findViewById(R.id.title_title)).setText("错题记录");
		findViewById(R.id.title_back).setOnClickListener(this);
		alv = (ListView) findViewById(R.id.ctjl_alv);
		postData = new PostData(mHandler);
		postData.postCreateErrList(sp.getString("user", ""));
		// msgDia is made after the request is sent, and the handler checks it for null before
		// calling gb.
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
