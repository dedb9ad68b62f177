/*
 * Robolectric tests for the shops tab, shop detail and its two pages, the shop website screen, the
 * map hand-over and pinch zoom on the shop image. The shops tab and the detail screen both show
 * fragments in a `ViewPager`. `page` finds a fragment by the tag `FragmentPagerAdapter` gives it,
 * and `rows` returns that page's list data without header or footer, or null until the page and
 * its view exist. Some tests change the store on the test server (they empty the categories or
 * remove the shops) and restore it in `finally`. They do this to drive the screens into their
 * fallback paths. `touch` and `assertScale` build two-finger events and read back the image matrix
 * so the zoom arithmetic can be checked exactly.
 */
package com.lanvebex.client170d3ec67a3fb001.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopInfo;
import com.lanvebex.client170d3ec67a3fb001.ui.MapLineActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ProductDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ShopDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ShopDetailWeb;
import com.lanvebex.client170d3ec67a3fb001.ui.ShopFragment;
import com.lanvebex.client170d3ec67a3fb001.ui.TabFourActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.VIPactivity;

import org.junit.Test;
import org.lanvebex.view.XListView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12-15 and 33: the shops tab, shop detail, its website, the map hand-over and the pinch zoom. */
public class ShopsTest extends AppTestBase {

	@Test
	public void shopsTabPagesEachCategory() throws Exception {
		final TabFourActivity a = Robolectric.buildActivity(TabFourActivity.class).setup().get();
		// `rows` is null until the page and its view exist, so the null check has to come before
		// the count.
		waitUntil(() -> rows(a, R.id.shop_viewpager, 0, R.id.list_view) != null
				&& rows(a, R.id.shop_viewpager, 0, R.id.list_view).getCount() == 15);
		RadioGroup group = a.findViewById(R.id.group);
		// One radio button per shop category; the first is "美食".
		assertEquals(3, group.getChildCount());
		assertEquals("美食", ((RadioButton) group.getChildAt(0)).getText().toString());
		// Pinned shops come first.
		ListAdapter rows = rows(a, R.id.shop_viewpager, 0, R.id.list_view);
		for (int i = 0; i < rows.getCount(); i++) {
			// `isTop` is the string "1" or "0". The first two shops are pinned, and every shop
			// after them is not.
			assertEquals(i < 2 ? "1" : "0", ((ShopInfo) rows.getItem(i)).isTop);
		}
		// Building rows directly with a null parent shows that only pinned rows show the headline
		// view.
		View pinned = rows.getView(0, null, null), plain = rows.getView(2, null, null);
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.headline).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.headline).getVisibility());
		XListView list = page(a, R.id.shop_viewpager, 0).getView().findViewById(R.id.list_view);
		// The footer click loads page two, adding two shops to make 17.
		list.mFooterView.performClick();
		waitUntil(() -> rows(a, R.id.shop_viewpager, 0, R.id.list_view).getCount() == 17);
		((ShopFragment) page(a, R.id.shop_viewpager, 0)).onRefresh();
		waitUntil(() -> rows(a, R.id.shop_viewpager, 0, R.id.list_view).getCount() == 15);
		ShopInfo first = (ShopInfo) rows(a, R.id.shop_viewpager, 0, R.id.list_view).getItem(0);
		// Position 1 is the first data row after the header, so the shop id sent must be the first
		// shop's.
		list.performItemClick(null, 1, 0);
		Intent open = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.id, open.getIntExtra("shopid", 0));
		((RadioButton) group.getChildAt(1)).setChecked(true);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.shop_viewpager)).getCurrentItem());
		waitUntil(() -> rows(a, R.id.shop_viewpager, 1, R.id.list_view) != null
				&& rows(a, R.id.shop_viewpager, 1, R.id.list_view).getCount() == 3);
		assertEquals("时尚女装", ((ShopInfo) rows(a, R.id.shop_viewpager, 1, R.id.list_view).getItem(0)).title);
	}

	@Test
	public void noCategoriesGivesOneUnfilteredPage() throws Exception {
		// `list` returns the store's own array, so removing from it empties the categories in
		// place; the deep copy is kept for the restore.
		JsonArray cates = server.store.list("shopCategories"), saved = cates.deepCopy();
		while (cates.size() > 0) {
			cates.remove(0);
		}
		try {
			final TabFourActivity a = Robolectric.buildActivity(TabFourActivity.class).setup().get();
			waitUntil(() -> rows(a, R.id.shop_viewpager, 0, R.id.list_view) != null
					&& rows(a, R.id.shop_viewpager, 0, R.id.list_view).getCount() == 15);
			// With no categories, the category bar is hidden and the pager has a single page that
			// lists all shops.
			assertEquals(View.GONE, a.findViewById(R.id.h_scrollview).getVisibility());
			assertEquals(1, ((ViewPager) a.findViewById(R.id.shop_viewpager)).getAdapter().getCount());
			((ShopFragment) page(a, R.id.shop_viewpager, 0)).onLoadMore();
			// Page two runs on into the other categories' shops.
			waitUntil(() -> rows(a, R.id.shop_viewpager, 0, R.id.list_view).getCount() == 22);
			// Row 21 is the last of the 22 rows: 15 on page one and 7 on page two.
			assertEquals("清颜护肤中心", ((ShopInfo) rows(a, R.id.shop_viewpager, 0, R.id.list_view).getItem(21)).title);
		} finally {
			cates.addAll(saved);
		}
	}

	@Test
	public void shopDetailShowsTheShopAndItsPages() throws Exception {
		login();
		// Logged in, so the favourite click below is stored instead of opening login.
		final ShopDetailActivity a = detail(18);
		assertEquals("杭州市拱墅区湖墅南路218号", text(a, R.id.address));
		assertEquals("0571-88000018", text(a, R.id.phone_shop_detail));
		// Page 0 of the detail pager is the brief, whose `WebView` holds the shop's description.
		WebView brief = page(a, R.id.viewPager_shop_detail, 0).getView().findViewById(R.id.detailText);
		assertTrue(shadowOf(brief).getLastLoadDataWithBaseURL().data.contains("时尚女装欢迎您"));
		// The `myproduct` button moves the pager to page 1, the product list, which loads four
		// products.
		a.findViewById(R.id.myproduct).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager_shop_detail)).getCurrentItem());
		waitUntil(() -> rows(a, R.id.viewPager_shop_detail, 1, R.id.listView_myproductfrag) != null
				&& rows(a, R.id.viewPager_shop_detail, 1, R.id.listView_myproductfrag).getCount() == 4);
		ListView products = page(a, R.id.viewPager_shop_detail, 1).getView().findViewById(R.id.listView_myproductfrag);
		// This list has no header, so position 0 is its first product, expected to have id 18.
		products.performItemClick(null, 0, 0);
		Intent product = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(18, product.getIntExtra("id", 0));
		((ViewPager) a.findViewById(R.id.viewPager_shop_detail)).setCurrentItem(0);
		assertEquals(R.id.brief, ((RadioGroup) a.findViewById(R.id.group_shop_detial)).getCheckedRadioButtonId());
		a.findViewById(R.id.website).performClick();
		// The website button passes the shop's site as `weburl`.
		assertEquals("http://127.0.0.1:18170/img/shop.png", nextStarted().getStringExtra("weburl"));
		a.findViewById(R.id.address).performClick();
		Intent map = nextStarted();
		assertEquals(MapLineActivity.class.getName(), map.getComponent().getClassName());
		// Map coordinates are passed as strings.
		assertEquals("30.318", map.getStringExtra("lat"));
		a.findViewById(R.id.phone_shop_detail).performClick();
		// The phone button dials through a `tel:` URI built from the shown number.
		assertEquals("tel:0571-88000018", nextStarted().getDataString());
		a.findViewById(R.id.fav).performClick();
		assertTrue(server.store.isCollected(1, 3, 18));
		// Once stored, the favourite button is hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.fav).getVisibility());
		a.findViewById(R.id.share).performClick();
		// Sharing goes through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
	}

	@Test
	public void withoutShopIdTheFirstShopOfPageOneShows() throws Exception {
		login();
		// Without a `shopid` extra, the screen shows the first shop from page one of the shop
		// list.
		final ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class).setup().get();
		waitUntil(() -> text(a, R.id.conTitle_shop_detail).length() > 0);
		assertEquals("川味小馆", text(a, R.id.conTitle_shop_detail));
		// Its products page and its favourite are the first shop's own.
		a.findViewById(R.id.myproduct).performClick();
		waitUntil(() -> rows(a, R.id.viewPager_shop_detail, 1, R.id.listView_myproductfrag) != null
				&& rows(a, R.id.viewPager_shop_detail, 1, R.id.listView_myproductfrag).getCount() > 0);
		ListAdapter products = rows(a, R.id.viewPager_shop_detail, 1, R.id.listView_myproductfrag);
		// The products page and the favourite both use that first shop's id: one product, and a
		// collect for shop 1.
		assertEquals(1, products.getCount());
		assertEquals("麻婆豆腐", ((ProList) products.getItem(0)).getTitle());
		a.findViewById(R.id.fav).performClick();
		assertTrue(server.store.isCollected(1, 3, 1));
	}

	@Test
	public void failedRequestsStopTheProgress() throws Exception {
		// A shop the server does not know: the detail reply carries no data.
		Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopid", 999)).setup();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The shop list request fails.
		JsonElement shops = server.store.data.remove("shops");
		try {
			final TabFourActivity a = Robolectric.buildActivity(TabFourActivity.class).setup().get();
			waitUntil(() -> page(a, R.id.shop_viewpager, 0) != null && page(a, R.id.shop_viewpager, 0).getView() != null
					&& !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.store.data.add("shops", shops);
		}
	}

	@Test
	public void favouriteWhileLoggedOutOpensLogin() throws Exception {
		// Logged out, the favourite click opens login and leaves the button shown.
		ShopDetailActivity a = detail(19);
		a.findViewById(R.id.fav).performClick();
		assertEquals(VIPactivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fav).getVisibility());
	}

	@Test
	public void shopWebsiteLoadsTheGivenAddress() {
		String url = "http://127.0.0.1:18170/img/shop.png";
		ShopDetailWeb a = Robolectric.buildActivity(ShopDetailWeb.class,
				new Intent().putExtra("weburl", url)).setup().get();
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.detailText)).getLastLoadedUrl());
		// The website screen hides the image view it shares with the brief layout.
		assertEquals(View.GONE, a.findViewById(R.id.img_brief_frag).getVisibility());
		// The title image acts as the back button.
		a.findViewById(R.id.titleimg).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void mapHandsThePlaceToTheMapApp() {
		String address = "杭州市西湖区文三路101号";
		MapLineActivity a = Robolectric.buildActivity(MapLineActivity.class, new Intent()
				.putExtra("address", address).putExtra("lat", "30.201").putExtra("lon", "120.101")).setup().get();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("geo:30.201,120.101?q=" + Uri.encode(address), view.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pinchOnTheShopImageScalesItsMatrix() throws Exception {
		final ShopDetailActivity a = detail(1);
		final ImageView img = page(a, R.id.viewPager_shop_detail, 0).getView().findViewById(R.id.img_brief_frag);
		// The image needs its drawable and a laid-out width before touch events can scale it.
		waitUntil(() -> img.getDrawable() != null && img.getWidth() > 0);
		img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// A second finger goes down at pointer index 1, 100 px from the first; that distance is
		// the baseline.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150));
		// Moving the fingers 150 px apart gives 150 / 100 = 1.5 on both axes.
		assertScale(img, 1.5f);
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
		// Back at 100 px the scale returns to 1, so the scale is measured against the start
		// distance and does not build up.
		assertScale(img, 1f);
	}

	/**
	 * Waits for both the shop title and page 0's view, since the pinch and brief tests read views
	 * inside that page.
	 */
	private ShopDetailActivity detail(int id) throws Exception {
		final ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class,
				new Intent().putExtra("shopid", id)).setup().get();
		waitUntil(() -> text(a, R.id.conTitle_shop_detail).length() > 0 && page(a, R.id.viewPager_shop_detail, 0) != null
				&& page(a, R.id.viewPager_shop_detail, 0).getView() != null);
		return a;
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The pager's page i, as FragmentPagerAdapter tags it. */
	private static Fragment page(FragmentActivity a, int pagerId, int i) {
		// Returns null until the pager has created page i.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
	}

	/** The rows of list listId on page i, without the list's header and footer; null before the page exists. */
	private static ListAdapter rows(FragmentActivity a, int pagerId, int i, int listId) {
		Fragment f = page(a, pagerId, i);
		if (f == null || f.getView() == null) {
			return null;
		}
		// The cast to `ListView` also covers `XListView` pages.
		ListAdapter adapter = ((ListView) f.getView().findViewById(listId)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Two pointers dist px apart on a line. */
	private static MotionEvent touch(int action, float dist) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int p = 0; p < 2; p++) {
			props[p].id = p;
			// Pointer 0 sits at x = 50 and pointer 1 at 50 + dist on the same y, so their distance
			// is exactly dist.
			coords[p].x = 50 + p * dist;
			coords[p].y = 50;
		}
		// Two pointers, with x and y precision of 1, so the coordinates are used as given.
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void assertScale(ImageView img, float scale) {
		float[] m = new float[9];
		img.getImageMatrix().getValues(m);
		// Both scale entries of the 3×3 matrix must match within 0.01.
		assertEquals(scale, m[Matrix.MSCALE_X], 0.01f);
		assertEquals(scale, m[Matrix.MSCALE_Y], 0.01f);
	}
}
