/*
 * A ListView that measures itself to the full height of all its rows, so that an enclosing
 * scrolling view does the scrolling.
 */
package com.ralnevan.app.vidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView等可滚动页面里的ListView：按全部行的高度测量，不再自己滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 bits MeasureSpec leaves
	 * beside its two mode bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST加一个极大的高度，ListView就会量出所有行的总高度
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
