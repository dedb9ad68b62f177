/*
 * Robolectric tests for the category grid, the paged product list, product detail with cart and
 * buy, and the buy-now screen that places orders. Each test starts its screen with the extras the
 * previous screen would send. It then drives clicks and reads the resulting intents, toasts and
 * view texts. For the order tests, `orders()` reads the store on the test server, and counts are
 * compared before and after to prove whether an order was created.
 */
package com.lanvebex.client170d3ec67a3fb001.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.ui.GoodsBuy;
import com.lanvebex.client170d3ec67a3fb001.ui.MyOrder;
import com.lanvebex.client170d3ec67a3fb001.ui.ProductDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ProductListActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.QuanziActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.TabTwoActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.VIPactivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7, 8, 9 and 11: categories, list, detail, buy now. */
public class ProductsTest extends AppTestBase {

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * When the store has no `orders` key this returns a new empty array, so a count taken before
	 * any order is placed starts at 0. That array is not in the store.
	 */
	private JsonArray orders() {
		JsonObject data = server.store.data;
		return data.has("orders") ? data.getAsJsonArray("orders") : new JsonArray();
	}

	@Test
	public void categoriesOpenTheirList() throws Exception {
		TabTwoActivity a = Robolectric.buildActivity(TabTwoActivity.class).setup().get();
		final GridView gv = (GridView) a.findViewById(R.id.pro_gv);
		waitUntil(() -> gv.getAdapter().getCount() == 4);
		// The grid has no header, so position 1 is the second category, expected to be "服饰" with
		// id 2.
		gv.performItemClick(null, 1, 1);
		Intent list = nextStarted();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("服饰", list.getStringExtra("title"));
		assertEquals(2, list.getIntExtra("categoryId", 0));
	}

	@Test
	public void categoryFailureToastsServerMsg() throws Exception {
		// An unknown merchant account makes the server reply with an error message. The `finally`
		// block puts the account back so later tests get normal data.
		server.store.data.addProperty("account", "nobody");
		try {
			TabTwoActivity a = Robolectric.buildActivity(TabTwoActivity.class).setup().get();
			waitUntil(() -> lastToast() != null);
			assertEquals("商家账号不存在", lastToast());
			// On failure the grid gets no rows.
			assertEquals(0, ((GridView) a.findViewById(R.id.pro_gv)).getAdapter().getCount());
		} finally {
			server.store.data.addProperty("account", "lanvebex");
		}
	}

	@Test
	public void listPagesAndOpens() throws Exception {
		Intent in = new Intent().putExtra("title", "美食").putExtra("categoryId", 1);
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, in).setup().get();
		// The list's own adapter is the `HeaderViewListAdapter`; its wrapped adapter counts only
		// the products.
		final HeaderViewListAdapter lv = (HeaderViewListAdapter) a.mXListView.getAdapter();
		waitUntil(() -> lv.getWrappedAdapter().getCount() == 15);
		assertEquals("美食", text(a, R.id.tv_title_text));
		// a full page keeps the footer; its click loads the short last page, which drops it
		assertEquals(1, a.mXListView.getFooterViewsCount());
		// Clicking the footer fetches page two, which holds two more products: 15 + 2 = 17.
		a.mXListView.mFooterView.performClick();
		waitUntil(() -> lv.getWrappedAdapter().getCount() == 17);
		assertEquals(0, a.mXListView.getFooterViewsCount());

		// Position 1 skips the header, so this opens the first product, id 1.
		a.mXListView.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
		// The `ruzhu` button opens an implicit `ACTION_VIEW` intent, and the `pro_buy` button
		// opens `QuanziActivity`.
		a.findViewById(R.id.ruzhu).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		a.findViewById(R.id.pro_buy).performClick();
		assertEquals(QuanziActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private ProductDetailActivity detail() throws Exception {
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("id", 1)).setup().get();
		// Waits for the title, which is filled from the detail reply.
		waitUntil(() -> text(a, R.id.tv_title).length() > 0);
		return a;
	}

	@Test
	public void detailShowsProductAndBuys() throws Exception {
		login();
		ProductDetailActivity a = detail();
		assertEquals("麻婆豆腐", text(a, R.id.tv_title));
		// The price is shown in the form a double prints in, "25.0".
		assertEquals("25.0", text(a, R.id.tv_price));
		// The collect count shown must equal the store's count for this product.
		assertEquals(String.valueOf(server.store.collectCount(2, 1)), text(a, R.id.tv_collect));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_point)).getChildCount());

		a.findViewById(R.id.add_car).performClick();
		// Adding to the cart is confirmed by the server, so the test waits for its toast.
		waitUntil(() -> "已加入购物车".equals(lastToast()));
		a.findViewById(R.id.buy).performClick();
		Intent buy = nextStarted();
		assertEquals(GoodsBuy.class.getName(), buy.getComponent().getClassName());
		assertEquals(1, buy.getIntExtra("id", 0));
		// The price extra must be exactly 25.0; the delta is 0.
		assertEquals(25.0, buy.getDoubleExtra("price", 0), 0);
		assertEquals(server.store.img("product.png"), buy.getStringExtra("img"));
	}

	@Test
	public void cartAndBuyLoggedOutOpenLogin() throws Exception {
		ProductDetailActivity a = detail();
		a.findViewById(R.id.add_car).performClick();
		assertEquals(VIPactivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.buy).performClick();
		assertEquals(VIPactivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Logs in, then opens the buy screen with the extras the detail screen sends, plus `come` set
	 * to "buy".
	 */
	private GoodsBuy goodsBuy() {
		login();
		Intent in = new Intent().putExtra("id", 1).putExtra("price", 25.0)
				.putExtra("img", server.store.img("product.png")).putExtra("come", "buy");
		return Robolectric.buildActivity(GoodsBuy.class, in).setup().get();
	}

	@Test
	public void buyNowMakesUnpaidOrder() throws Exception {
		final GoodsBuy a = goodsBuy();
		// The total is price times amount: 25.0 × 1 gives "合计：25.0元". Typing 2 makes it 25.0 × 2 =
		// 50.0 without any click.
		assertEquals("合计：25.0元", text(a, R.id.total));
		((EditText) a.findViewById(R.id.goods_count)).setText("2");
		assertEquals("合计：50.0元", text(a, R.id.total));
		// The size before the click gives the index the new order must take.
		int before = orders().size();
		a.findViewById(R.id.buyok).performClick();
		waitUntil(() -> a.isFinishing());
		// After a successful order the screen finishes, shows the toast and opens `MyOrder`.
		assertEquals("下单成功", lastToast());
		assertEquals(MyOrder.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(before + 1, orders().size());
		JsonObject order = orders().get(before).getAsJsonObject();
		// A new order has status 0 and belongs to user 1; its first line carries the product id
		// and the amount typed.
		assertEquals(0, order.get("status").getAsInt());
		assertEquals(1, order.get("fromId").getAsInt());
		JsonObject line = order.getAsJsonArray("lines").get(0).getAsJsonObject();
		assertEquals(1, line.get("productId").getAsInt());
		assertEquals(2, line.get("amount").getAsInt());
	}

	@Test
	public void amountBelowOneSendsNothing() throws Exception {
		GoodsBuy a = goodsBuy();
		((EditText) a.findViewById(R.id.goods_count)).setText("0");
		int before = orders().size();
		a.findViewById(R.id.buyok).performClick();
		assertEquals(a.getString(R.string.count_hint), lastToast());
		// Sleeping and then idling gives any request that was sent time to reach the store, so an
		// unchanged count shows nothing was sent.
		Thread.sleep(300);
		idle();
		assertEquals(before, orders().size());
		assertNull(nextStarted());
		assertTrue(!a.isFinishing());
	}
}
