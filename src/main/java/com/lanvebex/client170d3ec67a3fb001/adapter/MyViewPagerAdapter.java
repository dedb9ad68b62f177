/*
 * Backs a ViewPager with a fixed list of prebuilt views; each view serves as its own page key, and
 * it is attached to the container when shown and detached when the pager drops it.
 */
package com.lanvebex.client170d3ec67a3fb001.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager over a fixed list of views.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public MyViewPagerAdapter(ArrayList<View> views) {
		// The list is kept by reference, so changes the caller makes later show up in getCount.
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same view object is reused each time its page returns; destroyItem must detach it
		// first, because a view can have only one parent.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the list, so a later instantiateItem for this position adds it again.
		container.removeView((View) object);
	}
}
