/*
 * Runs one GET request through NetManager on a new thread and signals the caller's Handler when
 * done. On success the message carries only responseID as its what, and the body must then be
 * fetched with getData(). On failure what is HTTPERROR and obj holds an error text.
 */
package com.ralnevan.app.logic;

import android.os.Handler;
import android.os.Message;

import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.net.NetManager;

public class BaseGetData {

	private Handler mHandler;
	protected int responseID;
	private String result;

	public BaseGetData(Handler handler) {
		mHandler = handler;
		responseID = HttpRequestCode.HTTPOK;
	}

	public void getData(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message message = new Message();
				try {
					NetManager m = new NetManager();
					result = m.getMsg(url);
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
		return result;
	}
}
