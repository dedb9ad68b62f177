/*
 * Shows product rows (title, price text and a thumbnail loaded through ImageLoader) from a list
 * this adapter owns. appendToList grows the list for paging and updateData swaps in a fresh first
 * page. Either call triggers a redraw.
 */
package com.lanvebex.client170d3ec67a3fb001.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows: image, title, price.
 */
public class ProductListAdapter extends BaseAdapter {
	/**
	 * The rows are copied out of the caller's lists, so later changes to those lists do not reach
	 * the adapter.
	 */
	private List<ProList> list = new ArrayList<ProList>();

	public ProductListAdapter() {
	}

	/** Adds a page after the rows shown. */
	public void appendToList(List<ProList> lists) {
		list.addAll(lists);
		notifyDataSetChanged();
	}

	/** Replaces the rows shown. */
	public void updateData(List<ProList> lists) {
		// Clearing before adding means a fresh first page replaces the rows instead of following
		// them; an empty list leaves nothing shown.
		list.clear();
		list.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when there is no recycled view; otherwise the old row is
			// refilled below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
		}
		ProList info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.tv_price)).setText(info.getPrice());
		// Every field is set again on each call, so a recycled row never shows the previous
		// product's text or image. Loading is handed to ImageLoader with the shared
		// DisplayOptions.
		ImageLoader.getInstance().displayImage(info.getThumburl(),
				(ImageView) convertView.findViewById(R.id.iv_img), DisplayOptions.getOptions());
		return convertView;
	}
}
