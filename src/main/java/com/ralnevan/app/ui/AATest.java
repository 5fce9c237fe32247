/*
 * Test screen that registers left/right and jia/jian listeners on a custom scroll view, each of
 * which shows a toast; a button toggles full screen through window flags, and three strings are
 * logged at start.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.KJScrollView;

import java.util.ArrayList;
import java.util.List;

public class AATest extends BaseActivity {

	private KJScrollView aatest_kjsv; // 这是自定义控件

	/**
	 * Tracks whether the button last switched to full screen; it starts false, so the first click
	 * enters full screen.
	 */
	private boolean isqp = false;
	private List<String> list= new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aatest);

		aatest_kjsv = (KJScrollView) findViewById(R.id.aatest_kjsv);
		aatest_kjsv.moveLeftOrRight(new KJScrollView.LeftOrRightListener() {
					@Override
					public void isRight() {
						Toast.makeText(AATest.this, "turn right", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void isLeft() {
						Toast.makeText(AATest.this, "turn left", Toast.LENGTH_SHORT).show();
					}
				});
		aatest_kjsv.moveJiaOrJian(new KJScrollView.JiaOrJianListener() {

			@Override
			public void isjian() {
				Toast.makeText(AATest.this, "jian  xiao   le ", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void isjia() {
				Toast.makeText(AATest.this, "jia", Toast.LENGTH_SHORT).show();
			}
		});

		findViewById(R.id.aatest_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isqp) {
							isqp=false;
							cancelFullScreen();
						} else {
							isqp=true;
							setFullScreen();
						}
					}
				});
		list.add("haha");
		list.add("xixi");
		list.add("jiji");
		
		// Logs each of the three entries in insertion order.
		for(int i=0;i<list.size();i++){
			MyLog.log("llll---" + list.get(i));
		}

	}

	public void fullScreenChange(boolean fullScreen) {

		// getWindow(该方法将返回Activity的Window对象,Window对象用于获取修改
		// 这个Activity的属性.
		// getAttributes() 返回Window的attributes对象.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Both branches write the attributes back before changing FLAG_LAYOUT_NO_LIMITS, so the
		// full-screen bit and the no-limits flag move together: true sets both and false clears
		// both.
		if (!fullScreen) {
			// attrs去掉FLAG_FULLSCREEN, 并清除FLAG_LAYOUT_NO_LIMITS
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			// attrs加入FLAG_FULLSCREEN, 并加入FLAG_LAYOUT_NO_LIMITS
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}

	// 设置全屏
	private void setFullScreen() {
		// setFlags(flags, mask) only changes bits in the mask, so this sets FLAG_FULLSCREEN and
		// leaves the other flags alone.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 取消全屏
	private void cancelFullScreen() {
		// Only FLAG_FULLSCREEN is in the mask, so this clears that bit; FLAG_FORCE_NOT_FULLSCREEN
		// lies outside the mask and is not set.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
