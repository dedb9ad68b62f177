/*
 * Shows one shop's details in a two-page pager with a radio-button tab strip, plus actions for
 * dialing, the website, the map, sharing and collecting. processLogic takes the shop id from the
 * intent; when none is given, it fetches list page 1 and uses the first shop's id. getData then
 * loads the detail, fills the header views and only afterwards installs the pager adapter, whose
 * pages read the imgurl, content and shopid fields the callback stored. The pager and the radio
 * group each update the other, so swiping and tapping a tab stay in step.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.Shop;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopDetail;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopDetailInfo;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup group;
	private ViewPager viewPager;
	private TextView title, address, phone, website;
	private ImageView back, share, fav, tag;
	private FragmentManager manager;
	/**
	 * 0 means no shop was passed in. getShopId overwrites it with the first listed shop, and
	 * MyAdapter hands this value to the second page.
	 */
	private int shopid = 0;
	private String imgurl = null;
	private String content = null;
	/**
	 * 1 when the current user has already collected this shop, 0 otherwise. It controls whether
	 * the fav icon is visible and what a fav tap does.
	 */
	private int isCollect;

	private String lngString = null;
	private String latString = null;
	/**
	 * Null until getData's response arrives; the address click and the share text both read it.
	 */
	private ShopDetailInfo detailInfo;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.shopdetail_activity);
		manager = getSupportFragmentManager();
		// The dialog is stopped in getData's callback as soon as its response arrives.
		startProgressDialog();
	}

	@Override
	protected void processLogic() {
		shopid = getIntent().getIntExtra("shopid", 0);
		if (shopid == 0) {
			// With no id in the intent, the first shop of list page 1 is shown instead.
			getShopId(1);
		} else {
			getData(shopid);
		}
		// Swiping checks the matching radio button, which in turn runs the group listener below to
		// move the underline.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 根据viewPager的position来改变按钮的选中装填
				switch (position) {
				case 0:
					group.check(R.id.brief);
					break;
				case 1:
					group.check(R.id.myproduct);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ImageView img1 = (ImageView) findViewById(R.id.one_img_bo);
				ImageView img2 = (ImageView) findViewById(R.id.two_img_bo);
				// Each tab moves the pager, puts the selection drawable under itself and clears
				// the other one, so only one underline shows.
				switch (checkedId) {
				case R.id.brief:
					viewPager.setCurrentItem(0);
					img1.setBackgroundResource(R.drawable.shop_detail_select);
					img2.setBackgroundResource(android.R.color.transparent);
					break;
				case R.id.myproduct:
					viewPager.setCurrentItem(1);
					img2.setBackgroundResource(R.drawable.shop_detail_select);
					img1.setBackgroundResource(android.R.color.transparent);
					break;
				}
			}
		});
	}

	/**
	 * Requests list page `number` (15 per page) and opens the first shop's details.
	 */
	private void getShopId(int number) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = getString(R.string.app_host) + "Shop?cmd=list&UserName="
				+ getString(R.string.app_user_name) + "&PageSize=15&PageNow="
				+ number;
		vo.context = this;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				Gson gson = new Gson();
				if (json == null || json.equals("")) {
					return;
				}
				Shop shop = gson.fromJson(json, Shop.class);
				if (shop.data != null) {
					if (shop.data != null && shop.data.size() > 0) {
						// The assignment also stores the id in the field, so MyDetailFragment
						// later receives the real id instead of 0.
						getData(shopid = shop.data.get(0).id);
					}
				}
			}
		});
	}

	private void getData(int shopid) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = getString(R.string.app_host) + "Shop?cmd=get&UserName="
				+ getString(R.string.app_user_name) + "&ShopId=" + shopid;
		// When logged in, the same request also carries the user's id as FromId.
		if (isLogin()) {
			vo.requestUrl = getString(R.string.app_host)
					+ "Shop?cmd=get&UserName="
					+ getString(R.string.app_user_name) + "&ShopId=" + shopid
					+ "&FromId=" + USERID;
		}
		vo.context = this;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				Gson gson = new Gson();
				// The dialog is stopped before the empty check, so an empty or failed response
				// still clears it.
				stopProgressDialog();
				if (json == null || json.equals("")) {
					return;
				}
				ShopDetail shop = gson.fromJson(json, ShopDetail.class);
				ShopDetailInfo info = shop.data;
				detailInfo = info;
				// Every view update depends on data being present; with a null data field the
				// screen keeps its empty layout and no pager adapter is set.
				if (info != null) {
					if (info.thumburl != null && !info.thumburl.equals("")) {
						ImageLoader.getInstance().displayImage(info.thumburl,
								tag, DisplayOptions.getOptions());
					}
					lngString = info.lng;
					latString = info.lat;
					isCollect = info.isCollect;
					if (isCollect == 1) {
						fav.setVisibility(View.INVISIBLE);
					} else {
						fav.setVisibility(View.VISIBLE);
					}
					title.setText(info.title);
					address.setText(info.address);
					// The address click is wired only here, after detailInfo is set, so its
					// handler can safely read detailInfo.address.
					address.setOnClickListener(ShopDetailActivity.this);
					phone.setText(info.telphone);
					website.setText(info.website);
					imgurl = info.thumburl;
					content = info.content;
					// The adapter is created only after imgurl, content and shopid hold the
					// response values, because getItem copies them into the page arguments when
					// each page is built.
					viewPager.setAdapter(new MyAdapter(manager));
					// 设置默认选中
					group.check(R.id.brief);
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		group = (RadioGroup) findViewById(R.id.group_shop_detial);
		viewPager = (ViewPager) findViewById(R.id.viewPager_shop_detail);
		title = (TextView) findViewById(R.id.conTitle_shop_detail);
		address = (TextView) findViewById(R.id.address);
		phone = (TextView) findViewById(R.id.phone_shop_detail);
		phone.setOnClickListener(this);
		website = (TextView) findViewById(R.id.website);
		website.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back_shop_detail);
		back.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(this);
		fav = (ImageView) findViewById(R.id.fav);
		fav.setOnClickListener(this);
		tag = (ImageView) findViewById(R.id.tag_shop_detail);
		TextView tv = (TextView) findViewById(R.id.titleText);
		tv.setText("");
	}

	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// 设置bundle往两个页面传值
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				fragment = new BriefFragment();
				bundle.putString("url", imgurl);
				bundle.putString("content", content);
				fragment.setArguments(bundle);
				break;
			case 1:
				fragment = new MyDetailFragment();
				bundle.putInt("shopid", shopid);
				fragment.setArguments(bundle);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_shop_detail:
			finish();
			break;
		case R.id.website:
			// The displayed website text is passed as the URL to load, and ShopDetailWeb reads it
			// as "weburl".
			startActivity(new Intent(this, ShopDetailWeb.class).putExtra(
					"weburl", website.getText().toString()));
			break;
		case R.id.share:
			showShareDialog();
			break;
		// If not logged in, the tap opens VIPactivity. If the shop is not yet collected, it calls
		// addCollect with 3 and the shop id and hides the icon only when that returns true. If it
		// is already collected, it only shows a toast.
		case R.id.fav:
			if (!isLogin()) {
				startActivity(new Intent(this, VIPactivity.class));
			} else if (isCollect == 0) {
				AddSomeMethod addSomeMethod = new AddSomeMethod(ShopDetailActivity.this,
						ShopDetailActivity.this);
				if (addSomeMethod.addCollect(3, shopid)) {
					isCollect = 1;
					fav.setVisibility(View.INVISIBLE);
				}
			} else if (isCollect == 1) {
				Toast.makeText(ShopDetailActivity.this,
						getString(R.string.toast_collected),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.address:
			Intent map = new Intent();
			map.setClass(ShopDetailActivity.this, MapLineActivity.class);
			// lat and lon are always sent, even when null; the address extra is added only when it
			// is non-empty.
			String address = detailInfo.address;
			if(address != null && !"".equals(address)){
				map.putExtra("address", address);
			}
			map.putExtra("lat", latString);
			map.putExtra("lon", lngString);
			Log.v("ShopDetailActivity", "lat--" + latString + "--lon--" + lngString);
			startActivity(map);
			break;
		case R.id.phone_shop_detail:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone.getText().toString()));
			startActivity(dialIntent);
			break;
		}
	}

	private void showShareDialog() {
		// The share_company format takes three arguments. They are the app name, the shop title
		// joined to its address by the toast_address and share2 strings, and the download URL with
		// t=1 and u set to the app's user name.
		String format = getString(R.string.share_company);
		String shareContent = String.format(format, getString(R.string.app_name),
				detailInfo.title + getString(R.string.toast_address)
				+ detailInfo.address + getString(R.string.share2),
				getString(R.string.app_load_url).concat("?t=1&u=").concat(getString(R.string.app_user_name)));
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		textIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		textIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.biaoti));
		textIntent.setType("text/plain");
		startActivity(Intent.createChooser(textIntent,
				getString(R.string.share_select)));
	}
}
