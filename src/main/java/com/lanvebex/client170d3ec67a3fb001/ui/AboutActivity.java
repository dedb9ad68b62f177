/*
 * Fetches the shop's About record once and fills the name, phone, email and website fields, then
 * renders its HTML introduction in a WebView. The website text is kept in a field so a tap on it
 * can open WebSiteActivity, and it stays null until the reply has arrived.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.HashMap;

/**
 * The shop's own record: name, phone, email, website and its HTML introduction.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_name, tv_phone, tv_email, tv_website;
	private WebView webView;
	/**
	 * Set only by a successful reply; onClick reads it and ignores taps while it is null or empty.
	 */
	private String website;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		setTitleText(R.string.about_our);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_website = (TextView) findViewById(R.id.tv_website);
		// The website text is the only clickable field; name, phone and email are display only.
		tv_website.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.about_webView);
	}

	@Override
	protected void processLogic() {
		// The dialog is dismissed at the start of processData, or by getDataFromServer when the
		// request gets no reply.
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(Constant.URL_ABOUT);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "get");
		map.put("UserName", getString(R.string.app_user_name));
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				JsonObject reply = new Gson().fromJson(json, JsonObject.class);
				// A non-zero ret shows the server's msg and leaves every field empty.
				if (reply.get("ret").getAsInt() != 0) {
					Toast.makeText(AboutActivity.this, reply.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
					return;
				}
				JsonObject data = reply.getAsJsonObject("data");
				// The website is stored before the views are filled, so a tap that follows can use
				// it.
				website = data.get("website").getAsString();
				tv_name.setText(data.get("name").getAsString());
				tv_phone.setText(data.get("phone").getAsString());
				tv_email.setText(data.get("email").getAsString());
				tv_website.setText(website);
				// With a null base URL the HTML is loaded as a UTF-8 string, and relative links in
				// it have no base to resolve against.
				webView.loadDataWithBaseURL(null, data.get("content").getAsString(), "text/html", "utf-8", null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			break;
		case R.id.tv_website:
			// Nothing to open until the record has come.
			if (website != null && !"".equals(website)) {
				// The address is passed under the key "website".
				startActivity(new Intent(this, WebSiteActivity.class).putExtra("website", website));
			}
			break;
		}
	}
}
