/*
 * Shared integer codes. The first group is the keys and values for reading a server reply's result
 * fields. The second group is the Handler message codes the request classes send: HTTPOK and
 * HTTPERROR mark success and failure, and the rest let one Handler tell several replies apart.
 */
package com.ralnevan.app.constants;

/***
 * 
 * 请求返回的常量设置
 * 
 *
 */
public interface HttpRequestCode {
	/**
	 * 请求返回的JSON关键字
	 */
	public static final String REQUESTOKSTR="resultCode";
	public static final String REQUESTERRORSTR="resultMsg";
	public static final int REQUESTOK=8;
	public static final int REQUESTERROR=2;
	
	public static final int HTTPOK=100;
	public static final int HTTPERROR=101;
	
	/*提交试题结果*/
	public static final int TIJIAOSHIJUAN=102;
	/*收藏试卷结果*/
	public static final int SHOUCHANGSJ=103;
	/*取得笔记内容*/
	public static final int BIJIDETAIL=104;
	/*编辑笔记*/
	public static final int BIJIEDIT=105;
	/*取得计划内容*/
	public static final int JIHUADETAIL=106;
	/*编辑计划*/
	public static final int JIHUAEDIT=107;
	/*取得计划安排日期*/
	public static final int STUDYJIHUADATE=109;
	/*取得计划列表*/
	public static final int STUDYLIST=110;
	
	
}
