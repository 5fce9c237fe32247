/*
 * Shows a two-level list in an AutoListView: exam categories, then the exam papers in one
 * category. cengshu records the level; 0 loads the intent's "id", 1 loads the chosen category id.
 * Every request goes through postData.postExam with a message code: 0 replaces the list and 1
 * appends a page. The handler parses each reply with getNewData into data, which the adapter
 * shares. Tapping a category descends and tapping a paper opens its details; Back and the title
 * back button return to level 0 before finishing.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.ZiClassExamAdapter;
import com.ralnevan.app.base.BaseApplication;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.AutoListView;
import com.ralnevan.app.vidget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamZiClass extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private TextView tv_title;
	private PostData postData;
	private AutoListView alv;
	private ZiClassExamAdapter adapter;
	/**
	 * Level shown: 0 for categories, 1 for papers; getNewData can also reset it to 0.
	 */
	private int cengshu=0;
	private int pageIndex=0;
	private int pageSize=15;
	private List<Map<String, String>> data=new ArrayList<Map<String,String>>();
	/**
	 * Category id used for every level-1 request, refresh and page load.
	 */
	private String id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_ziclass);
		
		init();
		
		postData=new PostData(handler);
		// With "scxx" the screen opens straight at level 1, taking the second-to-last comma field
		// of the saved ExamClass string as the id, so "a,b,c" gives "b". With fewer than two
		// fields the index goes negative, the exception is swallowed and no request is sent.
		String ispage=getIntent().getStringExtra("ispage");
		if("scxx".equals(ispage)){
			try {
				cengshu=1;
				pageIndex=0;
				String lsjl=getSharedPreferences("studyappinfo", MODE_PRIVATE).getString("ExamClass", "");
				
				String[] lsjl_s=lsjl.split(",");
				id=lsjl_s[lsjl_s.length-2];
				
				postData.postExam(0, id, pageIndex, pageSize);
			} catch (Exception e) {
				
			}
		}else {
			
			postData.postExam(0, getIntent().getStringExtra("id"), pageIndex, pageSize);
		}
		
	}
	
	private void init() {
		AppManager.getAppManager().addActivity(this);
		
		tv_title=(TextView) findViewById(R.id.title_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_back).setOnClickListener(this);
		
		alv=(AutoListView) findViewById(R.id.exam_zl_alv);
		adapter=new ZiClassExamAdapter(this, data);
		alv.setAdapter(adapter);
		alv.setOnRefreshListener(this);
		alv.setOnLoadListener(this);
		alv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted down by one before indexing, so list position 1
				// maps to data item 0.
				Map<String, String> map = (Map<String, String>) adapter.getItem(arg2-1);
				switch (cengshu) {
				case 0:
					cengshu=1;
					id=map.get("id");
					pageIndex=0;
					BaseApplication bal=(BaseApplication) getApplication();
					// Each descent appends id then title, so the latest id sits second to last,
					// the field the "scxx" branch reads.
					bal.Temp_Examclass+=","+id+","+map.get("title");
					postData.postExam(0, id, pageIndex, pageSize);
					break;
				case 1:
					UIHelper.showShiJuanDetail(ExamZiClass.this, map.get("id"));
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// At level 1 back reloads the intent's category list instead of closing the screen.
			if(cengshu>0){
				cengshu=0;
				pageIndex=0;
				postData.postExam(0, getIntent().getStringExtra("id"), pageIndex, pageSize);
			}else 
			AppManager.getAppManager().finishActivity(this);
			break;
		
		}
	}
	
	
	@Override
	public void onRefresh() {
		pageIndex=0;
		if(cengshu==0){
			postData.postExam(0, getIntent().getStringExtra("id"), pageIndex, pageSize);
		}else { postData.postExam(0, id, pageIndex, pageSize);}
	}
	
	@Override
	public void onLoad() {
		// Level 0 has no paging, so a load request ends at once with result size 0. Level 1 raises
		// pageIndex before asking and uses code 1 so the page is appended.
		if(cengshu==0){
			alv.onLoadComplete();
			alv.setResultSize(0);
		}else 
		postData.postExam(1, id, ++pageIndex, pageSize);
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 replaces the whole list after a refresh; code 1 appends and hands the list to
			// the adapter.
			case 0:
				alv.onRefreshComplete();
				data.clear();
				data.addAll(getNewData(postData.getData()));
				break;
			case 1:
				data.addAll(getNewData(postData.getData()));
				adapter.setData(data);
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ExamZiClass.this, msg.obj.toString());
				break;
			}
			// Runs for every message, errors included; the reply is parsed again here only to
			// count its items, so a failed parse reports size 0.
			alv.onLoadComplete();
			alv.setResultSize(getNewData(postData.getData()).size());
			adapter.notifyDataSetChanged();
		};
	};
	
	
	/**
	 * Accepts replies whose "data" is an array or an object holding "pageData". Items with
	 * "typename" become categories and others become papers with quescount. A parse failure
	 * returns whatever items were added before it.
	 */
	private List<Map<String, String>> getNewData(String strData){
		List<Map<String, String>> result=new ArrayList<Map<String,String>>();
		try {
			JSONObject json=new JSONObject(strData);
			MyLog.log("kill----"+strData);
			JSONArray array;
			try {
				array=json.getJSONArray("data");
			} catch (Exception e) {
				array=json.getJSONObject("data").getJSONArray("pageData");
			}
			MyLog.log("kill---11-"+array.toString());
			for(int i=0;i<array.length();i++){
				Map<String, String> map=new HashMap<String, String>();
				if(array.getJSONObject(i).has("typename")){
					// A category reply forces level 0 whatever level was requested.
					cengshu=0;
					map.put("title", array.getJSONObject(i).getString("typename"));
					map.put("id", array.getJSONObject(i).getString("typecode"));
				}else {
					map.put("title", array.getJSONObject(i).getString("examname"));
					map.put("id", array.getJSONObject(i).getString("examid"));
					map.put("quescount", array.getJSONObject(i).getString("quescount"));
				}
				result.add(map);
			}
		} catch (Exception e) {
			
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same level-then-finish handling as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(cengshu>0){
				cengshu=0;
				pageIndex=0;
				postData.postExam(0, getIntent().getStringExtra("id"), pageIndex, pageSize);
			}else 
			AppManager.getAppManager().finishActivity(this);
		}
		// Only Back is taken here; volume and the other keys work as usual.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
