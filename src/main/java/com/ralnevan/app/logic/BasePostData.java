/*
 * Runs one POST on a background thread and reports through the caller's Handler, as BaseGetData
 * does for GET. The list overload sends form pairs through NetManager. The string overload logs
 * the URL and body, then sends the raw string through HttpHelper as utf-8. Subclasses set
 * responseID before calling getData, so each reply arrives with its own what code, and the
 * receiver then reads the body with getData().
 */
package com.ralnevan.app.logic;

import android.os.Handler;
import android.os.Message;

import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.net.HttpHelper;
import com.ralnevan.app.net.NetManager;
import com.ralnevan.app.util.MyLog;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BasePostData {

	private Handler mHandler;

	/**
	 * The worker reads this only after the request returns, so it must not change until then, or
	 * the reply carries the newer code.
	 */
	protected int responseID;
	private String dataString;

	public BasePostData(Handler handler) {
		mHandler = handler;
		responseID = HttpRequestCode.HTTPOK;
	}

	public void getData(final String url, final List<BasicNameValuePair> params) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				Message message = new Message();
				try {
					NetManager m = new NetManager();
					dataString = m.sendMsg(url, params);
					message.what = responseID;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					message.what = HttpRequestCode.HTTPERROR;
					message.obj = "请求错误,读取http异常";
					mHandler.sendMessage(message);
				}
			}
		}).start();

	}
	public void getData(final String url, final String params) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				try {
					HttpHelper m = new HttpHelper();
					MyLog.log("http url-->"+url);
					MyLog.log("http par-->"+params);
					dataString = m.sendPostMessage(url, params,"utf-8");
					message.what = responseID;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					message.what = HttpRequestCode.HTTPERROR;
					message.obj = "请求错误,读取http异常";
					mHandler.sendMessage(message);
				}
			}
		}).start();

	}

	public String getData() {

		return dataString;
	}
}
