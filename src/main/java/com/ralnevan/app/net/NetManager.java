/*
 * Sends HTTP requests with the Apache client and returns the response body as a string. sendMsg
 * posts URL-encoded form pairs through one shared static client, with calls serialised by
 * synchronized, while getMsg issues a GET on a new client each call. Both return an empty string
 * for any non-200 status or thrown exception, after logging the URL, the elapsed time and the
 * result. entityToList builds the form pairs for sendMsg from an object's declared fields by
 * reflection.
 */
package com.ralnevan.app.net;

import com.ralnevan.app.util.MyLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetManager {

	// http client
	private static DefaultHttpClient dHttpClient = new DefaultHttpClient();

	/**
	 * 发送消息
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求内容
	 */

	public static synchronized String sendMsg(String url, List<BasicNameValuePair> params) {

		HttpPost httppost = new HttpPost(url);
		MyLog.log("http url = >" + url);
		MyLog.log("http params = >" + params.toString());

		// Stays empty unless a 200 reply is read, so a failure and an empty body both return this
		// same value.
		String strResult = "";

		long start = System.currentTimeMillis();
		try {
			// Encodes the pairs as UTF-8 form data, so for example the pair name=a b is sent as
			// name=a+b.
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// set default para, expect-continue , if you use "posting"
			httppost.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			// set type
			httppost.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");

			// The one static client is shared by every call, one at a time (it holds a single
			// connection), and these 10 s connect and read timeouts are set on it each time.
			dHttpClient.getParams().setParameter("http.connection.timeout", 10 * 1000);
			dHttpClient.getParams().setParameter("http.socket.timeout", 10 * 1000);

			// Any exception from here on, a timeout included, goes to the catch below and leaves
			// strResult empty.
			HttpResponse httpResponse = dHttpClient.execute(httppost);

			int httpResponseStatusCode = httpResponse.getStatusLine()
					.getStatusCode();
			MyLog.log("status = > = " + httpResponseStatusCode);

			if (httpResponseStatusCode == HttpStatus.SC_OK) {
				// read msg from entity
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		long end = System.currentTimeMillis();
		MyLog.log("http post time = >" + (end - start));
		MyLog.log("http post result = " + strResult);

		return strResult;
	}

	/*
	 * get方式
	 */

	public static String getMsg(String url) {

		HttpGet httpget = new HttpGet(url);
		MyLog.log("http url = >" + url);

		String strResult = "";

		long start = System.currentTimeMillis();
		try {
			// set default para, expect-continue , if you use "posting"
			httpget.getParams().setBooleanParameter(
					"http.protocol.expect-continue", false);
			// set type
			httpget.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");

			// A fresh params object replaces the request's own params, with 5 s to connect and 10
			// s between reads.
			HttpParams params = new BasicHttpParams();
			// 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
			HttpConnectionParams.setSoTimeout(params, 10 * 1000);
			httpget.setParams(params);

			// Unlike sendMsg, each GET uses its own client and the method is not synchronized, so
			// GETs can run in parallel.
			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpResponse httpResponse = httpClient.execute(httpget);

			int httpResponseStatusCode = httpResponse.getStatusLine()
					.getStatusCode();
			MyLog.log("status = > = " + httpResponseStatusCode);

			if (httpResponseStatusCode == HttpStatus.SC_OK) {
				// read msg from entity
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		long end = System.currentTimeMillis();
		MyLog.log("http post time = >" + (end - start));
		MyLog.log("http post result = " + strResult);

		return strResult;
	}

	/**
	 * 将实体类转换为listmap。
	 * @param obj
	 * @return
	 */
	public static List<BasicNameValuePair> entityToList(Object obj) {
		List<BasicNameValuePair> listMap = new ArrayList<BasicNameValuePair>();
		if (obj!=null) {
			//获得对象的所有属性
			Field[] fields = obj.getClass().getDeclaredFields();
			
			// getDeclaredFields returns this class's own fields only, in no fixed order, so the
			// order of the pairs may vary; a field whose value is null is left out and any other
			// value is turned into text with String.valueOf, e.g. a field score holding 5 gives
			// the pair score=5.
			for(int i=0;i<fields.length;i++){
				Field f = fields[i];
				f.setAccessible(true); //设置些属性是可以访问的
				try {
					String name = f.getName();
					Object val = f.get(obj);
					if (val!=null) {
						listMap.add(new BasicNameValuePair(name, String.valueOf(val)));
					}
				} catch (Exception e) {
					// A field that cannot be read is skipped after its stack trace is printed, and
					// the loop goes on to the next field.
					e.printStackTrace();
				}
			}			
		}
		return listMap;
	}
}
