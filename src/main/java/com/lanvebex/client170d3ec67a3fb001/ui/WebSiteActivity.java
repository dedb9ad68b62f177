/*
 * Shows the page named by the website extra in a WebView, with a back arrow that closes the
 * screen. The URL is read in loadViewLayout and loaded in processLogic, which needs view to have
 * already been set by findViewById.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.view.View;
import android.webkit.WebView;

import com.lanvebex.client170d3ec67a3fb001.R;

public class WebSiteActivity extends BaseActivity {
	private WebView view;
	private String site;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_website);
		site = getIntent().getStringExtra("website");
	}

	@Override
	protected void processLogic() {	
		view.loadUrl(site);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		view = (WebView) findViewById(R.id.website_webview);
	}

}
