/*
 * Binds a list of string maps to score-sheet rows. getView reuses convertView when the list passes
 * one back, and fills four TextViews from the keys txname, total, correct and percent of the row's
 * map.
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
 * 成绩单：每种题型的题数、答对数和正确率。
 */
public class ChenJiDanAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public ChenJiDanAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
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
		// Ids are plain positions, so they describe a row only as long as the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chengjidan, null);
		}
		// Values are inserted into the fixed labels as given. For example, total "20" and correct
		// "15" become 共20题 and 答对15题. percent is shown unformatted, and a missing key appears as
		// the text null.
		Map<String, String> map = data.get(position);
		((TextView) convertView.findViewById(R.id.item_cjd_tv_title)).setText(map.get("txname"));
		((TextView) convertView.findViewById(R.id.item_cjd_tv_ts)).setText("共" + map.get("total") + "题");
		((TextView) convertView.findViewById(R.id.item_cjd_tv_dd)).setText("答对" + map.get("correct") + "题");
		((TextView) convertView.findViewById(R.id.item_cjd_tv_zql)).setText("正确率" + map.get("percent"));
		return convertView;
	}

}
