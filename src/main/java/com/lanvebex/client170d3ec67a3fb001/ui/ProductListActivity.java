/*
 * Lists one category's products in a pull-to-refresh list, fetched fifteen at a time.
 * loadViewLayout reads the title and category id from the intent, findViewById wires the list and
 * adapter, and getData requests page number page of that category. A refresh resets page to 1 and
 * replaces the rows, while load-more increments page and appends, so page must always name the
 * page being fetched. Tapping a row opens ProductDetailActivity with that product's id.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.adapter.ProductListAdapter;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ProductParser;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.view.XListView;

/**
 * 商品列表
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ProductListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private String title;
	private int categoryID;
	/**
	 * page is the next PageNow to request. pagesize is both the request size and the threshold
	 * that decides whether more pages exist.
	 */
	private int page = 1, pagesize = 15;
	private ProductListAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_product_list);
		startProgressDialog();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Falls back to -1 when no "categoryId" extra is given, and that value is still sent as
		// CategoryID.
		categoryID = intent.getIntExtra("categoryId", -1);
	}

	@Override
	protected void processLogic() {
		getData(false);
	}
	
	/**
	 * When isNextPage is true the page is appended (load more). When false the list is replaced
	 * (first load or refresh).
	 */
	private void getData(final boolean isNextPage) {

		RequestVo vo = new RequestVo();
		vo.context = this;

		vo.requestUrl = getString(R.string.app_host).concat("Product");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "list");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("CategoryID", categoryID + "");
		map.put("PageNow", page + "");
		map.put("PageSize", pagesize + "");
		vo.requestDataMap = map;
		vo.jsonParser = new ProductParser();

		getDataFromServer(vo, new DataCallback<List<ProList>>() {

			@Override
			public void processData(List<ProList> list, boolean isSuccess) {
				// A short page marks the end. With pagesize 15, a reply of 9 rows removes the
				// load-more footer, while exactly 15 rows keeps it.
				if (list.size() < pagesize) {
					mXListView.removeFooterView(mXListView.mFooterView);
				} else {
					mXListView.addFooterView(mXListView.mFooterView);
				}
				if (isNextPage) {
					adapter.appendToList(list);
				} else {
					adapter.updateData(list);
				}

				stopProgressDialog();
			}

		});
		// Runs once the request has been handed to getDataFromServer, not inside the callback, so
		// the pull indicators are stopped and the refresh time stamped without waiting for the
		// reply.
		onLoad();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText(title);
		findViewById(R.id.ruzhu).setOnClickListener(this);
		findViewById(R.id.pro_buy).setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new ProductListAdapter();
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("ProductListActivity", "position:" + position);
				Intent intent = new Intent(ProductListActivity.this,
						ProductDetailActivity.class);
				// Position is shifted by one before the adapter lookup, so list position 1 maps to
				// adapter item 0.
				intent.putExtra("id",
						((ProList) adapter.getItem(position - 1)).getId());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onRefresh() {
		startProgressDialog();
		page = 1;
		getData(false);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		startProgressDialog();
		// Incremented before the request, so after the first page, load-more asks for PageNow=2.
		page++;
		getData(true);
	}
	


	protected void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Formats the current time in a Chinese year-month-day pattern for the list's refresh-time
		// label.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mXListView.setRefreshTime(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			break;
		case R.id.ruzhu : // 商家入驻
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://u.eqxiu.com/s/Fzs12ek3"));
			startActivity(intent);
			break;
		case R.id.pro_buy : // 进入圈子
			startActivity(new Intent(ProductListActivity.this, QuanziActivity.class));
			break;
		}
		
	}
}
