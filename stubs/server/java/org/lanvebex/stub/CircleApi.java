package org.lanvebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Part of the server stand-in (the shop's backend cannot be had).
 * The circle (QuanziN posts of type 1, QuanziW of type 2), About, Feedback and PushMsg.
 * Sent posts join the data's "posts"; feedback goes to an in-memory "feedbacks" section.
 */
public class CircleApi implements Api {
	private static final String[] POST_KEYS = { "id", "title", "content", "fromname", "publishtime" };

	@Override
	public Object handle(String module, String cmd, Map<String, String> p, Store s) {
		if (!s.knownShop(p))
			return s.fail("商家不存在");
		if ("QuanziN".equals(module) || "QuanziW".equals(module))
			return posts("QuanziN".equals(module) ? 1 : 2, cmd, p, s);
		if ("About".equals(module) && "get".equals(cmd))
			return s.ok("成功", s.data.getAsJsonObject("about"));
		if ("Feedback".equals(module) && "add".equals(cmd))
			return feedback(p, s);
		if ("PushMsg".equals(module) && "list".equals(cmd))
			return s.ok("成功", s.list("pushmsgs"));
		return s.fail("未知的请求");
	}

	private synchronized Object posts(int type, String cmd, Map<String, String> p, Store s) {
		if ("list".equals(cmd)) {
			// Newest (highest id) first.
			JsonArray all = new JsonArray();
			JsonArray posts = s.list("posts");
			for (int i = posts.size() - 1; i >= 0; i--) {
				JsonObject post = posts.get(i).getAsJsonObject();
				if (post.get("type").getAsInt() == type)
					all.add(row(post));
			}
			return s.ok("成功", s.page(all, p));
		}
		if ("get".equals(cmd)) {
			JsonObject post = s.byId("posts", Store.num(p, "Id", 0));
			if (post == null || post.get("type").getAsInt() != type)
				return s.fail("帖子不存在");
			return s.ok("成功", row(post));
		}
		if ("add".equals(cmd)) {
			// The app URL-encodes Title and Content before the form encoding.
			String title = decode(p.get("Title")), content = decode(p.get("Content"));
			JsonObject user = s.user(Store.num(p, "FromId", 0));
			if (user == null)
				return s.fail("请先登录");
			if (title.trim().isEmpty() || content.trim().isEmpty())
				return s.fail("标题和内容不能为空");
			JsonArray posts = s.list("posts");
			int id = 0;
			for (JsonElement e : posts)
				id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
			JsonObject post = new JsonObject();
			post.addProperty("id", id + 1);
			post.addProperty("type", type);
			post.addProperty("title", title);
			post.addProperty("content", content);
			String name = p.get("FromName");
			post.addProperty("fromname", name == null || name.isEmpty() ? user.get("username").getAsString() : name);
			post.addProperty("fromid", user.get("id").getAsInt());
			post.addProperty("typeid", Store.num(p, "TypeId", 0));
			post.addProperty("publishtime", now());
			posts.add(post);
			return s.ok("发表成功", row(post));
		}
		return s.fail("未知的请求");
	}

	private synchronized Object feedback(Map<String, String> p, Store s) {
		String content = p.get("Content");
		if (content == null || content.trim().isEmpty())
			return s.fail("反馈内容不能为空");
		if (!s.data.has("feedbacks"))
			s.data.add("feedbacks", new JsonArray());
		JsonObject item = new JsonObject();
		item.addProperty("content", content);
		if (p.containsKey("FromId"))
			item.addProperty("fromid", Store.num(p, "FromId", 0));
		item.addProperty("time", now());
		s.list("feedbacks").add(item);
		return s.ok("感谢您的反馈", null);
	}

	private static JsonObject row(JsonObject post) {
		JsonObject row = new JsonObject();
		for (String key : POST_KEYS)
			row.add(key, post.get(key));
		return row;
	}

	private static String decode(String text) {
		try {
			return text == null ? "" : URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
