package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.net.Uri;

/**
 * The way to a shop. No map SDK can be had, so the place (extras lat, lon, address) goes to the
 * device's map app as a geo: URI and this screen closes.
 */
public class MapLineActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		String geo = "geo:" + intent.getStringExtra("lat") + "," + intent.getStringExtra("lon");
		String address = intent.getStringExtra("address");
		if (address != null) {
			geo += "?q=" + Uri.encode(address);
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
		finish();
	}
}
