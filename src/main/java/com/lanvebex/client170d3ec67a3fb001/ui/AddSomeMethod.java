package com.lanvebex.client170d3ec67a3fb001.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.HashMap;

import org.json.JSONObject;
import org.lanvebex.https.JsonGetFromHttp;

/**
 * Actions the detail screens share. addCollect waits for the server's reply, because the callers
 * read the result at once.
 */
public class AddSomeMethod {
	private Context context;
	private Activity activity;

	public AddSomeMethod(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * Collects item id of the type (1 news, 2 product, 3 shop) for the logged-in user, toasts the
	 * reply's msg and returns true when ret is 0.
	 */
	public boolean addCollect(int type, int id) {
		final RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = context.getString(R.string.app_host) + Constant.URL_COLLECT;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "add");
		map.put("UserName", context.getString(R.string.app_user_name));
		map.put("Type", type + "");
		map.put("TypeId", id + "");
		map.put("FromId", context.getSharedPreferences("USER", Context.MODE_PRIVATE).getInt("userid", 0) + "");
		vo.requestDataMap = map;
		final Object[] reply = new Object[1];
		// The request may not run on the main thread, so a worker sends it and this thread waits.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				reply[0] = JsonGetFromHttp.postLoadJson(vo);
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String msg = context.getString(R.string.net_error);
		boolean ok = false;
		if (reply[0] != null) {
			try {
				JSONObject json = new JSONObject((String) reply[0]);
				ok = json.optInt("ret", 1) == 0;
				msg = json.optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		return ok;
	}
}
