package org.lanvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server stand-in (the shop's backend cannot be had).
 * User (login, register), Collect, SaleCar and OrderList. Carts are kept here; orders are kept in the data's
 * in-memory "orders" section ({id, orderno, title, publishtime, totalPrice, status, fromId, lines}), where a
 * test can mark one paid (status 1), as the shop would.
 */
public class UserApi implements Api {
	/** fromId -> [{productId, amount}] */
	private final Map<Integer, JsonArray> carts = new HashMap<Integer, JsonArray>();

	@Override
	public Object handle(String module, String cmd, Map<String, String> p, Store s) {
		if (!s.knownShop(p))
			return s.fail("商家不存在");
		synchronized (s) {
			switch (module + "." + cmd) {
			case "User.login":
				return login(p, s);
			case "User.register":
				return register(p, s);
			case "Collect.add":
				return addCollect(p, s);
			case "Collect.list":
				return collects(p, s);
			case "SaleCar.add":
				return addToCart(p, s);
			case "SaleCar.list":
				return cart(p, s);
			case "OrderList.add":
				return addOrder(p, s);
			case "OrderList.list":
				return orders(p, s);
			case "OrderList.get":
				return order(p, s);
			default:
				return s.fail("不支持的操作");
			}
		}
	}

	private Object login(Map<String, String> p, Store s) {
		String name = p.get("UerName"), pwd = p.get("Pwd");
		String key = String.format("username=%s&password=%s&key=%s", name, pwd, s.data.get("signKey").getAsString());
		if (!md5(key).equals(p.get("Key")))
			return s.fail("签名验证失败");
		JsonObject user = s.userByName(name);
		if (user == null || !user.get("password").getAsString().equals(pwd))
			return s.fail("用户名或密码错误");
		return s.ok("登录成功", account(user));
	}

	private Object register(Map<String, String> p, Store s) {
		String name = p.get("UerName"), pwd = p.get("Pwd");
		if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty())
			return s.fail("用户名和密码不能为空");
		if (s.userByName(name) != null)
			return s.fail("该用户名已被注册");
		return s.ok("注册成功", account(s.addUser(name, pwd)));
	}

	private static JsonObject account(JsonObject user) {
		JsonObject a = new JsonObject();
		a.add("id", user.get("id"));
		a.add("uername", user.get("username"));
		return a;
	}

	private Object addCollect(Map<String, String> p, Store s) {
		int from = Store.num(p, "FromId", 0), type = Store.num(p, "Type", 0), id = Store.num(p, "TypeId", 0);
		if (s.user(from) == null)
			return s.fail("请先登录");
		if (item(s, type, id) == null)
			return s.fail("收藏的内容不存在");
		if (!s.addCollect(from, type, id))
			return s.fail("您已经收藏过了");
		return s.ok("收藏成功", null);
	}

	private Object collects(Map<String, String> p, Store s) {
		int type = Store.num(p, "Type", 0);
		JsonArray rows = new JsonArray();
		for (int[] c : s.collectsOf(Store.num(p, "FromId", 0), type)) {
			JsonObject item = item(s, type, c[2]), row = new JsonObject();
			row.add("id", item.get("id"));
			row.add("title", item.get("title"));
			row.addProperty("thumburl", s.img(thumb(item)));
			rows.add(row);
		}
		return s.ok("成功", rows);
	}

	/** The record a collect of type 1 news, 2 product, 3 shop points at; null when absent. */
	private static JsonObject item(Store s, int type, int id) {
		String[] sections = { "news", "products", "shops" };
		return type < 1 || type > 3 ? null : s.byId(sections[type - 1], id);
	}

	private static String thumb(JsonObject item) {
		return item.has("thumbs") ? item.getAsJsonArray("thumbs").get(0).getAsString() : item.get("thumb").getAsString();
	}

	private JsonArray cartOf(int from) {
		JsonArray cart = carts.get(from);
		if (cart == null)
			carts.put(from, cart = new JsonArray());
		return cart;
	}

	private Object addToCart(Map<String, String> p, Store s) {
		int from = Store.num(p, "FromId", 0), id = Store.num(p, "ProductId", 0), amount = Store.num(p, "Amount", 1);
		if (s.user(from) == null)
			return s.fail("请先登录");
		if (s.byId("products", id) == null || amount < 1)
			return s.fail("商品或数量不正确");
		for (JsonElement e : cartOf(from)) {
			JsonObject line = e.getAsJsonObject();
			if (line.get("productId").getAsInt() == id) {
				line.addProperty("amount", line.get("amount").getAsInt() + amount);
				return s.ok("已加入购物车", null);
			}
		}
		cartOf(from).add(line(id, amount));
		return s.ok("已加入购物车", null);
	}

	private static JsonObject line(int productId, int amount) {
		JsonObject line = new JsonObject();
		line.addProperty("productId", productId);
		line.addProperty("amount", amount);
		return line;
	}

	private Object cart(Map<String, String> p, Store s) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : cartOf(Store.num(p, "FromId", 0))) {
			JsonObject line = e.getAsJsonObject(), row = product(s, line.get("productId").getAsInt());
			row.add("amount", line.get("amount"));
			rows.add(row);
		}
		return s.ok("成功", rows);
	}

	/** A product as a cart row and an order line's userName: keys in the order OrderDetail cuts them by. */
	private static JsonObject product(Store s, int id) {
		JsonObject pr = s.byId("products", id), row = new JsonObject();
		row.addProperty("id", id);
		row.add("product_title", pr.get("title"));
		row.addProperty("product_pic", s.img(thumb(pr)));
		row.add("product_price", pr.get("price"));
		return row;
	}

	private static double price(Store s, int productId) {
		return Double.parseDouble(s.byId("products", productId).get("price").getAsString());
	}

	private Object addOrder(Map<String, String> p, Store s) {
		int from = Store.num(p, "FromId", 0);
		if (s.user(from) == null)
			return s.fail("请先登录");
		JsonArray lines = new JsonArray();
		if (p.containsKey("ProductId")) {
			int id = Store.num(p, "ProductId", 0), amount = Store.num(p, "Amount", 1);
			if (s.byId("products", id) == null || amount < 1)
				return s.fail("商品或数量不正确");
			lines.add(line(id, amount));
		} else {
			lines.addAll(cartOf(from));
			if (lines.size() == 0)
				return s.fail("购物车是空的");
			carts.remove(from);
		}
		if (!s.data.has("orders"))
			s.data.add("orders", new JsonArray());
		JsonArray orders = s.list("orders");
		StringBuilder title = new StringBuilder();
		double total = 0;
		for (JsonElement e : lines) {
			int id = e.getAsJsonObject().get("productId").getAsInt();
			title.append(title.length() > 0 ? "、" : "").append(s.byId("products", id).get("title").getAsString());
			total += price(s, id) * e.getAsJsonObject().get("amount").getAsInt();
		}
		Date now = new Date();
		JsonObject order = new JsonObject();
		order.addProperty("id", orders.size() + 1);
		order.addProperty("orderno", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", orders.size() + 1));
		order.addProperty("title", title.toString());
		order.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
		order.addProperty("totalPrice", total);
		order.addProperty("status", 0);
		order.addProperty("fromId", from);
		order.add("lines", lines);
		orders.add(order);
		JsonObject data = new JsonObject();
		data.add("id", order.get("id"));
		return s.ok("下单成功", data);
	}

	private Object orders(Map<String, String> p, Store s) {
		JsonArray rows = new JsonArray();
		if (s.data.has("orders"))
			for (JsonElement e : s.list("orders")) {
				JsonObject order = e.getAsJsonObject();
				if (order.get("fromId").getAsInt() != Store.num(p, "FromId", 0))
					continue;
				JsonObject row = order.deepCopy();
				row.remove("lines");
				row.remove("fromId");
				JsonArray infos = new JsonArray();
				for (JsonElement l : order.getAsJsonArray("lines")) {
					JsonObject info = new JsonObject();
					info.add("amount", l.getAsJsonObject().get("amount"));
					info.addProperty("thumbUrl", product(s, l.getAsJsonObject().get("productId").getAsInt())
							.get("product_pic").getAsString());
					infos.add(info);
				}
				row.addProperty("userName", s.gson.toJson(infos));
				rows.add(row);
			}
		return s.ok("成功", rows);
	}

	private Object order(Map<String, String> p, Store s) {
		int id = Store.num(p, "OrderListId", 0);
		JsonObject order = s.data.has("orders") ? s.byId("orders", id) : null;
		if (order == null)
			return s.fail("订单不存在");
		JsonArray rows = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("lines")) {
			int productId = e.getAsJsonObject().get("productId").getAsInt();
			JsonObject row = new JsonObject();
			row.addProperty("price", price(s, productId));
			row.add("amount", e.getAsJsonObject().get("amount"));
			row.addProperty("userName", s.gson.toJson(product(s, productId)));
			rows.add(row);
		}
		return s.ok("成功", rows);
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
