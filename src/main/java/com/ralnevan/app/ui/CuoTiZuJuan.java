/*
 * Lists wrong-question groups by category for building a paper. onCreate loads the preferences,
 * then init sends a request through PostData with the stored user value. On HTTPOK, mHandler turns
 * data.pagedata into one row per category, each carrying a nested txlist of type codes, names and
 * counts, and sets a new adapter over the rows. Only HTTPOK is acted on; other codes just reach
 * the gb call.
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
import com.ralnevan.app.adapter.CuoTiZuJuanAdapter;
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

//错题组卷
public class CuoTiZuJuan extends BaseActivity implements View.OnClickListener {
	
	private ListView alv;
	/**
	 * Values are Object so that "txlist" can hold a nested list of maps beside the string fields.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private CuoTiZuJuanAdapter adapter;
	
	private PostData postData;
	
	private SharedPreferences sp;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgDia!=null) {
				msgDia.gb();
			}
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
							// The category's typecode and typename are stored under "examid" and
							// "examname", so these rows use the same keys as the rows CuoTiJiLu
							// builds.
							map.put("examid", pageArray.getJSONObject(i).getString("typecode"));
							map.put("examname", pageArray.getJSONObject(i).getString("typename"));
							List<Map<String, String>> txlist = new ArrayList<Map<String, String>>();
							JSONArray txArray = pageArray.getJSONObject(i).getJSONArray("txlist");
							for (int j = 0; j < txArray.length(); j++) {
								Map<String, String> maps = new HashMap<String, String>();
								maps.put("txcode", txArray.getJSONObject(j).getString("txcode"));
								maps.put("txname", txArray.getJSONObject(j).getString("txname"));
								// count is read as an int, so a non-numeric value throws into the
								// catch; it is stored as text, so 5 becomes "5".
								maps.put("count", txArray.getJSONObject(j).getInt("count")+"");
								txlist.add(maps);
							}
							map.put("txlist", txlist);
							data.add(map);
						}
						adapter = new CuoTiZuJuanAdapter(CuoTiZuJuan.this, data);
						alv.setAdapter(adapter);
					}else{
						MyToast.showToast(CuoTiZuJuan.this, json.getString("resultMsg"));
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
		setContentView(R.layout.cuotizujuan);
		// This must run before init, which reads the user value from sp.
		sp = getSharedPreferences("studyappinfo",Context.MODE_PRIVATE);
		init();
	}
	
	private void init() {
		AppManager.getAppManager().addActivity(this);
		((TextView)findViewById(R.id.title_title)).setText("错题组卷");
		findViewById(R.id.title_back).setOnClickListener(this);
		// The list is looked up by the ctjl_alv id, so the cuotizujuan layout must define a
		// ListView with that id for init to work.
		alv = (ListView) findViewById(R.id.ctjl_alv);
		postData = new PostData(mHandler);
		postData.postCreateErr(sp.getString("user", ""));
		msgDia = new DialogLoading(this);
		alv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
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
