/*
 * Adapter that shows each map's title, with the question count appended when the map carries
 * quescount. setData swaps the list reference without refreshing the view, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.ralnevan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevan.app.R;

import java.util.List;
import java.util.Map;

/**
 * 子分类或试卷列表：每行名称，试卷另带题数。
 */
public class ZiClassExamAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public ZiClassExamAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ziclassexam, null);
		}
		Map<String, String> map = data.get(position);
		// 试卷行带题数，分类行没有
		String title = map.get("title");
		// Example: title Unit 1 with quescount 50 shows Unit 1（共50题）; a map without quescount
		// shows only its title.
		if (map.get("quescount") != null) {
			title += "（共" + map.get("quescount") + "题）";
		}
		((TextView) convertView.findViewById(R.id.item_zexam_title)).setText(title);
		return convertView;
	}

}
