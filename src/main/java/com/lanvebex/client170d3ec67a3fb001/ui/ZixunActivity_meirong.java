/*
 * Builds a two-tab category screen in which a row of radio buttons and a ViewPager of MsgFragment
 * pages stay in step. loadViewLayout sets the layout and reads the "isReturn" extra, and
 * findViewById later reads that flag to show or hide the back arrow. processLogic stores the
 * fragment manager and then calls getdata. getdata creates one button per category and fills ids,
 * then attaches the pager adapter and two listeners, one for each direction of syncing. getdata
 * depends on inflater, cates, viewPager and manager having been set by the other hooks first.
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
import com.lanvebex.client170d3ec67a3fb001.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.lanvebex.view.MsgFragment;

public class ZixunActivity_meirong extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * Index of the previously selected page, compared in onPageSelected to pick the scroll
	 * direction; starts at 0.
	 */
	private int beforePage;
	private RadioGroup cates;
	/**
	 * Number of tabs and pages; getCount returns it and both listeners loop over it.
	 */
	private int size;
	private FragmentManager manager;
	/**
	 * Passed to every fragment under "state"; set to false while the first tab is built.
	 */
	private boolean state;
	/**
	 * Screen width split evenly among tabs, used both as button width and as scroll step, e.g.
	 * 1080 px / 2 tabs = 540 px.
	 */
	private int tabWidth;
	private  HorizontalScrollView scrollView ;
	private LayoutInflater inflater;
	private int beforeId = -1;
	private int curId;// 当前被选中二级分类
	private RadioButton btn;
	private boolean isReturn;
	/**
	 * Category ids by tab position; only the first size slots are filled, the rest stay 0.
	 */
	private int ids[] = new int[20];
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_zixun);
		startProgressDialog();
		// Defaults to false, which leaves the back arrow invisible.
		isReturn=this.getIntent().getBooleanExtra("isReturn", false);
		inflater = LayoutInflater.from(this);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
	}

	@Override
	protected void processLogic() {
		manager = getSupportFragmentManager();
		
		getdata();
	}

	@Override
	protected void findViewById() {
		TextView tvTitleText = (TextView) findViewById(R.id.tv_title_text);
		viewPager = (ViewPager) findViewById(R.id.viewPager_msg);
		tvTitleText.setText(R.string.home_tab3);
		View ivBack= findViewById(R.id.iv_return_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(isReturn){
			ivBack.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the arrow's space in the title bar.
			ivBack.setVisibility(View.INVISIBLE);	
		}
		cates = (RadioGroup) findViewById(R.id.radiogroup);
		findViewById(R.id.title_bar_right_search).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bar_right_search).setOnClickListener(searchClick);
	}

	/**
	 * 加载分类并布局
	 */
	private void getdata() {
		
		List<String> titles = new ArrayList<String>();
		
		// 加载二级分类
		ArrayList<ZiXunCategory> lists = new ArrayList<ZiXunCategory>();
		// Two fixed categories, 822 and 823; the order they are added sets the tab order and page
		// index.
		ZiXunCategory info=new ZiXunCategory();
		info.setId(822);
		info.setTitle(getString(R.string.zixun_cate_text_7));
		lists.add(info);
		info=new ZiXunCategory();
		info.setId(823);
		info.setTitle(getString(R.string.zixun_cate_text_8));
		lists.add(info);
		
		size = lists.size();
		for (int i = 0; i < lists.size(); i++) {
			curId = lists.get(0).getId();
			ZiXunCategory cate = lists.get(i);
			ids[i] = cate.getId();
			titles.add(cate.getTitle());
			// The view id is the loop index, so child ids run 0..size-1 and match page positions.
			btn = (RadioButton) inflater.inflate(R.layout.radio_button, null);
			btn.setId(i);
			btn.setTag(i);
			tabWidth = ScreenUtils.getScreenWidth(this) / size;
			btn.setWidth(tabWidth);
			btn.setText(lists.get(i).getTitle());
			// Every button but the last gets a vertical divider on its right.
			if(i!=size-1){
				btn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
					.getDrawable(R.drawable.line_vertical_white), null);
			}
			cates.addView(btn);
			
			// The first tab starts checked; the change listener is attached after this loop, so
			// these setChecked calls do not move the pager.
			if (i == 0) {
				state = false;
				btn.setChecked(true);
			}else

			btn.setChecked(false);

		}
		// 点击代码

		cates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Scans children for the checked button instead of using checkedId, then moves the
				// pager to that index.
				for (int k = 0; k < size; k++) {

					RadioButton rbtn = (RadioButton) group.getChildAt(k);
					if (rbtn.isChecked()) {
						viewPager.setCurrentItem(k);
					}
				}

			}
		});
		// Created after ids is filled, so each fragment receives the full array.
		MyAdapter myAdapter = new MyAdapter(manager);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {

				for (int i = 0; i < size; i++) {
					RadioButton rb = (RadioButton) cates.getChildAt(i);
					if (index == i) {
						// Scrolls right only past index 1; with the two tabs built here the index
						// is at most 1, so only the leftward scroll can run.
						if (index > beforePage) {
							if (index > 1) {
								scrollView.smoothScrollBy(tabWidth, 0);
								
							}
						}
						if (index < beforePage) {
							scrollView.smoothScrollBy(-tabWidth, 0);
						}
						// Checks the selected tab and unchecks all others so the buttons mirror
						// the swiped page.
						rb.setChecked(true);

					} else {
						rb.setChecked(false);
					}
				}
				// Remembered for the next direction comparison.
				beforePage = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Closes the dialog opened in loadViewLayout once the tabs and pager are set up.
		stopProgressDialog();
	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only when it has no fragment for the position,
			// passing the page index, the whole ids array and state.
			Fragment fragment = new MsgFragment();
			Bundle data = new Bundle();
			data.putInt("page", position);

			data.putIntArray("ids", ids);
			data.putBoolean("state", state);
			fragment.setArguments(data);
			return fragment;
		}

		@Override
		public int getCount() {
			return size;
		}
	}


}
