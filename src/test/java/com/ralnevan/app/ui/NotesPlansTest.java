/*
 * Drives the notes and study-plan screens end to end through Robolectric. Each test logs in a
 * fresh user, opens the list from a home grid cell, then adds, edits and deletes rows through the
 * UI and checks the server's own list with a direct post. The helpers share no state. A list is
 * held through its ActivityController so that pause().resume() can bring it back to the foreground
 * after an edit screen saves. Replies come after the clicks, so assertions that depend on them
 * wait on a condition instead of checking at once.
 */
package com.ralnevan.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.R;
import com.ralnevan.app.constants.URLs;
import com.ralnevan.app.net.NetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Notes and study plans: BiJiList with MyBiJiAdapter, AddBiJi, AddStudyJiHua. */
public class NotesPlansTest extends AppTestBase {

	/** Opens home grid cell 5 (plans) or 6 (notes); the controller lets a test come back to the list. */
	private static ActivityController<BiJiList> fromHome(int cell) {
		MainActivity home = start(MainActivity.class);
		clickRow((GridView) home.findViewById(R.id.gv_mains), cell);
		Intent i = shadowOf(home).getNextStartedActivity();
		// Cell 5 and cell 6 must both launch BiJiList, and the started intent is passed on
		// unchanged, so whatever it carries reaches the activity built next.
		assertEquals(BiJiList.class.getName(), i.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, which is the state later
		// pause().resume() calls on the same controller expect.
		return Robolectric.buildActivity(BiJiList.class, i).setup();
	}

	private static ListView rows(ActivityController<BiJiList> c) {
		return (ListView) c.get().findViewById(R.id.bj_lv);
	}

	private static String row(ListView lv, int i, int id) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so it
		// does not depend on the ListView having laid out its children in the test.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** Taps the row's 删除, then 确定 (msg_ok) or 取消 (msg_qx) in the dialog. */
	private static void delete(ListView lv, int i, int button) {
		// The delete control sits inside a row view built on demand, and its click is expected to
		// show the dialog that getLatestDialog() then returns.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.ibj_ll_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static void save(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.addbj_et_title)).setText(title);
		((EditText) a.findViewById(R.id.addbj_et)).setText(content);
		click(a, R.id.addbj_commit);
	}

	private static JSONObject post(String url, String... kv) throws Exception {
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		// kv alternates keys and values, so it must have an even length. For example, ("status",
		// "list") gives one pair, and an odd count fails on the last key's missing value.
		for (int i = 0; i < kv.length; i += 2)
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return new JSONObject(NetManager.sendMsg(url, p));
	}

	private static int onServer(String url, String user) throws Exception {
		// Counts the entries of the reply's data array. A reply without data makes getJSONArray
		// throw, which fails the test.
		return post(url, "phonecode", user, "status", "list").getJSONArray("data").length();
	}

	private static void addNote(String user) throws Exception {
		// Seeds one note straight on the server, bypassing the UI: question e1001q1, title 语法,
		// content 时态. The list and edit screens are later checked for exactly these strings.
		post(URLs.STUDYBIJI, "phonecode", user, "status", "add", "questionid", "e1001q1", "title", "语法", "content", "时态");
	}

	@Test
	public void notesListOpenForEditingAndDeleteAfterConfirm() throws Exception {
		String user = loginNewUser();
		addNote(user);
		ActivityController<BiJiList> c = fromHome(6);
		ListView lv = rows(c);
		// The row appears only after the list's request returns, so the test waits for the count
		// instead of asserting it.
		waitFor(() -> lv.getCount() == 1);
		assertEquals("我的笔记", text(c.get(), R.id.title_title));
		assertEquals("语法", row(lv, 0, R.id.ibj_tvtitle));

		clickRow(lv, 0);
		Activity edit = next(c.get());
		waitFor(() -> text(edit, R.id.addbj_et).equals("时态"));
		assertEquals("语法", text(edit, R.id.addbj_et_title));
		save(edit, "语法二", "被动语态");
		waitFor(() -> "修改笔记成功!".equals(toast()));
		// Pausing and resuming the list stands in for coming back from the edit screen; the row is
		// read again only after that.
		c.pause().resume();
		waitFor(() -> row(lv, 0, R.id.ibj_tvcontent).equals("被动语态"));
		assertEquals("语法二", row(lv, 0, R.id.ibj_tvtitle));

		delete(lv, 0, R.id.msg_ok);
		waitFor(() -> lv.getCount() == 0);
		assertEquals("删除笔记成功", toast());
		// Confirms that the delete reached the server and did not only remove the row from the
		// adapter.
		assertEquals(0, onServer(URLs.STUDYBIJI, user));
	}

	@Test
	public void plansAddDatedTodayEditAndDeleteAfterConfirm() throws Exception {
		String user = loginNewUser();
		ActivityController<BiJiList> c = fromHome(5);
		ListView lv = rows(c);
		// No seeded plan exists here, so there is nothing to wait for; settle only lets pending
		// work finish before the title is read.
		settle();
		assertEquals("学习计划", text(c.get(), R.id.title_title));
		click(c.get(), R.id.studyjh_tv_add);
		Activity add = next(c.get());
		assertEquals("添加计划", text(add, R.id.title_title));
		save(add, "背单词", "每天五十个");
		waitFor(() -> "添加计划成功!".equals(toast()));
		c.pause().resume();
		waitFor(() -> lv.getCount() == 1);
		assertEquals("背单词", row(lv, 0, R.id.ibj_tvtitle));
		// save() fills only the title and content, yet the row must show today's date in
		// yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(lv, 0, R.id.ibj_tvtime));

		clickRow(lv, 0);
		Activity edit = next(c.get());
		waitFor(() -> text(edit, R.id.addbj_et_title).equals("背单词"));
		save(edit, "背短语", "每天二十个");
		waitFor(() -> "修改计划成功!".equals(toast()));
		c.pause().resume();
		waitFor(() -> row(lv, 0, R.id.ibj_tvtitle).equals("背短语"));
		assertEquals("每天二十个", row(lv, 0, R.id.ibj_tvcontent));

		delete(lv, 0, R.id.msg_ok);
		waitFor(() -> lv.getCount() == 0);
		assertEquals(0, onServer(URLs.STUDYJIHUA, user));
	}

	@Test
	public void emptyContentThenEmptyTitleToastAndSendNothingOnBothScreens() throws Exception {
		String user = loginNewUser();
		// a question's 笔记 button opens the note screen this way
		Activity note = start(AddBiJi.class, new Intent(RuntimeEnvironment.getApplication(), AddBiJi.class)
				.putExtra("flag", "添加笔记").putExtra("id", "").putExtra("quesionid", "e1001q1"));
		// The note screen is started directly, as a question's 笔记 button would start it, and it
		// stays open while the plan screen is reached from home.
		settle();
		ActivityController<BiJiList> c = fromHome(5);
		settle();
		click(c.get(), R.id.studyjh_tv_add);
		Activity plan = next(c.get());
		// Records how many dialogs have been shown so far. The count must not grow, which means no
		// rejected save opens any dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		for (Activity a : new Activity[] { note, plan }) {
			save(a, "标题", "");
			// Content is checked before the title. With a title but no content, the message names
			// the screen: 笔记 for the note screen and 计划 for the plan screen.
			assertEquals("请填写" + (a == note ? "笔记" : "计划") + "内容再提交。", toast());
			save(a, "", "内容");
			assertEquals("请填写标题再提交。", toast());
		}
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// Neither screen's rejected saves may create a note or plan on the server.
		assertEquals(0, onServer(URLs.STUDYBIJI, user));
		assertEquals(0, onServer(URLs.STUDYJIHUA, user));
	}

	@Test
	public void cancellingTheDeleteKeepsTheRow() throws Exception {
		String user = loginNewUser();
		addNote(user);
		ListView lv = rows(fromHome(6));
		waitFor(() -> lv.getCount() == 1);
		// msg_qx is the dialog's cancel button, so both the row and the server entry must stay.
		delete(lv, 0, R.id.msg_qx);
		settle();
		assertEquals(1, lv.getCount());
		assertEquals(1, onServer(URLs.STUDYBIJI, user));
	}

	@Test
	public void oneUsersNotesAndPlansDontShowForAnother() throws Exception {
		String first = loginNewUser();
		addNote(first);
		// The plan is added with an explicit date, so this test does not rely on the date the
		// server would fill in.
		post(URLs.STUDYJIHUA, "phonecode", first, "status", "add", "title", "计划", "content", "内容", "date", "2024-05-01");
		for (int cell : new int[] { 5, 6 }) {
			ListView lv = rows(fromHome(cell));
			// The first user must see the plan and the note. This makes the empty lists after the
			// second login show separation between users, not a list that fails to load.
			waitFor(() -> lv.getCount() == 1);
		}
		// A second fresh login; lists opened after it must show none of the first user's rows.
		loginNewUser();
		for (int cell : new int[] { 5, 6 }) {
			ListView lv = rows(fromHome(cell));
			settle();
			assertEquals(0, lv.getCount());
		}
	}
}
