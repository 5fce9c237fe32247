/*
 * Sends note requests to the STUDYBIJI endpoint through BasePostData, naming the action in the
 * status field: list, add, update, delete or query. Each call first sets responseID, the Handler's
 * what code for the reply, then builds a fresh parameter list and starts the post.
 */
package com.ralnevan.app.logic;

import android.os.Handler;

import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.constants.URLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyBiJi extends BasePostData {
	/**
	 * Every call replaces this list rather than clearing it, so a post still in flight keeps the
	 * list it was given.
	 */
	private List<BasicNameValuePair> params;

	public MyBiJi(Handler handler) {
		super(handler);
	}

	public void listBiJi(String user) {
		this.responseID = HttpRequestCode.HTTPOK;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("status", "list"));
		this.getData(URLs.STUDYBIJI, params);
	}

	// phonecode,questionid,title,content,status
	public void addBiJi(String user, String title, String note, String quesionid) {
		this.responseID = HttpRequestCode.HTTPOK;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", note));
		params.add(new BasicNameValuePair("questionid", quesionid));
		params.add(new BasicNameValuePair("status", "add"));
		this.getData(URLs.STUDYBIJI, params);
	}

	/**
	 * List, add and delete report HTTPOK, but here and in detailBiJi the caller picks the reply
	 * code, so these replies can be told apart on a shared Handler.
	 */
	public void updataBiJi(String user, String quesionid, String title, String note, int response) {
		params = new ArrayList<BasicNameValuePair>();
		this.responseID = response;
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("questionid", quesionid));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", note));
		params.add(new BasicNameValuePair("status", "update"));
		this.getData(URLs.STUDYBIJI, params);

	}

	/**
	 * Deletes by note id alone, whereas update and query pick the note by questionid together with
	 * phonecode.
	 */
	public void delBiJi(String id) {
		this.responseID = HttpRequestCode.HTTPOK;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("status", "delete"));
		this.getData(URLs.STUDYBIJI, params);
	}

	public void detailBiJi(String quesionid, String user, int response) {
		this.responseID = response;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("questionid", quesionid));
		params.add(new BasicNameValuePair("phonecode", user));
		params.add(new BasicNameValuePair("status", "query"));
		this.getData(URLs.STUDYBIJI, params);
	}
}
