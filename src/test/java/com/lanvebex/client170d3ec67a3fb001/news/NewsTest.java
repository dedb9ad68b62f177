/*
 * Robolectric tests for product search, the news category pager with its paging, news detail with
 * collecting, and comments. Lists live in fragments that `FragmentPagerAdapter` tags by pager id
 * and position; `page` finds them by that tag, and `rows` strips the header/footer wrapper. After
 * that, counts and `getItem` indexes refer to data rows only. Tests wait on list counts or toasts
 * because every load completes after the server reply, and `login()` decides whether collect and
 * comment act or open the login screen. The store on the test server is read and seeded directly
 * to set up and check collects.
 */
package com.lanvebex.client170d3ec67a3fb001.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;
import com.lanvebex.client170d3ec67a3fb001.entity.Recommend;
import com.lanvebex.client170d3ec67a3fb001.ui.CommentActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ProductDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.SearchActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.VIPactivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ZiXunDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ZixunActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ZixunActivity_baike;

import org.junit.Test;
import org.lanvebex.view.MsgFragment;
import org.robolectric.Robolectric;

/** Jobs 4 (search), 5 (news lists), 6 (news detail) and 10 (comments). */
public class NewsTest extends AppTestBase {

	/**
	 * `XListView`-style lists wrap their data in a `HeaderViewListAdapter`; unwrapping means row 0
	 * is the first data item and not a header.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsMatchingProductsAndOpensOne() throws Exception {
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.xListView_search);
		((EditText) a.findViewById(R.id.et_search)).setText("鱼");
		a.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> rows(list).getCount() > 0);
		// The store holds exactly four products whose titles contain the keyword, and each must
		// match.
		assertEquals(4, rows(list).getCount());
		for (int i = 0; i < 4; i++)
			assertTrue(((ProList) rows(list).getItem(i)).getTitle().contains("鱼"));
		// Position 1 is the first data row because the header takes position 0, so the intent id
		// is compared with item 0.
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((ProList) rows(list).getItem(0)).getId(), next.getIntExtra("id", 0));
	}

	/**
	 * Returns null until the pager has created that page, which is why callers test for null
	 * before using it.
	 */
	private MsgFragment page(FragmentActivity a, int n) {
		return (MsgFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager_msg + ":" + n);
	}

	private ListView listOf(MsgFragment f) {
		return (ListView) f.getView().findViewById(R.id.msg_xListView);
	}

	@Test
	public void newsListHasAPagePerCategoryAndOpensTheItem() throws Exception {
		final ZixunActivity a = Robolectric.buildActivity(ZixunActivity.class).setup().get();
		RadioGroup cates = (RadioGroup) a.findViewById(R.id.radiogroup);
		assertEquals(2, cates.getChildCount());
		// Both the fragment and its first reply must exist before the list can be read.
		waitUntil(() -> page(a, 0) != null && rows(listOf(page(a, 0))).getCount() > 0);
		ListView first = listOf(page(a, 0));
		// Fifteen rows is one full page, which is what later allows load-more to fetch a second
		// page.
		assertEquals(15, rows(first).getCount());
		Recommend top = (Recommend) rows(first).getItem(0);
		assertEquals("行业资讯第1期", top.title);
		first.performItemClick(null, 1, 1);
		Intent next = nextStarted();
		assertEquals(ZiXunDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(top.id, next.getIntExtra("id", 0));

		// Clicking the second category button is expected to move the pager to page 1 and load
		// that category.
		cates.getChildAt(1).performClick();
		waitUntil(() -> page(a, 1) != null && rows(listOf(page(a, 1))).getCount() > 0);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_msg)).getCurrentItem());
		assertEquals(3, rows(listOf(page(a, 1))).getCount());
		assertTrue(((Recommend) rows(listOf(page(a, 1))).getItem(0)).title.startsWith("商家动态"));
	}

	@Test
	public void loadMoreAppendsPageTwoAndRefreshGoesBackToPageOne() throws Exception {
		final ZixunActivity a = Robolectric.buildActivity(ZixunActivity.class).setup().get();
		// The full count is awaited first so that `onLoadMore` asks for page two, not page one.
		waitUntil(() -> page(a, 0) != null && rows(listOf(page(a, 0))).getCount() == 15);
		final ListView list = listOf(page(a, 0));
		// Page two holds the two remaining items of this category, so the count goes from 15 to
		// 17.
		page(a, 0).onLoadMore();
		waitUntil(() -> rows(list).getCount() == 17);
		// Index 15 is the first row of page two: 15 rows from page one, plus the first new row.
		assertEquals("行业资讯第16期", ((Recommend) rows(list).getItem(15)).title);
		// A refresh replaces the rows with page one again instead of appending.
		page(a, 0).onRefresh();
		waitUntil(() -> rows(list).getCount() == 15);
		assertEquals("行业资讯第1期", ((Recommend) rows(list).getItem(0)).title);

		// The pager drops a page's view two pages away; built again, the page starts from page one.
		final ZixunActivity_baike b = Robolectric.buildActivity(ZixunActivity_baike.class).setup().get();
		// The baike list's first page has only three rows, fewer than a full page.
		waitUntil(() -> page(b, 0) != null && rows(listOf(page(b, 0))).getCount() == 3);
		page(b, 0).onLoadMore();
		// Loading more past the end brings no rows and shows the all-loaded toast, which the test
		// waits on.
		waitUntil(() -> b.getString(R.string.toast_is_all).equals(lastToast()));
		ListView before = listOf(page(b, 0));
		ViewPager pager = (ViewPager) b.findViewById(R.id.viewPager_msg);
		// Jumping two pages away without animation drops page 0's view; jumping back builds a new
		// one.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		// The list must be a new instance and must reload its three rows, which shows the rebuilt
		// page fetched its data again.
		waitUntil(() -> listOf(page(b, 0)) != before && rows(listOf(page(b, 0))).getCount() == 3);
	}

	/**
	 * Builds the detail screen for a news id and waits until the title from the reply is set.
	 */
	private ZiXunDetailActivity detail(final int id) throws Exception {
		final ZiXunDetailActivity a = Robolectric
				.buildActivity(ZiXunDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		waitUntil(() -> text(a, R.id.tv_title_zixun_detail).length() > 0);
		return a;
	}

	@Test
	public void newsDetailShowsTheItemCollectsAndOpensComments() throws Exception {
		login();
		ZiXunDetailActivity a = detail(25);
		assertEquals("美发造型第2期", text(a, R.id.tv_title_zixun_detail));
		assertEquals("本站", text(a, R.id.tv_resource_zixun));
		assertFalse(text(a, R.id.tv_time_zixun).isEmpty());
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.webView_content_zixun))
				.getLastLoadDataWithBaseURL().data.contains("美发造型第2期"));
		View fav = a.findViewById(R.id.iv_collect_zixun);
		assertEquals(View.VISIBLE, fav.getVisibility());
		// The click hides the collect button at once, and the store records the collect.
		fav.performClick();
		assertEquals(View.INVISIBLE, fav.getVisibility());
		assertTrue(server.store.isCollected(1, 1, 25));
		// `performClick` ignores visibility, so a second click still reaches the handler, which
		// answers with the already-collected toast.
		fav.performClick();
		assertEquals(a.getString(R.string.toast_collected), lastToast());

		a.findViewById(R.id.iv_comment_zixun).performClick();
		Intent next = nextStarted();
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(25, next.getIntExtra("id", 0));
		// The comment screen gets the item's id, type 1 and its title.
		assertEquals(1, next.getIntExtra("type", 0));
		assertEquals("美发造型第2期", next.getStringExtra("title"));
	}

	@Test
	public void collectLoggedOutOpensLoginAndCollectedItemHidesTheButton() throws Exception {
		ZiXunDetailActivity a = detail(26);
		// Logged out, collecting opens the login screen and leaves the button shown.
		a.findViewById(R.id.iv_collect_zixun).performClick();
		assertEquals(VIPactivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_collect_zixun).getVisibility());

		// The collect is seeded in the store before login, so detail 27 must hide its button from
		// what the server reports.
		server.store.addCollect(1, 1, 27);
		login();
		assertEquals(View.INVISIBLE, detail(27).findViewById(R.id.iv_collect_zixun).getVisibility());
	}

	@Test
	public void commentsListAndSend() throws Exception {
		login();
		Intent in = new Intent().putExtra("id", 28).putExtra("type", 1).putExtra("title", "美发造型第3期");
		final CommentActivity a = Robolectric.buildActivity(CommentActivity.class, in).setup().get();
		assertEquals("美发造型第3期", text(a, R.id.tv_comment_title));
		// The toast marks the end of the first comment-list load, so the send below does not race
		// that load.
		waitUntil(() -> a.getString(R.string.pormpt_comment_list).equals(lastToast()));
		final ListView list = (ListView) a.findViewById(R.id.comment_xListView);
		((EditText) a.findViewById(R.id.et_content)).setText("写得不错");
		a.findViewById(R.id.btn_send_comment).performClick();
		// After sending, the list reloads and holds the single new comment.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the logged-in user's name and the sent text.
		assertEquals("test", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("写得不错", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
		// The input field is cleared after a successful send.
		assertEquals("", text(a, R.id.et_content));
	}

	@Test
	public void emptyCommentOrKeywordToastsAndLoggedOutCommentOpensLogin() throws Exception {
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("id", 29).putExtra("type", 1)).setup().get();
		// Empty content is refused with a toast before the login state is checked; only non-empty
		// content while logged out opens the login screen.
		c.findViewById(R.id.btn_send_comment).performClick();
		assertEquals(c.getString(R.string.toast_is_null), lastToast());
		((EditText) c.findViewById(R.id.et_content)).setText("你好");
		c.findViewById(R.id.btn_send_comment).performClick();
		assertEquals(VIPactivity.class.getName(), nextStarted().getComponent().getClassName());

		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Searching with an empty keyword shows the search prompt toast instead of sending a
		// request.
		s.findViewById(R.id.btn_search).performClick();
		assertEquals(s.getString(R.string.prmpt_search_content), lastToast());
	}
}
