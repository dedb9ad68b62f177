/*
 * Shows a paged list of posts from the QuanziN endpoint and lets the user open one or start a new
 * post in SendMsgActivity. getNdata builds the request URL from curPage and pageSize and parses
 * the reply with Gson into QuanziNei. Every non-empty page is also appended to dataN. Refresh
 * clears dataN and resets curPage before fetching page one; load-more advances curPage and
 * appends, so the adapter and dataN grow together.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.adapter.QuanziNAdapter;
import com.lanvebex.client170d3ec67a3fb001.bean.QuanziCateInfo;
import com.lanvebex.client170d3ec67a3fb001.bean.QuanziNei;
import com.lanvebex.client170d3ec67a3fb001.bean.Quanzin;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanvebex.view.XListView;

@SuppressLint("SimpleDateFormat")
public class QuanziActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private int pageSize = 15;
	private int curPage = 1;
	/**
	 * Every item fetched since the last refresh, in order. findViewById reuses it instead of
	 * fetching when it is non-empty.
	 */
	private List<Quanzin> dataN = new ArrayList<Quanzin>();
    private List<QuanziCateInfo> dataW = new ArrayList<QuanziCateInfo>();

	private QuanziNAdapter nAdapter;
	private View fabiao;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_quanzi);
	}

	@Override
	protected void processLogic() {
		getNdata(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取圈内数据
	private void getNdata(final boolean isNextPage) {
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat("QuanziN").concat("?cmd=list&UserName=").concat(getString(R.string.app_user_name)).concat("&PageNow=" + curPage + "&PageSize=" + pageSize);

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String json, boolean isSuccess) {
				Gson gson = new Gson();
				QuanziNei info = gson.fromJson(json, QuanziNei.class);
				// An empty or missing data list changes nothing: the rows and footer stay as they
				// were and only the progress dialog is closed.
				if (info.data != null && info.data.size() != 0) {
					dataN.addAll(info.data);
					// Setting the adapter scrolls back to the top, so only a first page sets it again.
					if (!isNextPage) {
						mXListView.setAdapter(nAdapter);
					}
					// With pageSize 15, a page of 15 keeps the load-more footer and a page of 14
					// or fewer removes it.
					if (info.data.size() < pageSize) {
						mXListView.removeFooterView(mXListView.mFooterView);
					} else {
						mXListView.addFooterView(mXListView.mFooterView);
					}
					if (isNextPage) {
						nAdapter.addData(info.data);
					} else {
						nAdapter.updateData(info.data);
					}
				}
				stopProgressDialog();
			}
		});
		// Called right after the request is handed off, not in the callback, so the pull
		// indicators stop without waiting for the reply.
		onLoad();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void findViewById() {
		findViewById(R.id.pro_sale).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText("求购");
		nAdapter = new QuanziNAdapter();
		mXListView = (XListView) findViewById(R.id.xListView_quanzi);
		fabiao = findViewById(R.id.btn_send_quanzi);
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		fabiao.setOnClickListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(nAdapter);
		setItemClick2Detail();

		fabiao.setVisibility(View.VISIBLE);
		mXListView.setAdapter(nAdapter);

		setItemClick2Detail();

		// dataN is non-empty only if items were fetched before; otherwise the first page is
		// requested here.
		if (dataN != null && dataN.size() > 0) {
			nAdapter.updateData(dataN);
		} else {
			getNdata(false);
		}
	}

	private void setItemClick2Detail() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception while building the detail intent, such as from the item lookup or
				// cast, is logged and the click is ignored.
				try {
					LogUtil.v("QuanziActivity", "圈内 item click");
					// The one-place shift maps list position 1 to adapter item 0.
					Quanzin info = (Quanzin) nAdapter.getItem(position - 1);
					Intent list = new Intent();
					list.setClass(QuanziActivity.this, QuanziDetailActivity.class);
					list.putExtra("id", info.id);
					list.putExtra("type", 1);
					startActivity(list);
				} catch (Exception e) {
					LogUtil.v("QuanziActivity", "click no no no ");
				}
			}
		});
	}
	

	@Override
	public void onRefresh() {
		startProgressDialog();
		onLoad();
		// Cleared before the page reset so dataN restarts with the rows of the new first page.
		dataN.clear();
		curPage = 1;
		getNdata(false);
	}

	@Override
	public void onLoadMore() {
		startProgressDialog();

		LogUtil.v("QuanziActivity", "load more");

		curPage++;

		LogUtil.v("QuanziActivity", "load more...");

		getNdata(true);

	}

	protected void onLoad() {

		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mXListView.setRefreshTime(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button and the back arrow both close the screen.
		case R.id.pro_sale :
			finish();
			break;
		case R.id.btn_send_quanzi:
			send();
			break;
		case R.id.iv_return_back:
			finish();
			break;
		}
	}

	private void send() {
		Intent post = new Intent();
		post.setClass(QuanziActivity.this, SendMsgActivity.class);
		post.putExtra("type", 1);
		startActivity(post);
	}
}
