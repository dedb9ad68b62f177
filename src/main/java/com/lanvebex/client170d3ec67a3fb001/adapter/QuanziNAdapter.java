/*
 * Lists circle posts as rows of title, author and publish time, taken straight from the public
 * fields of Quanzin. addData appends a later page to the current rows, and updateData starts over
 * from a new first page. Both redraw the list.
 */
package com.lanvebex.client170d3ec67a3fb001.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.Quanzin;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle's posts: title, author and time a row.
 */
public class QuanziNAdapter extends BaseAdapter {
	/**
	 * This list belongs to the adapter: updateData builds a new one, and addData only appends to
	 * it.
	 */
	private List<Quanzin> list = new ArrayList<Quanzin>();

	// Appends a further page.
	public void addData(List<Quanzin> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	// Replaces the rows with the first page.
	public void updateData(List<Quanzin> data) {
		// A copy is taken, so the following addData calls grow this list and never the caller's.
		list = new ArrayList<Quanzin>(data);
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quanzi_info_item, parent, false);
		}
		// All three texts are set on every call, so a recycled row shows only this post.
		Quanzin info = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_quanzi_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.fromname);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(info.publishtime);
		return convertView;
	}
}
