/*
 * Shows a two-page guide that can be swiped, with two dot indicators, and buttons that open login
 * or registration. Both page views are inflated once into views. The adapter adds and removes
 * those same objects as the pager asks, and the page-change listener repaints both dots from the
 * selected index.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：两页可滑动，圆点 iv1 / iv2 标出当前页。登录、注册带 ispage "ydy"，成功后由它们打开首页。
 */
public class YinDaoPage extends Activity implements View.OnClickListener {

	private List<View> views = new ArrayList<View>();
	private ImageView iv1;
	private ImageView iv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yindaopage);
		AppManager.getAppManager().addActivity(this);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		findViewById(R.id.yindaopage_login).setOnClickListener(this);
		findViewById(R.id.yindaopage_registe).setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.yindaopage1, null));
		views.add(inflater.inflate(R.layout.yindaooage2, null));
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter never builds views. instantiateItem returns the stored view itself as the
		// page key, so isViewFromObject can compare by identity. destroyItem detaches that same
		// instance so it can be added again when the user swipes back.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Only positions 0 and 1 exist, so each dot is lit exactly when its own index is
			// selected. A third page would need a third dot and another branch here.
			@Override
			public void onPageSelected(int arg0) {
				// dian1 是当前页的圆点
				iv1.setImageResource(arg0 == 0 ? R.drawable.dian1 : R.drawable.dian2);
				iv2.setImageResource(arg0 == 1 ? R.drawable.dian1 : R.drawable.dian2);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yindaopage_login:
			UIHelper.showLogin(this, "ydy");
			break;
		case R.id.yindaopage_registe:
			UIHelper.showRegiter(this, "ydy");
			break;
		}
	}
}
