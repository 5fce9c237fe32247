package com.ralnevan.app.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;

import com.ralnevan.app.model.ShiTiDataTiJiao;

/**
 * 全局数据
 */
public class BaseApplication extends Application {
	/** 错题组卷每行各题型的题数 */
	public List<List<Integer>> listNum;
	/** 最近考试分类: 分类id，每选一个子类再接 ",子类id,子类title" */
	public String Temp_Examclass;
	/** 本次考试的答案 */
	public List<ShiTiDataTiJiao> sttj = new ArrayList<ShiTiDataTiJiao>();
	/** 是否查看答案 */
	public boolean ISLOOKDA;
	/** 当前试题序号,从1开始 */
	public int STYNUMBER = 1;
}
