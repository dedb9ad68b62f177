package org.lanvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the server stand-in (the shop's backend cannot be had).
 * Module Product: cate (categories), list (by CategoryID or ShopId, paged), get (one product).
 */
public class ProductApi implements Api {

	@Override
	public Object handle(String module, String cmd, Map<String, String> p, Store s) {
		if (!s.knownShop(p)) {
			return s.fail("商家账号不存在");
		}
		if ("cate".equals(cmd)) {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("productCategories")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("id", c.get("id").getAsInt());
				row.addProperty("title", c.get("title").getAsString());
				row.addProperty("thumburl", s.img(c.get("thumb").getAsString()));
				out.add(row);
			}
			return s.ok("", out);
		}
		if ("list".equals(cmd)) {
			int categoryId = Store.num(p, "CategoryID", -1);
			int shopId = Store.num(p, "ShopId", -1);
			JsonArray all = new JsonArray();
			for (JsonElement e : s.list("products")) {
				JsonObject r = e.getAsJsonObject();
				if (categoryId > 0 && r.get("categoryId").getAsInt() != categoryId) {
					continue;
				}
				if (shopId > 0 && r.get("shopId").getAsInt() != shopId) {
					continue;
				}
				all.add(row(r, s));
			}
			return s.ok("", s.page(all, p));
		}
		if ("get".equals(cmd)) {
			int id = Store.num(p, "ProductId", 0);
			JsonObject r = s.byId("products", id);
			if (r == null) {
				return s.fail("商品不存在");
			}
			StringBuilder imgs = new StringBuilder();
			for (JsonElement t : r.getAsJsonArray("thumbs")) {
				if (imgs.length() > 0) {
					imgs.append(',');
				}
				imgs.append(s.img(t.getAsString()));
			}
			JsonObject d = new JsonObject();
			d.addProperty("id", id);
			d.addProperty("title", r.get("title").getAsString());
			d.addProperty("price", r.get("price").getAsString());
			d.addProperty("imgUrl", imgs.toString());
			d.addProperty("shopId", r.get("shopId").getAsInt());
			d.addProperty("isCollect", s.isCollected(Store.num(p, "FromId", 0), 2, id) ? 1 : 0);
			d.addProperty("collectCount", s.collectCount(2, id));
			d.addProperty("content", r.get("content").getAsString());
			return s.ok("", d);
		}
		return s.fail("未知命令");
	}

	/** A list row: id, title, price, first image. */
	private static JsonObject row(JsonObject r, Store s) {
		JsonObject row = new JsonObject();
		row.addProperty("id", r.get("id").getAsInt());
		row.addProperty("title", r.get("title").getAsString());
		row.addProperty("price", r.get("price").getAsString());
		JsonArray thumbs = r.getAsJsonArray("thumbs");
		row.addProperty("thumburl", thumbs.size() > 0 ? s.img(thumbs.get(0).getAsString()) : "");
		return row;
	}
}
