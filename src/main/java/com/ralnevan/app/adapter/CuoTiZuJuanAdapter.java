/*
 * Lists exams, each with a nested list of question types and a chosen number of questions per
 * type, then opens the question screen with those numbers. The constructor fills the shared
 * baseapp.listNum with every type's full count. That list is indexed first by exam row and then by
 * type row. Each nested row's EditText writes its value into listNum. Each exam's start button
 * reads listNum back into txcode/count pairs, which CuoTiDataModel turns into JSON.
 */
package com.ralnevan.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseApplication;
import com.ralnevan.app.logic.CuoTiDataModel;
import com.ralnevan.app.ui.ShiTiYe_ChaKanDaAn;
import com.ralnevan.app.ui.UIHelper;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CuoTiZuJuanAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	private BaseApplication baseapp;
	
	public CuoTiZuJuanAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		baseapp=(BaseApplication) context.getApplicationContext();
		// listNum is replaced every time this adapter is built, so its outer positions match data
		// positions. A "count" that is not a number makes Integer.parseInt throw out of the
		// constructor.
		baseapp.listNum=new ArrayList<List<Integer>>(data.size());
		for (int i = 0; i < data.size(); i++) {
			List<Map<String, String>> ll = (List<Map<String, String>>)data.get(i).get("txlist");
			List<Integer> listN=new ArrayList<Integer>(ll.size());
			for (int j = 0; j < ll.size(); j++) {
				listN.add(Integer.parseInt(ll.get(j).get("count")));				
			}
			// Inserting at i is an append here, because i always equals the list's current size.
			baseapp.listNum.add(i, listN);	
		}
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cuotizujuan, null);
		}
		MyListView mlv = (MyListView) convertView
				.findViewById(R.id.item_ctlistview);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.item_ctlv_tv_title);
		// The click reads listNum when it happens rather than when the row is built, so edits made
		// in the nested list are the counts that get sent.
		convertView.findViewById(R.id.ctzj_tv_liststart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						List<Map<String, String>> listmap=new ArrayList<Map<String,String>>();
						List<Map<String, String>> listmaps = (List<Map<String, String>>)data.get(position).get("txlist");
						
						for (int i = 0; i < listmaps.size(); i++) {
							Map<String, String> map=new HashMap<String, String>();
							map.put("txcode", listmaps.get(i).get("txcode"));		
							map.put("count", String.valueOf(baseapp.listNum.get(position).get(i)));		
							listmap.add(map);							
						}
						
						UIHelper.showShiTiYeChaKanDaAn(context, ShiTiYe_ChaKanDaAn.CUOTIZUJUAN, data.get(position).get("examid").toString(), "2", "0", "", new CuoTiDataModel(context).getListToJson(listmap));
					}
				});
		tv_title.setText(data.get(position).get("examname").toString());
		// If txlist is not a list of string maps, the exception is only logged and the exam row
		// shows without its nested list.
		try {
			List<Map<String, String>> ll = (List<Map<String, String>>) data.get(position).get("txlist");
			// A new nested adapter is made on every getView, carrying this exam's row position as
			// its flag.
			mlvAdapter adapter = new mlvAdapter(ll,position);
			mlv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class mlvAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		private List<Integer> listN;
		/**
		 * Row position of the owning exam, used as the outer index into listNum.
		 */
		private int flag=0;
		
		public mlvAdapter(List<Map<String, String>> list,int flag) {
			this.list = list;
			this.flag=flag;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// A fresh view is inflated each time, so each EditText gets exactly one watcher.
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_cuotilist, null);
			TextView tv_title = (TextView) itemView
					.findViewById(R.id.itemctlist_title);
			TextView tv_num = (TextView) itemView
					.findViewById(R.id.itemctlist_num);
			final EditText et_num = (EditText) itemView
					.findViewById(R.id.cuotilist_et_num);
			tv_title.setText(list.get(position).get("txname"));
			// tv_num shows the maximum available for this type, while et_num below holds the
			// chosen number.
			tv_num.setText(list.get(position).get("count"));			
			// The field shows the count kept in listNum, which is what 开始 sends.
			et_num.setText(String.valueOf(baseapp.listNum.get(flag).get(position)));
			
			et_num.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					try {
						if (et_num.getText().toString()!=null&&et_num.getText().toString().length()>=1) {
							// A value above the maximum is reset to it. For example, with a
							// maximum of 10, typing 15 sets the text to "10". That setText fires
							// this watcher again, and the second pass takes the else branch and
							// stores 10.
							if(Integer.parseInt(et_num.getText().toString())>Integer.parseInt(list.get(position).get("count"))){
								et_num.setText(list.get(position).get("count"));
							}else{
								// listN is the same list object held inside listNum, so set
								// updates it in place; the set on the outer list puts back that
								// same reference.
								listN=baseapp.listNum.get(flag);
								listN.set(position, Integer.parseInt(et_num.getText().toString()));
								
								baseapp.listNum.set(flag, listN);
								MyLog.log("------改变内容-------"+baseapp.listNum);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			return itemView;
		}

	}

}
