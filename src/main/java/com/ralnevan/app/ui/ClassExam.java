/*
 * Shows exam categories from the server, lets the user search by paper name, and offers a shortcut
 * to a category stored in preferences. init sends the category request, and the search button
 * sends another through the same PostData, so both replies land in mHandler. The handler clears
 * data and rebuilds it from each entry's typename and typecode. Tapping a row or the shortcut
 * stores the category id in the application's Temp_Examclass before opening the sub-category
 * screen, with a tag that tells which path was used.
 */
package com.ralnevan.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.ClassExamAdapter;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.base.BaseApplication;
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

//选择考试分类
public class ClassExam extends BaseActivity implements View.OnClickListener{
	
	private MyListView alv;
	private EditText et_ss;
	private ClassExamAdapter adapter;
	/**
	 * Row maps are keyed "title" and "id", the keys the item click reads back.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private LinearLayout ll;
	
	private PostData postData;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgDia!=null) {
				msgDia.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				String datastr = postData.getData();
				try {
					JSONObject json = new JSONObject(datastr);
					// An error reply shows its message and leaves the list as it is.
					if (HttpRequestCode.REQUESTOK != json.getInt("resultCode")) {
						MyToast.showToast(ClassExam.this, json.getString("resultMsg"));
						break;
					}
					// Clearing first makes a search reply replace the category list instead of
					// adding to it.
					data.clear();
					JSONArray jsonArray = json.getJSONArray("data");
					for(int i=0;i < jsonArray.length(); i++){
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", jsonArray.getJSONObject(i).getString("typename"));
						map.put("id", jsonArray.getJSONObject(i).getString("typecode"));
						data.add(map);
					}
					adapter = new ClassExamAdapter(ClassExam.this, data);
					alv.setAdapter(adapter);
				} catch (Exception e) {
					// A reply cut short keeps the rows read so far, and the list is told of them.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ClassExam.this, msg.obj.toString());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classexam);
		// msgDia is made before init, so it already exists when the search click shows it.
		msgDia = new DialogLoading(this);
		init();
	}
	
	private void init() {
		AppManager.getAppManager().addActivity(this);
		((TextView)findViewById(R.id.title_title)).setText("考试分类");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.classexam_tv_ss).setOnClickListener(this);
		et_ss = (EditText) findViewById(R.id.classexam_et_ss);
		alv = (MyListView)findViewById(R.id.exam_lv);
		alv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter is built over data, so getItem returns the row map the handler
				// stored at that position.
				Map<String, String> map = (Map<String, String>)adapter.getItem(arg2);
				BaseApplication appli = (BaseApplication) getApplication();
				// This is set before navigating so that the next screen can read the chosen id
				// from the application object.
				appli.Temp_Examclass = map.get("id");
				UIHelper.showExamZiClass(ClassExam.this, map.get("title"), map.get("id"), "classexam");
			}
		});
		postData = new PostData(mHandler);
		postData.postExam();
		
		ll = (LinearLayout) findViewById(R.id.classexam_ll_scxxkm);
		SharedPreferences sp = getSharedPreferences("studyappinfo",Context.MODE_PRIVATE);
		// The stored value is comma separated, with the first part used as the id and the last as
		// the label, so "7,x" gives id "7" and label "x"; with no comma both are the whole string.
		String eName = sp.getString("ExamClass", "");
		if(!"".equals(eName)){
			TextView tv_name = (TextView) findViewById(R.id.classexam_ll_scxxkm_tv);
			String[] n = eName.split(",");
			tv_name.setText(n[n.length-1]);
			ll.setOnClickListener(this);
		}else{
			// With nothing stored, the shortcut is hidden and never gets a click listener.
			ll.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classexam_tv_ss:
			String strSS = et_ss.getText().toString();
			// When isVoid accepts the typed text, a toast is shown and no request is sent.
			if(isVoid(strSS)){
				MyToast.showToast(this, "请填写试卷名");
				return;
			}
			postData.postSS(strSS);
			if(msgDia!=null){
				// The dialog is shown only after the request has been sent; the handler calls gb
				// on it when the reply arrives.
				msgDia.showDialog();
			}
			break;
		case R.id.classexam_ll_scxxkm:
			SharedPreferences sp = getSharedPreferences("studyappinfo",Context.MODE_PRIVATE);
			// The value is read again at click time rather than kept from init, so the value
			// stored now is the one used.
			String eName = sp.getString("ExamClass", "");
			if("".equals(eName)){}else{
				String[] n = eName.split(",");
				BaseApplication appli = (BaseApplication) getApplication();
				appli.Temp_Examclass = n[0];
				UIHelper.showExamZiClass(ClassExam.this, n[n.length-1], n[0], "scxx");
			}
			break;
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
	}

}
