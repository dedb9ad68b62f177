/*
 * Plays a Flash file by wrapping the url extra in an embed tag on a black HTML page and loading
 * that page as data. Link taps go through LanveBexWebViewClient: links on the same host as a fixed
 * campaign address stay in the WebView, and others go to an external ACTION_VIEW activity. The
 * hardware back key steps back through WebView history and closes the screen only when there is
 * none. The back arrow always closes it.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvebex.client170d3ec67a3fb001.R;

/**
 * 网页展示，嵌入Flash内容
 *
 */
public class WebViewActivity1 extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private String TAG = "WebViewActivity";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_website);
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		// 获取WebView
		webview = (WebView) findViewById(R.id.website_webview);
		webview.getSettings();
		webview.setWebViewClient(new LanveBexWebViewClient());
		String url = getIntent().getStringExtra("url");
		// The embed is sized 100% wide and 90% high, with scale set to noscale.
		String file = "<html><body bgcolor=\"black\"> <br/><embed src=\""
				+ url
				+ "\" width=\"100%\" height=\"90%\" scale=\"noscale\" type=\"application/x-shockwave-flash\"> </embed></body></html>";
		String mimeType = "text/html";
		String encoding = "utf-8";
		// The base URL is the four-letter string null, not a null reference, and the history URL
		// is empty.
		webview.loadDataWithBaseURL("null", file, mimeType, encoding, "");
	}

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
	}
	
	
	/**
	 * 检查Url地址是否以http/https开头，如果没有加上http://头
	 * 
	 * @param url
	 * @return
	 */
	private String checkUrl(String url) {
		if (url.length() < 4)
			return "";
		String header = url.substring(0, 4);
		if (!header.equals("http"))
			return "http://" + url;
		return url;
	}

	private class LanveBexWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret=true;
			if (Uri.parse("http://campaign.example/s/demo").getHost()
					.equals(Uri.parse(url).getHost())) {

				// 该网站的链接跳转交由WebView自身来处理
				ret = false;
			} else {
				// 如果不是该网站的链接则调用浏览器来进行显示
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// If no app can open the link, the exception is swallowed and the tap does
				// nothing, because true still marks it as handled.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 没有能打开该链接的应用
				}
				ret = true;
			}
			return ret;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取返回键对象,判断事件监听
		case R.id.iv_return_back:
			// 判断WebView是否有可以返回的页面
			if (webview.canGoBack())
				webview.goBack();
			finish();
			break;
		}
	}

	/*
	 * 重写onKeyDown方法，点击Back时返回上一页，没有上一页时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断WebView是否有可以返回的页面
			if (webview.canGoBack())
				webview.goBack();
			else
				finish();
		}
		// Returning false reports the key as not consumed, whichever branch ran.
		return false;
	}
}
