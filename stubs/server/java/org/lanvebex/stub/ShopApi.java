package org.lanvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the server stand-in (the shop's backend cannot be had).
 * Module Shop: cate (the shop categories), list (by CategoryID when given, paged), get (one shop by
 * ShopId, with isCollect for FromId).
 */
public class ShopApi implements Api {

	@Override
	public Object handle(String module, String cmd, Map<String, String> p, Store s) {
		if (!s.knownShop(p)) {
			return s.fail("商家账号不存在");
		}
		if ("cate".equals(cmd)) {
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("shopCategories")) {
				JsonObject c = e.getAsJsonObject(), row = new JsonObject();
				row.addProperty("id", c.get("id").getAsInt());
				row.addProperty("title", c.get("title").getAsString());
				out.add(row);
			}
			return s.ok("", out);
		}
		if ("list".equals(cmd)) {
			int categoryId = Store.num(p, "CategoryID", -1);
			JsonArray all = new JsonArray();
			for (JsonElement e : s.list("shops")) {
				JsonObject r = e.getAsJsonObject();
				if (categoryId > 0 && r.get("categoryId").getAsInt() != categoryId) {
					continue;
				}
				JsonObject row = new JsonObject();
				for (String key : new String[] { "id", "title", "telphone", "address", "isTop" }) {
					row.add(key, r.get(key));
				}
				row.addProperty("thumburl", s.img(r.get("thumb").getAsString()));
				all.add(row);
			}
			return s.ok("", s.page(all, p));
		}
		if ("get".equals(cmd)) {
			int id = Store.num(p, "ShopId", 0);
			JsonObject r = s.byId("shops", id);
			if (r == null) {
				return s.fail("店铺不存在");
			}
			JsonObject d = new JsonObject();
			for (String key : new String[] { "id", "title", "telphone", "address", "website", "content", "lng", "lat" }) {
				d.add(key, r.get(key));
			}
			d.addProperty("thumburl", s.img(r.get("thumb").getAsString()));
			d.addProperty("isCollect", s.isCollected(Store.num(p, "FromId", 0), 3, id) ? 1 : 0);
			return s.ok("", d);
		}
		return s.fail("未知命令");
	}
}
