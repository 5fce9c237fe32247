/*
 * Drives the answering screen ShiTiYe_ChaKanDaAn under Robolectric on paper e1001, reached from
 * ShiJuanDetail's start button or from ChenJiDan. The fields ctl, a and media are shared state:
 * open builds the activity and keeps its controller so a test can later pause, stop, restart or
 * hand it a new intent, and every navigation helper ends in at(n), which holds the test until the
 * title shows question n before any view is read. touch, swipe and pinch build one- and two-finger
 * MotionEvents for the screen's scroll view, and drag sends window coordinates to the whole
 * activity. Settings are read back from the studyappinfo preferences so a test can check that a
 * change outlives the screen.
 */
package com.ralnevan.app.ui;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.R;
import com.ralnevan.app.constants.URLs;
import com.ralnevan.app.net.NetManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Answering paper e1001: 1 single with an image (B), 2 multiple (ACD), 3 and 4 text, 5 listening single (C). */
public class AnswerTest extends AppTestBase {
	/**
	 * The controller behind a; later lifecycle calls (pause, stop, newIntent, restart, resume)
	 * must go through it so they act on the same instance the assertions read.
	 */
	private ActivityController<ShiTiYe_ChaKanDaAn> ctl;
	private ShiTiYe_ChaKanDaAn a;
	/**
	 * Filled in by the ShadowMediaPlayer create listener in the listening test; it stays null in
	 * every other test.
	 */
	private MediaPlayer media;

	/** 开始答题 on the paper's detail screen. */
	private void startExam() {
		ShiJuanDetail d = start(ShiJuanDetail.class, intent(ShiJuanDetail.class).putExtra("id", "e1001"));
		// The detail screen must have loaded before its start button is clicked.
		settle();
		click(d, R.id.sjd_tv_ksdj);
		// Robolectric only records the intent a started activity sends, so the exam screen is
		// built from that recorded intent by hand.
		open(shadowOf(d).getNextStartedActivity());
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private void open(Intent i) {
		// setup() runs create, start, postCreate, resume and makes the window visible, so views
		// can be clicked at once.
		ctl = Robolectric.buildActivity(ShiTiYe_ChaKanDaAn.class, i).setup();
		a = ctl.get();
		at(1);
	}

	/** Waits for question n. */
	private void at(int n) {
		// Titles begin with the number and an ideographic comma, so "1、" does not match a title
		// starting "10、".
		waitFor(() -> text(a, R.id.dtym_tv_wdt_title).startsWith(n + "、"));
		settle();
	}

	private void go(int id, int n) {
		click(a, id);
		at(n);
	}

	private static int img(View v) {
		// Returns the drawable resource id the image was created from, so assertions can compare
		// it with R.drawable constants; a view that is not an ImageView throws ClassCastException.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private int img(int id) {
		return img(a.findViewById(id));
	}

	/**
	 * Sets the text directly without key events, which is enough for the answer to be read when
	 * the question is left.
	 */
	private void type(String s) {
		((EditText) a.findViewById(R.id.dtym_et_wdt_dn)).setText(s);
	}

	/** Picks an item of the title bar's menu. */
	private void menu(int id) {
		click(a, R.id.title_menu);
		// The item is looked up in the popup opened by the click just before, so the two steps
		// must stay in this order.
		popup(id).performClick();
	}

	private static View popup(int id) {
		// Searches only the most recent PopupWindow; it returns null when that window has no view
		// with the id.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private int size() {
		// Mode 0 is MODE_PRIVATE; 14 is what the test reads while no size has been stored yet.
		return a.getSharedPreferences("studyappinfo", 0).getInt("textsize", 14);
	}

	/**
	 * Each x value becomes one pointer, with ids 0, 1, … in the given order, all at y 100. The
	 * event goes to the scroll view itself, so the coordinates are local to that view.
	 */
	private void touch(int action, float... x) {
		PointerProperties[] pp = new PointerProperties[x.length];
		PointerCoords[] pc = new PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			pc[i].x = x[i];
			pc[i].y = 100;
		}
		// Arguments after the coords: metaState 0, buttonState 0, x and y precision 1, deviceId 0,
		// edgeFlags 0, source 0, flags 0.
		a.findViewById(R.id.sty_ckda_kjsv).dispatchTouchEvent(obtain(0, 0, action, x.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A finger at fraction f along v's width, sent through the screen. */
	private void drag(View v, int action, float f) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		// Window coordinates go to the activity, which routes them to v. For example, a view at x
		// 40 that is 200 wide, with f .75, is touched at x 190, halfway down its height.
		a.dispatchTouchEvent(obtain(0, 0, action, p[0] + v.getWidth() * f, p[1] + v.getHeight() / 2f, 0));
	}

	private void swipe(int dx, int n) {
		// A negative dx moves the finger left: swipe(-150, 3) goes from x 200 to 50 and is
		// expected to move forward from question 2 to 3, while +150 moves back from 4 to 3.
		touch(ACTION_DOWN, 200);
		touch(ACTION_UP, 200 + dx);
		at(n);
	}

	private void pinch(int d) {
		touch(ACTION_DOWN, 200);
		// Pointer index 1 shifted by ACTION_POINTER_INDEX_SHIFT (8) gives 0x100; ORed with
		// ACTION_POINTER_DOWN (5) this makes 0x105. The second finger lands at 300 and lifts at
		// 300 + d, so the gap goes from 100 to 100 + d: a positive d spreads the fingers and a
		// negative d closes them.
		touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 200, 300);
		touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 200, 300 + d);
		touch(ACTION_UP, 200);
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private static int cell(DaTiKa k, int i) {
		AdapterView<?> g = (AdapterView<?>) k.findViewById(R.id.gridView);
		// Builds a fresh cell view from the grid's adapter (convertView null), so the check does
		// not depend on the grid having been laid out.
		return img(g.getAdapter().getView(i, null, g).findViewById(R.id.idtk_iv));
	}

	/**
	 * Clicks a cell of the answer sheet. Robolectric ignores launchMode, so singleTask is done here as Android does it:
	 * the sheet above the running exam closes and the exam gets onNewIntent, onRestart, onStart, onResume.
	 */
	private void cellBack(DaTiKa k, int i) {
		clickRow((AdapterView<?>) k.findViewById(R.id.gridView), i);
		Intent in = shadowOf(k).getNextStartedActivity();
		// Checks that the cell's click targets the running exam before the singleTask return is
		// replayed.
		assertEquals(ShiTiYe_ChaKanDaAn.class.getName(), in.getComponent().getClassName());
		// The sheet finishes first so that the exam is on top when it gets the new intent.
		k.finish();
		ctl.newIntent(in).restart().resume();
		// Cells are zero-based and questions one-based, so cell i opens question i + 1.
		at(i + 1);
	}

	@Test
	public void answersQuestionsKeepsEachAnswerAndChecksIt() {
		startExam();
		assertEquals("单选题", text(a, R.id.sty_ckda_stlx));
		// The volume-up key is not consumed by the screen, so onKeyDown returns false.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		click(a, R.id.sty_ckda_ll_xztb);
		click(a, R.id.sty_ckda_ll_buttom_ckda);
		assertEquals("B", text(a, R.id.dtym_tv_ckdn_dn));
		assertEquals("图中是一个蓝色的方块。", text(a, R.id.dtym_tv_tmjx));
		assertEquals(R.drawable.sjym_da_success, img(R.id.dtym_iv_datishifouzhengque));
		go(R.id.sty_ckda_ll_next, 2);
		click(a, R.id.sty_ckda_ll_xzta);
		click(a, R.id.sty_ckda_ll_xztd);
		// Swiping from question 2 must keep the A and D already chosen there; the check at
		// question 2 later shows D selected and C not.
		swipe(-150, 3);
		type("Paris");
		go(R.id.sty_ckda_ll_next, 4);
		go(R.id.sty_ckda_ll_next, 5);
		// Next on the last question stays on question 5 and shows the completion toast.
		click(a, R.id.sty_ckda_ll_next);
		assertEquals("恭喜您已经完成所有答题！", toast());
		// Walking back checks every kept answer: the typed text on 3, the choices on 2, B on 1.
		go(R.id.sty_buttomdaohang_ll_shangyiti, 4);
		swipe(150, 3);
		assertEquals("Paris", text(a, R.id.dtym_et_wdt_dn));
		go(R.id.sty_buttomdaohang_ll_shangyiti, 2);
		assertEquals(R.drawable.q4_item_hbdd_select1, img(R.id.dtym_xzt_iv_d));
		assertEquals(R.drawable.q4_item_hbdd_select, img(R.id.dtym_xzt_iv_c));
		go(R.id.sty_buttomdaohang_ll_shangyiti, 1);
		assertEquals(R.drawable.sjym_dx_wxz2, img(R.id.dtym_xzt_iv_b));
	}

	@Test
	public void marksAndGradesSingleMultipleAndTextAnswers() {
		loginNewUser();
		startExam();
		// On a single-choice question, picking B after A replaces A, so A shows the unselected
		// image and B the selected one.
		click(a, R.id.sty_ckda_ll_xzta);
		click(a, R.id.sty_ckda_ll_xztb);
		assertEquals(R.drawable.sjym_dx_wxz1, img(R.id.dtym_xzt_iv_a));
		assertEquals(R.drawable.sjym_dx_wxz2, img(R.id.dtym_xzt_iv_b));
		go(R.id.sty_ckda_ll_next, 2);
		// The choices are clicked in the order D, C, A; the order does not matter for the expected
		// ACD.
		for (int id : new int[] { R.id.sty_ckda_ll_xztd, R.id.sty_ckda_ll_xztc, R.id.sty_ckda_ll_xzta })
			click(a, id);
		go(R.id.sty_ckda_ll_next, 3);
		type("Paris");
		go(R.id.sty_ckda_ll_next, 4);
		type("it's thank you");
		go(R.id.sty_ckda_ll_next, 5);
		// Vibration is turned on just before the wrong answer so that the check can make the
		// device vibrate.
		a.getSharedPreferences("studyappinfo", 0).edit().putBoolean("iszhendong", true).commit();
		// Question 5 expects C, so A is marked wrong.
		click(a, R.id.sty_ckda_ll_xzta);
		click(a, R.id.sty_ckda_ll_buttom_ckda);
		assertEquals(R.drawable.sjym_da_error, img(R.id.dtym_iv_datishifouzhengque));
		assertTrue(vibrating());
		click(a, R.id.sty_ckda_ll_buttom_jiaojuan);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_studyjh_content) != null);
		// 3 right out of 5 is shown as 60.00%, with two decimals.
		assertEquals("共有试题5道，您答对3道，正确率为60.00%",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_studyjh_content)).getText().toString());
	}

	@Test
	public void aQuestionThatFailsToLoadLetsTheExamGoOn() {
		// The screen is opened directly in KAISHIDATI mode with an exam the server does not know,
		// so no question ever loads.
		a = start(ShiTiYe_ChaKanDaAn.class, intent(ShiTiYe_ChaKanDaAn.class).putExtra("isflag", ShiTiYe_ChaKanDaAn.KAISHIDATI)
				.putExtra("examid", "e404").putExtra("number", "2"));
		settle();
		assertEquals("试卷不存在", toast());
		// With nothing loaded, show-answer, submit and next must all be clickable without ending
		// the test.
		for (int id : new int[] { R.id.sty_ckda_ll_buttom_ckda, R.id.sty_ckda_ll_buttom_jiaojuan, R.id.sty_ckda_ll_next })
			click(a, id);
		settle();
		click(a, R.id.sty_ckda_ll_next);
		assertEquals("恭喜您已经完成所有答题！", toast());
	}

	@Test
	public void submitGradesOnTheServerAndItsSheetShowsRightWrongAndUnanswered() throws Exception {
		loginNewUser();
		startExam();
		// Question 1 gets B, which is right, and question 2 gets only A against ACD, which is
		// wrong; questions 3 to 5 stay blank. 1 of 5 is shown as 20.00%.
		click(a, R.id.sty_ckda_ll_xztb);
		go(R.id.sty_ckda_ll_next, 2);
		click(a, R.id.sty_ckda_ll_xzta);
		go(R.id.sty_buttomdaohang_ll_shangyiti, 1);
		click(a, R.id.sty_ckda_ll_buttom_jiaojuan);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_studyjh_content) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("共有试题5道，您答对1道，正确率为20.00%",
				((TextView) d.findViewById(R.id.dialog_studyjh_content)).getText().toString());
		// Confirming the result dialog opens the answer sheet.
		d.findViewById(R.id.dialog_studyjh_save).performClick();
		DaTiKa k = (DaTiKa) next(a);
		// The exam is paused and stopped as it would be under the sheet, so the restart in
		// cellBack follows a real stop.
		ctl.pause().stop();
		settle();
		assertEquals("共有试题5道，您答对1道，正确率为20.00%", text(k, R.id.dtk_tv_info));
		// Cell 0 is right, cell 1 wrong, and cell 4 unanswered.
		assertEquals(R.drawable.dtk_ywc_dui, cell(k, 0));
		assertEquals(R.drawable.dtk_ywc_error, cell(k, 1));
		assertEquals(R.drawable.dtk_wwc_wd, cell(k, 4));
		cellBack(k, 1);
		// Back on question 2, the correct answer ACD is shown.
		assertEquals("ACD", text(a, R.id.dtym_tv_ckdn_dn));
	}

	@Test
	public void localAnswerSheetCountsAnsweredAndACellBringsTheExamBack() throws Exception {
		startExam();
		click(a, R.id.sty_ckda_ll_xztb);
		go(R.id.sty_ckda_ll_next, 2);
		click(a, R.id.sty_ckda_ll_xzta);
		go(R.id.sty_ckda_ll_next, 3);
		menu(R.id.pop_dtym_menu_ll_dtk);
		ctl.pause().stop();
		DaTiKa k = (DaTiKa) next(a);
		// Before submitting, the sheet counts answered questions instead: 2 of 5 is 40.00%.
		assertEquals("共有试题5道，您已答2道，答题率为40.00%", text(k, R.id.dtk_tv_info));
		assertEquals(R.drawable.dtk_wwc_yd, cell(k, 1));
		assertEquals(R.drawable.dtk_wwc_wd, cell(k, 2));
		// Returns to question 4, which was never reached before the sheet opened.
		cellBack(k, 3);
	}

	@Test
	public void reviewShowsAnswerAndAnalysisAndRefusesToSubmit() throws Exception {
		String user = loginNewUser();
		ChenJiDan c = start(ChenJiDan.class, intent(ChenJiDan.class).putExtra("examid", "e1001"));
		settle();
		click(c, R.id.cjd_showda);
		// Review is opened from ChenJiDan's show-answer button, and the answer and analysis show
		// without anything being chosen.
		open(shadowOf(c).getNextStartedActivity());
		assertEquals("B", text(a, R.id.dtym_tv_ckdn_dn));
		assertEquals("图中是一个蓝色的方块。", text(a, R.id.dtym_tv_tmjx));
		assertEquals(View.VISIBLE, a.findViewById(R.id.stym_ll_jx).getVisibility());
		click(a, R.id.sty_ckda_ll_buttom_jiaojuan);
		assertEquals("当前状态不能交卷！", toast());
		ArrayList<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("phonecode", user));
		// The server holds no score data for this new user after the refused submit.
		assertTrue(NetManager.sendMsg(URLs.CHENGJIFENXI, p).contains("\"data\":[]"));
	}

	@Test
	public void readingSettingsApplyAndAreRemembered() {
		startExam();
		menu(R.id.pop_dtym_menu_setting);
		popup(R.id.pop_dtym_set_iv_textsizejia).performClick();
		// The plus button and the spreading pinch together raise the size from 14 to 16.
		pinch(100);
		assertEquals(16, size());
		popup(R.id.pop_dtym_set_ll_night).performClick();
		popup(R.id.pop_dtym_set_ll_zhendong).performClick();
		assertTrue(vibrating());
		popup(R.id.pop_dtym_set_ll_quanping).performClick();
		// Leaving and starting again checks that size, night mode, vibration and full screen
		// survive on a new screen instance.
		click(a, R.id.title_back);
		startExam();
		go(R.id.sty_ckda_ll_next, 2);
		TextView t = (TextView) a.findViewById(R.id.dtym_tv_xzt_e);
		// Text size 16 maps to the text_size_16 dimension in pixels.
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.text_size_16), (int) t.getTextSize());
		assertEquals(a.getResources().getColor(R.color.nighttextcolor), t.getCurrentTextColor());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		menu(R.id.pop_dtym_menu_setting);
		// The settings popup icons show vibration and night mode as on.
		assertEquals(R.drawable.dtym_menuset_zdico1, img(popup(R.id.pop_dtym_set_iv_zhendong)));
		assertEquals(R.drawable.dtym_menuset_yjmsico1, img(popup(R.id.pop_dtym_set_iv_nightico)));
	}

	@Test
	public void fontSizeStopsAt10And30() {
		startExam();
		menu(R.id.pop_dtym_menu_setting);
		// Twelve rounds of two decreases from 14 would go well below 10 without a floor, and the
		// next twelve rounds of increases would go past 30 without a ceiling.
		for (int i = 0; i < 12; i++) {
			popup(R.id.pop_dtym_set_iv_textsizejian).performClick();
			pinch(-90);
		}
		assertEquals(10, size());
		for (int i = 0; i < 12; i++) {
			popup(R.id.pop_dtym_set_iv_textsizejia).performClick();
			pinch(100);
		}
		assertEquals(30, size());
	}

	@Test
	public void noteFromTheMenuIsGatedThenAddedThenUpdated() throws Exception {
		startExam();
		menu(R.id.pop_dtym_menu_ll_scsj);
		// With nobody logged in, the note menu item shows a dialog and starts no activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		loginNewUser();
		String note = "";
		// The first pass adds a note and the second edits it; note carries the text saved on the
		// previous pass, so the second pass checks that the editor opens with it.
		for (String say : new String[] { "添加笔记成功!", "修改笔记成功!" }) {
			menu(R.id.pop_dtym_menu_ll_scsj);
			AddBiJi b = (AddBiJi) next(a);
			settle();
			// The screen title must equal the first four characters of the expected toast.
			assertEquals(say.substring(0, 4), text(b, R.id.title_title));
			assertEquals(note, text(b, R.id.addbj_et));
			((EditText) b.findViewById(R.id.addbj_et_title)).setText("t");
			((EditText) b.findViewById(R.id.addbj_et)).setText(note = say);
			click(b, R.id.addbj_commit);
			waitFor(() -> say.equals(toast()));
		}
	}

	@Test
	public void listeningQuestionPlaysAndYieldsToACall() {
		// Registers the audio file URL with a 10000 ms duration and no preparation delay, so the
		// shadow player can play it.
		String url = URLs.HTTPHOST.replace("interface/", "files/listen.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Keeps the player the screen creates so its state can be checked.
		ShadowMediaPlayer.setCreateListener((mp, s) -> media = mp);
		startExam();
		for (int n = 2; n <= 5; n++)
			go(R.id.sty_ckda_ll_next, n);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sty_ckda_ll_play).getVisibility());
		click(a, R.id.btnPlayUrl);
		waitFor(() -> media.isPlaying());
		click(a, R.id.btnPause);
		assertEquals("继续", text(a, R.id.btnPause));
		assertFalse(media.isPlaying());
		click(a, R.id.btnPause);
		assertTrue(media.isPlaying());
		View sb = a.findViewById(R.id.skbProgress);
		// The seek bar is dragged from 0 to 75% of its width; with 10000 ms this is about 7500 ms,
		// past the 5000 that is waited for.
		drag(sb, ACTION_DOWN, 0);
		drag(sb, ACTION_MOVE, .3f);
		drag(sb, ACTION_MOVE, .6f);
		drag(sb, ACTION_UP, .75f);
		waitFor(() -> media.getCurrentPosition() >= 5000);
		// Dragging the seek bar must not turn the page.
		assertTrue(text(a, R.id.dtym_tv_wdt_title).startsWith("5、"));
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback and going back to idle resumes it.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(media.isPlaying());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(media.isPlaying());
		click(a, R.id.btnStop);
		assertFalse(media.isPlaying());
		click(a, R.id.btnReplay);
		waitFor(() -> media.isPlaying());
	}

	@Test
	public void imageInAQuestionLoadsAndKeepsTheTextSize() {
		// Size 30 is stored before the exam opens, so the check below shows that loading the image
		// leaves it unchanged.
		RuntimeEnvironment.getApplication().getSharedPreferences("studyappinfo", 0).edit().putInt("textsize", 30).commit();
		startExam();
		TextView t = (TextView) a.findViewById(R.id.dtym_tv_wdt_title);
		ImageSpan img = ((Spanned) t.getText()).getSpans(0, t.length(), ImageSpan.class)[0];
		// The span's drawable gets a width only once the image has loaded.
		waitFor(() -> img.getDrawable().getBounds().width() > 0);
		assertEquals(30, size());
	}
}
