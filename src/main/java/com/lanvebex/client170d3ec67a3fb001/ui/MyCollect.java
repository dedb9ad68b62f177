/*
 * Lists the user's collected items of one type and opens the tapped one. processLogic reads the
 * type, sets the title and requests the collect list, with every parameter in the URL query. A
 * reply with no data only shows the matching empty prompt. Otherwise the items replace the field
 * and a new CollectAdapter is set. The click listener reads the same items field and type to
 * choose the detail screen.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The user's collected items of one type (extra "type": 1 news, 2 products, 3 shops); a tap opens the item. */
public class MyCollect extends BaseActivity {
	/**
	 * Indexed by type - 1, so type 1, 2 or 3 picks the news, product or shop title, in that order.
	 */
	private static final int[] TITLES = { R.string.zixun_collect, R.string.produc_collect, R.string.shop_collect };
	/**
	 * Same order as TITLES; type 3 shows no_collect_shop when the list is empty.
	 */
	private static final int[] EMPTY = { R.string.no_collect_zixun, R.string.no_collect_pro, R.string.no_collect_shop };
	private ListView listView;
	private int type;
	/**
	 * Starts empty, so getCount is 0 until a non-empty reply replaces it.
	 */
	private List<Item> items = new ArrayList<Item>();

	/** The Collect list reply. */
	static class Reply {
		int ret;
		String msg;
		List<Item> data;
	}

	static class Item {
		int id;
		String title;
		String thumburl;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.collect_item);
	}

	@Override
	protected void findViewById() {
		View back = findViewById(R.id.iv_return_back);
		// The back button is shown only when the launcher passes isReturn true; otherwise it is
		// GONE and the screen is left by other means.
		back.setVisibility(getIntent().getBooleanExtra("isReturn", false) ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView_collext);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int itemId = items.get(position).id;
				// Shops take the id under the key shopid, while news and products use id. Any type
				// other than 1 or 2 opens the shop screen.
				if (type == 1) {
					startActivity(new Intent(MyCollect.this, ZiXunDetailActivity.class).putExtra("id", itemId));
				} else if (type == 2) {
					startActivity(new Intent(MyCollect.this, ProductDetailActivity.class).putExtra("id", itemId));
				} else {
					startActivity(new Intent(MyCollect.this, ShopDetailActivity.class).putExtra("shopid", itemId));
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		type = getIntent().getIntExtra("type", 1);
		// type must be 1 to 3, since it indexes TITLES and EMPTY directly; for example type 2
		// selects produc_collect.
		setTitleText(TITLES[type - 1]);
		isLogin();
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// Unlike the other screens here, the parameters go in the query string rather than
		// requestDataMap.
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_COLLECT + "?UserName="
				+ getString(R.string.app_user_name) + "&cmd=list&FromId=" + USERID + "&Type=" + type;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				Reply reply = new Gson().fromJson(json, Reply.class);
				// After an empty reply the list keeps no adapter, so the screen shows no rows
				// alongside the prompt.
				if (reply.data == null || reply.data.isEmpty()) {
					Toast.makeText(MyCollect.this, EMPTY[type - 1], Toast.LENGTH_SHORT).show();
					return;
				}
				items = reply.data;
				listView.setAdapter(new CollectAdapter());
			}
		});
	}

	/**
	 * Reads the activity's items field directly, so it always shows the list most recently
	 * assigned in processLogic.
	 */
	class CollectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCollect.this).inflate(R.layout.fragitem, parent, false);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(items.get(position).title);
			ImageLoader.getInstance().displayImage(items.get(position).thumburl,
					(ImageView) convertView.findViewById(R.id.img), DisplayOptions.getOptions());
			return convertView;
		}
	}
}
