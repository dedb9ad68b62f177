/*
 * Robolectric tests of the account and shopping screens against the test server: login and
 * register, the user center, collections, the cart, orders, order detail and the payment choice.
 * Each test sets up its state in one of two ways. It writes a login into the USER preferences
 * (through newUser, or through login from the base class), or it calls the server directly through
 * post. It then opens the screen with start and reads its views. Tests that count rows first make
 * a fresh user with newUser, so rows that other tests left in the shared server store do not
 * change the counts.
 */
package com.lanvebex.client170d3ec67a3fb001.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.ui.*;

import org.junit.Test;
import org.lanvebex.https.JsonGetFromHttp;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, user center, collections, cart, orders, order detail and pay. */
public class UserTest extends AppTestBase {
	/**
	 * Together with System.nanoTime, this counter keeps user names unique across tests that share
	 * one server.
	 */
	private static int users;

	private SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE; as the tests read them, USER holds the login and
		// remember holds the saved accounts.
		return app().getSharedPreferences(name, 0);
	}

	/** A fresh user of the server, logged in. */
	private int newUser() {
		String name = "u" + (++users) + System.nanoTime();
		int id = server.store.addUser(name, "pw").get("id").getAsInt();
		// Writes the same userid and username keys that the login screens are checked to store, so
		// the app treats this user as logged in; commit writes them before any screen starts.
		prefs("USER").edit().putInt("userid", id).putString("username", name).commit();
		return id;
	}

	private JsonObject post(String query) {
		RequestVo vo = new RequestVo();
		// The query must already contain a '?', since UserName is appended with '&'; for example,
		// "SaleCar?cmd=list&FromId=5" becomes the host, then that query, then
		// "&UserName=lanvebex".
		vo.requestUrl = app().getString(R.string.app_host) + query + "&UserName=lanvebex";
		// Goes around the UI and parses the raw reply as a JSON object; a reply that is not a JSON
		// object makes getAsJsonObject throw.
		return JsonParser.parseString((String) JsonGetFromHttp.postLoadJson(vo)).getAsJsonObject();
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		// setClass changes the intent that is passed in, and setup takes the activity through
		// creation until it is visible before returning it.
		return Robolectric.buildActivity(c, intent.setClass(app(), c)).setup().get();
	}

	private void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private ListView listOf(Activity a, int id) throws Exception {
		final ListView list = (ListView) a.findViewById(id);
		// Waits for at least one row, so it cannot be used for a list that is expected to stay
		// empty; those cases are checked by their toast instead.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private String rowText(ListView list, int row, int id) {
		// Builds a fresh row view with no convertView, so the text comes straight from the
		// adapter's data.
		return text(list.getAdapter().getView(row, null, list), id);
	}

	private double price(int productId) {
		// The store keeps the price as a string, so it is parsed to a double to build the expected
		// totals.
		return Double.parseDouble(server.store.byId("products", productId).get("price").getAsString());
	}

	@Test
	public void loginRemembersAccountAndOpensUserCenter() throws Exception {
		// The register link must open Register before any login is tried.
		VIPactivity vip = start(VIPactivity.class, new Intent().putExtra("come", 1));
		vip.findViewById(R.id.register).performClick();
		assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
		type(vip, R.id.count, "test");
		type(vip, R.id.pwd, "123456");
		// Remember is checked before login, so the screen saves the account, which is read back
		// below from the remember prefs.
		vip.findViewById(R.id.remember_pwd).performClick();
		vip.findViewById(R.id.login).performClick();
		waitUntil(vip::isFinishing);
		assertEquals(1, prefs("USER").getInt("userid", 0));
		assertEquals(VipUserActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The saved name sits under the key number + "name", for example "0name" when number is 0.
		assertEquals("test", prefs("remember").getString(prefs("remember").getInt("number", 0) + "name", null));

		VIPactivity again = start(VIPactivity.class, new Intent());
		again.findViewById(R.id.count).performClick();
		// Clicking the account field lists the saved accounts, and choosing row 0 must fill in
		// both the name and the password.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("test", text(again, R.id.count));
		assertEquals("123456", text(again, R.id.pwd));

		// An account registered with a Chinese name and a password with &, # and a space logs in too.
		Register reg = start(Register.class, new Intent());
		type(reg, R.id.acount, "李雷");
		type(reg, R.id.pwd_regist, "a&b #1");
		type(reg, R.id.confirmpwd, "a&b #1");
		reg.findViewById(R.id.ok_regist).performClick();
		waitUntil(reg::isFinishing);
		VIPactivity chinese = start(VIPactivity.class, new Intent());
		type(chinese, R.id.count, "李雷");
		type(chinese, R.id.pwd, "a&b #1");
		chinese.findViewById(R.id.login).performClick();
		waitUntil(chinese::isFinishing);
		// The expected id comes from the server, so the check does not depend on how many users
		// already exist.
		assertEquals(server.store.userByName("李雷").get("id").getAsInt(), prefs("USER").getInt("userid", 0));
	}

	@Test
	public void wrongPasswordIsRefusedWithServerMsg() throws Exception {
		VIPactivity vip = start(VIPactivity.class, new Intent());
		type(vip, R.id.count, "test");
		type(vip, R.id.pwd, "654321");
		vip.findViewById(R.id.login).performClick();
		// The toast text is the server's own refusal message; the test waits for it because it
		// comes only after the reply.
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		assertFalse(vip.isFinishing());
		// A refused login leaves no userid, which reads as the default 0.
		assertEquals(0, prefs("USER").getInt("userid", 0));
	}

	@Test
	public void emptyOrDifferingFieldsToast() {
		VIPactivity vip = start(VIPactivity.class, new Intent());
		// Asserted right after the click with no wait, so these checks are made by the screen
		// itself before any request.
		vip.findViewById(R.id.login).performClick();
		assertEquals(vip.getString(R.string.toast_user_pwd), lastToast());
		Register reg = start(Register.class, new Intent());
		reg.findViewById(R.id.ok_regist).performClick();
		assertEquals(reg.getString(R.string.regist_permpt_null), lastToast());
		type(reg, R.id.acount, "newname");
		type(reg, R.id.pwd_regist, "abc");
		// The two passwords differ only in their last letter, and the mismatch toast must still
		// appear at once.
		type(reg, R.id.confirmpwd, "abd");
		reg.findViewById(R.id.ok_regist).performClick();
		assertEquals(reg.getString(R.string.pormpt_pwd_no_sume), lastToast());
	}

	@Test
	public void registerLogsTheNewAccountInAndRefusesATakenName() throws Exception {
		// nanoTime keeps the name free in the shared server.
		String name = "reg" + System.nanoTime();
		Register reg = start(Register.class, new Intent());
		type(reg, R.id.acount, name);
		type(reg, R.id.pwd_regist, "abc");
		type(reg, R.id.confirmpwd, "abc");
		reg.findViewById(R.id.ok_regist).performClick();
		waitUntil(reg::isFinishing);
		// A successful register also logs the account in: its name and server id land in USER.
		assertEquals(name, prefs("USER").getString("username", ""));
		assertEquals(server.store.userByName(name).get("id").getAsInt(), prefs("USER").getInt("userid", 0));

		Register taken = start(Register.class, new Intent());
		// The name test already exists on the server, so the screen must stay open and show the
		// taken-name toast.
		type(taken, R.id.acount, "test");
		type(taken, R.id.pwd_regist, "abc");
		type(taken, R.id.confirmpwd, "abc");
		taken.findViewById(R.id.ok_regist).performClick();
		waitUntil(() -> "该用户名已被注册".equals(lastToast()));
		assertFalse(taken.isFinishing());
	}

	@Test
	public void userCenterOpensItsScreensAndLogoutClearsTheLogin() {
		// The center shows the logged-in user test, whose userid is 1, as the extra on the salecar
		// intent shows.
		login();
		VipUserActivity center = start(VipUserActivity.class, new Intent());
		assertEquals("test", text(center, R.id.phone));
		center.findViewById(R.id.product_collect).performClick();
		Intent collect = nextStarted();
		assertEquals(MyCollect.class.getName(), collect.getComponent().getClassName());
		// Type 2 is the product collection, the same type the collections test lists products
		// under.
		assertEquals(2, collect.getIntExtra("type", 0));
		center.findViewById(R.id.salecar).performClick();
		assertEquals(1, nextStarted().getIntExtra("userid", 0));
		center.findViewById(R.id.myorder).performClick();
		assertEquals(MyOrder.class.getName(), nextStarted().getComponent().getClassName());
		center.findViewById(R.id.btn_cancel_login).performClick();
		// The default of -1 shows that logout writes the key as 0 rather than removing it.
		assertEquals(0, prefs("USER").getInt("userid", -1));
		assertTrue(center.isFinishing());
	}

	@Test
	public void collectionsListAndOpenTheItemOrToastWhenNone() throws Exception {
		int uid = newUser();
		// Adds one type-2 collection of product 1 for the fresh user, so the list holds exactly
		// that row.
		server.store.addCollect(uid, 2, 1);
		MyCollect products = start(MyCollect.class, new Intent().putExtra("type", 2).putExtra("isReturn", true));
		ListView list = listOf(products, R.id.listView_collext);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(server.store.byId("products", 1).get("title").getAsString(), rowText(list, 0, R.id.title));
		shadowOf(list).performItemClick(0);
		Intent open = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("id", 0));

		// The fresh user has no type-3 collection, so this screen must show the no_collect_shop
		// toast instead of a list.
		start(MyCollect.class, new Intent().putExtra("type", 3));
		waitUntil(() -> app().getString(R.string.no_collect_shop).equals(lastToast()));
	}

	@Test
	public void cartShowsItsTotalAndPayoffMakesAnOrder() throws Exception {
		int uid = newUser();
		// Two units of product 1 and one of product 2 are added through the server, so the cart
		// starts with two rows.
		post("SaleCar?cmd=add&FromId=" + uid + "&ProductId=1&Amount=2");
		post("SaleCar?cmd=add&FromId=" + uid + "&ProductId=2&Amount=1");
		SaleCarActivity car = start(SaleCarActivity.class, new Intent().putExtra("userid", uid));
		ListView list = listOf(car, R.id.listView_sale_car);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2", rowText(list, 0, R.id.number));
		// The expected total is price(1)*2 + price(2) as a double with the yuan suffix; prices of
		// 10.0 and 5.0, for example, give "25.0" plus the suffix.
		assertEquals((price(1) * 2 + price(2)) + car.getString(R.string.yuan), text(car, R.id.money_sale_car));
		car.findViewById(R.id.salepayoff).performClick();
		// Payoff must close the cart, open MyOrder and leave the user's cart on the server empty.
		waitUntil(car::isFinishing);
		assertEquals(MyOrder.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, post("SaleCar?cmd=list&FromId=" + uid).getAsJsonArray("data").size());

		SaleCarActivity empty = start(SaleCarActivity.class, new Intent().putExtra("userid", uid));
		waitUntil(() -> app().getString(R.string.empty_sale).equals(lastToast()));
		// The reset clears the toast shown on load, so the next assertion proves that the payoff
		// click shows its own toast.
		ShadowToast.reset();
		empty.findViewById(R.id.salepayoff).performClick();
		assertEquals(app().getString(R.string.empty_sale), lastToast());
	}

	@Test
	public void unpaidAndPaidOrdersLandInTheirTabs() throws Exception {
		int uid = newUser();
		// Two orders are made unpaid; the second is then marked paid by setting status 1 directly
		// in the store.
		post("OrderList?cmd=add&FromId=" + uid + "&ProductId=1&Amount=1");
		int paid = post("OrderList?cmd=add&FromId=" + uid + "&ProductId=2&Amount=3").getAsJsonObject("data")
				.get("id").getAsInt();
		server.store.byId("orders", paid).addProperty("status", 1);
		MyOrder orders = start(MyOrder.class, new Intent());
		ListView list = listOf(orders, R.id.listView_my_order);
		// The default tab shows only the unpaid order, which is for product 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(server.store.byId("products", 1).get("title").getAsString(), rowText(list, 0, R.id.conTitle_myorder));
		((RadioButton) orders.findViewById(R.id.pay)).setChecked(true);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("3", rowText(list, 0, R.id.ordercount));
		shadowOf(list).performItemClick(0);
		Intent detail = nextStarted();
		// The detail intent must carry both the order id and its status.
		assertEquals(paid, detail.getIntExtra("orderid", 0));
		assertEquals(1, detail.getIntExtra("status", 0));
		// Logged out, there is nothing to load and the progress dialog stops.
		prefs("USER").edit().clear().commit();
		start(MyOrder.class, new Intent());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderDetailTotalsPriceTimesAmountAndLeadsToPay() throws Exception {
		int uid = newUser();
		post("SaleCar?cmd=add&FromId=" + uid + "&ProductId=2&Amount=2");
		post("SaleCar?cmd=add&FromId=" + uid + "&ProductId=3&Amount=1");
		// With no ProductId given, the order is made from the two lines in the cart.
		int id = post("OrderList?cmd=add&FromId=" + uid).getAsJsonObject("data").get("id").getAsInt();
		OrderDetail detail = start(OrderDetail.class, new Intent().putExtra("orderid", id));
		ListView list = listOf(detail, R.id.listView_my_order_detail);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("\"" + server.store.byId("products", 2).get("title").getAsString() + "\"",
				rowText(list, 0, R.id.conTitle));
		double total = price(2) * 2 + price(3);
		// The screen shows the total as a float, so the expected text goes through a (float) cast,
		// while the money extra below is compared as a double within 0.001.
		assertEquals((float) total + detail.getString(R.string.yuan), text(detail, R.id.money));
		assertEquals(detail.getString(R.string.no_manage), text(detail, R.id.status));
		detail.findViewById(R.id.payoff).performClick();
		Intent pay = nextStarted();
		assertEquals(PayStyleChoose.class.getName(), pay.getComponent().getClassName());
		assertEquals(total, pay.getDoubleExtra("money", 0), 0.001);
	}

	@Test
	public void payShowsTheAlipayNoticeAndCashOpensTheMainScreen() {
		PayStyleChoose out = start(PayStyleChoose.class, new Intent());
		// Without a login, performClick returns false, which in Android means the cash button has
		// no click listener; accordingly no screen is started.
		assertFalse(out.findViewById(R.id.cash).performClick());
		assertNull(nextStarted());
		login();
		PayStyleChoose pay = start(PayStyleChoose.class, new Intent().putExtra("orderid", 1));
		pay.findViewById(R.id.alipayButton).performClick();
		// The notice that this payment method is not supported must appear as the alert's message.
		assertEquals("此版本暂不支持支付宝支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pay.findViewById(R.id.cash).performClick();
		// With a login, cash must go back to the BottomTag launcher.
		assertEquals(BottomTag.class.getName(), nextStarted().getComponent().getClassName());
	}
}
