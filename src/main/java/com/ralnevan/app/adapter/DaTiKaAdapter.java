/*
 * Renders answer-sheet cells, each showing a title and a background image picked from the item's
 * isflag string.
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

import java.util.List;
import java.util.Map;

public class DaTiKaAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public DaTiKaAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused when the list recycles them, so every field set below overwrites
		// whatever the previous item left.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_datika, null);
		}
		ImageView iv_bg = (ImageView) convertView.findViewById(R.id.idtk_iv);
		TextView tv = (TextView) convertView.findViewById(R.id.idtk_tv);
		// Each of "0" to "3" selects its own drawable. Any other value, or a missing isflag,
		// leaves the image untouched: the layout default on a new view, or the earlier item's
		// image on a recycled one.
		if("0".equals(data.get(position).get("isflag"))){
			iv_bg.setImageResource(R.drawable.dtk_ywc_error);
		}else if("1".equals(data.get(position).get("isflag"))){
			iv_bg.setImageResource(R.drawable.dtk_ywc_dui);
		}else if("2".equals(data.get(position).get("isflag"))){
			iv_bg.setImageResource(R.drawable.dtk_wwc_wd);
		}else if("3".equals(data.get(position).get("isflag"))){
			iv_bg.setImageResource(R.drawable.dtk_wwc_yd);
		}
		tv.setText(data.get(position).get("title"));

		return convertView;
	}

}
