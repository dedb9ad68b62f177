/*
 * Runs a keyword product search against the server and shows the results in an XListView whose
 * rows open the product. The search button, pull-down refresh and the footer's load more all end
 * in getData. getData posts the keyword with page and pagesize and hands the parsed list to the
 * shared adapter: it replaces the rows for a fresh search and appends them for load more. The page
 * field is the state these paths share. A search or refresh resets it to 1 before fetching, and
 * load more increments it first. Each reply then adds or removes the footer according to whether
 * the page came back full.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.adapter.ProductListAdapter;
import com.lanvebex.client170d3ec67a3fb001.bean.ProList;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ProductParser;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.HashMap;
import java.util.List;

import org.lanvebex.view.XListView;

/**
 * Product search: the products whose title holds the keyword, 15 a page; load more appends the
 * next page and a tap opens the product.
 */
public class SearchActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private EditText etSearch;
	private ProductListAdapter adapter;
	private String keyword;
	/**
	 * page is the 1-based page the next request asks for; pagesize also decides, in the callback,
	 * whether another page may follow.
	 */
	private int page = 1, pagesize = 15;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_search);
	}

	@Override
	protected void findViewById() {
		setTitleText(R.string.search);
		etSearch = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		// The list field is inherited from BaseActivity. getData's callback later stops its pull
		// states and adds or removes its footer.
		mXListView = (XListView) findViewById(R.id.xListView_search);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		adapter = new ProductListAdapter();
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one ahead of the adapter (the header); the footer has no item.
				if (position >= 1 && position <= adapter.getCount()) {
					Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
					intent.putExtra("id", ((ProList) adapter.getItem(position - 1)).getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * more=true appends the reply and false replaces the adapter's rows. In both cases the
	 * callback first dismisses the progress dialog shown here and stops the list's pull states.
	 * For example, 15 rows keep the footer, while 7 rows remove it and show the all-loaded toast.
	 */
	private void getData(final boolean more) {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_SEARCH;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserName", getString(R.string.app_user_name));
		map.put("Keyword", keyword);
		// Page and size go as decimal strings; after a search and two load-mores, PageNow is "3".
		map.put("PageNow", page + "");
		map.put("PageSize", pagesize + "");
		vo.requestDataMap = map;
		vo.jsonParser = new ProductParser();
		getDataFromServer(vo, new DataCallback<List<ProList>>() {
			@Override
			public void processData(List<ProList> list, boolean isSuccess) {
				stopProgressDialog();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				if (more) {
					adapter.appendToList(list);
				} else {
					adapter.updateData(list);
				}
				// A full page may have a next one; a short page is the last.
				if (list.size() < pagesize) {
					mXListView.removeFooterView(mXListView.mFooterView);
					Toast.makeText(SearchActivity.this, R.string.toast_is_all, Toast.LENGTH_SHORT).show();
				} else {
					mXListView.addFooterView(mXListView.mFooterView);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Trimming makes a keyword of only spaces count as empty, so the prompt toast shows
			// and no request is made.
			keyword = etSearch.getText().toString().trim();
			if (keyword.length() == 0) {
				Toast.makeText(this, R.string.prmpt_search_content, Toast.LENGTH_SHORT).show();
				break;
			}
			// A new search restarts at page 1 and replaces the list rather than appending to the
			// last keyword's rows.
			page = 1;
			getData(false);
			break;
		case R.id.iv_return_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Before the first search keyword is null. The header is stopped at once so it does not
		// stay in its loading state with no request behind it.
		if (keyword == null || keyword.length() == 0) {
			mXListView.stopRefresh();
			return;
		}
		page = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so the reply for page 2 is appended after page 1's
		// rows.
		page++;
		getData(true);
	}
}
