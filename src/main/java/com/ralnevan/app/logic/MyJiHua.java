/*
 * Sends study plan requests to the STUDYJIHUA endpoint through BasePostData, naming the action in
 * the status field: list, add, update, delete, query or times. Each call sets responseID first and
 * then posts a fresh parameter list, so an earlier request still running keeps its own list.
 */
package com.ralnevan.app.logic;

import android.os.Handler;

import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.constants.URLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyJiHua extends BasePostData {
	private List<BasicNameValuePair> params;

	public MyJiHua(Handler handler) {
		super(handler);
	}

	public void listJiHua(String user) {
		// List replies arrive as STUDYLIST rather than HTTPOK, so the Handler can tell them from
		// add and delete replies.
		this.responseID = HttpRequestCode.STUDYLIST;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("status", "list"));
		this.getData(URLs.STUDYJIHUA, params);
	}

	// phonecode,title,content,date,status
	public void addJiHua(String user, String title, String text, String date) {
		this.responseID = HttpRequestCode.HTTPOK;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", text));
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("status", "add"));
		this.getData(URLs.STUDYJIHUA, params);
	}

	/**
	 * Update, delete and query pick a plan by id. Only list, add and times send phonecode.
	 */
	public void updataJiHua(String id, String title, String content, int response) {
		params = new ArrayList<BasicNameValuePair>();
		this.responseID = response;
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("status", "update"));
		this.getData(URLs.STUDYJIHUA, params);

	}

	public void delJiHua(String id) {
		this.responseID = HttpRequestCode.HTTPOK;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("status", "delete"));
		this.getData(URLs.STUDYJIHUA, params);
	}

	/**
	 * The caller chooses the reply code here, as in updataJiHua and dateJiHua.
	 */
	public void detailJiHua(String id, int response) {
		this.responseID = response;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("status", "query"));
		this.getData(URLs.STUDYJIHUA, params);
	}

	/**
	 * Sends phonecode and date with status times, and the reply arrives under the caller's code.
	 */
	public void dateJiHua(String user, String ydate, int datejiuhua) {
		this.responseID = datejiuhua;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("date", ydate));
		params.add(new BasicNameValuePair("status", "times"));
		this.getData(URLs.STUDYJIHUA, params);
	}
}
