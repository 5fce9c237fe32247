/*
 * Holds app-wide string and integer constants, including the preferences file name and a base
 * directory on external storage.
 */
package com.ralnevan.app;

/**
 * 常量
 */
public class Constants {

	public static final String MIYAO="YOUR_SECRET_KEY";
	
	//保存数据时，SharedP的文件名
	public static final String SharedPName="studyappinfo";
	
	public static final String ExamClass="ExamClass";	
	
	/***文件前半部分**/
	public static final String BASE_URL = "/sdcard/examvip/";
	
	
	public static final int IMGOK=1101;
	
}
