/*
 * Robolectric tests for the More tab and the screens it opens: about, feedback, certification,
 * push messages and three web page screens. Each test builds an activity, clicks a view by id, and
 * then checks one of three things: the intent that `nextStarted()` hands back, the text from
 * `lastToast()`, or what a `WebView`'s shadow last loaded. Expected values are read from the test
 * server's store, so assertions follow that data rather than repeat it. `login()` changes the
 * session between steps, so the same row can lead to a different screen. Replies that arrive later
 * are awaited with `waitUntil` before anything is asserted.
 */
package com.lanvebex.client170d3ec67a3fb001.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.pushmsg.PushMessageActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.*;

import org.junit.Test;
import org.lanvebex.view.XListView;
import org.robolectric.Robolectric;

/** Jobs 19 and 28-32: More and the screens it opens, push messages, web pages. */
public class MoreTest extends AppTestBase {

	/**
	 * Searches the view tree depth first and stops at the first `TextView` whose whole text equals
	 * `text`. An `EditText` also counts, because it is a `TextView`.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		// A leaf that is not a `TextView` falls through to false, as does a group in which no
		// child matches.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/**
	 * Cast helper; it only works when the id belongs to a `WebView` in the given activity.
	 */
	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	/**
	 * Clicks the view, then compares the component class of the next started intent. This only
	 * suits explicit intents: an implicit one has no component, and the call would fail with a
	 * null pointer.
	 */
	private void assertOpens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void moreRowsOpenTheirScreens() {
		TabSixActivity t = Robolectric.buildActivity(TabSixActivity.class).setup().get();
		// Each click is checked on its own, so every row must start exactly one activity; a
		// leftover intent would shift the next comparison.
		assertOpens(t, R.id.quanzi, QuanziActivity.class);
		assertOpens(t, R.id.feedback, FeedbackActivity.class);
		assertOpens(t, R.id.lianmen_renzheng, RenZhengActivity.class);
		assertOpens(t, R.id.about_our, AboutActivity.class);
		assertOpens(t, R.id.push_msg, PushMessageActivity.class);
		// While logged out, the centre row goes to the login screen instead of the user screen.
		t.findViewById(R.id.center).performClick();
		Intent login = nextStarted();
		assertEquals(VIPactivity.class.getName(), login.getComponent().getClassName());
		// The default of 0 makes a missing `come` extra fail instead of passing by chance.
		assertEquals(1, login.getIntExtra("come", 0));
		// Order matters here: the same `center` click is expected to open `VipUserActivity` only
		// after `login()`.
		login();
		assertOpens(t, R.id.center, VipUserActivity.class);
	}

	@Test
	public void aboutShowsTheShopAndOpensItsWebsite() throws Exception {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		JsonObject about = server.store.data.getAsJsonObject("about");
		final TextView name = (TextView) a.findViewById(R.id.tv_name);
		// The shop name arrives with the server reply, so the test waits for it before reading any
		// other field.
		waitUntil(() -> "蓝维商城".equals(name.getText().toString()));
		assertEquals("0571-88000000", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals(about.get("email").getAsString(), ((TextView) a.findViewById(R.id.tv_email)).getText().toString());
		// The about text is loaded as data with a base URL, so the shadow's last
		// `loadDataWithBaseURL` call holds it.
		assertEquals(about.get("content").getAsString(),
				shadowOf(web(a, R.id.about_webView)).getLastLoadDataWithBaseURL().data);
		a.findViewById(R.id.tv_website).performClick();
		Intent site = nextStarted();
		assertEquals(WebSiteActivity.class.getName(), site.getComponent().getClassName());
		assertEquals(about.get("website").getAsString(), site.getStringExtra("website"));
	}

	@Test
	public void feedbackIsStoredAndEmptyIsRefused() throws Exception {
		// Logging in first lets the feedback go through; its `fromid` is expected to be 1 below.
		login();
		final FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Sending with the content field empty is refused locally with the empty-input toast.
		f.findViewById(R.id.btn_send_feed).performClick();
		assertEquals(f.getString(R.string.toast_is_null), lastToast());
		((TextView) f.findViewById(R.id.et_content)).setText("希望增加夜间配送");
		f.findViewById(R.id.btn_send_feed).performClick();
		// The activity only finishes once the server has answered, so waiting on `isFinishing`
		// also waits for the stored record.
		waitUntil(f::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
		JsonArray all = server.store.list("feedbacks");
		// New feedback is appended, so the last element of the list is the one just sent.
		JsonObject last = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("希望增加夜间配送", last.get("content").getAsString());
		assertEquals(1, last.get("fromid").getAsInt());
	}

	@Test
	public void certificationShowsItsText() {
		RenZhengActivity r = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
		// The whole decor view is searched, so the check holds wherever the layout puts the
		// certification text.
		assertTrue(shows(r.getWindow().getDecorView(), r.getString(R.string.renzheng_text)));
		r.findViewById(R.id.iv_return_back).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void pushMessageOpensWithItsHtmlDecoded() throws Exception {
		PushMessageActivity p = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
		final XListView lv = (XListView) p.findViewById(R.id.message_xListView);
		// `XListView` wraps its rows in a `HeaderViewListAdapter`, so the count of two is taken
		// from the wrapped adapter.
		waitUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 2);
		// Positions count the header row, so position 1 is the first message.
		lv.performItemClick(null, 1, 0);
		Intent show = nextStarted();
		assertEquals(WebViewActivity.class.getName(), show.getComponent().getClassName());
		// The extra still carries the escaped markup, and `WebViewActivity` must decode the
		// entities before loading. The assertion below checks the decoded `<b>` tags.
		assertTrue(show.getStringExtra("str").contains("&lt;b&gt;八折&lt;/b&gt;"));
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, show).setup().get();
		assertEquals("<p>全场<b>八折</b></p>",
				shadowOf(web(w, R.id.website_webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void webPagesLoadTheirAddressAndBackCloses() {
		// An image address served by the test server stands in as the page to load.
		String url = server.store.img("banner.png");
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url))
				.setup().get();
		assertEquals(url, shadowOf(web(w, R.id.website_webview)).getLastLoadedUrl());
		w.findViewById(R.id.iv_return_back).performClick();
		assertTrue(w.isFinishing());
		WebSiteActivity s = Robolectric.buildActivity(WebSiteActivity.class, new Intent().putExtra("website", url))
				.setup().get();
		assertEquals(url, shadowOf(web(s, R.id.website_webview)).getLastLoadedUrl());
		s.findViewById(R.id.iv_return_back).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void flashPageKeepsCampaignLinksAndSendsOthersToTheBrowser() {
		// A `.swf` address makes `WebViewActivity1` wrap it in an `<embed>` tag instead of loading
		// it directly.
		String flash = "http://campaign.example/s/demo.swf";
		WebViewActivity1 w = Robolectric.buildActivity(WebViewActivity1.class, new Intent().putExtra("url", flash))
				.setup().get();
		WebView view = web(w, R.id.website_webview);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<embed src=\"" + flash + "\""));
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A link on the same campaign host returns false, so the `WebView` follows it itself and
		// nothing is started.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://campaign.example/s/next"));
		assertNull(nextStarted());
		// A link on any other host is overridden (true) and handed to an `ACTION_VIEW` intent
		// carrying the same address.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page"));
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://other.example/page", browse.getDataString());
		w.findViewById(R.id.iv_return_back).performClick();
		assertTrue(w.isFinishing());
	}
}
