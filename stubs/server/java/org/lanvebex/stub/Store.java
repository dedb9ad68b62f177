package org.lanvebex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The server stand-in's data (stubs/server/data/shop-data.json) and the state shared by its modules. */
public class Store {
	public final Gson gson = new Gson();
	public final JsonObject data;
	private final int port;
	/** Each {fromId, type, typeId}; type 1 news, 2 product, 3 shop. */
	private final List<int[]> collects = new ArrayList<int[]>();

	Store(int port) {
		this.port = port;
		data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/shop-data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public String host() {
		return "http://127.0.0.1:" + port + "/";
	}

	public String img(String file) {
		return host() + "img/" + file;
	}

	public JsonArray list(String key) {
		return data.getAsJsonArray(key);
	}

	public JsonObject byId(String key, int id) {
		for (JsonElement e : list(key))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** The PageNow'th page (from 1) of PageSize records. */
	public JsonArray page(JsonArray all, Map<String, String> p) {
		int size = num(p, "PageSize", 15), from = (num(p, "PageNow", 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++)
			page.add(all.get(i));
		return page;
	}

	public JsonObject ok(String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", 0);
		reply.addProperty("msg", msg);
		if (data != null)
			reply.add("data", data);
		return reply;
	}

	public JsonObject fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", 1);
		reply.addProperty("msg", msg);
		return reply;
	}

	public static int num(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public boolean knownShop(Map<String, String> p) {
		return data.get("account").getAsString().equals(p.get("UserName"));
	}

	public synchronized boolean isCollected(int fromId, int type, int typeId) {
		for (int[] c : collects)
			if (c[0] == fromId && c[1] == type && c[2] == typeId)
				return true;
		return false;
	}

	public synchronized int collectCount(int type, int typeId) {
		int n = 0;
		for (int[] c : collects)
			if (c[1] == type && c[2] == typeId)
				n++;
		return n;
	}

	public synchronized boolean addCollect(int fromId, int type, int typeId) {
		if (isCollected(fromId, type, typeId))
			return false;
		collects.add(new int[] { fromId, type, typeId });
		return true;
	}

	public synchronized List<int[]> collectsOf(int fromId, int type) {
		List<int[]> found = new ArrayList<int[]>();
		for (int[] c : collects)
			if (c[0] == fromId && c[1] == type)
				found.add(c);
		return found;
	}

	public JsonObject user(int id) {
		return byId("users", id);
	}

	public JsonObject userByName(String name) {
		for (JsonElement e : list("users"))
			if (e.getAsJsonObject().get("username").getAsString().equals(name))
				return e.getAsJsonObject();
		return null;
	}

	public synchronized JsonObject addUser(String name, String pwd) {
		JsonObject user = new JsonObject();
		user.addProperty("id", list("users").size() + 1);
		user.addProperty("username", name);
		user.addProperty("password", pwd);
		list("users").add(user);
		return user;
	}
}
