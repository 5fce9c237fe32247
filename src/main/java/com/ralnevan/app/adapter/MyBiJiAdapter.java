/*
 * Lists notes or plans, each with a delete button, and removes a row once the server confirms the
 * deletion. A flag of 1 sets up MyBiJi for notes; any other value sets up MyJiHua for plans, so
 * the other helper stays null. A delete click records the row in index and opens a confirm dialog.
 * Confirming sends the delete request with the row's id and creates a loading dialog. mHandler
 * receives the result, closes that dialog and, on success, drops the row at index.
 */
package com.ralnevan.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.app.R;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.MyBiJi;
import com.ralnevan.app.logic.MyJiHua;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyBiJiAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;
	private Dialog msgdialog;
	/**
	 * Position of the row awaiting deletion, -1 until a delete is clicked. Only one pending
	 * deletion is tracked, so a later click replaces it.
	 */
	private int index = -1;
	private MyBiJi postData;
	private MyJiHua postDataj;
	private int flag = 0;
	private DialogLoading msgl;

	public void setData(List<Map<String, String>> data) {
		this.data = data;
	}

	public MyBiJiAdapter(List<Map<String, String>> data, Context context,
			int flag) {
		this.data = data;
		this.context = context;
		this.flag = flag;
		if (flag == 1) {
			postData = new MyBiJi(mHandler);
		} else {
			postDataj = new MyJiHua(mHandler);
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mybijilist, null);
		}
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.ibj_tvtitle);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.ibj_tvcontent);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.ibj_tvtime);
		LinearLayout ll_del = (LinearLayout) convertView
				.findViewById(R.id.ibj_ll_del);
		tv_title.setText(data.get(position).get("title"));
		tv_content.setText(data.get(position).get("content"));
		tv_time.setText(data.get(position).get("date"));
		ll_del.setTag(position);
		ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index must be set before the dialog opens, because the OK handler and
				// mHandler both read it.
				index = position;
				if (flag == 1) {
					showmsgDialog("是否删除笔记", parent);

				} else {
					showmsgDialog("是否删除计划", parent);
				}
			}
		});
		return convertView;

	}

	public void showmsgDialog(final String msg, final ViewGroup p) {

		msgdialog = new Dialog(context, R.style.MyDialogs);

		View v = LayoutInflater.from(context).inflate(R.layout.okdialog, p,
				false);

		TextView tv_msg = (TextView) v.findViewById(R.id.msg_msg);

		tv_msg.setText(msg);

		v.findViewById(R.id.msg_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msgdialog.dismiss();
				// The request type is chosen by matching the prompt text. The notes prompt appears
				// only when flag is 1, which is exactly when postData exists.
				if ("是否删除笔记".equals(msg)) {
					postData
							.delBiJi(data.get(index).get("id"));
				} else {
					postDataj.delJiHua(data.get(index).get("id"));

				}
				// The loading dialog is created after the request starts; mHandler closes it
				// through gb() whenever it is non-null.
				msgl = new DialogLoading(context);
			}
		});

		v.findViewById(R.id.msg_qx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgdialog.dismiss();
			}
		});
		msgdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		msgdialog.setContentView(v);
		msgdialog.show();

	}

	/**
	 * Field initializers run before the constructor body, so mHandler is already set when it is
	 * handed to MyBiJi or MyJiHua. The no-argument Handler binds to the Looper of the thread that
	 * builds the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msgl != null) {
				msgl.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK: {
				String pData;
				if (flag == 1) {
					pData = postData.getData();
				} else {
					pData = postDataj.getData();
				}
				try {

					JSONObject json = new JSONObject(pData);
					// Whether or not resultCode equals REQUESTOK, the server's resultMsg is shown;
					// only a match removes the row. A missing key or invalid JSON falls to the
					// catch and changes nothing.
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						MyToast.showToast(context, json.getString("resultMsg"));
						// Removes the row recorded at click time, then refreshes the list so
						// positions shift down.
						data.remove(index);
						notifyDataSetChanged();
					} else {
						MyToast.showToast(context, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case HttpRequestCode.HTTPERROR:
				// The error path expects msg.obj to carry displayable text.
				MyToast.showToast(context, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

}
