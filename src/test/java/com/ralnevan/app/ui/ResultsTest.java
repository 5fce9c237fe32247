/*
 * Checks the screens that report on submitted exams: score analysis, score sheet, wrong-question
 * record and wrong-question paper. Each test makes a fresh user and posts finished papers straight
 * to the submit endpoint, so no exam is ever taken in the UI and the screens only read stored
 * results. The expected counts follow from the answers in userWithWrongAnswers. On e1001, four of
 * five answers are wrong across three types. On e1101, only the single-choice answer is wrong.
 * Screens are opened from home grid cells 1, 2 and 4, or started directly with an examid extra.
 */
package com.ralnevan.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.R;
import com.ralnevan.app.constants.URLs;
import com.ralnevan.app.net.NetManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Score analysis, score sheet, wrong-question record, wrong-question paper. */
public class ResultsTest extends AppTestBase {

	/** Setup: the user hands a paper in straight to the server; answers in question order. */
	private static void submit(String user, String examid, String... answers) {
		// Builds the jsonData payload by hand as a one-element array holding the user, the exam
		// and pageData. Question ids are examid + "q" + position, so submit(u, "e1101", "A", "Good
		// morning") sends e1101q1=A and e1101q2=Good morning.
		StringBuilder s = new StringBuilder("[{phonecode:'" + user + "',examid:'" + examid + "',pageData:[");
		for (int i = 0; i < answers.length; i++)
			s.append(i > 0 ? "," : "").append("{questionid:'" + examid + "q" + (i + 1) + "',answer:'" + answers[i] + "'}");
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("jsonData", s + "]}]"));
		// The reply is not read; a submit that failed shows up only in later assertions.
		NetManager.sendMsg(URLs.TIJIAOSHITI, p);
	}

	/** 四级 (c01s1): 单选 q1, q5 wrong, 多选 q2 wrong, 填空 q3 right, 简答 q4 wrong; 六级 (c01s2): 单选 q1 wrong. */
	private static String userWithWrongAnswers() {
		String u = loginNewUser();
		submit(u, "e1001", "A", "AB", "Paris", "Thanks", "A");
		submit(u, "e1101", "A", "Good morning");
		return u;
	}

	private static Activity fromHome(int item) throws Exception {
		MainActivity home = start(MainActivity.class);
		clickRow((GridView) home.findViewById(R.id.gv_mains), item);
		Activity a = next(home);
		// The opened screen loads its list after start, so settle runs before any row is read.
		settle();
		return a;
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Each type row of an exam or category row: "txname count". */
	private static String types(View row) {
		// Reads the nested list of type rows inside one outer row. For the e1001 row of a user
		// from userWithWrongAnswers this gives "单选题 2, 多选题 1, 简答题 1".
		ListView lv = (ListView) row.findViewById(R.id.item_ctlistview);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.append(i > 0 ? ", " : "").append(text(row(lv, i), R.id.itemctlist_title)).append(" ")
					.append(text(row(lv, i), R.id.itemctlist_num));
		return s.toString();
	}

	private static String question(Activity q) {
		return text(q, R.id.dtym_tv_wdt_title);
	}

	/** Moves to question n; waits for it, as a late image may close the loading dialog first. */
	private static void go(Activity q, int id, int n) {
		click(q, id);
		// The number prefix such as "2、" pins the exact question, because question texts start
		// with their number.
		waitFor(() -> question(q).startsWith(n + "、"));
		settle();
	}

	@Test
	public void scoreAnalysisListsTakenExamsAndARowOpensItsServerAnswerSheet() throws Exception {
		// Adds a third paper, e1002, where both answers are wrong, giving three taken exams.
		submit(userWithWrongAnswers(), "e1002", "A", "hot");
		Activity list = fromHome(4);
		ListView lv = (ListView) list.findViewById(R.id.cjfx_alv);
		assertEquals(3, lv.getAdapter().getCount());
		// Rows follow submission order: e1001, then e1101, then e1002.
		assertEquals("大学英语六级模拟卷（一）", text(row(lv, 1), R.id.icjfx_tv_title));
		clickRow(lv, 0);
		Activity card = next(list);
		settle();
		// 1 right out of 5 gives 20.00%, printed with two decimals.
		assertEquals("共有试题5道，您答对1道，正确率为20.00%", text(card, R.id.dtk_tv_info));
		// One grid cell per question of e1001.
		assertEquals(5, ((GridView) card.findViewById(R.id.gridView)).getAdapter().getCount());
		clickRow(lv, 2);
		Activity none = next(list);
		settle();
		// e1002 had 0 of 2 right, so the rate is 0.00% and not a division error.
		assertEquals("共有试题2道，您答对0道，正确率为0.00%", text(none, R.id.dtk_tv_info));
		click(none, R.id.title_back);
		// A fresh exam afterwards keeps its answers hidden.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShiJuanDetail.class).putExtra("id", "e1001");
		Activity detail = start(ShiJuanDetail.class, i);
		settle();
		click(detail, R.id.sjd_tv_ksdj);
		Activity exam = next(detail);
		waitFor(() -> question(exam).startsWith("1、"));
		// After answer sheets have been viewed, a newly started exam must still hide the answer
		// panel.
		assertEquals(View.GONE, exam.findViewById(R.id.dtym_ll_daan).getVisibility());
	}

	@Test
	public void scoreSheetShowsEachTypeAndOpensTheReviewOnQuestionOne() throws Exception {
		userWithWrongAnswers();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChenJiDan.class).putExtra("examid", "e1001");
		Activity sheet = start(ChenJiDan.class, i);
		settle();
		assertEquals("大学英语四级模拟卷（一）", text(sheet, R.id.cjd_tv_title));
		ListView lv = (ListView) sheet.findViewById(R.id.cjd_lv);
		// One row per question type present in e1001: single choice, multiple choice, fill-in and
		// short answer.
		assertEquals(4, lv.getAdapter().getCount());
		View single = row(lv, 0), blank = row(lv, 2);
		// Single choice covers q1 and q5, both answered wrong, so the row reads 0 of 2 and 0.00%.
		assertEquals("单选题 共2题 答对0题 正确率0.00%", text(single, R.id.item_cjd_tv_title) + " "
				+ text(single, R.id.item_cjd_tv_ts) + " " + text(single, R.id.item_cjd_tv_dd) + " "
				+ text(single, R.id.item_cjd_tv_zql));
		// Row 2 is fill-in, where the one answer, Paris, was right.
		assertEquals("答对1题", text(blank, R.id.item_cjd_tv_dd));
		click(sheet, R.id.cjd_showda);
		Activity review = next(sheet);
		settle();
		assertEquals(ShiTiYe_ChaKanDaAn.CHENGJIDAN, review.getIntent().getIntExtra("isflag", -1));
		assertTrue(question(review).startsWith("1、下图是什么颜色的方块？"));
		// B is the stored answer for q1; the all-right run in rightAnswersNeverCountAsWrong
		// submits B for it.
		assertEquals("B", text(review, R.id.dtym_tv_ckdn_dn));
	}

	@Test
	public void wrongRecordCountsByExamAndTypeAndPagesThroughATypesWrongQuestions() throws Exception {
		userWithWrongAnswers();
		Activity rec = fromHome(1);
		ListView lv = (ListView) rec.findViewById(R.id.ctjl_alv);
		// Only the two papers that have wrong answers get a row.
		assertEquals(2, lv.getAdapter().getCount());
		View exam = row(lv, 0);
		assertEquals("大学英语四级模拟卷（一）", text(exam, R.id.item_ctlv_tv_title));
		assertEquals("单选题 2, 多选题 1, 简答题 1", types(exam));
		// Clicking type row 0 (单选题) opens only that type's wrong questions.
		clickRow((ListView) exam.findViewById(R.id.item_ctlistview), 0);
		Activity q = next(rec);
		settle();
		assertEquals(ShiTiYe_ChaKanDaAn.CUOTIJILU, q.getIntent().getIntExtra("isflag", -1));
		assertTrue(question(q).startsWith("1、下图是什么颜色的方块？"));
		// The two wrong single-choice questions, e1001 q1 and q5, are numbered 1 and 2 in this
		// review.
		go(q, R.id.sty_ckda_ll_next, 2);
		assertTrue(question(q).startsWith("2、听录音"));
		click(q, R.id.sty_ckda_ll_next);
		// Going past the last wrong question gives the completion toast instead of a third
		// question.
		assertEquals("恭喜您已经完成所有答题！", toast());
		go(q, R.id.sty_buttomdaohang_ll_shangyiti, 1);
		assertTrue(question(q).startsWith("1、下图是什么颜色的方块？"));
	}

	@Test
	public void wrongPaperPractisesAsManyOfEachTypeAsChosen() throws Exception {
		userWithWrongAnswers();
		Activity zj = fromHome(2);
		ListView lv = (ListView) zj.findViewById(R.id.ctjl_alv);
		// Rows here group by category, 四级 and 六级, not by paper.
		assertEquals(2, lv.getAdapter().getCount());
		View cat = row(lv, 0);
		assertEquals("大学英语四级", text(cat, R.id.item_ctlv_tv_title));
		assertEquals("单选题 2, 多选题 1, 简答题 1", types(cat));
		ListView tx = (ListView) cat.findViewById(R.id.item_ctlistview);
		((EditText) row(tx, 0).findViewById(R.id.cuotilist_et_num)).setText("1");
		((EditText) row(tx, 1).findViewById(R.id.cuotilist_et_num)).setText("0");
		// Reading the row again must show the typed 1, so a count typed into a row has to outlive
		// the adapter building that row again.
		ListView again = (ListView) row(lv, 0).findViewById(R.id.item_ctlistview); // the row drawn anew
		assertEquals("1", ((EditText) row(again, 0).findViewById(R.id.cuotilist_et_num)).getText().toString());
		// Single is set to 1 and multiple to 0, while short answer keeps its default. The paper is
		// therefore the first wrong single-choice question followed by the short-answer one.
		cat.findViewById(R.id.ctzj_tv_liststart).performClick();
		Activity q = next(zj);
		settle();
		assertEquals(ShiTiYe_ChaKanDaAn.CUOTIZUJUAN, q.getIntent().getIntExtra("isflag", -1));
		assertTrue(question(q).startsWith("1、下图是什么颜色的方块？"));
		go(q, R.id.sty_ckda_ll_next, 2);
		assertTrue(question(q).startsWith("2、请把“谢谢你”译成英文。"));
		click(q, R.id.sty_ckda_ll_next);
		assertEquals("恭喜您已经完成所有答题！", toast());
	}

	@Test
	public void rightAnswersNeverCountAsWrong() throws Exception {
		String u = loginNewUser();
		// Everything matches except the short-answer reply, which still counts as wrong. So one
		// row with 简答题 1 remains in each screen, and e1101 drops out completely.
		submit(u, "e1001", "B", "ACD", "Paris", "Thanks", "C");
		submit(u, "e1101", "B", "Good morning");
		ListView rec = (ListView) fromHome(1).findViewById(R.id.ctjl_alv);
		assertEquals(1, rec.getAdapter().getCount());
		assertEquals("简答题 1", types(row(rec, 0)));
		ListView zj = (ListView) fromHome(2).findViewById(R.id.ctjl_alv);
		assertEquals(1, zj.getAdapter().getCount());
		assertEquals("简答题 1", types(row(zj, 0)));
	}

	@Test
	public void oneUsersWrongAnswersNeverShowForAnother() throws Exception {
		userWithWrongAnswers();
		// The second user's e1002 submission is the only result that user has, so every screen
		// must show just that paper.
		submit(loginNewUser(), "e1002", "A", "cold");
		ListView taken = (ListView) fromHome(4).findViewById(R.id.cjfx_alv);
		assertEquals(1, taken.getAdapter().getCount());
		assertEquals("大学英语四级模拟卷（二）", text(row(taken, 0), R.id.icjfx_tv_title));
		ListView rec = (ListView) fromHome(1).findViewById(R.id.ctjl_alv);
		assertEquals(1, rec.getAdapter().getCount());
		assertEquals("大学英语四级模拟卷（二）", text(row(rec, 0), R.id.item_ctlv_tv_title));
		assertEquals("单选题 1", types(row(rec, 0)));
		ListView zj = (ListView) fromHome(2).findViewById(R.id.ctjl_alv);
		assertEquals(1, zj.getAdapter().getCount());
		assertEquals("单选题 1", types(row(zj, 0)));
	}

	@Test
	public void startSendsTheChosenCountsAndTheClickedRowsCategory() throws Exception {
		userWithWrongAnswers();
		Activity zj = fromHome(2);
		ListView lv = (ListView) zj.findViewById(R.id.ctjl_alv);
		View first = row(lv, 0);
		ListView tx = (ListView) first.findViewById(R.id.item_ctlistview);
		EditText single = (EditText) row(tx, 0).findViewById(R.id.cuotilist_et_num);
		single.setText("9");
		// Typing 9 into a row with only 2 wrong questions is clamped back to 2.
		assertEquals("2", single.getText().toString());
		((EditText) row(tx, 2).findViewById(R.id.cuotilist_et_num)).setText("0");
		first.findViewById(R.id.ctzj_tv_liststart).performClick();
		// Reads the started intent without running the activity, so the extras can be checked
		// exactly.
		Intent sent = shadowOf(zj).getNextStartedActivity();
		assertEquals("c01s1", sent.getStringExtra("examid"));
		// The category code goes in the examid extra and the chosen counts, keyed by type code, go
		// in examname. The untouched multiple-choice row sends its full count of 1, and the row
		// set to 0 is still sent.
		assertEquals("[{'txcode':'1','count':'2'},{'txcode':'2','count':'1'},{'txcode':'4','count':'0'}]",
				sent.getStringExtra("examname"));

		// The second row (六级) sends its own category and counts, whatever was typed into the first
		// row.
		row(lv, 1).findViewById(R.id.ctzj_tv_liststart).performClick();
		Activity q = next(zj);
		settle();
		assertEquals("c01s2", q.getIntent().getStringExtra("examid"));
		assertEquals("[{'txcode':'1','count':'1'}]", q.getIntent().getStringExtra("examname"));
		// The built paper opens on the one wrong 六级 single-choice question.
		assertTrue(question(q).startsWith("1、The word \"enormous\" means"));
	}
}
