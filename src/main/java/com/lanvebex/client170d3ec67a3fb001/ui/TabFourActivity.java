/*
 * Shows shop categories fetched from the server as a horizontally scrolling row of radio-button
 * tabs above a ViewPager that holds one ShopFragment per category. loadViewLayout prepares the
 * inflater, scroll view and the isReturn flag, findViewById wires the back button, radio group and
 * pager, and processLogic starts the category request whose callback builds the tabs and installs
 * the adapter. Tabs and pages are kept in step both ways: a checked button moves the pager through
 * its id, and a selected page checks the button found by its tag and scrolls the strip by one tab
 * width. When no categories arrive, the strip is hidden and the pager shows a single page with
 * cateId -1.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.ZiXunCategory;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ZixunCategoryParser;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TabFourActivity extends BaseActivity{

	private FragmentManager manager;
	private MyAdapter adapter;

	public int pageNo;
	/**是否要显示返回按钮*/
	private boolean isReturn;

	/**当前页面*/
	private int beforePage = 0;

	private RadioGroup group;
	private HorizontalScrollView scrollView;
	private RadioButton btn;
	/**
	 * Pixel width of each tab, taken from the inherited width so that at most three tabs fill the
	 * visible strip.
	 */
	private int tabWidth;
	/**
	 * Starts empty so that getCount and getItem work before the request returns or when it fails;
	 * replaced by the server list on success.
	 */
	private ArrayList<ZiXunCategory> cates;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tab_four);
		startProgressDialog();
		inflater = LayoutInflater.from(this);
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		cates = new ArrayList<ZiXunCategory>();
		manager = getSupportFragmentManager();
		scrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
	}


	private void getCateData(){
		RequestVo requestVo = new RequestVo();
		// The reply is parsed by ZixunCategoryParser into the ArrayList<ZiXunCategory> handed to
		// processData below.
		requestVo.requestUrl = getString(R.string.app_host) + "Shop?cmd=cate&UserName=" + getString(R.string.app_user_name);
		requestVo.context = this;
		requestVo.jsonParser = new ZixunCategoryParser();
		final List<String> titles = new ArrayList<String>(); 
		getDataFromServer(requestVo, new DataCallback<ArrayList<ZiXunCategory>>() {
			@Override
			public void processData(ArrayList<ZiXunCategory> lists, boolean isSuccess) {
				if (lists != null && lists.size() > 0) {
					scrollView.setVisibility(View.VISIBLE);
					cates = lists;
					LogUtil.d("TabFourActivity", "商铺分类----true");
					int len = lists.size();
					// Example: with width 1080, two categories give tabs of 540 each, while five
					// categories give 360 each and the strip must scroll to reach the rest.
					if(len <= 3){
						tabWidth = width / len;
					}else{
						tabWidth = width / 3;
					}
					for (int i = 0; i < lists.size(); i++) {
						titles.add(lists.get(i).getTitle());
						btn = (RadioButton) inflater.inflate(R.layout.radio_button, null);
						btn.setWidth(tabWidth);
						btn.setText(lists.get(i).getTitle());
						// Tag and id both hold the category index: the check listener passes the
						// id to setCurrentItem, and onPageSelected finds the button again through
						// the tag.
						btn.setTag(Integer.valueOf(i));
						btn.setId(i);
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
						btn.setLayoutParams(params);
						group.addView(btn);
					}
					((RadioButton)group.getChildAt(0)).setChecked(true);
				}else{
					LogUtil.d("TabFourActivity", "商铺分类----false");
					scrollView.setVisibility(View.GONE);
				}
				
				stopProgressDialog();
				// The adapter is created on both branches, so the pager always gets at least one
				// page even when the strip is hidden.
				adapter = new MyAdapter(manager);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						RadioButton btn = (RadioButton) group.findViewWithTag(Integer.valueOf(position));
						// Moving forward scrolls the strip one tab to the right only past index 1,
						// so the first three tabs stay put; moving back always scrolls one tab
						// left. Example: from page 3 to 4 the strip shifts by tabWidth.
						if ((position > beforePage) && (position >1)) {
							scrollView.smoothScrollBy(tabWidth, 0);
						}
						if (position < beforePage) {
							scrollView.smoothScrollBy(-tabWidth, 0);
						}
						btn.setChecked(true);
						beforePage = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		});
	}

	@Override
	protected void processLogic() {
		pageNo = 1;
		getCateData();
	}
	@Override
	protected void findViewById() {
		TextView textView = (TextView) findViewById(R.id.tv_title_text);
		textView.setText(R.string.shop);
		View back = findViewById(R.id.iv_return_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reads isReturn, which loadViewLayout sets, so this method must run after loadViewLayout.
		if(isReturn){
			back.setVisibility(View.VISIBLE);
		}else{
			back.setVisibility(View.INVISIBLE);
		}
		group = (RadioGroup) findViewById(R.id.group);
		viewPager = (ViewPager) findViewById(R.id.shop_viewpager);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println(checkedId);
				// checkedId equals the category index, because each button's id was set to its
				// position when the tabs were built.
				viewPager.setCurrentItem(checkedId);
			}
		});
	}
	
	class MyAdapter extends FragmentPagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment whose cateId argument is the category's id, or -1 for
			// the single page that is shown when no categories are loaded.
			Fragment fragment = new ShopFragment();
			Bundle bundle = new Bundle();
			if(cates.size() == 0)
			{
				bundle.putInt("cateId", -1);
			}else if(cates.size() > 0)
			{
				int id = cates.get(position).getId();
				bundle.putInt("cateId", id);
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return (cates == null || cates.size() == 0)?1:cates.size();
		}
		
	}

}
