/*
 * Lists shops fifteen per page in a pull-to-refresh XListView, optionally filtered by category.
 * getData builds the list URL and runs the request on an AsyncTask. onPostExecute parses the
 * response with Gson, stops the pull indicators and the dialog, and then replaces or appends to
 * the adapter's list depending on isMore. onRefresh and onLoadMore set PageNow and isMore before
 * each request, and tapping a row opens ShopDetailActivity with that shop's id.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.Shop;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopInfo;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanvebex.https.JsonGetFromHttp;
import org.lanvebex.view.XListView;

public class ShopFragment extends Fragment implements XListView.IXListViewListener {
	private XListView listview;
	private MyAdapter adapter;
	/**
	 * -1 means no category filter. Bundle.getInt yields 0 for a missing cateId, so only an
	 * explicit -1 argument lists every category.
	 */
	private int cateId = -1;
	private int PageNow = 1;
	/**
	 * True after onLoadMore, false after onRefresh or the first load; it tells onPostExecute
	 * whether to append or replace.
	 */
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null);
		((BaseActivity) (getActivity())).startProgressDialog();
		cateId = getArguments().getInt("cateId");
		listview = (XListView) view.findViewById(R.id.list_view);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setFocusable(true);
		listview.requestFocus();
		listview.setFocusableInTouchMode(true);
		listview.setXListViewListener(this);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		PageNow = 1;
		getData(PageNow);
		return view;
	}

	private void getData(int number) {
		RequestVo vo = new RequestVo();
		if (cateId != -1) {
			vo.requestUrl = getString(R.string.app_host) + "Shop?cmd=list&UserName=" + getString(R.string.app_user_name) + "&PageSize=15&PageNow="
					+ number + "&CategoryID=" + cateId;
			LogUtil.d("TabFourActivity", "商铺分类" + "----true----" + vo.requestUrl);
		} else {
			vo.requestUrl = getString(R.string.app_host) + "Shop?cmd=list&UserName=" + getString(R.string.app_user_name) + "&PageSize=15&PageNow="
					+ number;
			LogUtil.d("TabFourActivity", "商铺分类" + "----false----" + vo.requestUrl);
		}
		vo.context = getActivity();
		new Async().execute(vo);
	}

	class Async extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			// Runs off the main thread and returns the raw JSON text, which onPostExecute then
			// handles on the main thread.
			return (String) JsonGetFromHttp.postLoadJson(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Gson gs = new Gson();
			// Gson returns null for null or empty input, and then only the pull state and the
			// progress dialog are stopped.
			Shop shop = gs.fromJson(result, Shop.class);
			onLoad();
			((BaseActivity) (getActivity())).stopProgressDialog();
			if (shop != null) {
				List<ShopInfo> list = null; 
				if (shop.data != null) {
					list = shop.data;
					// For example, after onLoadMore moves PageNow from 1 to 2, page 2 is appended
					// under page 1; a pull refresh goes back to page 1 and replaces everything.
					if (isMore) {
						adapter.addData(list);
					} else {
						adapter.updata(list);
					}
					// An empty page removes the list's footer view, and a non-empty page adds it
					// again.
					if(list.size() == 0){
						listview.removeFooterView(listview.mFooterView);
					}else{
						listview.addFooterView(listview.mFooterView);
					}
					adapter.notifyDataSetChanged();
				} else {
					// A response with no data field leaves the list unchanged and only shows a
					// toast.
					Toast.makeText(getActivity(), getString(R.string.toast_is_all), Toast.LENGTH_SHORT).show();
				}
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShopDetailActivity.class);
						// The list position is shifted down by one before lookup. When the shifted
						// value equals the list size, getItem returns null and the tap opens
						// nothing.
						ShopInfo shop = (ShopInfo) adapter.getItem(position - 1);
						if (shop != null) {
							intent.putExtra("shopid", shop.id);
							startActivity(intent);
						}
					}
				});
			}
		}
	}

	@Override
	public void onRefresh() {
		PageNow = 1;
		isMore = false;
		getData(PageNow);
	}

	@Override
	public void onLoadMore() {
		// The counter moves forward before the request, so page 2 is requested after the first
		// load.
		PageNow++;
		isMore = true;
		getData(PageNow);
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listview.setRefreshTime(str);
	}

	class MyAdapter extends BaseAdapter {
		private List<ShopInfo> shops = new ArrayList<ShopInfo>();

		/**
		 * Items with isTop "1" move to the front of the incoming page only, in the server's order,
		 * then the page is appended. Example: [a, b*, c*] becomes [b*, a, c*], then [b*, c*, a].
		 */
		private void addData(List<ShopInfo> shopInfos) {
			// Pinned shops are reordered inside the incoming list itself, so the caller's list
			// changes too.
			int top = 0;
			for (int i = 0; i < shopInfos.size(); i++) {
				ShopInfo info = shopInfos.get(i);
				if (info.isTop.equals("1")) {
					shopInfos.remove(i);
					shopInfos.add(top++, info);
				}
			}
			shops.addAll(shopInfos);
			notifyDataSetChanged();
		}

		/**
		 * Uses the same pinned-first reordering as addData, but the adapter then keeps the
		 * incoming list object itself, so later addData calls append to that list.
		 */
		public void updata(List<ShopInfo> shopInfos) {
			int top = 0;
			for (int i = 0; i < shopInfos.size(); i++) {
				ShopInfo info = shopInfos.get(i);
				if (info.isTop.equals("1")) {
					shopInfos.remove(i);
					shopInfos.add(top++, info);
				}
			}
			shops.clear();
			shops = shopInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			// A position equal to the size, one past the last shop, returns null instead of
			// throwing.
			return position == shops.size() ? null : shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row inflates message_list_item and caches its views in a
			// ViewHolder tag, and a reused row takes them back from that tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.conTitle);
				holder.phone = (TextView) convertView.findViewById(R.id.content);
				holder.address = (TextView) convertView.findViewById(R.id.time);
				holder.tag = (ImageView) convertView.findViewById(R.id.tag);
				holder.top = (ImageView) convertView.findViewById(R.id.headline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShopInfo shop = shops.get(position);
			ImageLoader.getInstance().displayImage(shop.thumburl, holder.tag, DisplayOptions.getOptions());
			holder.title.setText(shop.title);
			holder.phone.setText(shop.telphone);
			holder.address.setText(shop.address);
			// The headline icon shows only for pinned shops and is hidden otherwise, because a
			// recycled row would keep the previous row's visibility.
			if (shop.isTop.equals("1")) {
				holder.top.setVisibility(View.VISIBLE);
			} else {
				holder.top.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView tag, top;
			TextView title, phone, address;
		}
	}
}
