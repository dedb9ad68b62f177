/*
 * Shows all products of one shop as the second page of a shop detail screen. getData requests a
 * page of PAGE_SIZE products and posts it to the hosting BaseActivity, whose getDataFromServer
 * runs the ProductParser. Page 1 replaces the adapter's data and later pages are appended. A full
 * page chains a request for the next one, so the whole catalogue is loaded without scrolling. A
 * tap opens ProductDetailActivity with the product id.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.adapter.ProductListAdapter;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ProductParser;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.HashMap;
import java.util.List;

/**
 * ShopDetail's second page: the products of the shop (arg shopid), fetched page after page until a
 * short one; a tap opens the product.
 */
public class MyDetailFragment extends Fragment {
	/**
	 * Also the stop rule: loading continues only while a page comes back with exactly this many
	 * items.
	 */
	private static final int PAGE_SIZE = 15;
	private ProductListAdapter adapter;
	private int shopid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myproduct_fragment, container, false);
		// The fragment must be created with a shopid argument; getArguments is read without a null
		// check.
		shopid = getArguments().getInt("shopid");
		adapter = new ProductListAdapter();
		ListView listView = (ListView) view.findViewById(R.id.listView_myproductfrag);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter is asked for the row directly, so the tapped position maps to the
				// same ProList the list shows.
				ProList pro = (ProList) adapter.getItem(position);
				startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("id", pro.getId()));
			}
		});
		getData(1);
		return view;
	}

	/**
	 * Pages are numbered from 1. The host activity must be a BaseActivity, because the request
	 * goes through its getDataFromServer.
	 */
	private void getData(final int page) {
		RequestVo vo = new RequestVo();
		vo.context = getActivity();
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_GET_PRODUCT;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "list");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("ShopId", shopid + "");
		map.put("PageNow", page + "");
		map.put("PageSize", PAGE_SIZE + "");
		vo.requestDataMap = map;
		vo.jsonParser = new ProductParser();
		((BaseActivity) getActivity()).getDataFromServer(vo, new BaseActivity.DataCallback<List<ProList>>() {
			@Override
			public void processData(List<ProList> list, boolean isSuccess) {
				// A null list ends the chain without touching the adapter, so pages already shown
				// stay.
				if (list == null) {
					return;
				}
				// Page 1 replaces rather than appends, so a fresh load never doubles rows.
				if (page == 1) {
					adapter.updateData(list);
				} else {
					adapter.appendToList(list);
				}
				// A full page may have more after it.
				if (list.size() == PAGE_SIZE) {
					// Example: 40 products come back as pages of 15, 15 and 10, so three requests
					// run and the 10 stops it. With exactly 30 a third request returns 0 items and
					// the chain stops there.
					getData(page + 1);
				}
			}
		});
	}
}
