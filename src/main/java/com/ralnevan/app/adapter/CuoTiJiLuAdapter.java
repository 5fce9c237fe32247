/*
 * Each outer row shows an examname and a nested MyListView built from that row's txlist. Outer
 * maps carry examname, examid and txlist as Objects; each txlist entry carries txname, count and
 * txcode as strings. Tapping a nested entry opens ShiTiYe_ChaKanDaAn in CUOTIJILU mode with the
 * exam's examid and name and that entry's count and txcode. mlvAdapter is an inner class so it can
 * inflate with the outer context.
 */
package com.ralnevan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnevan.app.R;
import com.ralnevan.app.ui.ShiTiYe_ChaKanDaAn;
import com.ralnevan.app.ui.UIHelper;
import com.ralnevan.app.vidget.MyListView;

import java.util.List;
import java.util.Map;

/**
 * 错题记录：每场考试一行，行里列出各题型的错题数。点一个题型，逐题查看这场考试这种题型的错题。
 */
public class CuoTiJiLuAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public CuoTiJiLuAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not the row map; code that needs the data reads it from
		// the list passed in.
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
					R.layout.item_cuotijilu, null);
		}
		MyListView mlv = (MyListView) convertView
				.findViewById(R.id.item_ctlistview);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.item_ctlv_tv_title);
		// examname and the txlist are final so the click listener created below can capture them.
		final String examname = data.get(position).get("examname").toString();
		tv_title.setText(examname);
		// Unchecked cast: the txlist value must be a List of string maps, or reading its entries
		// fails with ClassCastException.
		final List<Map<String, String>> ll = (List<Map<String, String>>) data
				.get(position).get("txlist");
		// A fresh nested adapter and listener are set on every bind, so a recycled row never keeps
		// the previous exam's entries or click target.
		mlv.setAdapter(new mlvAdapter(ll));
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 题数就是这种题型的错题数，一页一题
				UIHelper.showShiTiYeChaKanDaAn(context,
						ShiTiYe_ChaKanDaAn.CUOTIJILU, data.get(position)
								.get("examid").toString(), ll.get(arg2).get("count"), "",
						ll.get(arg2).get("txcode"), examname);
			}
		});
		return convertView;
	}

	class mlvAdapter extends BaseAdapter {
		private List<Map<String, String>> list;

		public mlvAdapter(List<Map<String, String>> list) {
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows are inflated and have the input field hidden; a recycled row keeps its
			// GONE state and just gets new txname and count text.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_cuotilist, null);
				// 这个行布局和错题组卷共用，这里不用填数量的输入框
				convertView.findViewById(R.id.cuotilist_et_num).setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.itemctlist_title))
					.setText(list.get(position).get("txname"));
			((TextView) convertView.findViewById(R.id.itemctlist_num))
					.setText(list.get(position).get("count"));
			return convertView;
		}

	}

}
