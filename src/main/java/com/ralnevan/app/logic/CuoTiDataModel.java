/*
 * Builds the single-quoted, JSON-like request strings for wrong-answer paging, stamping each with
 * the user saved in preferences.
 */
package com.ralnevan.app.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class CuoTiDataModel {
	private String user;

	/**
	 * The user is read once here, as "" when none is stored, so later preference changes do not
	 * reach this instance.
	 */
	public CuoTiDataModel(Context con) {
		SharedPreferences sharedPreferences = con.getSharedPreferences("studyappinfo", Context.MODE_PRIVATE);
		user = sharedPreferences.getString("user", "");
	}

	public void getData(String txcode, String pageindex, List<Map<String, String>> list) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[{");
		sBuilder.append("'phonecode':'");
		sBuilder.append(user);
		sBuilder.append("','typecode':'");
		sBuilder.append(txcode);

		sBuilder.append("','pageIndex':'");
		sBuilder.append(pageindex);
		sBuilder.append("','pageData':");
		sBuilder.append(this.getListToJson(list));

		sBuilder.append("}]");
	}

	/**
	 * Example: user 138, txcode 1, pageindex 2 and countJson [] give
	 * [{'phonecode':'138','typecode':'1','pageIndex':'2','pageData':[]}]. countJson goes in
	 * unquoted, and no value is escaped.
	 */
	public String getDataIndex(String txcode, String pageindex, String countJson) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[{");
		sBuilder.append("'phonecode':'");
		sBuilder.append(user);
		sBuilder.append("','typecode':'");
		sBuilder.append(txcode);

		sBuilder.append("','pageIndex':'");
		sBuilder.append(pageindex);
		sBuilder.append("','pageData':");
		sBuilder.append(countJson);
		sBuilder.append("}]");
		return sBuilder.toString();
	}

	/**
	 * Each map gives one entry, and a missing key appends the text null. One map with txcode 3 and
	 * count 5 gives [{'txcode':'3','count':'5'}].
	 */
	public String getListToJson(List<Map<String, String>> list) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("[");
		for (Map<String, String> map : list) {
			sBuilder.append("{'txcode':'");
			sBuilder.append(map.get("txcode"));
			sBuilder.append("','count':'");
			sBuilder.append(map.get("count"));
			sBuilder.append("'},");
		}
		// 去掉末尾多余的逗号
		if (!list.isEmpty()) {
			// The emptiness check matters: for an empty list the last character is the opening
			// bracket, which must stay so the result is [].
			sBuilder.delete(sBuilder.length() - 1, sBuilder.length());
		}
		sBuilder.append("]");
		return sBuilder.toString();
	}

}
