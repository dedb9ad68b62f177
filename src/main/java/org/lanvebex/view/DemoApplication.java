package org.lanvebex.view;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The application: sets up ImageLoader and holds the width/height ratios of the news and product images. */
public class DemoApplication extends Application {
	private static DemoApplication instance;

	/** Width over height of a news image, e.g. 1.5 for 600 x 400. */
	public float zixun_img_wh = 1.5f;
	/** Width over height of a product image, e.g. 2 for 800 x 400. */
	public float pro_img_wh = 2f;

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
