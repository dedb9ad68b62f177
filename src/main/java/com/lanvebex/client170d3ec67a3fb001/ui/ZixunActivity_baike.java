/*
 * Builds a four-tab category screen titled home_tab4, with fixed category ids 833, 830, 831 and
 * 832 in that tab order. getdata copies these ids into the ids array, inflates one equal-width
 * radio button per category and checks the first. The radio group and the ViewPager drive each
 * other. Checking a button moves the pager, and a page selection checks the matching button and
 * scrolls the horizontal strip one tab width. Every page is a MsgFragment whose arguments carry
 * its position, the whole ids array and the state flag.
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

public class ZixunActivity_baike extends BaseActivity {
	private boolean isReturn;
	private ViewPager viewPager;
	private RadioGroup cates;
	private LayoutInflater inflater;
	private FragmentManager manager;
	private int size ;
	private int curId;
	private RadioButton btn;
	private int beforeId = -1;
	/**
	 * Holds ids in tab order. Entries 0 to 3 are filled, the remaining slots stay 0, and the full
	 * array is passed to every page.
	 */
	private int[] ids = new int[20];
	/**
	 * The last selected page. It starts at 0, which matches the button checked at setup.
	 */
	private int beforePage;
	private HorizontalScrollView scrollView;
	private int tabWidth;
	private boolean state;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_zixun);
		startProgressDialog();
		isReturn = getIntent().getBooleanExtra("isReturn", false);
		inflater = LayoutInflater.from(this);
		// onPageSelected scrolls this strip, so it has to be fetched before pages change.
		scrollView=(HorizontalScrollView) findViewById(R.id.scrollView);
	}

	@Override
	protected void processLogic() {
		// The adapter built in getdata needs this manager, so it is assigned first.
		manager = getSupportFragmentManager();
		getdata();
	}

	@Override
	protected void findViewById() {
		TextView title_text = (TextView) findViewById(R.id.tv_title_text);
		viewPager = (ViewPager) findViewById(R.id.viewPager_msg);
		title_text.setText(R.string.home_tab4);
		View returnBack = findViewById(R.id.iv_return_back);
		returnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The back arrow shows only when the intent sets isReturn. INVISIBLE keeps its space in
		// the title bar.
		if (isReturn) {
			returnBack.setVisibility(View.VISIBLE);
		} else {
			returnBack.setVisibility(View.INVISIBLE);
		}
		cates = (RadioGroup) findViewById(R.id.radiogroup);
		findViewById(R.id.title_bar_right_search).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bar_right_search).setOnClickListener(searchClick);
	}

	private void getdata() {
		List<String> titles = new ArrayList<String>();
		ArrayList<ZiXunCategory> lists = new ArrayList<ZiXunCategory>();
		ZiXunCategory info1 = new ZiXunCategory();
		info1.setId(833);
		info1.setTitle(getString(R.string.zixun_cate_text_3));
		lists.add(info1);
		ZiXunCategory info2 = new ZiXunCategory();
		info2.setId(830);
		info2.setTitle(getString(R.string.zixun_cate_text_4));
		lists.add(info2);
		ZiXunCategory info3 = new ZiXunCategory();
		info3.setId(831);
		info3.setTitle(getString(R.string.zixun_cate_text_5));
		lists.add(info3);
		ZiXunCategory info4 = new ZiXunCategory();
		info4.setId(832);
		info4.setTitle(getString(R.string.zixun_cate_text_6));
		lists.add(info4);
		// size sets the tab width, both listener loops and the page count.
		size = lists.size();
		for (int i = 0; i < lists.size(); i++) {
			curId=lists.get(0).getId();
			ZiXunCategory info = lists.get(i);
			ids[i] = info.getId();
			titles.add(info.getTitle());
			btn = (RadioButton) inflater.inflate(R.layout.radio_button, null);
			// Each button's id equals its index, but the listeners locate the checked button by
			// scanning children.
			btn.setId(i);
			btn.setTag(i);
			// Each of the four buttons gets a quarter of the screen width, for example 1080 / 4 =
			// 270. tabWidth is also the scroll step.
			tabWidth=ScreenUtils.getScreenWidth(this)/size;
			btn.setWidth(tabWidth);
			btn.setText(lists.get(i).getTitle());
			// A right-hand divider separates neighbouring tabs, so the last tab gets none.
			if (i!=size-1) {
				btn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.line_vertical_white), null);
			}
			cates.addView(btn);
			if (i == 0) {
				state = false;
				// This happens before the change listener is attached, so checking the first tab
				// does not move the pager.
				btn.setChecked(true);
			} else {
				btn.setChecked(false);
			}
		}
		cates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// If the checked button's page is already current, setCurrentItem fires no further
				// selection, which ends the back-and-forth between the two listeners.
				for (int i = 0; i < size; i++) {
					RadioButton r = (RadioButton) group.getChildAt(i);
					if (r.isChecked()) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		});
		MyAdapter myAdapter = new MyAdapter(manager);
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				for (int i = 0; i < size; i++) {
					RadioButton r = (RadioButton) cates.getChildAt(i);
					if (index == i) {
						// With four 270-pixel tabs, going from 1 to 2 or from 2 to 3 scrolls +270,
						// going from 0 to 1 does not scroll because the index is not above 1, and
						// going from 3 to 2 scrolls -270.
						if (index > beforePage && index >1) {
							scrollView.smoothScrollBy(tabWidth, 0);
						}
						if (index < beforePage) {
							scrollView.smoothScrollBy(-tabWidth, 0);
						}
						r.setChecked(true);
					} else {
						r.setChecked(false);
					}
				}
				// This is saved after the loop so each comparison sees the page that was shown
				// before.
				beforePage = index;
			}

			@Override
			public void onPageScrolled(int index, float float1, int index1) {

			}

			@Override
			public void onPageScrollStateChanged(int index) {
			
			}
		});
		stopProgressDialog();
	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// getItem runs only when the manager has no fragment for the position. The fragment
			// reads its page, the ids and state from these arguments.
			MsgFragment msg = new MsgFragment();
			Bundle data = new Bundle();
			data.putInt("page", position);
			data.putIntArray("ids", ids);
			data.putBoolean("state", state);
			msg.setArguments(data);
			return msg;
		}

		@Override
		public int getCount() {
			// This is zero until getdata fills size, which happens before the adapter exists.
			return size;
		}
	}
}
