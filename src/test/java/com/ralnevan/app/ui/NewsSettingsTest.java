/*
 * Covers the news list (grid cell 7) with paging, pull-to-refresh and an article whose body holds
 * an image; the Setting screen (cell 8) with night mode, feedback, about and the version check;
 * AATest's gestures; and ExamClassShiTiList's swipeable tabs. withVersion swaps the shared
 * StubServer for one built from an edited copy of stubs/data.json on the same port and puts the
 * shared one back afterwards, so a version check sees a chosen versionCode. ev builds events with
 * several pointers from x, y pairs.
 */
package com.ralnevan.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevan.app.AppTestBase;
import com.ralnevan.app.Constants;
import com.ralnevan.app.R;
import com.ralnevan.app.vidget.AutoListView;
import com.ralnevan.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** News, settings, AATest, ExamClassShiTiList. */
public class NewsSettingsTest extends AppTestBase {

	private static Activity fromHome(int cell) throws Exception {
		MainActivity home = start(MainActivity.class);
		clickRow((GridView) home.findViewById(R.id.gv_mains), cell);
		return next(home);
	}

	private static int items(ListView lv) {
		// Counts only the wrapped data, leaving out the header and footer rows that
		// HeaderViewListAdapter adds.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The load-more footer, the list's last row. */
	private static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static MotionEvent ev(int action, float... xy) {
		// Values are taken in x, y pairs; an odd last value is ignored because the length is
		// halved with rounding down.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[pp.length];
		for (int i = 0; i < pp.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void newsPagesLoadMoreRefreshAndOpenArticleWithImage() throws Exception {
		Activity news = fromHome(7);
		AutoListView lv = (AutoListView) news.findViewById(R.id.zx_lv);
		waitFor(() -> items(lv) == 15);
		footer(lv).performClick();
		// The footer click loads three more items after the first 15.
		waitFor(() -> items(lv) == 18);
		assertEquals("听力设备调试通知", ((Map<?, ?>) lv.getItemAtPosition(16)).get("title"));
		// pull the list down past its header and let go
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
		for (int y = 10; y < 1500; y += 150)
			lv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10, y));
		lv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 10, 1500));
		waitFor(() -> items(lv) == 15);

		clickRow(lv, 1);
		Activity article = next(news);
		settle();
		assertEquals("2024年上半年英语四六级考试报名通知", text(article, R.id.zxc_tv_title));
		assertEquals("2024-03-01", text(article, R.id.zxc_tv_date));
		assertTrue(text(article, R.id.zxc_tv_con).contains("报名时间：3月10日至3月20日。"));
		Spanned body = (Spanned) ((TextView) article.findViewById(R.id.zxc_tv_con)).getText();
		ImageSpan img = body.getSpans(0, body.length(), ImageSpan.class)[0];
		assertTrue(img.getSource().endsWith("/files/pic.png"));
		waitFor(() -> img.getDrawable().getBounds().width() == 64); // the served picture, 64 x 32
	}

	@Test
	public void loadMorePastTheLastNewsPageAddsNothing() throws Exception {
		AutoListView lv = (AutoListView) fromHome(7).findViewById(R.id.zx_lv);
		waitFor(() -> items(lv) == 15);
		footer(lv).performClick();
		waitFor(() -> items(lv) == 18);
		footer(lv).performClick();
		// Past the last page, the footer shows its full state instead of loading, and the count
		// stays at 18.
		assertEquals(View.GONE, footer(lv).findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, footer(lv).findViewById(R.id.loadFull).getVisibility());
		settle();
		assertEquals(18, items(lv));
	}

	private static int icon(Activity setting) {
		return shadowOf(((ImageView) setting.findViewById(R.id.setting_iv_yjms)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsNightSwitchFeedbackAboutAndUpToDate() throws Exception {
		String user = loginNewUser();
		Activity set = fromHome(8);
		assertEquals(R.drawable.guanbi, icon(set));
		click(set, R.id.setting_ll_yjms);
		assertEquals(R.drawable.dakai, icon(set));
		// A newly started Setting also shows night mode on, so the switch is stored beyond the
		// screen.
		assertEquals(R.drawable.dakai, icon(start(Setting.class)));

		click(set, R.id.setting_yjfk);
		Activity yj = next(set);
		click(yj, R.id.yj_commit);
		assertEquals("请填写意见内容", toast());
		((EditText) yj.findViewById(R.id.yj_et)).setText("希望多些听力题");
		click(yj, R.id.yj_commit);
		waitFor(yj::isFinishing);
		// StubServer's feedback list is private, so it is read through reflection; its last entry
		// holds the sender and text.
		Field f = StubServer.class.getDeclaredField("feedback");
		f.setAccessible(true);
		List<?> stored = (List<?>) f.get(server);
		Map<?, ?> last = (Map<?, ?>) stored.get(stored.size() - 1);
		assertEquals(user + " 希望多些听力题", last.get("phonecode") + " " + last.get("content"));

		click(set, R.id.setting_aboutwe);
		assertEquals("关于我们", text(next(set), R.id.title_title));

		// With the shared server, the version check adds no dialog, only the toast.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(set, R.id.setting_ll_version);
		waitFor(() -> "已经是最新版本".equals(toast()));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Runs r against a replacement server naming version code, on the shared server's port. */
	private static void withVersion(String code, Runnable r) throws Exception {
		Path dir = Files.createTempDirectory("stub");
		JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
		// versionName becomes code + ".0", which is what the update dialog shows.
		d.getJSONObject("version").put("versionCode", code).put("versionName", code + ".0");
		Files.write(dir.resolve("data.json"), d.toString().getBytes(StandardCharsets.UTF_8));
		// A link to stubs/files lets the replacement server still serve the files.
		Files.createSymbolicLink(dir.resolve("files"), Paths.get("stubs/files").toAbsolutePath());
		StubServer other = new StubServer(dir.resolve("data.json").toFile());
		// The shared server must release the port before the replacement binds it.
		server.stop();
		other.start(port);
		try {
			r.run();
		} finally {
			// The replacement stops before the shared server takes the port back; the link and the
			// file go before the folder, because Files.delete fails on a non-empty folder.
			other.stop();
			server.start(port);
			Files.delete(dir.resolve("files"));
			Files.delete(dir.resolve("data.json"));
			Files.delete(dir);
		}
	}

	@Test
	public void newerVersionAsksDownloadsWithProgressAndOffersInstall() throws Exception {
		Activity set = fromHome(8);
		File apk = new File(Constants.BASE_URL + "examvip_2.0.apk");
		withVersion("2", () -> {
			click(set, R.id.setting_ll_version);
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本 2.0，是否立即更新？", ((TextView) ask.findViewById(R.id.dialog_studyjh_content)).getText().toString());
			ask.findViewById(R.id.dialog_studyjh_save).performClick();
			Dialog down = ShadowDialog.getLatestDialog();
			// The test waits until the download dialog has closed.
			waitFor(() -> !down.isShowing());
		});
		try {
			Dialog down = ShadowDialog.getLatestDialog();
			// The checks run after the shared server is back, and the finished download shows 100
			// on its bar and in its text.
			assertEquals(100, ((ProgressBar) down.findViewById(R.id.update_progress)).getProgress());
			assertEquals("100%", ((TextView) down.findViewById(R.id.update_progress_text)).getText().toString());
			Intent install = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
			// The saved file must match the served app.apk byte for byte.
			assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/files/app.apk")), Files.readAllBytes(apk.toPath())));
		} finally { // the folder too when this made it (as on a host without /sdcard)
			apk.delete();
			apk.getParentFile().delete();
			apk.getParentFile().getParentFile().delete();
		}
	}

	@Test
	public void anOlderServerVersionNeverOffersADownload() throws Exception {
		Activity set = fromHome(8);
		// With version "0", the check only toasts and shows no dialog.
		withVersion("0", () -> {
			click(set, R.id.setting_ll_version);
			waitFor(() -> "已经是最新版本".equals(toast()));
		});
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void aaTestSwipeAndPinchToastAndButtonTogglesFullScreen() throws Exception {
		AATest a = start(AATest.class);
		View sv = a.findViewById(R.id.aatest_kjsv);
		// The finger moves from x 300 to 50, leftwards, which gives "turn left".
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 300, 100));
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 200, 100));
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, 100));
		assertEquals("turn left", toast());
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger goes from 150 to 400, so the gap to the first widens from 50 to 300,
		// which gives "jia".
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 150, 100));
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | second, 100, 100, 400, 100));
		sv.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 100));
		assertEquals("jia", toast());
		click(a, R.id.aatest_btn);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		click(a, R.id.aatest_btn);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void paperTabsListTheCategoryFollowTheSwipeAndOpenDetail() throws Exception {
		ExamClassShiTiList a = start(ExamClassShiTiList.class,
				new Intent(RuntimeEnvironment.getApplication(), ExamClassShiTiList.class).putExtra("id", "c01s1"));
		ViewPager vp = (ViewPager) a.findViewById(R.id.id_page_vp);
		View line = a.findViewById(R.id.id_tab_line_iv);
		// A third of the screen width; the tab line's left margin is expected to move by this much
		// per page.
		int third = a.getResources().getDisplayMetrics().widthPixels / 3;
		assertTrue(vp.beginFakeDrag());
		// The drag goes more than half a page left, so during it the line is already past half a
		// third.
		vp.fakeDragBy(-vp.getWidth() / 2 - 40);
		assertTrue(((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin > third / 2);
		vp.endFakeDrag();
		assertEquals(1, vp.getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.lanse), ((TextView) a.findViewById(R.id.id_friend_tv)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.textcolor), ((TextView) a.findViewById(R.id.id_chat_tv)).getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		vp.computeScroll(); // as drawing does while the page settles: the last step, then the clean-up
		vp.computeScroll();
		// Once settled on page 1, the margin is exactly one third.
		assertEquals(third, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin);

		assertEquals(3, vp.getChildCount());
		ListView lv = null;
		for (int i = 0; i < 3; i++) {
			ListView l = (ListView) vp.getChildAt(i).findViewById(R.id.f_lnzt_alv);
			// Each of the three pages loads the same three papers of the category.
			waitFor(() -> l.getCount() == 3);
			assertEquals("大学英语四级模拟卷（一）", ((Map<?, ?>) l.getItemAtPosition(0)).get("title"));
			lv = l;
		}
		// Row 2 of the last page opens ShiJuanDetail for e1003.
		clickRow(lv, 2);
		Activity detail = next(a);
		assertTrue(detail instanceof ShiJuanDetail);
		assertEquals("e1003", detail.getIntent().getStringExtra("id"));
	}
}
