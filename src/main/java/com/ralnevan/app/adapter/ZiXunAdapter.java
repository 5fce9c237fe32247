/*
 * Adapter for rows showing a title and a date; the constructor takes the list before the context.
 * getData returns the same list object held here, so callers can edit it in place. setData
 * replaces the list without notifying, leaving the refresh to the caller.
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
 * 资讯列表：每行标题和日期。
 */
public class ZiXunAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public ZiXunAdapter(List<Map<String, String>> data, Context context) {
		this.context = context;
		this.data = data;
	}

	public List<Map<String, String>> getData() {
		return data;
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
					R.layout.item_zixun, null);
		}
		// The date value goes into the view with id izx_content; a content key in the map, if
		// present, is not shown.
		Map<String, String> map = data.get(position);
		((TextView) convertView.findViewById(R.id.izx_title)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.izx_content)).setText(map.get("date"));
		return convertView;
	}

}
