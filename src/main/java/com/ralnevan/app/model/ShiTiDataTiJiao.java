/*
 * Holds one submitted answer; toString writes its five values, each passed through escape, as a
 * single-quoted object literal.
 */
package com.ralnevan.app.model;

import org.json.JSONObject;

/**
 * 提交试题数据格式
 * 
 * 
 */
public class ShiTiDataTiJiao {

	public String phonecode;
	public String examid;
	public String questionid;
	public String answer;
	public String score;

	@Override
	public String toString() {
		return "{phonecode:'" + escape(phonecode) + "',examid:'" + escape(examid)
				+ "',questionid:'" + escape(questionid) + "',answer:'" + escape(answer)
				+ "',score:'" + escape(score) + "'}";
	}

	/**
	 * Turns null into the text null, JSON-escapes the value, strips the outer double quotes and
	 * then escapes single quotes, so it's becomes it\'s.
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1).replace("'", "\\'");
	}

}
