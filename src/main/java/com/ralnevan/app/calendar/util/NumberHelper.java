/*
 * Formats an int with at least two digits by padding with a leading zero, so 5 becomes "05" and
 * 123 stays "123".
 */
package com.ralnevan.app.calendar.util;

import java.text.DecimalFormat;

/**
 * @desc 数字格式化相关操作类
 * 
 * 
 */
public class NumberHelper {

	/**
	 * 左补齐两个零
	 * 
	 * @param num
	 * @return String
	 */
	public static String LeftPad_Tow_Zero(int num) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(num);
	}

}
