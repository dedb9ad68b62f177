/*
 * Builds the home screen: an auto-rotating banner pager, a grid of shop images, a list of
 * recommended articles and a set of shortcut buttons. loadViewLayout sets the layout, creates the
 * update checker, starts the push service and records the screen height; findViewById binds views
 * and click handlers; processLogic requests the "Start" data and sizes the banner. The request
 * callback parses the JSON with Gson into a Start object and fills the three sections, storing ids
 * by position in arrays that the click handlers use to open detail screens. A Handler created in
 * onResume advances the banner every three seconds until onPause removes its pending message.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.Adver;
import com.lanvebex.client170d3ec67a3fb001.entity.Recommend;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopAdver;
import com.lanvebex.client170d3ec67a3fb001.entity.Start;
import com.lanvebex.client170d3ec67a3fb001.pushmsg.Utils;
import com.lanvebex.client170d3ec67a3fb001.update.Updata_old;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.view.FirstImg;

@SuppressLint("HandlerLeak")
public class TabOneActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * One "id,thumburl" string per banner; its size sets the banner page count and the point where
	 * rotation wraps back to the first page.
	 */
	private ArrayList<String> imgurls = new ArrayList<String>();
	/**
	 * pageNum ends up as the banner count; zixunNum and shopNum size the id arrays and are sent as
	 * the counts to request.
	 */
	private int pageNum = 0,zixunNum = 6,shopNum = 6;
	private FragmentManager manager;
	private MyAdapter adapter;
	private ShopAdapter shopAdapter;
	private ViewPager viewPager;
	private GridView gridView;
	private ListView recommlist;
	private RecommendAdapter recomAdapter;
	private View includeview;
	/**
	 * Ids stored by list position, so that the item click listeners can map a clicked position
	 * straight to the id for the detail screen.
	 */
	private int[] recommids = new int[zixunNum];
	private int[] shopids = new int[shopNum];
	/**
	 * Replaced by an array sized to the banner count once data arrives, and passed whole to every
	 * banner fragment.
	 */
	private int[] advid = new int[6];
	private ScrollView scrollView;
	private ImageLoader loader;
	/**
	 * Screen height in pixels, set in loadViewLayout and read in setViewPagerHeight, so
	 * loadViewLayout must run first.
	 */
	private static int HEIGHT;
	private Handler mHandler;
	private ListView shopListView;

	public static Updata_old updata;

	/**
	 * Calls checkUpdata on the static updata, so it needs loadViewLayout to have assigned updata
	 * before it runs.
	 */
	public static Runnable update = new Runnable() {
		@Override
		public void run() {
			LogUtil.d("TabOneActivity","检查更新");
			updata.checkUpdata();
		}
	};

	/**
	 * Posts UserName and the two counts to the Start endpoint, then fills the banner, shop grid
	 * and article list from the single reply.
	 */
	private void getData(String DriverID)
	{
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = getString(R.string.app_host) + "Start";
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("UserName", getString(R.string.app_user_name));
		paramMap.put("ShopNumber", zixunNum + "");
		paramMap.put("ZixunNumber", shopNum + "");
		requestVo.context = this;
		requestVo.requestDataMap = paramMap;
		LogUtil.d("first page",requestVo.requestUrl);
		getDataFromServer(requestVo, new DataCallback<String>() {
			public void processData(String json, boolean isSuccess) {
				Gson gson = new Gson();
				Start start = gson.fromJson(json, Start.class);
				// The progress dialog started in loadViewLayout is stopped as soon as the reply is
				// parsed, whether or not it holds any data.
				stopProgressDialog();
				if(start != null){
					List<Adver> adverList = start.adbanners;
					if(adverList != null){
						pageNum = adverList.size();
						advid = new int[pageNum];
						for (int i = 0; i < adverList.size(); i++) {
							Adver adver = adverList.get(i);
							imgurls.add(i, adver.id+","+adver.thumburl);
							advid[i] = adver.id;
						}
						// The adapter is created only after imgurls is filled, because its
						// getCount reads the size of that list.
						adapter = new MyAdapter(manager);
						viewPager.setAdapter(adapter);
					}
					List<ShopAdver> shopAdvers = start.shops;
					if(shopAdvers != null)
					{
						shopAdapter = new ShopAdapter(TabOneActivity.this,shopAdvers);
						gridView.setAdapter(shopAdapter);
						for (int i = 0; i < shopAdvers.size(); i++) {
							shopids[i] = shopAdvers.get(i).id;
						}
						// Heights are set after the adapter is attached because they measure views
						// built by that adapter; this lets the grid and list show every item
						// inside the outer ScrollView.
						setGridHeight(gridView);
					}
					if(start.zixuns != null){
						List<Recommend> recommendList = start.zixuns;
						for (int i = 0; i < recommendList.size(); i++) {
							recommids[i] = recommendList.get(i).id;
						}
						recomAdapter = new RecommendAdapter(TabOneActivity.this,recommendList);
						recommlist.setAdapter(recomAdapter);
						setListHeight(recommlist);
					}
				}
			}
		});
	}

	private void setViewPagerHeight(ViewPager viPager) {
		ViewGroup.LayoutParams param = viPager.getLayoutParams();
		// Example: with HEIGHT 1280, the height is (1280 - 96) * 4 / 15 = 4736 / 15, which integer
		// division turns into 315 pixels.
		param.height = (HEIGHT - 46 - 50) * 4 / 15;
		viPager.setLayoutParams(param);
	}

	/**
	 * Adds the measured height of every row, plus one pixel, and sets that as the list's height so
	 * that the list shows all rows without scrolling on its own.
	 */
	private void setListHeight(ListView listView) {
		// 获取ListView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + 1;
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@SuppressLint("NewApi")
	private void setGridHeight(GridView listView) {
		// 获取GridView对应的Adapter
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Only the first item of each group of three is measured, so the sum is one height
				// per row of three. Example: seven shops measure items 0, 3 and 6, which gives
				// three rows.
				if(i%3 == 0){
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 每三项只统计一项的高度
				}
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + 1;
			// params.height最后得到整个GridView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);// 多个图片切换页面
		updata = new Updata_old(this);
		// Starts the push service with the key that Utils.getMetaValue returns for "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(TabOneActivity.this, "api_key"));
		loader = ImageLoader.getInstance();
		startProgressDialog();
		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		HEIGHT = wManager.getDefaultDisplay().getHeight();
	}


	@Override
	protected void processLogic() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		getData(tm.getDeviceId());
		manager = getSupportFragmentManager();
		scrollView.requestDisallowInterceptTouchEvent(false);
		setViewPagerHeight(viewPager);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new Handler is made on each resume; message 1 moves the banner one page forward and
		// reschedules itself, so the rotation keeps running until the message is removed.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					int totalcount = imgurls.size(),toItem,currentItem;
					currentItem = viewPager.getCurrentItem();
					// Wraps from the last banner back to the first. Example: with four banners and
					// current item 3, the next item is 0.
					if(currentItem+1 == totalcount){
						toItem = 0;
					}else{
						toItem = currentItem+1;
					}
					LogUtil.i("view pager", "totalcount: "+totalcount+"   currentItem: "+currentItem+"   toItem: "+toItem);
					viewPager.setCurrentItem(toItem,true);
					sendEmptyMessageDelayed(1, 3000);
					break;

				default:
					break;
				}
			}

		};
		// The first advance comes two seconds after resume; each one after that comes three
		// seconds after the previous.
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending message stops the rotation while the screen is paused; onResume
		// starts it again with a fresh Handler.
		mHandler.removeMessages(1);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void findViewById() {
		setTitleText(R.string.home_title);
		gridView = (GridView) findViewById(R.id.gridView_tab_one);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the shop detail screen with the id stored for this grid position by
				// getData.
				startActivity(new Intent(TabOneActivity.this,ShopDetailActivity.class).putExtra("shopid", shopids[position]));
			}
		});
		recommlist = (ListView) findViewById(R.id.recommendlist);
		recommlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(TabOneActivity.this,ZiXunDetailActivity.class).putExtra("id", recommids[position]));
			}
		});

		recommlist.setFocusableInTouchMode(true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		findViewById(R.id.title_bar_right_search).setVisibility(View.VISIBLE);
		findViewById(R.id.title_bar_right_search).setOnClickListener(searchClick);
		findViewById(R.id.home_tab_1).setOnClickListener(this);
		findViewById(R.id.home_tab_2).setOnClickListener(this);
		findViewById(R.id.home_tab_3).setOnClickListener(this);
		findViewById(R.id.home_tab_4).setOnClickListener(this);
		findViewById(R.id.msgOneOne).setOnClickListener(this);
		findViewById(R.id.msgOneTwo).setOnClickListener(this);
		findViewById(R.id.layout_three).setOnClickListener(this);
		findViewById(R.id.layout_four).setOnClickListener(this);
	}

	class MyAdapter extends FragmentPagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pageNum) {
			Fragment fragment = new FirstImg();
			Bundle bundle = new Bundle();
			bundle.putInt("page", pageNum);
			bundle.putStringArrayList("urlstring", imgurls);
			bundle.putIntArray("advid", advid);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return imgurls.size();
		}

	}

	class RecommendAdapter extends BaseAdapter{

		private List<Recommend> reList = new ArrayList<Recommend>();
		private Context context;
		private LayoutInflater inflater;

		public RecommendAdapter(Context context,List<Recommend> reList) {
			this.context = context;
			this.reList = reList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return reList != null?reList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return reList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.message_list_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.conTitle);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.tag = (ImageView) convertView.findViewById(R.id.tag);
				viewHolder.headline = (ImageView) convertView.findViewById(R.id.headline);
				convertView.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// website and headline are never filled.
			if(holder != null){
				Recommend recommend = reList.get(position);
				loader.displayImage(recommend.thumburl, holder.tag, DisplayOptions.getOptions());
				holder.title.setText(recommend.title);
				holder.content.setText(recommend.description);
				holder.time.setText(recommend.publishtime);
			}
			return convertView;
		}

		class ViewHolder{
			ImageView tag;
			TextView title;
            TextView website;
            TextView content;
            TextView time;
            ImageView headline;
		}
	}

	class ShopAdapter extends BaseAdapter{

		private List<ShopAdver> shops = new ArrayList<ShopAdver>();
		private Context context;
		private LayoutInflater inflater;

		public ShopAdapter(Context context,List<ShopAdver> shops) {
			this.context = context;
			this.shops = shops;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return shops != null?shops.size():0;
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.shops_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.shopTitle);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.shopimg);
			textView.setText(shops.get(position).title);
			// The title is set and then hidden, so each shop cell shows only its image.
			textView.setVisibility(View.GONE);
			loader.displayImage(shops.get(position).thumburl, imageView, DisplayOptions.getOptions());
			return convertView;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_1://首页
			((BottomTag) getParent()).changeCurTab(1);
			break;
		case R.id.home_tab_2://商铺
			((BottomTag) getParent()).changeCurTab(3);
			break;
		case R.id.home_tab_3://资讯
			startActivity(new Intent(this,ZixunActivity_meirong.class).putExtra("isReturn", true));
			break;
		case R.id.home_tab_4://我的余额
			((BottomTag) getParent()).changeCurTab(2);
			break;
		case R.id.msgOneOne:
			startActivity(new Intent(this,ZixunActivity.class).putExtra("isReturn", true));
			break;
		case R.id.msgOneTwo:
			startActivity(new Intent(this,TabTwoActivity.class).putExtra("isReturn", true));
			break;
		case R.id.layout_three:
			startActivity(new Intent(this,TabFourActivity.class).putExtra("isReturn", true));
			break;
		case R.id.layout_four:
			startActivity(new Intent(this,QuanziActivity.class).putExtra("isReturn", true));//圈子
			break;

		default:
			break;
		}
	}
}
