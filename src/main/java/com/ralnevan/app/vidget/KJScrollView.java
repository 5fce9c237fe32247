/*
 * Reports horizontal swipes and two-finger pinches to listeners while still scrolling vertically
 * as usual. dispatchTouchEvent sees every event first: it records the start point and the pinch
 * distance, and fires the callbacks when a gesture ends. onInterceptTouchEvent and onTouchEvent
 * read the same startDist state. They use it to take horizontal drags and pinches away from
 * children, and to stop scrolling during a pinch.
 */
package com.ralnevan.app.vidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 上下照常滚动的ScrollView，另外报告左右滑动（手指向左 isLeft，向右 isRight）
 * 和两指缩放（张开 isjia，捏合 isjian，每次手势报告一次）。
 */
public class KJScrollView extends ScrollView {

	public interface LeftOrRightListener {
		void isLeft();

		void isRight();
	}

	public interface JiaOrJianListener {
		void isjia();

		void isjian();
	}

	private LeftOrRightListener leftOrRightListener;
	private JiaOrJianListener jiaOrJianListener;

	private float downX, downY;
	// 两指开始时的距离，0表示不是两指手势
	private float startDist;
	private int touchSlop;
	// 左右滑动和两指缩放要超过的距离
	private int minMove;

	public KJScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// At density 2 the threshold is 120 px.
		minMove = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void moveLeftOrRight(LeftOrRightListener l) {
		leftOrRightListener = l;
	}

	public void moveJiaOrJian(JiaOrJianListener l) {
		jiaOrJianListener = l;
	}

	// 所有触摸事件都先经过这里，子控件（可点的选项）按下时也能看到整个手势
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Each new gesture clears the pinch state. After a pinch, startDist stays set until
			// the next ACTION_DOWN, so the pinch's final ACTION_UP never counts as a swipe.
			startDist = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2) {
				startDist = spacing(ev);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// At ACTION_POINTER_UP the lifted finger is still counted, so a pinch ending from two
			// fingers reports 2. Spreading from 200 to 350 px at density 2 gives d = 150 > 120,
			// which calls isjia.
			if (ev.getPointerCount() == 2 && startDist > 0) {
				float d = spacing(ev) - startDist;
				if (d > minMove) {
					jiaOrJianListener.isjia();
				} else if (d < -minMove) {
					jiaOrJianListener.isjian();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (startDist == 0 && Math.abs(dx) > minMove
					&& Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				if (dx < 0) {
					leftOrRightListener.isLeft();
				} else {
					leftOrRightListener.isRight();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	// 横向拖动或两指时拦下事件，免得子控件把滑动当成点击
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (startDist > 0) {
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			// Once this returns true, the child gets a cancel and the rest of the gesture goes to
			// this view's onTouchEvent.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 两指缩放时不滚动（ScrollView自己只跟一根手指）
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (startDist > 0 && ev.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Straight-line distance between the first two pointers, taken by index.
	 */
	private float spacing(MotionEvent ev) {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
