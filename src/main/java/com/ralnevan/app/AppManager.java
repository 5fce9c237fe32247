/*
 * Keeps one static stack of open activities behind a lazily created AppManager. Each page pushes
 * itself in onCreate and later closes itself, or all pages, through these methods.
 */
package com.ralnevan.app;

import java.util.Stack;

import android.app.Activity;

/**
 * 管理打开的Activity
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束最后添加的、还没关闭的Activity（按返回键关闭的还在堆栈里） */
	public void finishActivity() {
		// Pops from the top until an unfinished activity is on top. lastElement throws
		// NoSuchElementException if the stack runs empty, so at least one unfinished entry must
		// remain.
		while (activityStack.lastElement().isFinishing()) {
			activityStack.pop();
		}
		finishActivity(activityStack.lastElement());
	}

	/** 结束指定的Activity */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// Every entry is finished before the stack is cleared, so no page is left open or still
		// referenced here.
		activityStack.clear();
	}
}
