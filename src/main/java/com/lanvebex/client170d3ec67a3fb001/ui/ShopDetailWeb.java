/*
 * Shows a web page in a WebView, loading the URL passed as the "weburl" extra. A progress dialog
 * stays open until loading reports 100 percent.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;

public class ShopDetailWeb extends BaseActivity {
	private WebView webView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.brief_fragment);
		// The brief_fragment layout is reused here, so its image is hidden and its title bar is
		// shown, with a back icon that finishes the activity.
		findViewById(R.id.img_brief_frag).setVisibility(View.GONE);
		findViewById(R.id.mainTitle).setVisibility(View.VISIBLE);
		findViewById(R.id.titleText).setVisibility(View.VISIBLE);
		findViewById(R.id.titleimg).setVisibility(View.VISIBLE);
		findViewById(R.id.titleimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.titleText);
		tv.setText(getText(R.string.app_name));
		webView = (WebView) findViewById(R.id.detailText);
		String url = getIntent().getStringExtra("weburl");
		LogUtil.d("web  view shop", url);
		startProgressDialog();
		// JavaScript runs in the loaded page; a page with a certificate error is cancelled instead
		// of shown.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不加载页面
				handler.cancel();
			}
		});
		
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl(url);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViewById() {
	}
	
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only the final report of 100 closes the dialog that was started before loadUrl.
			if (newProgress == 100) {
				stopProgressDialog();
			}
		}
	}
}
