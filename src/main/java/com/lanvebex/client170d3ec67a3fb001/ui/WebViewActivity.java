/*
 * Builds a browser screen directly in onCreate and leaves the base-class hooks empty. JavaScript
 * and built-in zoom are enabled. The url extra is then loaded if present, and the str extra, if
 * present, is rendered as HTML after unescaping &lt; and &gt;. When both extras are given, the
 * HTML load is issued last. Both the back arrow and the hardware back key close the screen.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;

/**
 * 网页展示
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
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
		// 获取WebSettiing
		WebSettings webSettings = webview.getSettings();
		// 设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 设置是否支持缩放
		webSettings.setSupportZoom(true);
		// FAR selects the zoomed-out default scale.
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// 设置是否使用内置缩放机制
		webSettings.setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("url");
		String web = getIntent().getStringExtra("str");
		// 加载URL
		if(url != null && !"".equals(url)) {
			LogUtil.v(TAG, "url="+url);
			LogUtil.d("url--", url);
			webview.loadUrl(url);
		}
		// 网页内容
		if(web != null && !"".equals(web)) {
			LogUtil.d(TAG, "web="+web);
			// Only these two entities are decoded. For example, &lt;p&gt;hi&lt;/p&gt; becomes
			// <p>hi</p>, while &amp; and other entities stay escaped.
			if(web.contains("&lt;")) {
				web = web.replace("&lt;","<");
			} 
			if(web.contains("&gt;")) {
				web = web.replace("&gt;", ">");
			}
			
			LogUtil.d(TAG, "web="+web);
			// The base URL and MIME type are passed as null, and the content is given as UTF-8
			// text.
			webview.loadDataWithBaseURL(null, web, null, "utf-8", null);
			
		}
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
			view.loadUrl(url);
			return true;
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
			// finish follows goBack, so the screen closes whether or not there was history.
			finish();
			break;
		}
	}

	/*
	 * 重写onKeyDown方法，点击Back时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断WebView是否有可以返回的页面
			if (webview.canGoBack())
				webview.goBack();
			finish();
		}
		// Returning false reports the key as not consumed, for every key code.
		return false;
	}
}
