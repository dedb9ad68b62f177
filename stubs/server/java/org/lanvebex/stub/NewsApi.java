package org.lanvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Part of the server stand-in (the shop's backend cannot be had).
 * Zixun (news list of a category, one news item), Search (products whose title holds the keyword)
 * and Comment (comments on a news item or product, kept in memory).
 */
public class NewsApi implements Api {
	/** Each {type, typeId, fromId, fromname, content, publishtime}, newest last. */
	private final JsonArray comments = new JsonArray();

	@Override
	public Object handle(String module, String cmd, Map<String, String> p, Store s) {
		if (!s.knownShop(p))
			return s.fail("商家不存在");
		if (module.equals("Search"))
			return search(p, s);
		if (module.equals("Comment"))
			return "add".equals(cmd) ? addComment(p, s) : listComments(p, s);
		return "get".equals(cmd) ? getNews(p, s) : listNews(p, s);
	}

	private JsonObject listNews(Map<String, String> p, Store s) {
		int cate = Store.num(p, "CategoryID", -1);
		JsonArray found = new JsonArray();
		for (JsonElement e : s.list("news")) {
			JsonObject item = e.getAsJsonObject();
			if (cate == -1 || item.get("categoryId").getAsInt() == cate) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "id", "title", "description", "publishtime" })
					row.add(key, item.get(key));
				row.addProperty("thumburl", s.img(item.get("thumb").getAsString()));
				found.add(row);
			}
		}
		return s.ok("成功", s.page(found, p));
	}

	private JsonObject getNews(Map<String, String> p, Store s) {
		int id = Store.num(p, "ZixunId", -1);
		JsonObject item = s.byId("news", id);
		if (item == null)
			return s.fail("资讯不存在");
		JsonObject row = new JsonObject();
		for (String key : new String[] { "id", "title", "publishtime", "source", "content" })
			row.add(key, item.get(key));
		row.addProperty("thumburl", s.img(item.get("thumb").getAsString()));
		row.addProperty("isCollect", s.isCollected(Store.num(p, "FromId", 0), 1, id) ? 1 : 0);
		return s.ok("成功", row);
	}

	private JsonObject search(Map<String, String> p, Store s) {
		String keyword = p.get("Keyword");
		if (keyword == null || keyword.trim().isEmpty())
			return s.fail("请输入关键字");
		JsonArray found = new JsonArray();
		for (JsonElement e : s.list("products")) {
			JsonObject pro = e.getAsJsonObject();
			if (pro.get("title").getAsString().contains(keyword.trim())) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "id", "title", "price" })
					row.add(key, pro.get(key));
				row.addProperty("thumburl", s.img(pro.getAsJsonArray("thumbs").get(0).getAsString()));
				found.add(row);
			}
		}
		return s.ok("成功", s.page(found, p));
	}

	private synchronized JsonObject listComments(Map<String, String> p, Store s) {
		int type = Store.num(p, "Type", 0), typeId = Store.num(p, "TypeId", 0);
		JsonArray found = new JsonArray();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject c = comments.get(i).getAsJsonObject();
			if (c.get("type").getAsInt() == type && c.get("typeId").getAsInt() == typeId)
				found.add(c);
		}
		return s.ok("成功", found);
	}

	private synchronized JsonObject addComment(Map<String, String> p, Store s) {
		String content = p.get("Content");
		int fromId = Store.num(p, "FromId", 0);
		if (s.user(fromId) == null)
			return s.fail("请先登录");
		if (content == null || content.trim().isEmpty())
			return s.fail("评论内容不能为空");
		JsonObject c = new JsonObject();
		c.addProperty("type", Store.num(p, "Type", 0));
		c.addProperty("typeId", Store.num(p, "TypeId", 0));
		c.addProperty("fromId", fromId);
		c.addProperty("fromname", p.get("FromName"));
		c.addProperty("content", content);
		c.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		comments.add(c);
		return s.ok("评论成功", null);
	}
}
