package org.lanvebex.stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the shop's backend, which cannot be had: a small HTTP server on 127.0.0.1 (the port of the app's
 * app_host) whose replies are computed from stubs/server/data/shop-data.json and the state it keeps in memory.
 * "/Module" goes to the module's Api, "/img/x" and "/apk/x" serve the files of the data folder.
 */
public class ShopServer {
	public static final int PORT = 18170;
	private static ShopServer running;

	public final Store store = new Store(PORT);
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private HttpServer http;

	public static synchronized ShopServer start() {
		if (running == null) {
			ShopServer server = new ShopServer();
			server.listen();
			running = server;
		}
		return running;
	}

	private ShopServer() {
		apis.put("Start", new StartApi());
		Api news = new NewsApi(), user = new UserApi(), circle = new CircleApi();
		for (String m : new String[] { "Zixun", "Search", "Comment" })
			apis.put(m, news);
		apis.put("Product", new ProductApi());
		apis.put("Shop", new ShopApi());
		for (String m : new String[] { "User", "Collect", "SaleCar", "OrderList" })
			apis.put(m, user);
		for (String m : new String[] { "QuanziN", "QuanziW", "About", "Feedback", "PushMsg" })
			apis.put(m, circle);
	}

	private void listen() {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("port " + PORT + " is taken", e);
		}
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/img/") || path.startsWith("/apk/")) {
			InputStream in = ShopServer.class.getResourceAsStream(path);
			if (in == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			send(ex, 200, path.startsWith("/img/") ? "image/png" : "application/vnd.android.package-archive", readAll(in));
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
		Api api = apis.get(path.substring(1));
		if (api == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Object reply = api.handle(path.substring(1), p.get("cmd"), p, store);
		String text = reply instanceof JsonElement ? store.gson.toJson((JsonElement) reply) : String.valueOf(reply);
		send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
