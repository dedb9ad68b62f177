/*
 * Shows product categories in a grid: getdata sends the cate command with the configured user name
 * to the Product endpoint, and the parsed ProductCategory list is appended to the grid's adapter.
 * The progress dialog opened in loadViewLayout is closed on each branch of the callback. Tapping a
 * cell opens ProductListActivity with that category's title and id. The back arrow is visible only
 * when the launching intent set isReturn.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.adapter.ProductCateAdapter;
import com.lanvebex.client170d3ec67a3fb001.bean.ProductCategory;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ProductCategoryParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品展示
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class TabTwoActivity extends BaseActivity {
	private ProductCateAdapter adapter;
	private GridView gv;
	// Read from the launching intent in loadViewLayout and used by findViewById to show or hide
	// the back arrow, so the flag only applies if loadViewLayout has already run.
	private boolean isReturn;
	
	
	
	/**从网络上获取json数据*/
	private void getdata() {
		RequestVo vo = new RequestVo();
		vo.requestUrl = getString(R.string.app_host).concat("Product");
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("cmd", "cate");
		requestDataMap.put("UserName", getString(R.string.app_user_name));
		vo.requestDataMap = requestDataMap;
		vo.context=this;
		vo.jsonParser = new ProductCategoryParser();
		getDataFromServer(vo, new DataCallback<ArrayList<ProductCategory>>(){
			@Override
			public void processData(final ArrayList<ProductCategory> lists, boolean isSuccess) {
				// The first element carries the server status. A non-zero getRet marks the whole
				// reply as an error, so its message is shown and nothing is appended. An empty
				// list adds nothing and just closes the dialog.
				if(lists.size()>0){
					if(lists.get(0).getRet()!=0){
						Toast.makeText(TabTwoActivity.this, lists.get(0).getMsg(), Toast.LENGTH_LONG).show();
						stopProgressDialog();
						return;
					}
					adapter.appendToList(lists);
				}
				stopProgressDialog();
			}
		});
	}
	/**加载当前窗口layout*/
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_product);
		startProgressDialog();
		isReturn = getIntent().getBooleanExtra("isReturn", false);
	}
	/**获取数据*/
	@Override
	protected void processLogic() {
		getdata();
	}
	
 
	@Override
	protected void findViewById() {
		TextView title = (TextView) findViewById(R.id.tv_title_text);
		title.setText(R.string.supply);
		View returnBack = findViewById(R.id.iv_return_back);
		returnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(isReturn){
			returnBack.setVisibility(View.VISIBLE);
		}else{
			returnBack.setVisibility(View.INVISIBLE);
		}
		gv = (GridView) findViewById(R.id.pro_gv);
		// The adapter starts empty and is filled only by the getdata callback, so it has to exist
		// before that reply arrives.
		adapter = new ProductCateAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				// The tapped position is passed to setItem before the item is read back. Its title
				// and id then go to ProductListActivity as extras.
				adapter.setItem(position);
				ProductCategory info=(ProductCategory) adapter.getItem(position);
				Intent list = new Intent();
				list.putExtra("title", info.getTitle());
				list.putExtra("categoryId", info.getId());
				list.setClass(TabTwoActivity.this, ProductListActivity.class);
				startActivity(list);
			}
		});
		//搜索
		findViewById(R.id.title_bar_right_search).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bar_right_search).setOnClickListener(searchClick);
	}

}
