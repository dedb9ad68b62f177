package org.lanvebex.https;

import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Posts a request's fields to the server and hands back the reply, parsed when the request has a parser. */
public class JsonGetFromHttp {
	private static final String TAG = "JsonGetFromHttp";

	/** Null on any failure; the reply text when jsonParser is null, else what jsonParser makes of it. */
	public static Object postLoadJson(RequestVo vo) {
		try {
			StringBuilder form = new StringBuilder();
			if (vo.requestDataMap != null) {
				for (Map.Entry<String, String> field : vo.requestDataMap.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
				}
			}
			// Non-ASCII characters in the URL go percent-encoded as UTF-8, as a device's HTTP stack sends them.
			Matcher raw = Pattern.compile("[^\\x00-\\x7F]+").matcher(vo.requestUrl);
			StringBuffer url = new StringBuffer();
			while (raw.find()) {
				raw.appendReplacement(url, URLEncoder.encode(raw.group(), "UTF-8"));
			}
			raw.appendTail(url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			String text = bytes.toString("UTF-8");
			return vo.jsonParser == null ? text : vo.jsonParser.parseJSON(text);
		} catch (Exception e) {
			LogUtil.d(TAG, "request failed: " + vo.requestUrl + " " + e);
			return null;
		}
	}
}
