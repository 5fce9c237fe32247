/*
 * Shows one exam question at a time, lets the user pick or type an answer, reveals the stored
 * answer and explanation, and submits the whole answer sheet. The "isflag" intent extra picks a
 * mode, and the mode decides which request fetches each question and which panels are visible.
 * Each request goes through PostData; its reply arrives on mHandler, which parses the question
 * into styData and rebuilds the page. Answers live in the application-wide list
 * myApplication.sttj, one slot per question at index indexCount - 1, and isCreatList must fill
 * that list before any slot is read or written. Moving to another question saves the current
 * choice with setDaAn before indexCount changes, and onPause/onResume carry the question number
 * through myApplication.STYNUMBER.
 */
package com.ralnevan.app.ui;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnevan.app.AppManager;
import com.ralnevan.app.Constants;
import com.ralnevan.app.R;
import com.ralnevan.app.base.BaseActivity;
import com.ralnevan.app.base.BaseApplication;
import com.ralnevan.app.constants.HttpRequestCode;
import com.ralnevan.app.logic.CuoTiDataModel;
import com.ralnevan.app.logic.PostData;
import com.ralnevan.app.model.ShiTiDataTiJiao;
import com.ralnevan.app.model.ShiTiYe;
import com.ralnevan.app.play.Player;
import com.ralnevan.app.textview_yibu_getimg.URLImageParser;
import com.ralnevan.app.util.Hardware;
import com.ralnevan.app.util.MyLog;
import com.ralnevan.app.vidget.DialogLoading;
import com.ralnevan.app.vidget.DialogMessageInfo;
import com.ralnevan.app.vidget.KJScrollView;
import com.ralnevan.app.vidget.KJScrollView.JiaOrJianListener;
import com.ralnevan.app.vidget.KJScrollView.LeftOrRightListener;
import com.ralnevan.app.vidget.MyToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is also its own click listener: the title buttons, option rows, playback buttons
 * and popup items all reach onClick, which dispatches on the view id.
 */
public class ShiTiYe_ChaKanDaAn extends BaseActivity implements OnClickListener
{

	/**
	 * 收藏试题
	 */
	public static final int SHOUCENG = 0;

	/**
	 * 成绩单
	 */
	public static final int CHENGJIDAN = 1;

	/**
	 * 开始答题
	 */
	public static final int KAISHIDATI = 2;

	/**
	 * 错题组卷
	 */
	public static final int CUOTIZUJUAN = 3;

	/**
	 * 错题记录
	 */
	public static final int CUOTIJILU = 4;

	// --------------查看答案---------

	private LinearLayout ll_jx, ll_next;

	// 答案
	private LinearLayout ll_daan;

	// 题目解析
	private TextView tv_tmjx, tv_ckdn_dn, tv_ckdn_title;

	// 题目类型
	private TextView tv_stlx;

	// 是否正确的对勾
	private ImageView iv_issuc;

	// --------------题目和选择题-------

	// 选择题和未知题
	private LinearLayout ll_xzt, ll_wdt;

	// 选项布局
	private LinearLayout ll_xzta, ll_xztb, ll_xztc, ll_xztd, ll_xzte;

	// 选项
	private TextView tv_xzt_a, tv_xzt_b, tv_xzt_c, tv_xzt_d, tv_xzt_e;

	// 选项图片
	private ImageView iv_a, iv_b, iv_c, iv_d, iv_e;

	// 填空的答案
	private EditText et_wdt_dn;

	// 未知题
	private TextView tv_wdt_title;

	// ---------------底部----------

	// 底部的布局
	private View buttomtab;

	/**
	 * Divider views that setTextColors recolors for night and day modes.
	 */
	private View vline1, vline2, vline3, vline4, vline5;

	/**
	 * Application object holding state shared across screens: the answer list sttj, the question
	 * number STYNUMBER and the ISLOOKDA flag. Both back handlers reset all three.
	 */
	private BaseApplication myApplication;

	// 底部图片
	private ImageView iv_bb_syt, iv_bb_ckda, iv_bb_jj, iv_bb_xyt;

	// 设置弹窗的文本框
	private TextView tv_qp, tv_pop_night, tv_pop_zhendong;

	/**
	 * Full-screen, night and vibration indicators inside the settings popup. They are assigned
	 * only when showPopSetting inflates that popup, so setAtyFullScreen, setPageNight and
	 * setZhenDong expect the popup to have been shown first.
	 */
	private ImageView iv_qp, iv_night, iv_pop_zhendong;

	// 播放布局
	private LinearLayout ll_play;

	/**
	 * Playback progress bar that is handed to each new Player; dragging it seeks through
	 * SeekBarChangeEvent.
	 */
	private SeekBar skbProgress;

	/**
	 * Playback controls. Each of their branches in onClick does nothing while no Player has been
	 * created.
	 */
	private Button btnPlayUrl, btnPause, btnStop, btnReplay;

	// 滑动的View布局
	private KJScrollView kjsv;

	// 菜单按钮
	private ImageView iv_menu;

	// 标题左边图片
	private ImageView iv_titleico;

	/**
	 * Root layout of the page; its background follows night mode and it anchors the settings
	 * popup.
	 */
	private LinearLayout ll_dtym;

	// 菜单popupwindow
	private PopupWindow pW_menu;

	/**
	 * Popup shown by showPopUpSelectTX.
	 */
	private PopupWindow pW_select;

	/**
	 * Settings popup, rebuilt every time showPopSetting runs.
	 */
	private PopupWindow pW_setting;

	// 用来判断显示那个试题页面 0.收藏试题 1.查看答案或者继续答题 2.开始答题 3.错题组卷 4.错题记录
	private int viewShowFlag = 0;

	// 数据解析
	private ShiTiYe styData;

	// 请求数据
	private PostData postData;

	// 声音播放类
	private Player player;

	// 标题
	private TextView tv_title;

	// 当前题号
	private int indexCount = 1;

	private String answer = "";

	// 考试id
	private String examId = "";

	// 试题总数
	private int pagecount = 0;

	// 保存数据
	private SharedPreferences sp;

	/**
	 * Copy of the "isquanping" preference; the code re-reads the preference before each use.
	 */
	private boolean isquanping = false;

	// 用户选择存储A.B.C.D.E
	private int[] answers;

	// 来电监听，页面销毁时注销
	private MyPhoneListener phoneListener = new MyPhoneListener();

	/**
	 * The order of these calls matters. findViewById binds the views, and init reads the intent
	 * and the preferences into sp. Only then can setPageShowView use viewShowFlag and
	 * setTextSize/setTextColors read sp. No question is requested here; onResume does that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shitiye_chakandaan);
		findViewById();
		init();
		setPageShowView();
		setTextSize();
		setTextColors();
		isquanping = sp.getBoolean("isquanping", false);
		if (isquanping)
		{
			setFullScreen();
		}
		else
		{
			cancelFullScreen();
		}
	}

	/**
	 * Every resume reloads the question whose number is in myApplication.STYNUMBER, which onPause
	 * stores. The loading dialog is not shown for this load.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		indexCount = myApplication.STYNUMBER;
		getPageShiTiData();
	}

	/**
	 * Reads the intent extras "isflag", "examname", "number" and "examid" and wires the playback
	 * controls. It also registers the call-state listener that onDestroy removes, and clears
	 * ISLOOKDA so the page starts without revealed answers.
	 */
	private void init()
	{
		sp = getSharedPreferences("studyappinfo", MODE_PRIVATE);
		viewShowFlag = getIntent().getIntExtra("isflag", SHOUCENG);
		AppManager.getAppManager().addActivity(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_title);
		tv_title.setText(getIntent().getStringExtra("examname"));
		iv_menu.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		postData = new PostData(mHandler);
		try
		{
			// If "number" is missing or not numeric, pagecount stays 0. The server's pageCount
			// overwrites it on every loaded question anyway.
			pagecount = Integer.parseInt(getIntent().getStringExtra("number"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		examId = getIntent().getStringExtra("examid");
		btnPlayUrl = (Button) findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(this);
		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);
		btnReplay = (Button) findViewById(R.id.btnReplay);
		btnReplay.setOnClickListener(this);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Call-state changes go to MyPhoneListener, which tells the current Player that a call has
		// started or ended.
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		ll_play = (LinearLayout) findViewById(R.id.sty_ckda_ll_play);
		ll_play.setVisibility(View.GONE);
		ll_next = (LinearLayout) findViewById(R.id.sty_ckda_ll_next);
		// 上一题
		findViewById(R.id.sty_buttomdaohang_ll_shangyiti).setOnClickListener(
				this);
		// 下一题
		ll_next.setOnClickListener(this);

		msgDia = new DialogLoading(this);
		myApplication = (BaseApplication) this.getApplication();
		myApplication.ISLOOKDA = false;

		// One flag per option: index 0 to 4 stands for A to E, and 1 means selected.
		answers = new int[5];
	}

	/**
	 * Starts the request for question number indexCount in the current mode; every branch replies
	 * to mHandler with HTTPOK. KAISHIDATI and CHENGJIDAN use the same call. SHOUCENG matches no
	 * branch, so nothing is requested and styData keeps its last value.
	 */
	private void getPageShiTiData()
	{
		if (viewShowFlag == KAISHIDATI)
		{
			postData.postShiTi(examId, indexCount + "", HttpRequestCode.HTTPOK);
		}
		else if (viewShowFlag == CUOTIZUJUAN)
		{
			// Error-paper mode: CuoTiDataModel builds the request parameters from the exam id, the
			// question number and the exam name.
			postData.postErrorShiTinew(new CuoTiDataModel(this).getDataIndex(
					examId, indexCount + "",
					getIntent().getStringExtra("examname")), HttpRequestCode.HTTPOK);
		}
		else if (viewShowFlag == CUOTIJILU)
		{
			// Error-record mode sends the saved "user", the exam id, the "txcode" extra and the
			// question number.
			postData.postErrorShiTiTX(sp.getString("user", ""), examId,
					getIntent().getStringExtra("txcode"), indexCount + "", HttpRequestCode.HTTPOK);
		}
		else if (viewShowFlag == CHENGJIDAN)
		{
			postData.postShiTi(examId, indexCount + "", HttpRequestCode.HTTPOK);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 返回
		case R.id.title_back:
			// The title back button closes the page and resets the shared answer list, the
			// question number and the reveal flag, so the next exam starts clean. onKeyDown does
			// the same for the hardware back key.
			AppManager.getAppManager().finishActivity(this);
			myApplication.sttj.clear();
			myApplication.STYNUMBER = 1;
			myApplication.ISLOOKDA = false;
			indexCount = 1;
			break;
		case R.id.title_menu:
			showPopUpMenu(iv_menu);
			break;
		// 上一题
		case R.id.sty_buttomdaohang_ll_shangyiti:
			shangYiTi();
			break;
		// 查看答案
		case R.id.sty_ckda_ll_buttom_ckda:
			ChaKanDaAn();
			break;
		// 交卷
		case R.id.sty_ckda_ll_buttom_jiaojuan:
			TiJiaoShiJuan();
			break;
		// 下一题
		case R.id.sty_ckda_ll_next:
			xiaYiTi();
			break;
		case R.id.pop_dtym_menu_ll_scsj:
			// Needs a login and a loaded question, because the note is tied to styData.id.
			if (isLogin() && styData != null)
			{
				UIHelper.showAddBiJi(this, "修改笔记", "", styData.id);
			}
			break;
		// 答题卡
		case R.id.pop_dtym_menu_ll_dtk:
			String exid = "";
			MyLog.log("************" + viewShowFlag);
			// The answer card receives the exam id only in review, that is when ISLOOKDA is set or
			// in score-sheet mode; otherwise it gets an empty id.
			if (myApplication.ISLOOKDA || (viewShowFlag == CHENGJIDAN))
			{
				exid = examId;
			}
			UIHelper.showDaTiKa(this, getIntent().getStringExtra("zf"), exid);

			if (pW_menu != null)
			{
				pW_menu.dismiss();
			}
			break;
		case R.id.pop_dtym_menu_setting:
			showPopSetting(ll_dtym);
			if (pW_menu != null)
			{
				pW_menu.dismiss();
			}
			break;
		// 减少字体
		case R.id.pop_dtym_set_iv_textsizejian:
			jianTextSize();
			break;
		// 增加字体
		case R.id.pop_dtym_set_iv_textsizejia:
			addTextSize();
			break;
		// 震动
		case R.id.pop_dtym_set_ll_zhendong:
			setZhenDong();
			break;
		// 夜间
		case R.id.pop_dtym_set_ll_night:
			setPageNight();
			break;
		// 全屏
		case R.id.pop_dtym_set_ll_quanping:
			// Flips the stored full-screen preference; setAtyFullScreen then reads it back and
			// applies it to the window.
			isquanping = sp.getBoolean("isquanping", false);
			sp.edit().putBoolean("isquanping", !isquanping)
					.commit();
			setAtyFullScreen();
			break;
		// 播放录音
		case R.id.btnPlayUrl:
		{
			// Stops the current playback and then calls play again. Any exception from the player
			// is printed and ignored.
			if (player != null)
			{
				try
				{
					player.stop();
					player.play();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
		// 暂停
		case R.id.btnPause:
			if (player != null)
			{
				// The return value of pause() decides the button label: true shows the resume
				// text, false shows the pause text.
				boolean pause = player.pause();
				if (pause)
					btnPause.setText("继续");
				else
					btnPause.setText("暂停");
			}
			break;
		// 停止
		case R.id.btnStop:
			if (player != null)
			{
				player.stop();
			}
			break;
		// 重播
		case R.id.btnReplay:
			if (player != null)
			{
				player.replay();
			}
			break;

		// 选项A
		case R.id.sty_ckda_ll_xzta:
			// Type "1" is single choice. initXuanXiang(0) first clears every flag and icon, so the
			// check below always finds 0 and the tapped option becomes the only selection. The
			// choice is then saved at once with setDaAn. isHaveXuan only blocks the tap when two
			// or more flags are already set.
			if ("1".equals(styData.type))
			{
				if (isHaveXuan())
				{
					initXuanXiang(0);
					if (answers[0] == 0)
					{
						answers[0] = 1;
						iv_a.setImageResource(R.drawable.sjym_dx_wxz2);
					}
					else
					{
						answers[0] = 0;
						iv_a.setImageResource(R.drawable.sjym_dx_wxz1);
					}
					setDaAn();
				}
			}
			else if ("2".equals(styData.type))
			{
				// Type "2" is multiple choice: the tap toggles only this option's flag and icon.
				// Nothing is saved until the user leaves the question or submits.
				if (answers[0] == 0)
				{
					answers[0] = 1;
					iv_a.setImageResource(R.drawable.q4_item_hbdd_select1);
				}
				else
				{
					answers[0] = 0;
					iv_a.setImageResource(R.drawable.q4_item_hbdd_select);
				}
			}
			break;
		// 选项B
		case R.id.sty_ckda_ll_xztb:
			// Same single-choice and multiple-choice handling as option A, applied to answers[1]
			// and iv_b.
			if ("1".equals(styData.type))
			{
				if (isHaveXuan())
				{
					initXuanXiang(0);
					if (answers[1] == 0)
					{
						answers[1] = 1;
						iv_b.setImageResource(R.drawable.sjym_dx_wxz2);
					}
					else
					{
						answers[1] = 0;
						iv_b.setImageResource(R.drawable.sjym_dx_wxz1);
					}
					setDaAn();
				}
			}
			else if ("2".equals(styData.type))
			{
				if (answers[1] == 0)
				{
					answers[1] = 1;
					iv_b.setImageResource(R.drawable.q4_item_hbdd_select1);
				}
				else
				{
					answers[1] = 0;
					iv_b.setImageResource(R.drawable.q4_item_hbdd_select);
				}
			}
			break;
		// 选项C
		case R.id.sty_ckda_ll_xztc:
			// Same handling as option A, applied to answers[2] and iv_c.
			if ("1".equals(styData.type))
			{
				if (isHaveXuan())
				{
					initXuanXiang(0);
					if (answers[2] == 0)
					{
						answers[2] = 1;
						iv_c.setImageResource(R.drawable.sjym_dx_wxz2);
					}
					else
					{
						answers[2] = 0;
						iv_c.setImageResource(R.drawable.sjym_dx_wxz1);
					}
					setDaAn();
				}
			}
			else if ("2".equals(styData.type))
			{
				if (answers[2] == 0)
				{
					answers[2] = 1;
					iv_c.setImageResource(R.drawable.q4_item_hbdd_select1);
				}
				else
				{
					answers[2] = 0;
					iv_c.setImageResource(R.drawable.q4_item_hbdd_select);
				}
			}
			break;
		// 选项D
		case R.id.sty_ckda_ll_xztd:
			// Same handling as option A, applied to answers[3] and iv_d.
			if ("1".equals(styData.type))
			{
				if (isHaveXuan())
				{
					initXuanXiang(0);
					if (answers[3] == 0)
					{
						answers[3] = 1;
						iv_d.setImageResource(R.drawable.sjym_dx_wxz2);
					}
					else
					{
						answers[3] = 0;
						iv_d.setImageResource(R.drawable.sjym_dx_wxz1);
					}
					setDaAn();
				}
			}
			else if ("2".equals(styData.type))
			{
				if (answers[3] == 0)
				{
					answers[3] = 1;
					iv_d.setImageResource(R.drawable.q4_item_hbdd_select1);
				}
				else
				{
					answers[3] = 0;
					iv_d.setImageResource(R.drawable.q4_item_hbdd_select);
				}
			}
			break;

		// 选项E
		case R.id.sty_ckda_ll_xzte:
			// Same handling as option A, applied to answers[4] and iv_e.
			if ("1".equals(styData.type))
			{
				if (isHaveXuan())
				{
					initXuanXiang(0);
					if (answers[4] == 0)
					{
						answers[4] = 1;
						iv_e.setImageResource(R.drawable.sjym_dx_wxz2);
					}
					else
					{
						answers[4] = 0;
						iv_e.setImageResource(R.drawable.sjym_dx_wxz1);
					}
					setDaAn();
				}
			}
			else if ("2".equals(styData.type))
			{
				if (answers[4] == 0)
				{
					answers[4] = 1;
					iv_e.setImageResource(R.drawable.q4_item_hbdd_select1);
				}
				else
				{
					answers[4] = 0;
					iv_e.setImageResource(R.drawable.q4_item_hbdd_select);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查看答案
	 */
	private void ChaKanDaAn()
	{
		// Shows the answer and the explanation, rendering their HTML with URLImageParser so images
		// load into the views. Before the first question has loaded there is nothing to show, so
		// it returns at once.
		if (styData == null)
		{
			return;
		}
		// 查看答案
		ll_daan.setVisibility(View.VISIBLE);
		// 查看解析
		ll_jx.setVisibility(View.VISIBLE);
		// 答案
		tv_ckdn_dn.setText(Html.fromHtml(styData.answer, new URLImageParser(
				tv_ckdn_dn, this, mHandler), null));
		// 解析
		tv_tmjx.setText(Html.fromHtml(styData.discription, new URLImageParser(
				tv_tmjx, this, mHandler), null));

		// Only single-choice questions get a right/wrong mark. isZQ compares the answer saved in
		// slot indexCount - 1 with styData.answer; all other types hide the mark.
		if ("1".equals(styData.type))
		{
			isZQ(myApplication.sttj.get(indexCount - 1).answer);
		}
		else
		{
			iv_issuc.setVisibility(View.GONE);
		}
	}

	/**
	 * 交卷
	 */
	private void TiJiaoShiJuan()
	{
		// Submitting is only allowed while answering, in KAISHIDATI mode.
		if (viewShowFlag != KAISHIDATI)
		{
			MyToast.showToast(this, "当前状态不能交卷！");
			return;
		}
		if (styData == null)
		{
			return;
		}
		// The current question's answer is written into the shared list before sending.
		// Multiple-choice and typed answers are otherwise saved only when the user navigates away,
		// so without this step the last answer could be missing.
		ShiTiDataTiJiao stdata = new ShiTiDataTiJiao();
		stdata.phonecode = sp.getString("user", "");
		stdata.examid = examId;
		stdata.questionid = styData.id;
		stdata.answer = getAnswer();
		stdata.score = styData.score;
		// Slot indexCount - 1 normally exists after isCreatList. The add branch covers a list that
		// is shorter than the current question number.
		if (indexCount > myApplication.sttj.size())
			myApplication.sttj.add(stdata);
		else
			myApplication.sttj.set(indexCount - 1, stdata);

		// The whole list goes out in one request. The TIJIAOSHIJUAN reply shows the score dialog.
		postData.tijiaoShiTi(myApplication.sttj, HttpRequestCode.TIJIAOSHIJUAN);
		msgDia.showDialog();
	}

	/**
	 * Builds the answer string from what is on the page. For single choice the loop overwrites, so
	 * the last set flag wins and one letter is returned. For multiple choice the flagged letters
	 * are joined in order, e.g. flags {1,0,1,1,0} give "ACD". Any other type returns the trimmed
	 * text of the answer box, which may be empty.
	 */
	private String getAnswer()
	{
		String strAn = "";
		if ("1".equals(styData.type))
		{
			for (int i = 0; i < answers.length; i++)
			{
				if (answers[i] == 1)
				{
					switch (i)
					{
					case 0:
						strAn = "A";
						break;
					case 1:
						strAn = "B";
						break;
					case 2:
						strAn = "C";
						break;
					case 3:
						strAn = "D";
						break;
					case 4:
						strAn = "E";
						break;
					default:
						break;
					}
				}
			}
		}
		else if ("2".equals(styData.type))
		{
			for (int i = 0; i < answers.length; i++)
			{
				if (answers[i] == 1)
				{
					switch (i)
					{
					case 0:
						strAn += "A";
						break;
					case 1:
						strAn += "B";
						break;
					case 2:
						strAn += "C";
						break;
					case 3:
						strAn += "D";
						break;
					case 4:
						strAn += "E";
						break;
					default:
						break;
					}
				}
			}
		}
		else
		{
			strAn = et_wdt_dn.getText().toString().trim();
		}
		return strAn;
	}

	/**
	 * 是否做对了题
	 */
	private void isZQ(String an)
	{
		// Shows the answer and the explanation, then marks the question. An exact, case-sensitive
		// match with styData.answer shows the success icon. Anything else shows the error icon
		// and, when the "iszhendong" preference is on, calls Hardware.setVibration. For example, a
		// saved "B" against answer "B" is right, and an unanswered "" is wrong.
		ll_jx.setVisibility(View.VISIBLE);
		// 答案
		tv_ckdn_dn.setText(Html.fromHtml(styData.answer, new URLImageParser(
				tv_ckdn_dn, this, mHandler), null));
		// 解析
		tv_tmjx.setText(Html.fromHtml(styData.discription, new URLImageParser(
				tv_tmjx, this, mHandler), null));
		ll_daan.setVisibility(View.VISIBLE);
		boolean isZhenDong = sp.getBoolean("iszhendong", false);
		MyLog.log("-----------------" + an);
		if (an.equals(styData.answer))
		{
			iv_issuc.setImageResource(R.drawable.sjym_da_success);
		}
		else
		{
			iv_issuc.setImageResource(R.drawable.sjym_da_error);
			if (isZhenDong)
			{
				new Hardware(this).setVibration();
			}
		}
	}

	/**
	 * 判断选项是否选超2个
	 */
	private boolean isHaveXuan()
	{
		// Counts the set flags and returns false when two or more are set, true for zero or one.
		boolean b = true;
		int k = 0;
		for (int i = 0; i < answers.length; i++)
		{
			if (answers[i] == 1)
			{
				k++;
			}
		}
		if (k >= 2)
		{
			b = false;
		}
		return b;
	}

	/**
	 * k = 0 单选选项初始化 k =1 多选选项初始化
	 */
	private void initXuanXiang(int k)
	{
		// Clears every flag, then resets all five icons to the unselected image. k == 0 uses the
		// single-choice image; any other k uses the multiple-choice image.
		for (int i = 0; i < answers.length; i++)
		{
			answers[i] = 0;
		}
		if (k == 0)
		{
			iv_a.setImageResource(R.drawable.sjym_dx_wxz1);
			iv_b.setImageResource(R.drawable.sjym_dx_wxz1);
			iv_c.setImageResource(R.drawable.sjym_dx_wxz1);
			iv_d.setImageResource(R.drawable.sjym_dx_wxz1);
			iv_e.setImageResource(R.drawable.sjym_dx_wxz1);
		}
		else
		{
			iv_a.setImageResource(R.drawable.q4_item_hbdd_select);
			iv_b.setImageResource(R.drawable.q4_item_hbdd_select);
			iv_c.setImageResource(R.drawable.q4_item_hbdd_select);
			iv_d.setImageResource(R.drawable.q4_item_hbdd_select);
			iv_e.setImageResource(R.drawable.q4_item_hbdd_select);
		}
	}

	/**
	 * Binds the layout views and attaches their listeners. It overloads the Activity's
	 * findViewById(int) by name only and takes no arguments. It must run before init and before
	 * anything else that touches these views.
	 */
	private void findViewById()
	{
		// 背景
		ll_dtym = (LinearLayout) findViewById(R.id.dtym_view);

		// 选择题
		ll_xzt = (LinearLayout) findViewById(R.id.dtym_ll_xzt);

		// 未知题
		ll_wdt = (LinearLayout) findViewById(R.id.dtym_ll_wdt);

		// 答案
		ll_daan = (LinearLayout) findViewById(R.id.dtym_ll_daan);

		// 解析
		ll_jx = (LinearLayout) findViewById(R.id.stym_ll_jx);

		// 底部
		buttomtab = findViewById(R.id.dtym_in_buttomtab);

		// 是否正确的对勾
		iv_issuc = (ImageView) findViewById(R.id.dtym_iv_datishifouzhengque);

		// 菜单
		iv_menu = (ImageView) findViewById(R.id.title_menu);
		iv_titleico = (ImageView) findViewById(R.id.title_title_ico);

		// 类型
		tv_stlx = (TextView) findViewById(R.id.sty_ckda_stlx);

		// 选项文本框
		tv_xzt_a = (TextView) findViewById(R.id.dtym_tv_xzt_a);
		tv_xzt_b = (TextView) findViewById(R.id.dtym_tv_xzt_b);
		tv_xzt_c = (TextView) findViewById(R.id.dtym_tv_xzt_c);
		tv_xzt_d = (TextView) findViewById(R.id.dtym_tv_xzt_d);
		tv_xzt_e = (TextView) findViewById(R.id.dtym_tv_xzt_e);

		// 未知题标题
		tv_wdt_title = (TextView) findViewById(R.id.dtym_tv_wdt_title);

		// 答案
		et_wdt_dn = (EditText) findViewById(R.id.dtym_et_wdt_dn);

		// 查看答案的答案
		tv_ckdn_title = (TextView) findViewById(R.id.dtym_tv_ckdn_title);
		tv_ckdn_dn = (TextView) findViewById(R.id.dtym_tv_ckdn_dn);
		tv_tmjx = (TextView) findViewById(R.id.dtym_tv_tmjx);

		// 线
		vline1 = findViewById(R.id.dtym_viewline1);
		vline2 = findViewById(R.id.dtym_viewline2);
		vline3 = findViewById(R.id.dtym_viewline3);
		vline4 = findViewById(R.id.dtym_viewline4);
		vline5 = findViewById(R.id.dtym_viewline5);

		// 底部图片
		iv_bb_syt = (ImageView) findViewById(R.id.dtym_bb_iv_sytico);
		iv_bb_ckda = (ImageView) findViewById(R.id.dtym_bb_iv_ckdaico);
		iv_bb_jj = (ImageView) findViewById(R.id.dtym_bb_iv_jjico);
		iv_bb_xyt = (ImageView) findViewById(R.id.dtym_bb_iv_xytico);

		// ICO
		iv_a = (ImageView) findViewById(R.id.dtym_xzt_iv_a);
		iv_b = (ImageView) findViewById(R.id.dtym_xzt_iv_b);
		iv_c = (ImageView) findViewById(R.id.dtym_xzt_iv_c);
		iv_d = (ImageView) findViewById(R.id.dtym_xzt_iv_d);
		iv_e = (ImageView) findViewById(R.id.dtym_xzt_iv_e);

		// 选项A
		ll_xzta = (LinearLayout) findViewById(R.id.sty_ckda_ll_xzta);
		ll_xzta.setOnClickListener(this);
		// 选项B
		ll_xztb = (LinearLayout) findViewById(R.id.sty_ckda_ll_xztb);
		ll_xztb.setOnClickListener(this);
		// 选项C
		ll_xztc = (LinearLayout) findViewById(R.id.sty_ckda_ll_xztc);
		ll_xztc.setOnClickListener(this);
		// 选项D
		ll_xztd = (LinearLayout) findViewById(R.id.sty_ckda_ll_xztd);
		ll_xztd.setOnClickListener(this);
		// 选项E
		ll_xzte = (LinearLayout) findViewById(R.id.sty_ckda_ll_xzte);
		ll_xzte.setOnClickListener(this);

		// 查看答案
		findViewById(R.id.sty_ckda_ll_buttom_ckda).setOnClickListener(this);
		// 交卷
		findViewById(R.id.sty_ckda_ll_buttom_jiaojuan).setOnClickListener(this);
		kjsv = (KJScrollView) findViewById(R.id.sty_ckda_kjsv);

		// Horizontal swipes on the scroll view navigate: isRight goes to the previous question,
		// isLeft to the next.
		kjsv.moveLeftOrRight(new LeftOrRightListener()
		{

			@Override
			public void isRight()
			{
				shangYiTi();
			}

			@Override
			public void isLeft()
			{
				xiaYiTi();
			}
		});

		// The same view reports a size gesture through isjia/isjian, which move the text size one
		// level up or down.
		kjsv.moveJiaOrJian(new JiaOrJianListener()
		{

			@Override
			public void isjian()
			{
				jianTextSize();
			}

			@Override
			public void isjia()
			{
				addTextSize();
			}
		});

	}

	/**
	 * Hides every optional panel, then shows the set that belongs to viewShowFlag. It runs again
	 * on every successful question load, so the visibility set later by setPageShow, ChaKanDaAn
	 * and sheXZTXX always starts from this baseline. Only SHOUCENG and CHENGJIDAN show the answer
	 * and explanation up front; the answering modes show them only through ChaKanDaAn.
	 */
	private void setPageShowView()
	{
		// 选择题
		ll_xzt.setVisibility(View.GONE);
		// 未知题
		ll_wdt.setVisibility(View.GONE);
		// 答案
		ll_daan.setVisibility(View.GONE);
		// 解析
		ll_jx.setVisibility(View.GONE);
		// 底部
		buttomtab.setVisibility(View.GONE);
		// 是否正确的对勾
		iv_issuc.setVisibility(View.GONE);
		// 隐藏菜单按钮
		iv_menu.setVisibility(View.GONE);
		// 左边图片
		iv_titleico.setVisibility(View.GONE);

		switch (viewShowFlag)
		{
		// 收藏
		case SHOUCENG:
			ll_xzt.setVisibility(View.VISIBLE);
			ll_jx.setVisibility(View.VISIBLE);
			ll_daan.setVisibility(View.VISIBLE);
			break;
		// 成绩单
		case CHENGJIDAN:
			ll_xzt.setVisibility(View.VISIBLE);
			ll_wdt.setVisibility(View.VISIBLE);
			ll_daan.setVisibility(View.VISIBLE);
			ll_jx.setVisibility(View.VISIBLE);
			buttomtab.setVisibility(View.VISIBLE);
			iv_issuc.setVisibility(View.VISIBLE);
			iv_menu.setVisibility(View.VISIBLE);
			break;
		// 开始答题
		case KAISHIDATI:
			ll_xzt.setVisibility(View.VISIBLE);
			ll_wdt.setVisibility(View.VISIBLE);
			buttomtab.setVisibility(View.VISIBLE);
			iv_issuc.setVisibility(View.VISIBLE);
			iv_menu.setVisibility(View.VISIBLE);
			break;
		// 错题组卷
		case CUOTIZUJUAN:
			ll_xzt.setVisibility(View.VISIBLE);
			ll_wdt.setVisibility(View.VISIBLE);
			buttomtab.setVisibility(View.VISIBLE);
			iv_issuc.setVisibility(View.VISIBLE);
			iv_menu.setVisibility(View.VISIBLE);
			break;
		// 错题记录
		case CUOTIJILU:
			ll_xzt.setVisibility(View.VISIBLE);
			ll_wdt.setVisibility(View.VISIBLE);
			buttomtab.setVisibility(View.VISIBLE);
			iv_issuc.setVisibility(View.VISIBLE);
			iv_menu.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置的弹出的试题菜单
	 */
	private void showPopUpMenu(View v)
	{
		// Inflates the menu popup each time it opens, sends its three items to onClick, and drops
		// it 30 pixels below the anchor.
		View view = LayoutInflater.from(this).inflate(R.layout.popu_dtym_menu,
				null);

		// 答题卡
		view.findViewById(R.id.pop_dtym_menu_ll_dtk).setOnClickListener(this);

		// 设置
		view.findViewById(R.id.pop_dtym_menu_setting).setOnClickListener(this);

		// 修改笔记
		view.findViewById(R.id.pop_dtym_menu_ll_scsj).setOnClickListener(this);

		pW_menu = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pW_menu.setFocusable(true);
		pW_menu.setOutsideTouchable(true);
		// A background drawable is set so that, together with outside-touchable, a tap outside the
		// popup closes it.
		pW_menu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		pW_menu.showAsDropDown(v, 0, 30);
	}

	/**
	 * 选择下一题类型
	 */
	private void showPopUpSelectTX(View v)
	{
		// Shows the type-selection popup 40 pixels below the anchor; no listeners are attached to
		// its layout here.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popu_dtym_selecttx, null);

		pW_select = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pW_select.setFocusable(true);
		pW_select.setOutsideTouchable(true);
		pW_select.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		pW_select.showAsDropDown(v, 0, 40);
	}

	/**
	 * 设置的弹出的设置
	 */
	private void showPopSetting(View v)
	{
		// Inflates the settings popup and binds its indicator views to the fields used by the
		// toggle methods. It colors each indicator from the saved preferences, then shows the
		// popup centered in the anchor's window.
		View view = LayoutInflater.from(this).inflate(R.layout.popu_dtym_setting,
				null);
		// 字体大小的减少
		view.findViewById(R.id.pop_dtym_set_iv_textsizejian)
				.setOnClickListener(this);

		// 字体大小的增加
		view.findViewById(R.id.pop_dtym_set_iv_textsizejia)
				.setOnClickListener(this);

		// 夜间模式
		view.findViewById(R.id.pop_dtym_set_ll_night)
				.setOnClickListener(this);

		// 震动模式
		view.findViewById(R.id.pop_dtym_set_ll_zhendong).setOnClickListener(
				this);

		// 全屏模式
		view.findViewById(R.id.pop_dtym_set_ll_quanping).setOnClickListener(
				this);

		iv_qp = (ImageView) view.findViewById(R.id.pop_dtym_set_iv_quanping);
		tv_qp = (TextView) view.findViewById(R.id.pop_dtym_set_tv_quanping);
		iv_night = (ImageView) view.findViewById(R.id.pop_dtym_set_iv_nightico);
		tv_pop_night = (TextView) view.findViewById(R.id.pop_dtym_set_tv_night);
		iv_pop_zhendong = (ImageView) view
				.findViewById(R.id.pop_dtym_set_iv_zhendong);
		tv_pop_zhendong = (TextView) view
				.findViewById(R.id.pop_dtym_set_tv_zhendong);

		// Needs tv_qp, which is bound just above; it also reapplies the window's full-screen flag.
		setAtyFullScreen();

		boolean isNight = sp.getBoolean("isnight", false);
		if (isNight)
		{
			tv_pop_night.setTextColor(getResources().getColor(
					R.color.nightpoptext));
			iv_night.setImageResource(R.drawable.dtym_menuset_yjmsico1);
		}
		else
		{
			tv_pop_night
					.setTextColor(getResources().getColor(R.color.afaf));
			iv_night.setImageResource(R.drawable.dtym_menuset_yjmsico);
		}
		boolean isZhenDong = sp.getBoolean("iszhendong", false);
		if (isZhenDong)
		{
			iv_pop_zhendong.setImageResource(R.drawable.dtym_menuset_zdico1);
			tv_pop_zhendong.setTextColor(getResources().getColor(
					R.color.nightpoptext));
		}
		else
		{
			tv_pop_zhendong.setTextColor(getResources()
					.getColor(R.color.afaf));
			iv_pop_zhendong.setImageResource(R.drawable.dtym_menuset_zdico);
		}

		pW_setting = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pW_setting.setFocusable(true);
		pW_setting.setOutsideTouchable(true);
		pW_setting.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		pW_setting.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 增加字体
	 */
	private void addTextSize()
	{
		// 字体大小等级，范围10-30
		int textSize = sp.getInt("textsize", 14);
		// Raises the stored level by one up to 30, then reapplies the sizes; e.g. 14 becomes 15.
		// At 30 nothing is written, but the sizes are still reapplied.
		if (textSize < 30)
		{
			sp.edit().putInt("textsize", ++textSize).commit();
		}
		setTextSize();
	}

	/**
	 * 减少字体
	 */
	private void jianTextSize()
	{
		// 字体大小等级，范围10-30
		int textSize = sp.getInt("textsize", 14);
		// Lowers the stored level by one down to 10, then reapplies the sizes. At 10 the level
		// stays unchanged.
		if (textSize > 10)
		{
			sp.edit().putInt("textsize", --textSize).commit();
		}
		setTextSize();
	}

	/**
	 * 设置字体大小
	 */
	private void setTextSize()
	{
		// 字体大小等级，范围10-30
		int textSize = sp.getInt("textsize", 14);
		// Level n maps to dimension text_size_n for the content and text_size_(n+2) for the
		// question title; e.g. level 14 gives title text_size_16 and content text_size_14. A level
		// outside 10 to 30 matches no case and leaves the sizes unchanged. mHandler also calls
		// this on IMGOK.
		switch (textSize)
		{
		case 10:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_12));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_10));
			break;
		case 11:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_13));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_11));
			break;
		case 12:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_14));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_12));
			break;
		case 13:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_15));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_13));
			break;
		case 14:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_16));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_14));
			break;
		case 15:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_17));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_15));
			break;
		case 16:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_18));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_16));
			break;
		case 17:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_19));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_17));
			break;
		case 18:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_20));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_18));
			break;
		case 19:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_21));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_19));
			break;
		case 20:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_22));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_20));
			break;
		case 21:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_23));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_21));
			break;
		case 22:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_24));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_22));
			break;
		case 23:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_25));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_23));
			break;
		case 24:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_26));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_24));
			break;
		case 25:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_27));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_25));
			break;
		case 26:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_28));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_26));
			break;
		case 27:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_29));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_27));
			break;
		case 28:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_30));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_28));
			break;
		case 29:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_31));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_29));
			break;
		case 30:
			setTitleTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_32));
			setContentTextSize(getResources().getDimensionPixelSize(
					R.dimen.text_size_30));
			break;
		default:
			break;
		}
	}

	private void setTitleTextSize(int textsize)
	{
		// Only the question title uses the larger title size. The unit is pixels because
		// getDimensionPixelSize has already converted the resource.
		tv_wdt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	}

	private void setContentTextSize(int textsize)
	{
		// Applies the content size to the option texts, the answer title and text, the explanation
		// and the answer box.
		tv_xzt_a.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_xzt_b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_xzt_c.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_xzt_d.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_xzt_e.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_ckdn_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_ckdn_dn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_tmjx.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		et_wdt_dn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
	}

	/**
	 * 设置全屏
	 */
	private void setFullScreen()
	{
		// Setting FLAG_FULLSCREEN hides the status bar for this window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 取消全屏
	 */
	private void cancelFullScreen()
	{
		// setFlags changes only the bits in the mask FLAG_FULLSCREEN. The value
		// FLAG_FORCE_NOT_FULLSCREEN shares none of those bits, so the call clears the full-screen
		// bit and does not set FORCE_NOT_FULLSCREEN.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void setAtyFullScreen()
	{
		// Applies the stored full-screen preference to the window and colors the popup label to
		// match. It uses tv_qp, so it only works after showPopSetting has bound that view.
		isquanping = sp.getBoolean("isquanping", false);

		if (isquanping)
		{
			setFullScreen();
			tv_qp.setTextColor(getResources().getColor(R.color.nightpoptext));
		}
		else
		{
			cancelFullScreen();
			tv_qp.setTextColor(getResources().getColor(R.color.afaf));
		}
	}

	/**
	 * 设置页面夜间模式
	 */
	private void setPageNight()
	{
		// Toggles the "isnight" preference, updates the popup indicator to the new value, and
		// recolors the page through setTextColors.
		boolean isNight = sp.getBoolean("isnight", false);
		if (isNight)
		{
			sp.edit().putBoolean("isnight", false).commit();
			iv_night.setImageResource(R.drawable.dtym_menuset_yjmsico);
			tv_pop_night.setTextColor(getResources().getColor(R.color.afaf));
		}
		else
		{
			sp.edit().putBoolean("isnight", true).commit();
			iv_night.setImageResource(R.drawable.dtym_menuset_yjmsico1);
			tv_pop_night.setTextColor(getResources().getColor(
					R.color.nightpoptext));
		}
		setTextColors();
	}

	/**
	 * 设置页面字体颜色
	 */
	private void setTextColors()
	{

		// Recolors the backgrounds, texts, dividers, answer box and bottom-bar icons from the
		// "isnight" preference. Every view must be handled in both branches, or it keeps the other
		// mode's color.
		boolean isNight = sp.getBoolean("isnight", false);

		if (isNight)
		{
			// 背景色
			ll_dtym.setBackgroundColor(getResources().getColor(
					R.color.nightpagebg));
			buttomtab.setBackgroundColor(getResources().getColor(
					R.color.nightpagebg));

			// 字体色
			tv_wdt_title.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_xzt_a.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_xzt_b.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_xzt_c.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_xzt_d.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_xzt_e.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_ckdn_title.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_ckdn_dn.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_tmjx.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			tv_stlx.setTextColor(getResources().getColor(
					R.color.nighttextcolor));
			et_wdt_dn.setTextColor(getResources().getColor(
					R.color.nighttextcolor));

			// 线
			vline1.setBackgroundColor(getResources().getColor(
					R.color.nightline));
			vline2.setBackgroundColor(getResources().getColor(
					R.color.nightline));
			vline3.setBackgroundColor(getResources().getColor(
					R.color.nightline));
			vline4.setBackgroundColor(getResources().getColor(
					R.color.nightline));
			vline5.setBackgroundColor(getResources().getColor(
					R.color.nightline));
			et_wdt_dn.setBackgroundResource(R.drawable.circular_nighthuibian);
			// 图片
			iv_bb_syt.setImageResource(R.drawable.sjym_tab_syt_ico1);
			iv_bb_ckda.setImageResource(R.drawable.sjym_tab_showda_ico1);
			iv_bb_jj.setImageResource(R.drawable.sjym_tab_jj_ico1);
			iv_bb_xyt.setImageResource(R.drawable.sjym_tab_next_ico1);
		}
		else
		{
			// 背景色
			ll_dtym.setBackgroundColor(getResources().getColor(R.color.white));
			buttomtab.setBackgroundColor(getResources()
					.getColor(R.color.white));

			// 字体色
			tv_wdt_title.setTextColor(getResources().getColor(R.color.textcolor));
			tv_xzt_a.setTextColor(getResources().getColor(R.color.textcolor));
			tv_xzt_b.setTextColor(getResources().getColor(R.color.textcolor));
			tv_xzt_c.setTextColor(getResources().getColor(R.color.textcolor));
			tv_xzt_d.setTextColor(getResources().getColor(R.color.textcolor));
			tv_xzt_e.setTextColor(getResources().getColor(R.color.textcolor));
			tv_ckdn_title.setTextColor(getResources().getColor(R.color.textcolor));
			tv_ckdn_dn.setTextColor(getResources().getColor(R.color.textcolor));
			tv_tmjx.setTextColor(getResources().getColor(R.color.textcolor));
			tv_stlx.setTextColor(getResources().getColor(R.color.textcolor));
			et_wdt_dn.setTextColor(getResources().getColor(R.color.textcolor));

			// 线
			vline1.setBackgroundColor(getResources().getColor(R.color.line3));
			vline2.setBackgroundColor(getResources().getColor(R.color.line3));
			vline3.setBackgroundColor(getResources().getColor(R.color.line3));
			vline4.setBackgroundColor(getResources().getColor(R.color.line3));
			vline5.setBackgroundColor(getResources().getColor(R.color.line3));
			et_wdt_dn.setBackgroundResource(R.drawable.circular_whitebghuibian);

			// 图片
			iv_bb_syt.setImageResource(R.drawable.sjym_tab_syt_ico);
			iv_bb_ckda.setImageResource(R.drawable.sjym_tab_showda_ico);
			iv_bb_jj.setImageResource(R.drawable.sjym_tab_jj_ico);
			iv_bb_xyt.setImageResource(R.drawable.sjym_tab_next_ico);
		}

	}

	/**
	 * 设置是否震动
	 */
	private void setZhenDong()
	{
		// Toggles "iszhendong" and its indicator, then calls Hardware.setVibration whichever way
		// the setting went.
		boolean isZhenDong = sp.getBoolean("iszhendong", false);
		if (isZhenDong)
		{
			sp.edit().putBoolean("iszhendong", false).commit();
			iv_pop_zhendong.setImageResource(R.drawable.dtym_menuset_zdico);
			tv_pop_zhendong.setTextColor(getResources()
					.getColor(R.color.afaf));
		}
		else
		{
			sp.edit().putBoolean("iszhendong", true).commit();
			tv_pop_zhendong.setTextColor(getResources().getColor(
					R.color.nightpoptext));
			iv_pop_zhendong.setImageResource(R.drawable.dtym_menuset_zdico1);
		}
		new Hardware(this).setVibration();
	}

	/**
	 * k=1、2 文字答案 k=3 单选 k=4 多选
	 */
	private void setPageShow(int k)
	{
		// 选择题
		ll_xzt.setVisibility(View.GONE);
		// 未知题
		ll_wdt.setVisibility(View.GONE);
		// Picks the answer panel for kind k. Kinds 1 and 2 show the text box, 3 shows
		// single-choice options, and 4 shows multiple-choice options; each then restores the saved
		// answer through showDA. Any other k leaves both panels hidden.
		switch (k)
		{
		case 1:
		case 2:
			ll_xzt.setVisibility(View.GONE);
			ll_wdt.setVisibility(View.VISIBLE);
			showDA(1);
			break;
		case 3:
			// The icons are reset before showDA so that only the saved letters end up marked.
			// showDA also refills the flags cleared here.
			initXuanXiang(0);
			ll_xzt.setVisibility(View.VISIBLE);
			ll_wdt.setVisibility(View.GONE);
			showDA(2);
			break;
		case 4:
			initXuanXiang(1);
			ll_xzt.setVisibility(View.VISIBLE);
			ll_wdt.setVisibility(View.GONE);
			showDA(3);
			break;
		default:
			break;
		}
	}

	/**
	 * k=1 文字答案 k=2 单选 k=3 多选 显示答案
	 */
	private void showDA(int k)
	{
		// Restores the answer saved in slot indexCount - 1 into the page. That slot must exist,
		// which isCreatList ensures for question numbers up to pagecount.
		MyLog.log("---------" + myApplication.sttj.get(indexCount - 1).answer);
		// 选项也记回answers，交卷或再点选项时才不丢掉已答的选项
		for (int i = 0; i < answers.length; i++)
		{
			// Each flag becomes 1 when the saved string contains that letter; e.g. a saved "BD"
			// gives {0,1,0,1,0}.
			answers[i] = myApplication.sttj.get(indexCount - 1).answer
					.indexOf("ABCDE".charAt(i)) != -1 ? 1 : 0;
		}
		if (k == 1)
		{
			et_wdt_dn.setText(myApplication.sttj.get(indexCount - 1).answer);
		}
		// 单选
		else if (k == 2)
		{
			String daan = myApplication.sttj.get(indexCount - 1).answer;
			// Single choice marks an icon only for an exact one-letter match, so an empty or
			// multi-letter string marks nothing.
			if ("A".equals(daan))
			{
				iv_a.setImageResource(R.drawable.sjym_dx_wxz2);
			}
			else if ("B".equals(daan))
			{
				iv_b.setImageResource(R.drawable.sjym_dx_wxz2);
			}
			else if ("C".equals(daan))
			{
				iv_c.setImageResource(R.drawable.sjym_dx_wxz2);
			}
			else if ("D".equals(daan))
			{
				iv_d.setImageResource(R.drawable.sjym_dx_wxz2);
			}
			else if ("E".equals(daan))
			{
				iv_e.setImageResource(R.drawable.sjym_dx_wxz2);
			}
		}
		// 多选
		else if (k == 3)
		{
			String daan = myApplication.sttj.get(indexCount - 1).answer;
			// Multiple choice marks every letter found anywhere in the saved string.
			if (daan.indexOf("A") != -1)
			{
				iv_a.setImageResource(R.drawable.q4_item_hbdd_select1);
			}
			if (daan.indexOf("B") != -1)
			{
				iv_b.setImageResource(R.drawable.q4_item_hbdd_select1);
			}
			if (daan.indexOf("C") != -1)
			{
				iv_c.setImageResource(R.drawable.q4_item_hbdd_select1);
			}
			if (daan.indexOf("D") != -1)
			{
				iv_d.setImageResource(R.drawable.q4_item_hbdd_select1);
			}
			if (daan.indexOf("E") != -1)
			{
				iv_e.setImageResource(R.drawable.q4_item_hbdd_select1);
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stores the current question number for onResume and stops playback.
		myApplication.STYNUMBER = indexCount;
		if (player != null)
		{
			player.stop();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removes the call-state listener registered in init, so no call events reach this
		// activity after it is destroyed.
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	// -----------------------------------------

	private final class MyPhoneListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			// Ringing calls callIsComing and a return to idle calls callIsDown on the Player; the
			// off-hook state is ignored. Both do nothing before a Player exists.
			switch (state)
			{
			case TelephonyManager.CALL_STATE_IDLE:
				if (player != null)
				{
					player.callIsDown();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (player != null)
				{
					player.callIsComing();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills the question title as the number, "、" and content, followed by secondcontent, and
	 * fills the five option texts, all rendered from HTML with URLImageParser. The title is hidden
	 * when isVoid reports the content as empty, and each option row is hidden when its option text
	 * is. Questions with fewer than five options therefore show fewer rows.
	 */
	public void sheXZTXX()
	{
		String ss = indexCount + "、" + styData.content + "<p></p>"
				+ styData.secondcontent;
		tv_wdt_title.setText(Html.fromHtml(ss, new URLImageParser(
				tv_wdt_title, this, mHandler), null));
		if (isVoid(styData.content))
		{
			tv_wdt_title.setVisibility(View.GONE);
		}
		else
		{
			tv_wdt_title.setVisibility(View.VISIBLE);
		}
		tv_xzt_a.setText(Html.fromHtml(styData.option1, new URLImageParser(
				tv_xzt_a, ShiTiYe_ChaKanDaAn.this, mHandler), null));
		tv_xzt_b.setText(Html.fromHtml(styData.option2, new URLImageParser(
				tv_xzt_b, ShiTiYe_ChaKanDaAn.this, mHandler), null));
		tv_xzt_c.setText(Html.fromHtml(styData.option3, new URLImageParser(
				tv_xzt_c, ShiTiYe_ChaKanDaAn.this, mHandler), null));
		tv_xzt_d.setText(Html.fromHtml(styData.option4, new URLImageParser(
				tv_xzt_d, ShiTiYe_ChaKanDaAn.this, mHandler), null));
		tv_xzt_e.setText(Html.fromHtml(styData.option5, new URLImageParser(
				tv_xzt_e, ShiTiYe_ChaKanDaAn.this, mHandler), null));
		if (isVoid(styData.option1))
		{
			ll_xzta.setVisibility(View.GONE);
		}
		else
		{
			ll_xzta.setVisibility(View.VISIBLE);
		}
		if (isVoid(styData.option2))
		{
			ll_xztb.setVisibility(View.GONE);
		}
		else
		{
			ll_xztb.setVisibility(View.VISIBLE);
		}
		if (isVoid(styData.option3))
		{
			ll_xztc.setVisibility(View.GONE);
		}
		else
		{
			ll_xztc.setVisibility(View.VISIBLE);
		}
		if (isVoid(styData.option4))
		{
			ll_xztd.setVisibility(View.GONE);
		}
		else
		{
			ll_xztd.setVisibility(View.VISIBLE);
		}
		if (isVoid(styData.option5))
		{
			ll_xzte.setVisibility(View.GONE);
		}
		else
		{
			ll_xzte.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives every PostData reply and image notice on the main thread, and calls msgDia.gb()
	 * first for every message type.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msgDia != null)
				msgDia.gb();
			switch (msg.what)
			{
			case HttpRequestCode.HTTPOK:
				try
				{
					// HTTPOK carries one question page. If resultCode is not REQUESTOK, resultMsg
					// is shown instead. Any parse error is printed and the page stays as it was.
					String strData = postData.getData();

					JSONObject json = new JSONObject(strData);

					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode"))
					{
						setPageShowView();
						JSONArray jsa = json.getJSONObject("data")
								.getJSONArray("pageData");
						// Only the first entry of pageData is used, because each request fetches a
						// single question.
						JSONObject jsons = jsa.getJSONObject(0);
						styData = new ShiTiYe();
						styData.id = jsons.getString("id");
						styData.content = jsons.getString("content");
						styData.secondcontent = jsons
								.getString("secondcontent");
						styData.option1 = jsons.getString("option1");
						styData.option2 = jsons.getString("option2");
						styData.option3 = jsons.getString("option3");
						styData.option4 = jsons.getString("option4");
						styData.option5 = jsons.getString("option5");
						styData.answer = jsons.getString("answer");
						styData.discription = jsons.getString("discription");
						styData.listionUrl = jsons.getString("listionUrl");
						styData.listionTxt = jsons.getString("listionTxt");
						styData.type = jsons.getString("type");
						styData.typename = jsons.getString("typename");
						// score is read only in answering mode; in other modes it keeps ShiTiYe's
						// default.
						if (viewShowFlag == KAISHIDATI)
						{
							styData.score = jsons.getString("score");
						}
						// pagecount is refreshed from the server on every load. It is the upper
						// bound for xiaYiTi and the size of the answer list.
						pagecount = json.getJSONObject("data").getInt(
								"pageCount");
						// Must run before setPageShow below, because showDA reads slot indexCount
						// - 1.
						isCreatList();
						// In review (score-sheet mode or ISLOOKDA) the answer is revealed at once
						// and the right/wrong mark is hidden.
						if (viewShowFlag == CHENGJIDAN
								|| myApplication.ISLOOKDA)
						{
							ChaKanDaAn();
							iv_issuc.setVisibility(View.GONE);
						}
						String urlString = styData.listionUrl;
						if (null != urlString && urlString.length() > 0)
						{
							// A new Player is created for each question that has audio. shangYiTi
							// and xiaYiTi stopped the previous one before this request was made.
							player = new Player(urlString, skbProgress);
							ll_play.setVisibility(View.VISIBLE);
						}
						else
						{
							ll_play.setVisibility(View.GONE);
						}
						// 初始化新答案
						et_wdt_dn.setText("");
						tv_stlx.setText(styData.typename);
						sheXZTXX();
						// Posted so that the scroll to the top runs after this message is
						// finished, once the new content is in the views.
						new Handler().post(new Runnable()
						{

							@Override
							public void run()
							{
								kjsv.fullScroll(ScrollView.FOCUS_UP);
							}
						});
						// Maps the question type to a panel: "3" and "4" use the text box, "2"
						// multiple choice and "1" single choice. The answer box was cleared just
						// above, so showDA refills it only from the saved answer. Any other type
						// leaves the panels as setPageShowView set them.
						if ("4".equals(styData.type))
						{
							setPageShow(1);
						}
						else if ("3".equals(styData.type))
						{
							setPageShow(1);
						}
						else if ("2".equals(styData.type))
						{
							setPageShow(4);
						}
						else if ("1".equals(styData.type))
						{
							setPageShow(3);
						}
					}
					else
					{
						MyToast.showToast(ShiTiYe_ChaKanDaAn.this,
								json.getString("resultMsg"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case HttpRequestCode.HTTPERROR:
				MyToast.showToast(ShiTiYe_ChaKanDaAn.this, msg.obj.toString());
				break;
			// Submission reply. On success it shows a dialog built from pageCount, correctCount
			// and percent, and the dialog's button opens the answer card for this exam.
			case HttpRequestCode.TIJIAOSHIJUAN:// json解析
				String strData = postData.getData();
				try
				{
					JSONObject json = new JSONObject(strData);
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode"))
					{
						DialogMessageInfo dm = new DialogMessageInfo();
						String info = "共有试题"
								+ json.getString("pageCount")
								+ "道，您答对"
								+ json.getString("correctCount")
								+ "道，正确率为"
								+ json.getString("percent");
						dm.showMsgDialog(ShiTiYe_ChaKanDaAn.this, "成绩单", info,
								new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										UIHelper.showDaTiKa(
												ShiTiYe_ChaKanDaAn.this, "",
												examId);
										dm.clostDialog();
									}
								}, "查看答案");
					}
					else
					{
						MyToast.showToast(ShiTiYe_ChaKanDaAn.this,
								json.getString("resultMsg"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Both outcomes only show resultMsg.
			case HttpRequestCode.SHOUCHANGSJ:
				try
				{
					JSONObject json = new JSONObject(postData.getData());
					if (HttpRequestCode.REQUESTOK == json.getInt("resultCode"))
					{
						MyToast.showToast(ShiTiYe_ChaKanDaAn.this,
								json.getString("resultMsg"));
					}
					else
					{
						MyToast.showToast(ShiTiYe_ChaKanDaAn.this,
								json.getString("resultMsg"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;

			// 刷新字体大小
			case Constants.IMGOK:

				// On IMGOK the text sizes are reapplied to all sized views.
				setTextSize();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Stays true until isCreatList has filled the answer list once for this activity.
	 */
	private boolean isinitData = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back does the same reset as the title back button and consumes the key. Other keys go to
		// the default handling, so volume keys still work.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AppManager.getAppManager().finishActivity(this);
			myApplication.sttj.clear();
			myApplication.STYNUMBER = 1;
			indexCount = 1;
			myApplication.ISLOOKDA = false;
		}
		// 只处理返回键，音量等其他按键照常
		return keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, event);
	}

	public void shangYiTi()
	{
		// Going back from question 1 is ignored. The current answer is saved under the old number
		// before indexCount drops; then the previous question is requested with the loading dialog
		// shown.
		if (indexCount > 1)
		{

			if (player != null)
			{
				player.stop();
			}
			// 设置答案集合
			setDaAn();
			indexCount--;
			getPageShiTiData();
			msgDia.showDialog();
			for (int i = 0; i < myApplication.sttj.size(); i++)
			{
				MyLog.log(myApplication.sttj.get(i).questionid);
			}
		}
	}

	public void xiaYiTi()
	{
		// Moves forward only while indexCount < pagecount; at the last question a completion toast
		// appears instead. The save-then-move order matches shangYiTi, since setDaAn writes slot
		// indexCount - 1.
		if (indexCount < pagecount)
		{
			if (player != null)
			{
				player.stop();
			}
			// 设置答案集合
			setDaAn();
			indexCount++;
			getPageShiTiData();
			msgDia.showDialog();
		}
		else
		{
			MyToast.showToast(this, "恭喜您已经完成所有答题！");
		}
	}

	/**
	 * 设置答案
	 */
	private void setDaAn()
	{
		// 题目没取到时没有答案可存
		if (styData == null)
		{
			return;
		}
		// An empty answer is not stored, so a slot keeps its earlier answer when the user leaves a
		// question blank. The slot is replaced with set, so it must already exist.
		String da = getAnswer();
		if (da != null && da.length() >= 1)
		{
			ShiTiDataTiJiao stdata = new ShiTiDataTiJiao();
			stdata.phonecode = sp.getString("user", "");
			stdata.examid = examId;
			stdata.questionid = styData.id;
			stdata.answer = da;
			stdata.score = styData.score;
			myApplication.sttj.set(indexCount - 1, stdata);
		}
	}

	/**
	 * 创建试题答案集合
	 */
	public void isCreatList()
	{
		// On the first loaded question only, fills the shared list with pagecount blank entries
		// (empty question id, answer and score). The flag is cleared inside the loop, so with
		// pagecount 0 it stays true and the next load tries again. Existing entries are not
		// removed here; the back handlers clear the list.
		if (isinitData)
		{
			for (int i = 0; i < pagecount; i++)
			{
				ShiTiDataTiJiao stdata = new ShiTiDataTiJiao();
				stdata.phonecode = sp.getString("user", "");
				stdata.examid = examId;
				stdata.questionid = "";
				stdata.answer = "";
				stdata.score = "";
				myApplication.sttj.add(stdata);
				isinitData = false;
			}

		}
	}

	/**
	 * Turns the bar position into a time within the current track while it moves, and seeks once
	 * the touch ends.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener
	{
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			// Scales the position by duration over max, multiplying first so integer division does
			// not lose it; e.g. progress 25 of max 100 on a 200000 ms track gives 50000.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The seek uses the last value onProgressChanged computed.
			player.mediaPlayer.seekTo(progress);
		}
	}
}
