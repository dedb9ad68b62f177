/*
 * Robolectric tests of app startup: the tab launcher and its home tab, the home screen's buttons
 * and lists, the version check with its APK download, and the error path of a server request. Most
 * tests go through startHome. It builds the launcher and the home tab, makes the home tab the
 * launcher's child, waits until the shop grid has an adapter, and leaves the launcher in host. The
 * tests that edit server.store put it back in a finally block, so later tests see the original
 * data.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.StartInfo;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

public class StartJobsTest extends AppTestBase {
	/**
	 * The launcher activity that startHome builds; the tab assertions read its TabHost, and it
	 * stays null until startHome has run.
	 */
	private BottomTag host;

	/** The launcher with its home tab, as the device's TabHost would start it, once the home data has landed. */
	private TabOneActivity startHome() throws Exception {
		ActivityController<BottomTag> tabs = Robolectric.buildActivity(BottomTag.class);
		host = tabs.get();
		ActivityController<TabOneActivity> home = Robolectric.buildActivity(TabOneActivity.class);
		// The parent must be set before setup, so the home tab is created as a child of the
		// launcher.
		shadowOf(home.get()).setParent(host);
		// On a device the first addTab starts the home tab inside the launcher's onCreate.
		final TabOneActivity tab = home.setup().get();
		tabs.setup();
		// Waiting here on the grid's adapter lets callers read the home lists at once instead of
		// polling themselves.
		waitUntil(() -> ((GridView) tab.findViewById(R.id.gridView_tab_one)).getAdapter() != null);
		return tab;
	}

	@Test
	public void startShowsTabsAndHomeData() throws Exception {
		TabOneActivity home = startHome();
		int[] labels = { R.string.tab_text1, R.string.tab_text2, R.string.tab_text3, R.string.tab_text4, R.string.tab_text5 };
		for (int label : labels) {
			// Each of the five tab labels must be registered as a tab tag, and the current tag
			// below shows that the first tab is selected.
			assertTrue(shadowOf(host.getTabHost()).getSpecByTag(host.getString(label)) != null);
		}
		assertEquals(host.getString(R.string.tab_text1), host.getTabHost().getCurrentTabTag());
		GridView grid = home.findViewById(R.id.gridView_tab_one);
		assertEquals(6, grid.getAdapter().getCount());
		// A recycled cell shows the shop of its new position.
		View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(server.store.list("shops").get(1).getAsJsonObject().get("title").getAsString(),
				((TextView) cell.findViewById(R.id.shopTitle)).getText().toString());
		assertEquals(6, ((ListView) home.findViewById(R.id.recommendlist)).getAdapter().getCount());
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(3, banners.getAdapter().getCount());
		// Advances the main looper by 2100 ms of fake time, within which the pager must have moved
		// by itself from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1, banners.getCurrentItem());
		// PushManager.startWork logs under the PushManager tag, so an entry there shows that
		// startup called it.
		assertFalse(ShadowLog.getLogsForTag("PushManager").isEmpty());
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		TabOneActivity home = startHome();
		// Pairs of button id and expected tab index; for example, clicking home_tab_2 must switch
		// the launcher to tab 3.
		int[][] tabs = { { R.id.home_tab_1, 1 }, { R.id.home_tab_2, 3 }, { R.id.home_tab_4, 2 } };
		for (int[] tab : tabs) {
			home.findViewById(tab[0]).performClick();
			assertEquals(tab[1], host.getTabHost().getCurrentTab());
		}
		// Pairs of button id and the activity class it must start; each click is checked against
		// the next started intent.
		Object[][] opens = { { R.id.home_tab_3, ZixunActivity_meirong.class }, { R.id.msgOneOne, ZixunActivity.class },
				{ R.id.msgOneTwo, TabTwoActivity.class }, { R.id.layout_three, TabFourActivity.class },
				{ R.id.layout_four, QuanziActivity.class } };
		for (Object[] open : opens) {
			home.findViewById((Integer) open[0]).performClick();
			assertEquals(((Class<?>) open[1]).getName(), nextStarted().getComponent().getClassName());
		}
		GridView shops = (GridView) home.findViewById(R.id.gridView_tab_one);
		// The shop at position 1 must open with shopid 2, and the news row at position 2 below
		// must carry id 3.
		shops.performItemClick(null, 1, 1);
		Intent shop = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("shopid", 0));
		ListView news = (ListView) home.findViewById(R.id.recommendlist);
		news.performItemClick(null, 2, 2);
		assertEquals(3, nextStarted().getIntExtra("id", 0));
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		// The pager may have no child views yet, so the test waits for the first page before
		// clicking the view inside it.
		waitUntil(() -> banners.getChildCount() > 0);
		((ViewGroup) banners.getChildAt(0)).getChildAt(0).performClick();
		Intent banner = nextStarted();
		assertEquals(ZiXunDetailActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals(1, banner.getIntExtra("id", 0));
	}

	@Test
	public void newerVersionOffersTheApk() throws Exception {
		// Raising the server's version code to 2 makes the app see a newer version; the finally
		// block sets it back to 1 for the other tests.
		server.store.data.getAsJsonObject("version").addProperty("code", 2);
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The download folder must exist: the failed-download test starts with no folder and
			// no install follows.
			new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
			startHome();
			waitUntil(() -> updateDialog() != null);
			updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = null;
			// Polls for up to 10 seconds in 20 ms steps, idling the main looper each time so work
			// posted to it runs, until an intent has been started.
			for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end;) {
				Thread.sleep(20);
				idle();
				install = nextStarted();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The APK must be saved under download/ as the app name plus .apk, and it must not be
			// empty.
			assertTrue(apk.getPath().endsWith("download/" + host.getString(R.string.app_name) + ".apk"));
			assertTrue(apk.length() > 0);
		} finally {
			server.store.data.getAsJsonObject("version").addProperty("code", 1);
		}
	}

	@Test
	public void failedDownloadClosesItsProgress() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing url lets the wait below tell when this test's Start reply has landed, rather
		// than seeing a value left by an earlier test.
		StartInfo.url = null;
		startHome();
		waitUntil(() -> StartInfo.url != null);
		File folder = new File(Environment.getExternalStorageDirectory(), "download");
		// The first pass must run with no download folder; the mkdirs at the end of each pass
		// means the later passes have one.
		assertFalse(folder.exists());
		// No download folder to write to; then the server has no such file; the address names no host; no server answers.
		String[] urls = { StartInfo.url, StartInfo.url.replace("app.apk", "missing.apk"), "http:///apk/app.apk",
				"http://127.0.0.1:9/apk/app.apk" };
		// With code 2, checkUpdata offers the update dialog again for every URL, with no new Start
		// reply needed.
		StartInfo.code = 2;
		for (String url : urls) {
			StartInfo.url = url;
			TabOneActivity.updata.checkUpdata();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// After the positive click, a progress dialog must be the latest dialog, and the wait
			// below needs it to close once the download fails.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			folder.mkdirs();
		}
		// No pass may start an install intent.
		assertNull(nextStarted());
	}

	@Test
	public void moreThanSixBannersAllShow() throws Exception {
		// Triples the three stored banners to nine by appending two copies. The finally block then
		// removes the entry at index saved.size() until only the original three remain, which is
		// six removals at index 3.
		JsonArray banners = server.store.list("banners"), saved = banners.deepCopy();
		banners.addAll(saved.deepCopy());
		banners.addAll(saved.deepCopy());
		try {
			ViewPager pager = (ViewPager) startHome().findViewById(R.id.viewPager);
			// A count of nine shows that the pager does not cap its pages at six.
			assertEquals(9, pager.getAdapter().getCount());
		} finally {
			while (banners.size() > saved.size()) {
				banners.remove(saved.size());
			}
		}
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		// Cleared for the same reason as in the failed-download test, so the wait below sees this
		// test's own Start reply.
		StartInfo.url = null;
		startHome();
		// The Start reply has landed in StartInfo and the home tab has run its update check.
		waitUntil(() -> StartInfo.url != null
				&& ShadowLog.getLogsForTag("TabOneActivity").stream().anyMatch(log -> "检查更新".equals(log.msg)));
		assertEquals(null, updateDialog());
	}

	/**
	 * Returns the first shown AlertDialog with the version-check title, or null; any other dialog
	 * shown during startup is skipped.
	 */
	private static AlertDialog updateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && "版本检测".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void noReplyToastsNetErrorAndCallsNothingBack() throws Exception {
		// VIPactivity serves here only as a BaseActivity that can send the request.
		VIPactivity screen = Robolectric.buildActivity(VIPactivity.class).setup().get();
		RequestVo vo = new RequestVo();
		vo.context = screen;
		vo.requestUrl = "http://127.0.0.1:9/Start";
		// A one-element array, so the anonymous callback can set a flag that the test then reads.
		final boolean[] called = { false };
		screen.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String reply, boolean ok) {
				called[0] = true;
			}
		});
		waitUntil(() -> screen.getString(R.string.net_error).equals(lastToast()));
		// With no reply, the net_error toast appears and processData must not be called at all,
		// not even with ok false.
		assertFalse(called[0]);
	}
}
