/*
 * Shows one row per map, with its title and time values in two TextViews. The list passed in is
 * kept by reference, not copied, so later changes to it appear after notifyDataSetChanged.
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
 * 成绩分析：考过的试卷名和考试时间。
 */
public class ChengJiFenXiAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public ChengJiFenXiAdapter(Context context, List<Map<String, String>> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row keeps its views and just gets new
		// text below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chengjifenxi, null);
		}
		Map<String, String> map = data.get(position);
		((TextView) convertView.findViewById(R.id.icjfx_tv_title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.icjfx_tv_time)).setText(map.get("time"));
		return convertView;
	}

}
