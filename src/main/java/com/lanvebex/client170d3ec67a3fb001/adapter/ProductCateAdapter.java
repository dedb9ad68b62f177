/*
 * Feeds a grid of product categories, each cell showing a title and an image fetched by the shared
 * ImageLoader. Callers add pages with appendToList and mark one cell with setItem. Each call
 * redraws the grid, and getView then paints that cell's background differently from the rest.
 */
package com.lanvebex.client170d3ec67a3fb001.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.ProductCategory;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The product category grid: image and title a cell; the tapped cell is marked.
 */
public class ProductCateAdapter extends BaseAdapter {
	private List<ProductCategory> list = new ArrayList<ProductCategory>();
	/**
	 * -1 matches no position, because positions start at 0, so no cell is marked until setItem is
	 * called.
	 */
	private int selected = -1;

	public void appendToList(List<ProductCategory> lists) {
		list.addAll(lists);
		notifyDataSetChanged();
	}

	/** Marks the cell at position. */
	public void setItem(int position) {
		// Only one position is kept, so marking a new cell unmarks the old one on the redraw that
		// follows.
		selected = position;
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
			// Inflating with parent and false takes the layout parameters from the grid without
			// attaching the cell, since the grid attaches it itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.product_cate_item, parent, false);
		}
		ProductCategory info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title_cate_item)).setText(info.getTitle());
		ImageLoader.getInstance().displayImage(info.getThumburl(),
				(ImageView) convertView.findViewById(R.id.iv_img), DisplayOptions.getOptions());
		// The background is set for every cell, not just the marked one, because a recycled
		// convertView would otherwise keep the marked background at another position. For example,
		// with selected 2, position 2 gets grid_bg and positions 0, 1 and 3 get gridview_back.
		convertView.setBackgroundResource(position == selected ? R.drawable.grid_bg
				: R.drawable.gridview_back);
		return convertView;
	}
}
