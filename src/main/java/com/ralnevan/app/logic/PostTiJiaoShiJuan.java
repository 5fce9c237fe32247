package com.ralnevan.app.logic;

import android.os.Handler;
import android.os.Message;

import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.model.ShiTiDataTiJiao;
import com.ralnevan.app.net.HttpHelper;
import com.ralnevan.app.util.MyLog;

import java.util.List;

/**
 * 提交试题
 * 
 */
public class PostTiJiaoShiJuan {

	protected int responseID;
	private Handler mHandler;
	private String dataString;

	public PostTiJiaoShiJuan(Handler mHandler) {
		this.mHandler = mHandler;
		responseID = HttpRequestCode.HTTPOK;
	}

	/**
	 * Joins each item's toString() into one array text. Two items give "[{..},{..}]" and an empty
	 * list gives "[]". The submit address is fixed here.
	 */
	public void tijiaoShiTi(List<ShiTiDataTiJiao> sttj, int response) {
		String pr = "[";
		for (ShiTiDataTiJiao sd : sttj) {
			pr += sd.toString() + ",";
		}
		// Drops the trailing comma. An empty list leaves just "[", which is shorter than 4, so
		// nothing is cut.
		if (pr.length()>3) {
			pr = pr.substring(0, pr.length() - 1);
		}
		pr += "]";
		MyLog.log(pr);
		getData("http://app.service.example/interface/submitExam.ashx", pr);
	}

	public void getData(final String url, final String params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread. dataString is assigned before what=responseID (HTTPOK) is
				// sent. A failure sends HTTPERROR with a text in obj instead and leaves dataString as it
				// was.
				Message message = new Message();
				try {
					HttpHelper hh = new HttpHelper();
					dataString = hh.sendPostMessage(url, params, "utf-8");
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
