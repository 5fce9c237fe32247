/*
 * Home screen: a grid of nine feature tiles built from the parallel names and icon arrays. A click
 * is routed by its position to a UIHelper screen. Tiles 1 to 6 first pass isLogin, which checks
 * the stored user name and otherwise offers login or registration in a dialog. The Back key goes
 * to DoubleClickExitHelper.
 */
package com.ralnevan.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.R;
import com.ralnevan.app.adapter.MainUIAdapter;
import com.ralnevan.app.vidget.DialogMessage;

public class MainActivity extends Activity{
	private GridView gridView;
	private MainUIAdapter gvAdapter;
	private DoubleClickExitHelper mDoubleClickExit;
	private DialogMessage dialogMessage;
	private String[] names;
	private int[] icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		AppManager.getAppManager().addActivity(this);
		// setData must run first, because initView builds the adapter from names and icon.
		setData();
		initView();
	}
	
	private void initView() {
		findViewById(R.id.title_title).setVisibility(View.GONE);
		findViewById(R.id.title_back).setVisibility(View.GONE);
		
		TextView tv_liftTitle=(TextView) findViewById(R.id.title_left_title);
		tv_liftTitle.setVisibility(View.VISIBLE);
		tv_liftTitle.setText(getString(R.string.app_name));
		
		tv_liftTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		dialogMessage = new DialogMessage();
		mDoubleClickExit = new DoubleClickExitHelper(this);
		gridView=(GridView) findViewById(R.id.gv_mains);
		gvAdapter=new MainUIAdapter(this, names, icon);
		gridView.setAdapter(gvAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow the order in setData, so reordering tiles means changing both
				// arrays and these cases together.
				switch (arg2) {
				case 0:
					//模拟自测
					UIHelper.showClassExam(MainActivity.this);
					break;
				case 1:
					//错题记录
					if(isLogin())
					UIHelper.showCuoTiJiLu(MainActivity.this);
					break;
				case 2:
					//错题组卷
					if(isLogin())
					UIHelper.showCuoTiZuJuan(MainActivity.this);
					break;
				case 3:
					//我的收藏
					if(isLogin())
					UIHelper.showMyShouCang(MainActivity.this);
					break;
				case 4:
					//成绩分析
					if(isLogin())
					UIHelper.showChengJiFenXi(MainActivity.this);
					break;
				case 5:
					//学习计划
					if(isLogin())
					UIHelper.showStudyJiHua(MainActivity.this);
					break;
				case 6:
					//我的笔记
					if(isLogin())
					UIHelper.showBiJi(MainActivity.this);
					break;
				case 7:
					//考试资讯
					UIHelper.showZiXun(MainActivity.this);
					
					break;
				case 8:
					//系统设置
					UIHelper.showSetting(MainActivity.this);
					break;
				}
			}
		});
	}
	
	
	/**
	 * 按键监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to mDoubleClickExit; every other key gets the default handling.
			return mDoubleClickExit.onKeyDown(keyCode, event);
		}else
		return super.onKeyDown(keyCode, event);
	}
	
	private void setData(){
		// names and icon must keep the same length and order, since the adapter pairs them by
		// index.
		names=new String[]{"模拟自测","错题记录","错题组卷","我的收藏","成绩分析","学习计划","我的笔记","考试资讯","系统设置"};
		icon=new int[]{R.drawable.main_mnzc,R.drawable.main_ctjl,R.drawable.main_ctzj,R.drawable.main_wdsc
				,R.drawable.main_cjfx,R.drawable.main_studyjh,R.drawable.main_wdbj,R.drawable.main_kszx
				,R.drawable.main_setting};
	}
	
	private boolean isLogin(){
		// Any non-empty "user" counts as logged in; Login writes this value after a successful
		// reply.
		String user=getSharedPreferences("studyappinfo", MODE_PRIVATE).getString("user", "");
		if(!"".equals(user))return true;
		dialogMessage.showMsgDialog(this, "该功能需要您登录方可使用", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login opens the main screen only for "ydy", so with "homepage" it just finishes
				// back to this screen.
				UIHelper.showLogin(MainActivity.this,"homepage");
				dialogMessage.clostDialog();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showRegiter(MainActivity.this,"homepage");
				dialogMessage.clostDialog();
			}
		}, "登录", "注册");
		// Returns false at once; the dialog buttons act later on their own.
		return false;
	}

}
