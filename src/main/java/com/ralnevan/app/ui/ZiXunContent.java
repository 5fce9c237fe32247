/*
 * Shows one news item in full. init reads the id extra, posts a detail request through a PostData
 * bound to mHandler and looks up the title, date and content views. When mHandler gets HTTPOK, it
 * reads the first element of the data array and sets the title, the date and the HTML body,
 * passing a URLImageParser that also receives mHandler. On a failed result code or on HTTPERROR it
 * shows a toast instead.
 */
package com.ralnevan.app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.textview_yibu_getimg.URLImageParser;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.MyToast;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class ZiXunContent extends BaseActivity implements View.OnClickListener {
	private PostData postData;
	private TextView tv_title, tv_bt, tv_date, tv_con;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msgDia!=null) {
				msgDia.gb();
			}
			switch (msg.what) {
			case HttpRequestCode.HTTPOK:
				try {
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode")) {
						// Only element 0 of the data array is read; an empty array throws into the
						// catch, and the views stay blank.
						tv_bt.setText(json.getJSONArray("data").getJSONObject(0).getString("title"));
						tv_date.setText(json.getJSONArray("data").getJSONObject(0).getString("date"));
						// Images in the HTML body are fetched off the main thread by URLImageParser.
						tv_con.setText(Html.fromHtml(json.getJSONArray("data").getJSONObject(0).getString("content"),
								new URLImageParser(tv_con, ZiXunContent.this, mHandler), null));
					} else {
						MyToast.showToast(ZiXunContent.this, json.getString("resultMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ZiXunContent.this, msg.obj.toString());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixuncontent);
		init();
	}

	private void init() {
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_title);
		tv_title.setText("详情");
		msgDia = new DialogLoading(this);
		postData = new PostData(mHandler);
		// The id extra is sent as given; if the intent carries none, getStringExtra returns null.
		postData.postExamZiXun(getIntent().getStringExtra("id"));
		tv_bt = (TextView) findViewById(R.id.zxc_tv_title);
		tv_date = (TextView) findViewById(R.id.zxc_tv_date);
		tv_con = (TextView) findViewById(R.id.zxc_tv_con);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		}
	}

	/**
	 * Image getter that opens each source URL and decodes the stream on whatever thread calls it.
	 * Any exception while opening or reading returns null.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			MyLog.log("source---?>>>" + source);
			try {
				url = new URL(source);
				MyLog.log("url---?>>>" + url);
				InputStream is = url.openStream();
				drawable = Drawable.createFromStream(is, ""); // 获取网路图片
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Data that is no image gives no drawable.
			if (drawable == null) {
				return null;
			}
			// A freshly decoded Drawable has empty bounds, so without this it would take no space;
			// for example, a 200x100 image gets bounds 0,0,200,100.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			MyLog.log("url---?>>>" + url);
			return drawable;
		}
	};
}
