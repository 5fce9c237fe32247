/*
 * Tests registration, login, password recovery and logout end to end against the stub server.
 * Accounts come from account(), which registers and then clears the stored user, so each test
 * starts logged out with password "pw". Screens are reached through the home grid's gate dialog or
 * started directly, filled with fill, and submitted with submit or login. Those helpers wait for a
 * toast, or for the screen to finish.
 */
package com.ralnevan.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.R;
import com.ralnevan.app.db.PersonService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, login, password recovery, log out, and the rules they rest on. */
public class AccountTest extends AppTestBase {
	/**
	 * The order matches the values passed to fill: school, phone, password, repeated password,
	 * question, answer.
	 */
	static final int[] REG = { R.id.register_et_school, R.id.register_et_phoneno, R.id.register_et_passworld,
			R.id.register_et_passworlds, R.id.register_et_question, R.id.register_et_answer };
	/**
	 * The order is phone, question, answer, new password.
	 */
	static final int[] ZHMM = { R.id.zhmm_et_phoneno, R.id.zhmm_et_question, R.id.zhmm_et_answer,
			R.id.zhmm_et_passworld };

	static String user() {
		// An empty string means no one is logged in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("studyappinfo", 0).getString("user", "");
	}

	/** A registered account (password "pw", question "q", answer "a") that is not logged in. */
	static String account() {
		String phone = loginNewUser();
		RuntimeEnvironment.getApplication().getSharedPreferences("studyappinfo", 0).edit().remove("user").commit();
		return phone;
	}

	static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(values[i]);
	}

	/** Clicks the button and returns the toast it brings, once it came (also from the server). */
	static String submit(Activity a, int button) {
		// The toast is reset first so that one from an earlier submit is not taken for this one.
		// The wait ends at the first toast, whether it comes from a local check or from the
		// server's reply.
		ShadowToast.reset();
		click(a, button);
		waitFor(() -> toast() != null);
		return toast();
	}

	/** Home grid > 我的收藏 while logged out: the gate dialog's 登录 or 注册 button opens its screen. */
	static Activity gate(int button) throws Exception {
		MainActivity home = start(MainActivity.class);
		clickRow((GridView) home.findViewById(R.id.gv_mains), 3);
		// In these tests dialog_studyjh_save leads to Login and dialog_studyjh_qx leads to
		// registration.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return next(home);
	}

	static Login login(Login login, String phone, String pwd) {
		fill(login, new int[] { R.id.login_etuser, R.id.login_etpwd }, phone, pwd);
		click(login, R.id.login_btn);
		// An accepted login finishes the screen. A refused one never does, so waitFor throws after
		// 10 s.
		waitFor(login::isFinishing);
		return login;
	}

	@Test
	public void registerFromTheGuideLogsInAndOpensHome() throws Exception {
		YinDaoPage guide = start(YinDaoPage.class);
		click(guide, R.id.yindaopage_registe);
		Activity reg = next(guide);
		// The fixed phone lies outside the 1390000 range used by loginNewUser, so it cannot clash
		// with generated accounts.
		fill(reg, REG, "一中", "13800000001", "pw1", "pw1", "q", "a");
		click(reg, R.id.register_btn_submit);
		waitFor(reg::isFinishing);
		assertEquals("13800000001", user());
		// The registration screen was opened from the guide with "ydy", so success opens
		// MainActivity.
		assertTrue(next(reg) instanceof MainActivity);
		// the server keeps the account: it logs in
		login(start(Login.class), "13800000001", "pw1");
	}

	@Test
	public void loginStoresUserAndFillsInTheLastRememberedDesPassword() throws Exception {
		String first = account(), second = account();
		Login login = login((Login) gate(R.id.dialog_studyjh_save), first, "pw");
		assertEquals(first, user());
		// The locally stored password differs from the typed one. A new Login screen still shows
		// the last logged-in phone together with the typed password read back.
		assertNotEquals("pw", new PersonService(login).find(first).getPwd());
		login(start(Login.class), second, "pw");
		Login again = start(Login.class);
		assertEquals(second, text(again, R.id.login_etuser));
		assertEquals("pw", text(again, R.id.login_etpwd));
	}

	@Test
	public void recoverySetsANewPasswordThatLogsIn() throws Exception {
		String phone = account();
		Login login = (Login) gate(R.id.dialog_studyjh_save);
		click(login, R.id.login_zhaohuimima);
		Activity zhmm = next(login);
		fill(zhmm, ZHMM, phone, "q", "a", "new");
		assertEquals("找回密码成功!请重新登录!", submit(zhmm, R.id.zhmm_btn_submit));
		assertTrue(zhmm.isFinishing());
		// Logs in on the original login screen, which is still open beneath recovery.
		login(login, phone, "new");
		assertEquals(phone, user());
	}

	@Test
	public void logoutInSettingGatesTheHomeEntriesAgain() throws Exception {
		loginNewUser();
		MainActivity home = start(MainActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gv_mains);
		clickRow(grid, 1);
		// This call consumes the intent, so next(home) below gets the screen opened from row 8.
		assertNotNull(shadowOf(home).getNextStartedActivity());
		clickRow(grid, 8);
		Activity setting = next(home);
		assertEquals("成功退出登录!", submit(setting, R.id.setting_exit));
		assertEquals("", user());
		clickRow(grid, 1);
		// After logout, the same row starts nothing and shows the gate dialog instead.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void registerRefusesEmptyFieldsUnequalPasswordsAndATakenPhone() throws Exception {
		String taken = account();
		Activity reg = gate(R.id.dialog_studyjh_qx);
		// School stays empty throughout, yet the last submit still reaches the server's
		// taken-phone check, so school is optional and the loop starts at 1. A single space must
		// also count as empty.
		fill(reg, REG, "", taken, "pw", "pw", "q", "a");
		for (int i = 1; i < REG.length; i++) {
			EditText e = (EditText) reg.findViewById(REG[i]);
			String v = e.getText().toString();
			e.setText(" ");
			assertEquals("请完善注册信息!", submit(reg, R.id.register_btn_submit));
			e.setText(v);
		}
		((EditText) reg.findViewById(R.id.register_et_passworlds)).setText("pw2");
		assertEquals("两次输入的密码不一致!", submit(reg, R.id.register_btn_submit));
		((EditText) reg.findViewById(R.id.register_et_passworlds)).setText("pw");
		assertEquals("该手机号已注册", submit(reg, R.id.register_btn_submit));
		// A refusal keeps the screen open and logs no one in.
		assertFalse(reg.isFinishing());
		assertEquals("", user());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		String phone = account();
		Activity login = gate(R.id.dialog_studyjh_save);
		fill(login, new int[] { R.id.login_etuser, R.id.login_etpwd }, "", "pw");
		assertEquals("请填写手机号和密码!", submit(login, R.id.login_btn));
		fill(login, new int[] { R.id.login_etuser, R.id.login_etpwd }, phone, "");
		assertEquals("请填写手机号和密码!", submit(login, R.id.login_btn));
		fill(login, new int[] { R.id.login_etuser, R.id.login_etpwd }, phone, "bad");
		assertEquals("密码错误", submit(login, R.id.login_btn));
		assertFalse(login.isFinishing());
		assertEquals("", user());
		// 注册 left with the Back key: one 返回 closes the login screen
		click(login, R.id.login_regiter);
		// Leaves registration with Back; the login screen stays open, and a single title_back then
		// finishes it.
		next(login).onBackPressed();
		click(login, R.id.title_back);
		assertTrue(login.isFinishing());
	}

	@Test
	public void recoveryRefusesEmptyFieldsAndAWrongAnswer() throws Exception {
		String phone = account();
		Activity login = gate(R.id.dialog_studyjh_save);
		click(login, R.id.login_zhaohuimima);
		Activity zhmm = next(login);
		for (int i = 0; i < ZHMM.length; i++) {
			// The form is refilled on each pass so that exactly one field is empty; all four
			// fields are required.
			fill(zhmm, ZHMM, phone, "q", "a", "new");
			((EditText) zhmm.findViewById(ZHMM[i])).setText("");
			assertEquals("请完善信息!", submit(zhmm, R.id.zhmm_btn_submit));
		}
		fill(zhmm, ZHMM, phone, "q", "wrong", "new");
		assertEquals("密保问题或答案不正确", submit(zhmm, R.id.zhmm_btn_submit));
		// The loading dialog is closed after a refused recovery.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(zhmm.isFinishing());
		// A failed recovery leaves the old password valid.
		login((Login) login, phone, "pw");
	}
}
