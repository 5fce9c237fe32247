/*
 * Lists the papers of one category and opens a paper's detail when its row is tapped. onCreateView
 * asks postData for up to 50 papers of the category id taken from the hosting activity's intent.
 * The handler turns the reply into maps holding title, id and question count in data, and the row
 * click reads those maps back by position.
 */
package com.ralnevan.app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralnevan.app.R;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.ui.UIHelper;
import com.ralnevan.app.vidget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历年真题：列出页面启动时传来的分类（extra "id"）下的试卷，点一行看试卷详情。
 */
public class LiNianZhenTi extends Fragment {

	private ListView lv;
	private PostData postData;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages whose what is neither 0 nor HTTPERROR are ignored.
			switch (msg.what) {
			case 0:
				// 页面的View可能被ViewPager销毁又重建过，每次都整体换掉
				data.clear();
				try {
					// If parsing fails partway through, the rows already added stay in data and
					// the adapter below is still set, so a partial list is shown. A refused or
					// unreadable reply shows an empty list, because data was cleared first.
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						JSONArray array = json.getJSONObject("data").getJSONArray("pageData");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", array.getJSONObject(i).getString("examname"));
							map.put("id", array.getJSONObject(i).getString("examid"));
							// For example, a quescount of "20" becomes "共20题".
							map.put("quescount", "共" + array.getJSONObject(i).getString("quescount") + "题");
							data.add(map);
						}
					} else {
						MyToast.showToast(lv.getContext(), json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only title and quescount are bound to the row views; id stays in each map for
				// the click handler.
				lv.setAdapter(new SimpleAdapter(lv.getContext(), data, R.layout.item_linianzhenti,
						new String[] { "title", "quescount" }, new int[] { R.id.i_lnzt_title, R.id.i_lnzt_yd }));
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(lv.getContext(), msg.obj.toString());
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_examclass_shijuanlist, container, false);
		lv = (ListView) view.findViewById(R.id.f_lnzt_alv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list has no header rows, so arg2 indexes data directly.
				UIHelper.showShiJuanDetail(getActivity(), data.get(arg2).get("id"));
			}
		});
		postData = new PostData(handler);
		// 一次取一页，50份试卷
		postData.postExam(0, getActivity().getIntent().getStringExtra("id"), 0, 50);
		return view;
	}
}
