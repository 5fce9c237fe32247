/*
 * Walks the browse flow from MainActivity's grid: entry 0 leads to the category list with its
 * search, the ExamZiClass subcategory list, paged paper lists, paper detail with favourite and
 * start, and entry 3 leads to favourites. home opens an entry; list and rows wait for an exact
 * adapter count and so also act as waits for loading; detail opens a row and waits for the title.
 * Row counts include the AutoListView header and footer, so 15 papers show as 17 rows. The
 * ExamClass preference is checked to follow the last subcategory from which a paper was started.
 */
package com.ralnevan.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.R;
import com.ralnevan.app.constants.URLs;
import com.ralnevan.app.net.NetManager;

import java.util.Arrays;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Exam categories, subcategories and papers, paper detail, favourites. */
public class BrowseTest extends AppTestBase {

	private static Activity home(int entry) throws Exception {
		MainActivity home = start(MainActivity.class);
		clickRow((GridView) home.findViewById(R.id.gv_mains), entry);
		return next(home);
	}

	private static ListView list(Activity a, int id, int rows) {
		ListView l = (ListView) a.findViewById(id);
		// An exact count is required, so a list that is still short keeps the test waiting.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
		return l;
	}

	/** AutoListView rows: the header, the data rows, the footer. */
	private static ListView rows(Activity a, int n) {
		return list(a, R.id.exam_zl_alv, n + 2);
	}

	private static String row(ListView l, int i) {
		// Each row item is a Map whose "title" entry is its text.
		return ((Map<?, ?>) l.getAdapter().getItem(i)).get("title").toString();
	}

	/** Lets a request that may have been sent come back. */
	private static void idle(long ms) {
		// Uses wall-clock time, so a request that may have gone out has time to return before the
		// test asserts that nothing changed.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void search(Activity exams, String word) {
		((EditText) exams.findViewById(R.id.classexam_et_ss)).setText(word);
		click(exams, R.id.classexam_tv_ss);
	}

	private static void loadMore(ListView l) {
		// Clicks a freshly built view of the last position, which is the load-more footer.
		l.getAdapter().getView(l.getCount() - 1, null, l).performClick();
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly; within ExamZiClass the first back returns to the subcategory
		// list instead of finishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** home > 模拟自测 > 计算机等级考试 > 计算机二级: its first page of papers. */
	private static Activity papers() throws Exception {
		Activity exams = home(0);
		// Row 1 of three categories, then row 1 of the subcategories (row 0 is the header), which
		// loads a first page of 15 papers.
		clickRow(list(exams, R.id.exam_lv, 3), 1);
		Activity zi = next(exams);
		clickRow(rows(zi, 2), 1);
		rows(zi, 15);
		return zi;
	}

	private static Activity detail(Activity zi, int row) throws Exception {
		clickRow((ListView) zi.findViewById(R.id.exam_zl_alv), row);
		Activity d = next(zi);
		waitFor(() -> !text(d, R.id.sjd_tv_title).isEmpty());
		return d;
	}

	@Test
	public void categoriesAndSearchByPaperName() throws Exception {
		Activity exams = home(0);
		ListView l = list(exams, R.id.exam_lv, 3);
		assertEquals("英语考试", row(l, 0));
		// The recent-category row stays hidden while no paper has been started.
		assertEquals(View.GONE, exams.findViewById(R.id.classexam_ll_scxxkm).getVisibility());
		search(exams, "第16套");
		list(exams, R.id.exam_lv, 1);
		clickRow(l, 0);
		Activity zi = next(exams);
		assertTrue(zi instanceof ExamZiClass);
		assertEquals("计算机等级考试", text(zi, R.id.title_title));
		assertEquals("计算机二级", row(rows(zi, 2), 1));
	}

	@Test
	public void emptySearchToastsAndSendsNothing() throws Exception {
		Activity exams = home(0);
		// The list is first narrowed to one row so that a stray reload would show as a changed
		// count.
		search(exams, "四级");
		list(exams, R.id.exam_lv, 1);
		// Both an empty word and one made only of spaces are refused: a toast, no progress dialog,
		// and the count stays at 1.
		for (String word : new String[] { "", "  " }) {
			search(exams, word);
			assertEquals("请填写试卷名", toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			idle(300);
			assertEquals(1, ((ListView) exams.findViewById(R.id.exam_lv)).getCount());
		}
	}

	@Test
	public void subcategoriesThenPapersRefreshLoadMoreAndBack() throws Exception {
		Activity zi = papers();
		ListView l = rows(zi, 15);
		assertEquals("计算机二级模拟卷 第1套", row(l, 1));
		loadMore(l);
		// The second page adds one paper, so the 16th paper sits at position 16 after the header.
		assertEquals("计算机二级模拟卷 第16套", row(rows(zi, 16), 16));
		long t = SystemClock.uptimeMillis();
		// Down at y 0, moves at 100 to 900, up at 1000; the refresh brings the list back to the
		// first page of 15.
		for (int y = 0; y <= 1000; y += 100) // pull down from the top, then let go
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN
					: y < 1000 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10, y, 0));
		rows(zi, 15);
		// The first back returns to the subcategories without finishing; only the second back
		// finishes.
		back(zi);
		assertEquals("计算机二级", row(rows(zi, 2), 1));
		assertFalse(zi.isFinishing());
		back(zi);
		assertTrue(zi.isFinishing());
	}

	@Test
	public void loadMoreAddsNothingOnSubcategoriesOrPastTheLastPage() throws Exception {
		Activity zi = papers();
		back(zi);
		ListView l = rows(zi, 2);
		loadMore(l);
		idle(300);
		// Two subcategories plus header and footer make 4 rows, and load-more adds none.
		assertEquals(4, l.getCount());
		clickRow(l, 1);
		loadMore(rows(zi, 15));
		rows(zi, 16);
		loadMore(l);
		idle(300);
		// After the last page, 16 papers plus header and footer stay at 18.
		assertEquals(18, l.getCount());
	}

	@Test
	public void paperDetailFavouriteAndStart() throws Exception {
		Activity d = detail(papers(), 1);
		assertEquals("计算机二级模拟卷 第1套", text(d, R.id.sjd_tv_title));
		assertEquals("2", text(d, R.id.sjd_tv_questioncount));
		assertEquals("100", text(d, R.id.sjd_tv_sunf));
		assertEquals("2024-05-20", text(d, R.id.sjd_tv_date));
		assertEquals("计算机教研室", text(d, R.id.sjd_tv_author));
		assertEquals("模拟题", text(d, R.id.sjd_tv_type));
		assertEquals("计算机", text(d, R.id.sjd_tv_km));

		// Before login, favouriting shows the gate dialog.
		click(d, R.id.sjxq_tv_scsj);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_studyjh_save) != null);
		loginNewUser();
		click(d, R.id.sjxq_tv_scsj);
		waitFor(() -> "收藏成功".equals(toast()));

		click(d, R.id.sjd_tv_ksdj);
		// Starting a paper stores the category id, then the subcategory id and title, joined by
		// commas.
		assertEquals("c02,c02s1,计算机二级", d.getSharedPreferences("studyappinfo", 0).getString("ExamClass", ""));
		Activity q = next(d);
		assertEquals("e2001", q.getIntent().getStringExtra("examid"));
		waitFor(() -> text(q, R.id.dtym_tv_wdt_title).startsWith("1、一个字节"));
	}

	@Test
	public void secondFavouriteIsRefusedWithServerMessage() throws Exception {
		loginNewUser();
		Activity d = detail(papers(), 2);
		click(d, R.id.sjxq_tv_scsj);
		waitFor(() -> "收藏成功".equals(toast()));
		click(d, R.id.sjxq_tv_scsj);
		waitFor(() -> "您已收藏过该试卷".equals(toast()));
	}

	/** The category screen's recent-category row, and the rule that the stored value keeps the last subcategory's id and title. */
	@Test
	public void recentCategoryRowOpensTheLastChosenSubcategory() throws Exception {
		Activity zi = papers();
		back(zi);
		// Picks the second subcategory, whose list holds one paper.
		clickRow(rows(zi, 2), 2);
		rows(zi, 1);
		click(detail(zi, 1), R.id.sjd_tv_ksdj);
		// Starting from a second subcategory appends its id and title to the stored value; the
		// recent row shows the last title.
		String kept = "c02,c02s1,计算机二级,c02s2,计算机一级";
		SharedPreferences sp = zi.getSharedPreferences("studyappinfo", 0);
		assertEquals(kept, sp.getString("ExamClass", ""));
		Activity exams = home(0);
		assertEquals("计算机一级", text(exams, R.id.classexam_ll_scxxkm_tv));
		click(exams, R.id.classexam_ll_scxxkm);
		Activity recent = next(exams);
		// The recent row opens the subcategory screen with ispage "scxx".
		assertEquals("scxx", recent.getIntent().getStringExtra("ispage"));
		assertEquals("计算机一级", text(recent, R.id.title_title));
		assertEquals("计算机一级模拟卷（一）", row(rows(recent, 1), 1));
		// a paper started from here leaves the stored value as it was
		click(detail(recent, 1), R.id.sjd_tv_ksdj);
		assertEquals(kept, sp.getString("ExamClass", ""));
		back(recent);
		// Back from this screen still shows the subcategory list.
		assertEquals("计算机二级", row(rows(recent, 2), 1));
	}

	@Test
	public void favouritesListOpensPaperDetail() throws Exception {
		MainActivity home = start(MainActivity.class);
		clickRow((GridView) home.findViewById(R.id.gv_mains), 3);
		// Before login, the favourites cell starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		String user = loginNewUser();
		// A favourite is added directly on the server so the list has exactly one entry.
		NetManager.sendMsg(URLs.SHOUCHANG, Arrays.asList(new BasicNameValuePair("phonecode", user),
				new BasicNameValuePair("examid", "e1002")));
		Activity fav = home(3);
		ListView l = list(fav, R.id.msc_elv, 1);
		clickRow(l, 0);
		Activity d = next(fav);
		waitFor(() -> "大学英语四级模拟卷（二）".equals(text(d, R.id.sjd_tv_title)));
	}
}
