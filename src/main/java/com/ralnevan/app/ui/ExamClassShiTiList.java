/*
 * Shows three pages of LiNianZhenTi fragments in a ViewPager, with three text tabs above it and an
 * underline image that slides under them. onCreate finds the views, builds the fragments and their
 * adapter, then sizes the underline to one third of the screen width. While the pager moves,
 * onPageScrolled shifts the underline's left margin with the swipe offset. onPageSelected recolors
 * the chosen tab and stores currentIndex, which the scroll math compares with the scrolled
 * position to tell swipe direction.
 */
package com.ralnevan.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.fragmentAdapter;
import com.ralnevan.app.ui.fragments.LiNianZhenTi;

import java.util.ArrayList;
import java.util.List;

public class ExamClassShiTiList extends FragmentActivity {

	//Tab选项卡
	private TextView mTabContactsTv;
	private TextView mTabChatTv;
	private TextView mTabFriendTv;
	//选项卡的条条
	private ImageView mTabLineIv;
	//viewpager
	private ViewPager mPageVp;
	//Fragment的个数是3个
	
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	//每个Fragment内容
	private LiNianZhenTi fragment1 = null;
	private LiNianZhenTi fragment2 = null;
	private LiNianZhenTi fragment3 = null;
	
	
	//fragment容器
	private fragmentAdapter fAdapter;
	

	//手机屏幕宽度
	private int screenWidth;
	//当前的页面
	private int currentIndex = 0;

	
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Order matters: init needs the views findById looked up, and initTabLineWidth divides by
		// mFragmentList.size(), which is zero until init fills the list.
		setContentView(R.layout.examclass_shijuanlist);
		//查找布局文件
		findById();
		//初始化布局
		init();
		//初始化下划线
		initTabLineWidth();
	}
	
	/**
	 * 查找布局文件
	 */
	private void findById() {
		mTabContactsTv = (TextView) findViewById(R.id.id_contacts_tv);
		mTabChatTv = (TextView) findViewById(R.id.id_chat_tv);
		mTabFriendTv = (TextView) findViewById(R.id.id_friend_tv);
		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
		mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
		TextView tv_title=(TextView) findViewById(R.id.title_title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishing goes through AppManager, which tracks this activity from the
					// addActivity call in init.
					AppManager.getAppManager().finishActivity(ExamClassShiTiList.this);
				}
			});
	}
	/**
	 * 初始化内容
	 */
	private void init() {
		AppManager.getAppManager().addActivity(this);
		fragment1 = new LiNianZhenTi();
		fragment2 = new LiNianZhenTi();
		fragment3 = new LiNianZhenTi();
		
		//将三个内容的Fragment都添加进list中
		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);
		mFragmentList.add(fragment3);
		
		//将内容填充给Fragment容器
		fAdapter = new fragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(fAdapter);
		//设置ViewPager当前获取的内容
		mPageVp.setCurrentItem(currentIndex);
		
		//ViewPager页面改变监听
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			//被选择中
			@Override
			public void onPageSelected(int position) {
				//还原成原来默认的颜色
				resetTextView();
				//设置某个颜色
				switch (position) {
				// Page 0 highlights mTabChatTv, page 1 mTabFriendTv and page 2 mTabContactsTv, so
				// the on-screen tab order comes from the layout, not from the field names.
				case 0:
					mTabChatTv.setTextColor(getResources().getColor(R.color.lanse));
					break;
				case 1:
					mTabFriendTv.setTextColor(getResources().getColor(R.color.lanse));
					break;
				case 2:
					mTabContactsTv.setTextColor(getResources().getColor(R.color.lanse));
					break;
				}
				// Stored after recoloring; onPageScrolled reads it to pick which margin formula
				// applies.
				currentIndex=position;
			}
			//滑动ing
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {				
				//线条
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
				//右划：该position下标为0、offset从0-1， 改currentIndex为0
				//一到头：该position下标为0、offset为0， 改currentIndex为0
				//一到头：该position下标为1、offset为0， 改currentIndex为1
				if(currentIndex==0 && position==0){
					// Swiping forward from the current page: the line starts at that page's slot
					// and moves right by offset thirds; with screenWidth 1080 and offset 0.5 the
					// margin is 0.5*360+0 = 180.
					lp.leftMargin = (int) (offset*(screenWidth*1.0/3)+currentIndex*(screenWidth/3));
				}else if(currentIndex==1 && position==0){
					// Swiping back toward the previous page: the margin drops from the current
					// slot as offset falls; with currentIndex 1 and offset 0.75 it is
					// -0.25*360+360 = 270.
					lp.leftMargin = (int) (-(1-offset)*(screenWidth*1.0/3)+currentIndex*(screenWidth/3));
				}else if(currentIndex==1 && position==1){
					lp.leftMargin = (int) (offset*(screenWidth*1.0/3)+currentIndex*(screenWidth/3));
				}else if(currentIndex==2 && position==1){
					lp.leftMargin = (int) (-(1-offset)*(screenWidth*1.0/3)+currentIndex*(screenWidth/3));
				}
				mTabLineIv.setLayoutParams(lp);//!!!这句不加的话，动画效果不会实时变化
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 初始化Tab下划线
	 */
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// The width in pixels of the default display, which is the base for both the underline
		// width and all margin math.
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth/mFragmentList.size();//设置选项卡下的下划线长度，为屏幕宽度除以Fragment的个数
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * 将选项卡文字还原成默认颜色
	 */
	private void resetTextView() {
		// Every tab goes back to textcolor before onPageSelected paints one with lanse, so only
		// one tab is ever highlighted.
		mTabChatTv.setTextColor(getResources().getColor(R.color.textcolor));
		mTabFriendTv.setTextColor(getResources().getColor(R.color.textcolor));
		mTabContactsTv.setTextColor(getResources().getColor(R.color.textcolor));
	}

}
