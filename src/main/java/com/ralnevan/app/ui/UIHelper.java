/*
 * Static helpers that start each page with an Intent from the given Context, putting the page's
 * arguments in as extras. Extra names and types here must match what each page reads; for example,
 * BiJiList reads flag as an int.
 */
package com.ralnevan.app.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转
 */
public class UIHelper {

	/**
	 * Used for pages that need no extras.
	 */
	private static void show(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 引导页 */
	public static void showYinDaoPage(Context context) {
		show(context, YinDaoPage.class);
	}

	/** 首页 */
	public static void showHomePage(Context context) {
		show(context, MainActivity.class);
	}

	/**
	 * Same target as showHomePage.
	 */
	public static void showMainActivity(Context context) {
		show(context, MainActivity.class);
	}

	/** 登录 */
	public static void showLogin(Context context, String ispage) {
		// ispage is passed through unchanged for Login to read.
		Intent intent = new Intent(context, Login.class);
		intent.putExtra("ispage", ispage);
		context.startActivity(intent);
	}

	/** 注册 */
	public static void showRegiter(Context context, String ispage) {
		Intent intent = new Intent(context, Regiter.class);
		intent.putExtra("ispage", ispage);
		context.startActivity(intent);
	}

	/** 找回密码 */
	public static void showZhaoHuiMiMa(Context context) {
		show(context, ZhaoHuiMiMa.class);
	}

	/** 模拟自测 */
	public static void showClassExam(Context context) {
		show(context, ClassExam.class);
	}

	/** 考试子分类 */
	public static void showExamZiClass(Context context, String title, String id, String ispage) {
		Intent intent = new Intent(context, ExamZiClass.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("ispage", ispage);
		context.startActivity(intent);
	}

	/** 试卷详情 */
	public static void showShiJuanDetail(Context context, String id) {
		Intent intent = new Intent(context, ShiJuanDetail.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/** 试题页 */
	public static void showShiTiYeChaKanDaAn(Context context, int isflag, String examid,
			String number, String zf, String txcode, String examname) {
		// isflag goes in as an int and the rest as strings. CuoTiJiLuAdapter passes CUOTIJILU, the
		// examid, a type's wrong-answer count as number, and zf as an empty string.
		Intent intent = new Intent(context, ShiTiYe_ChaKanDaAn.class);
		intent.putExtra("isflag", isflag);
		intent.putExtra("examid", examid);
		intent.putExtra("number", number);
		intent.putExtra("zf", zf);
		intent.putExtra("txcode", txcode);
		intent.putExtra("examname", examname);
		context.startActivity(intent);
	}

	/** 答题卡 */
	public static void showDaTiKa(Context context, String zf, String examid) {
		Intent intent = new Intent(context, DaTiKa.class);
		intent.putExtra("zf", zf);
		intent.putExtra("examid", examid);
		context.startActivity(intent);
	}

	/** 添加/修改笔记 */
	public static void showAddBiJi(Context context, String flag, String id, String quesionid) {
		Intent intent = new Intent(context, AddBiJi.class);
		// flag here is a String, unlike BiJiList's int flag, and BiJiList sends its mode text in
		// it. The question id travels under the key quesionid, so AddBiJi must read that exact
		// key.
		intent.putExtra("flag", flag);
		intent.putExtra("id", id);
		intent.putExtra("quesionid", quesionid);
		context.startActivity(intent);
	}

	/** 添加/修改学习计划 */
	public static void showAddStudyJiHua(Context context, String flag, String id, String date) {
		Intent intent = new Intent(context, AddStudyJiHua.class);
		intent.putExtra("flag", flag);
		intent.putExtra("id", id);
		// date comes prefilled: BiJiList sends today's date for a new plan and the stored date
		// when editing one.
		intent.putExtra("date", date);
		context.startActivity(intent);
	}

	/** 成绩分析 */
	public static void showChengJiFenXi(Context context) {
		show(context, ChengJiFenXi.class);
	}

	/** 错题记录 */
	public static void showCuoTiJiLu(Context context) {
		show(context, CuoTiJiLu.class);
	}

	/** 错题组卷 */
	public static void showCuoTiZuJuan(Context context) {
		show(context, CuoTiZuJuan.class);
	}

	/** 我的收藏 */
	public static void showMyShouCang(Context context) {
		show(context, MyShouCang.class);
	}

	/** 学习计划 */
	public static void showStudyJiHua(Context context) {
		Intent intent = new Intent(context, BiJiList.class);
		// flag 2 selects the plan mode of BiJiList; showBiJi uses 1 for notes.
		intent.putExtra("flag", 2);
		context.startActivity(intent);
	}

	/** 我的笔记 */
	public static void showBiJi(Context context) {
		Intent intent = new Intent(context, BiJiList.class);
		intent.putExtra("flag", 1);
		context.startActivity(intent);
	}

	/** 考试资讯 */
	public static void showZiXun(Context context) {
		show(context, ZiXun.class);
	}

	/** 资讯内容 */
	public static void showZiXunContent(Context context, String id) {
		Intent intent = new Intent(context, ZiXunContent.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/** 系统设置 */
	public static void showSetting(Context context) {
		show(context, Setting.class);
	}

	/** 意见反馈 */
	public static void showYiJian(Context context) {
		show(context, YiJian.class);
	}

	/** 关于我们 */
	public static void showAbout(Context context) {
		show(context, About.class);
	}
}
