/*
 * Plain holder of a question page's data: fifteen public string fields, including content, five
 * options, answer, score and a listening text and URL, with no behaviour.
 */
package com.ralnevan.app.model;

/**
 * 试题页数据
 * 
 * 
 */
public class ShiTiYe {

	public String id;
	public String listionTxt;
	public String listionUrl;
	public String typename;
	public String score;
	public String type;
	public String content;
	public String secondcontent;
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String option5;
	public String answer;
	public String discription;

}
