/*
 * Adapter for a grid that pairs names[i] with icons[i] in each cell. The cell count comes from
 * names, so icons must be at least as long, or getView throws ArrayIndexOutOfBoundsException.
 * getItem returns the name string.
 */
package com.ralnevan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.app.R;

/**
 * 首页九宫格：每格图标和名称。
 */
public class MainUIAdapter extends BaseAdapter {

	private Context context;
	private String[] names;
	private int[] icons;

	public MainUIAdapter(Context context, String[] names, int[] icons) {
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell gets both its icon and its text reset below, so no stale image remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mainscreen_item, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_mains_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_mains_name)).setText(names[position]);
		return convertView;
	}

}
