/*
 * Boots the app's launcher and its home tab under Robolectric against ShopServer, then dumps what
 * the home screen shows. It polls up to 15 s for the home grid to receive an adapter and then
 * idles about two more seconds for images. Next it prints every visible non-empty TextView
 * depth-first. Finally it renders the decor view at 480 x 800 into a PNG file.
 */
package com.lanvebex.client170d3ec67a3fb001;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.ui.TabOneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvebex.stub.ShopServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the server stand-in, launches the manifest's launcher with its home tab
 * under Robolectric, prints the texts the home screen shows and writes target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Started before any activity so the first requests find the server answering.
		ShopServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the manifest's launch intent, so the test follows whatever
		// the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> tabs = Robolectric.buildActivity(launcher, launch);
		// TabHost does not start its tab activities under Robolectric: do the host's part for the home tab, which
		// on a device starts inside the launcher's onCreate.
		ActivityController<TabOneActivity> home = Robolectric.buildActivity(TabOneActivity.class);
		// The parent is set before setup so getParent() already returns the tab host during the
		// home tab's onCreate.
		shadowOf(home.get()).setParent(tabs.get());
		home.setup();
		tabs.setup();
		GridView shops = (GridView) home.get().findViewById(R.id.gridView_tab_one);
		// Idles the main looper every 50 ms until the grid has an adapter or 15 s pass. There is
		// no failure on timeout; the dump proceeds with what has loaded.
		for (long end = System.currentTimeMillis() + 15000; shops.getAdapter() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Let ImageLoader fetch and show the pictures.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = home.get().getWindow().getDecorView();
		printTexts(screen);
		// An explicit measure and layout at 480 x 800 makes the views match the bitmap they are
		// drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File out = new File("target/screens/home.png");
		// Creates target/screens when it does not yet exist.
		out.getParentFile().mkdirs();
		FileOutputStream png = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE skips its whole subtree, so texts inside hidden groups are
		// not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
