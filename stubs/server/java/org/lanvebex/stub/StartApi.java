package org.lanvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the server stand-in (the shop's backend cannot be had).
 * Start: the newest version and the home screen's banners, shops (ShopNumber) and news (ZixunNumber).
 */
public class StartApi implements Api {
	@Override
	public Object handle(String module, String cmd, Map<String, String> p, Store s) {
		if (!s.knownShop(p))
			return s.fail("商家不存在");
		JsonObject reply = s.ok("成功", null);
		JsonObject version = s.data.getAsJsonObject("version");
		reply.addProperty("code", version.get("code").getAsInt());
		reply.addProperty("url", s.host() + "apk/" + version.get("apk").getAsString());
		JsonArray banners = new JsonArray();
		for (JsonElement e : s.list("banners")) {
			JsonObject b = e.getAsJsonObject(), row = new JsonObject();
			row.addProperty("id", b.get("newsId").getAsInt());
			row.addProperty("thumburl", s.img(b.get("thumb").getAsString()));
			banners.add(row);
		}
		reply.add("adbanners", banners);
		JsonArray shops = new JsonArray();
		for (JsonElement e : first(s.list("shops"), Store.num(p, "ShopNumber", 6))) {
			JsonObject shop = e.getAsJsonObject(), row = new JsonObject();
			row.addProperty("id", shop.get("id").getAsInt());
			row.addProperty("title", shop.get("title").getAsString());
			row.addProperty("thumburl", s.img(shop.get("thumb").getAsString()));
			shops.add(row);
		}
		reply.add("shops", shops);
		JsonArray news = new JsonArray();
		for (JsonElement e : first(s.list("news"), Store.num(p, "ZixunNumber", 6))) {
			JsonObject item = e.getAsJsonObject(), row = new JsonObject();
			for (String key : new String[] { "id", "title", "description", "publishtime" })
				row.add(key, item.get(key));
			row.addProperty("thumburl", s.img(item.get("thumb").getAsString()));
			news.add(row);
		}
		reply.add("zixuns", news);
		return reply;
	}

	private static JsonArray first(JsonArray all, int n) {
		JsonArray part = new JsonArray();
		for (int i = 0; i < all.size() && i < n; i++)
			part.add(all.get(i));
		return part;
	}
}
