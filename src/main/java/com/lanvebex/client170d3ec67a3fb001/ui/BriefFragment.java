/*
 * Builds the first page of a shop detail screen from its fragment arguments. The image at url goes
 * into a pinch-zoomable ImageView, and the HTML in content is rendered in a WebView. Nothing is
 * fetched here; the caller must supply both values in the arguments Bundle.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.ZoomListenter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ShopDetail's first page: the shop's image, which can be pinched, and its HTML description.
 * Args: url (the image), content (the HTML).
 */
public class BriefFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brief_fragment, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.img_brief_frag);
		img.setOnTouchListener(new ZoomListenter());
		String url = getArguments().getString("url");
		// A null or empty url skips the loader, so the ImageView keeps whatever its layout gives
		// it.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, img, DisplayOptions.getOptions());
		}
		WebView webView = (WebView) view.findViewById(R.id.detailText);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// With a null base URL the HTML loads as about:blank, so relative links and image paths
		// inside it have nothing to resolve against.
		webView.loadDataWithBaseURL(null, getArguments().getString("content"), "text/html", "utf-8", null);
		return view;
	}
}
