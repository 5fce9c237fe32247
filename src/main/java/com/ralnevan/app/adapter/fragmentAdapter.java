/*
 * Pager adapter backed by the given list: page i is fragments.get(i) and the page count is the
 * list size. The list is kept by reference, not copied.
 */
package com.ralnevan.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的页面就是给定的这些Fragment。
 */
public class fragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public fragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
