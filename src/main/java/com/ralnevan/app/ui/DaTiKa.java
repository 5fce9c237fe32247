/*
 * Shows an answer-sheet grid with a summary line, in one of two modes chosen from the "examid"
 * extra. With an examid longer than one character, it asks the server for stored results, and
 * handler fills the grid from pageCount and pageData. Otherwise it builds the grid from the
 * answers held in the application's sttj list, without a request. Each cell is a map with "title"
 * and "isflag"; tapping a cell records its 1-based number in STYNUMBER and opens the answer view
 * for it.
 */
package com.ralnevan.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.DaTiKaAdapter;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.base.BaseApplication;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//答题卡
public class DaTiKa extends BaseActivity implements View.OnClickListener {

	private PostData postData;
	
	/**
	 * Index i holds question i+1, which both the pageIdex update and the item click rely on.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private GridView gridView;
	private DaTiKaAdapter adapter;
	
	private TextView tv_info;
	
	private BaseApplication myApplication;
	
	private String examid;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msgDia is made only on the branch that sends the request whose reply reaches this
			// handler.
			msgDia.gb();
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				try {
					JSONObject json = new JSONObject(postData.getData());
					int pagecount = json.getJSONObject("data").getInt("pageCount");
					// Each question first gets a placeholder cell with "2", so that cells reported
					// in pageData can then be replaced by index.
					for (int i = 0; i < pagecount; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", (i+1)+"");
						map.put("isflag", "2");
						data.add(map);
					}
					int ydts = 0;
					JSONArray array = json.getJSONObject("data").getJSONArray("pageData");
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", array.getJSONObject(i).getInt("pageIdex")+"");
						map.put("isflag", array.getJSONObject(i).getString("isRight"));
						// pageIdex is 1-based, so entry 3 replaces cell 2; an index outside
						// 1..pageCount throws, the catch logs it, and neither the summary nor the
						// grid is set.
						data.set(array.getJSONObject(i).getInt("pageIdex")-1, map);
						if("1".equals(array.getJSONObject(i).getString("isRight"))){
							ydts++;
						}
					}
					// The cast comes before the division so the fraction is kept: 15 right out of
					// 20 gives 0.75, then 75, shown as "75.00".
					float hdl = ((float)ydts/pagecount)*100;
					DecimalFormat df = new DecimalFormat("0.00");
					String infostr = "共有试题<font color=\"#fd9600\">"+pagecount+"</font>道，您答对<font color=\"#fd9600\">"+ydts+"</font>道，正确率为<font color=\"#fd9600\">"+df.format(hdl)+"</font>%";
					tv_info.setText(Html.fromHtml(infostr));
					adapter = new DaTiKaAdapter(DaTiKa.this, data);
					gridView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(DaTiKa.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datika);
		init();
	}
	
	private void init() {
		AppManager.getAppManager().addActivity(this);
		gridView = (GridView) findViewById(R.id.gridView);
		postData = new PostData(handler);
		((TextView)findViewById(R.id.title_title)).setText("答题卡");
		findViewById(R.id.title_back).setOnClickListener(this);
		tv_info = (TextView) findViewById(R.id.dtk_tv_info);
		myApplication = (BaseApplication) this.getApplication();
		examid = getIntent().getStringExtra("examid");
		// A null extra, or one of a single character, goes to the local mode below.
		if(examid!=null && examid.length()>1){
			msgDia = new DialogLoading(this);
			// ISLOOKDA is set true only on this server path.
			myApplication.ISLOOKDA = true;
			SharedPreferences sp = getSharedPreferences("studyappinfo", Context.MODE_PRIVATE);
			postData.postDaTiKa(sp.getString("user", ""), examid);
		}else{
			setData();
			
			int ydts = 0;
			// The total is the size of sttj, and the answered count covers the entries whose
			// answer is not empty; if an answer access throws, the count reached so far is kept.
			int sunts = myApplication.sttj.size();
			try{
				for(int i=0 ;i < myApplication.sttj.size() ; i++){
					MyLog.log("****"+myApplication.sttj.get(i).answer);
					if(myApplication.sttj.get(i).answer.length()>0){
						ydts++;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		
			// For example, 4 answered out of 10 gives 0.4, then 40, shown as "40.00".
			float hdl = ((float)ydts/sunts)*100;
			DecimalFormat df = new DecimalFormat("0.00");
			String infostr = "共有试题<font color=\"#fd9600\">"+sunts+"</font>道，您已答<font color=\"#fd9600\">"+ydts+"</font>道，答题率为<font color=\"#fd9600\">"+df.format(hdl)+"</font>%";
			tv_info.setText(Html.fromHtml(infostr));
			
			adapter = new DaTiKaAdapter(DaTiKa.this, data);
			gridView.setAdapter(adapter);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is 0-based, so the first cell stores 1.
				myApplication.STYNUMBER = arg2 + 1;
				// In local mode examid is whatever the intent held, possibly null, and it is
				// passed on as it is.
				UIHelper.showShiTiYeChaKanDaAn(DaTiKa.this, ShiTiYe_ChaKanDaAn.CHENGJIDAN, examid, (arg2 + 1)+"", "", "", "成绩单查看答案");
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
	
	/**
	 * Builds one cell per sttj entry, with "3" when its answer is non-empty and "2" otherwise;
	 * init calls it before counting, so data is filled by the time the adapter is set.
	 */
	public void setData() {
		for (int i = 0; i < myApplication.sttj.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", (i+1)+"");
			map.put("isflag", myApplication.sttj.get(i).answer.length()>0?"3":"2");
			data.add(map);
		}
	}
}
