/*
 * Shows one product. On start it requests the product record by the "id" extra, then fills an
 * image pager with dot indicators, the title, price, collect count and an HTML description in a
 * WebView, and sends a second request for the shop's phone number. The product callback uses the
 * views found in findViewById, so they must exist before that response arrives. detailInfo, imgs
 * and priceString are set only by that callback, and the shop, buy and share actions read them
 * afterwards. Every click goes through one onClick switch.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.adapter.MyViewPagerAdapter;
import com.lanvebex.client170d3ec67a3fb001.bean.ProductDetail;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.Results;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopDetail;
import com.lanvebex.client170d3ec67a3fb001.entity.ShopDetailInfo;
import com.lanvebex.client170d3ec67a3fb001.parser.ProductDetailParser;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.lanvebex.client170d3ec67a3fb001.util.ScreenUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.lanvebex.view.DemoApplication;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private WebView webView;
	/**
	 * Collect state from the server. 1 means already collected and hides the collect button, 0
	 * means not collected. onClick sets it to 1 after a successful add.
	 */
	private int isCollect;
	private int productId; // 商品id
	private String title; // 商品标题
	private TextView tv_title, tv_price, tv_collect;
	View fav;
	/**
	 * Shop phone, filled only by getData's callback when the shop has a non-empty thumburl; until
	 * then it stays null.
	 */
	private String phone;
	private ProductDetail detailInfo;
	private LinearLayout ll_point;
	private MyViewPagerAdapter adapter;
	private ViewPager viewPager;
	private ArrayList<View> views;
	LayoutInflater inflater;
	View view;
	/**
	 * Image URLs split from the product's comma-separated imgUrl. Its length is the modulus used
	 * in onPageSelected, and imgs[0] is the picture passed on when buying.
	 */
	private String[] imgs;
	private String priceString; // 商品价格

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_product_detail);

		startProgressDialog();
		// Defaults to 0 when the launching intent carries no "id" extra.
		productId = getIntent().getIntExtra("id", 0);
	}

	@Override
	protected void processLogic() {
		// 1.根据productId 发送商品详情请求
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat("Product");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "get");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("ProductId", productId + "");
		// FromId is added only for a logged-in user, so anonymous requests go out without it.
		if (isLogin())
			map.put("FromId", USERID + "");
		vo.requestDataMap = map;
		vo.jsonParser = new ProductDetailParser();
		getDataFromServer(vo, new DataCallback<ProductDetail>() {

			@Override
			public void processData(ProductDetail info, boolean isSuccess) {
				String imgUrl = info.getImgUrl();

				// For example, "a.jpg,b.jpg" gives two entries, so two pages and two dots.
				imgs = imgUrl.split(",");
				// The pager and its dots are built before initData, because initData looks up the
				// dot tagged 0 in ll_point, which exists only after initViewPager has added it.
				initViewPager(imgs);
				priceString = info.getPrice();
				getData(info.getShopId()); // 获取店铺详细信息
				initData(info);
				// Stored last; the shop and share actions read detailInfo and so depend on this
				// response having arrived.
				detailInfo = info;
				stopProgressDialog();
			}
		});
	}

	private void initData(ProductDetail info) {
		// 2.是否已收藏
		isCollect = info.getIsCollect();
		if (isCollect == 1) { // 已收藏，隐藏收藏按钮
			fav.setVisibility(View.INVISIBLE);
		} else {
			fav.setVisibility(View.VISIBLE);
		}
		title = info.getTitle();
		tv_title.setText(info.getTitle()); // 标题
		String price = info.getPrice();
		// Prices without a decimal point get ".0" appended: "12" shows as "12.0", while "12.5" is
		// left unchanged.
		if (!price.contains(".")) {
			price = price.concat(".0");
		}
		tv_price.setText(price); // 价格
		tv_collect.setText(info.getCollectCount() + ""); 
		try {
			// Encodes the content as UTF-8 and decodes it straight back; the checked
			// UnsupportedEncodingException these calls declare is why the try block exists.
			String html = new String(info.getContent().getBytes("utf-8"),
					"utf-8");
			LogUtil.d("ProductDetailActivity", "html:" + html);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			// A null base URL and null history URL load the HTML as a standalone page decoded as
			// UTF-8.
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		((ImageView) ll_point.findViewWithTag(0)).setImageDrawable(getResources().getDrawable(R.drawable.dian));
	}

	@SuppressLint("InflateParams")
	private void initViewPager(String[] pic) {
		views = new ArrayList<View>();
		// Each URL gets one pager page and one dot. The dot's view is tagged with the Integer
		// index i, so onPageSelected and initData can find it with findViewWithTag.
		for (int i = 0; i < pic.length; i++) {
			view = inflater.inflate(R.layout.imageview_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);

			String imgUrl = pic[i];
			// The shared ImageLoader fills iv from the URL using the common display options.
			ImageLoader.getInstance().displayImage(imgUrl, iv,
					DisplayOptions.getOptions());
			views.add(view);

			// create point
			View v = inflater.inflate(R.layout.point, null);
			View iv_img = v.findViewById(R.id.iv_point);
			iv_img.setTag(i);
			ll_point.addView(v);

		}
		adapter = new MyViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取店铺详细信息
	private void getData(int shopid) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = getString(R.string.app_host) + "Shop?cmd=get&UserName="
				+ getString(R.string.app_user_name) + "&ShopId=" + shopid;
		// For a logged-in user the whole URL is rebuilt with FromId appended. Otherwise it carries
		// only cmd, UserName and ShopId.
		if (isLogin())
			vo.requestUrl = getString(R.string.app_host) + "Shop?cmd=get&UserName="
					+ getString(R.string.app_user_name) + "&ShopId=" + shopid + "&FromId=" + USERID;

		vo.context = this;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String json, boolean isSuccess) {
				Gson gson = new Gson();
				// The raw JSON is parsed here with Gson, since this RequestVo sets no jsonParser.
				ShopDetail shop = gson.fromJson(json, ShopDetail.class);
				ShopDetailInfo info = shop.data;
				// The phone is taken only when shop data is present and has a non-empty thumburl;
				// any other response leaves phone as it was.
				if (info != null && info.thumburl != null
						&& !info.thumburl.equals("")) {
					phone = info.telphone;
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		fav = findViewById(R.id.iv_collect);
		fav.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText("商品详情");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_price = (TextView) findViewById(R.id.tv_price);
		webView = (WebView) findViewById(R.id.webView_content);
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.iv_comment).setOnClickListener(this);
		findViewById(R.id.shop).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.add_car).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.myViewPager);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		viewPager.setOnPageChangeListener(this);
		inflater = LayoutInflater.from(this);
		
		// Sizes the pager's container from the screen width. With a width of 1080 pixels and
		// pro_img_wh of 1.5 the height becomes 720, and the int cast drops any fraction.
		findViewById(R.id.rl).getLayoutParams().height =  (int) (ScreenUtils.getScreenWidth
				(ProductDetailActivity.this)/ DemoApplication.getInstance().pro_img_wh);
	}

	@Override
	public void onPageSelected(int position) {
		// The position is reduced modulo the image count, then the dot at that index is set to
		// dian and its neighbours to dian1. With three images and position 4, i is 1, so the else
		// branch highlights dot 1 and clears dots 0 and 2.
		int i = position % imgs.length;
		// For the first dot the previous neighbour is the last dot, so this branch clears index 1
		// and views.size() - 1 instead of i - 1.
		if (i == 0) {

			((ImageView) ll_point.findViewWithTag(i)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian));
			((ImageView) ll_point.findViewWithTag(i + 1)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian1));
			((ImageView) ll_point.findViewWithTag(views.size() - 1)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian1));

		} else if (i == views.size() - 1) {
			((ImageView) ll_point.findViewWithTag(i)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian));
			((ImageView) ll_point.findViewWithTag(i - 1)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian1));

		} else {
			((ImageView) ll_point.findViewWithTag(i)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian));
			((ImageView) ll_point.findViewWithTag(i - 1)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian1));
			((ImageView) ll_point.findViewWithTag(i + 1)).setImageDrawable(getResources()
					.getDrawable(R.drawable.dian1));

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.phone :
			// Opens the dialer prefilled with the shop phone rather than placing the call
			// directly.
			Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(call);
			break;
		case R.id.iv_collect:
			// Collecting, adding to the cart and buying all send a user who is not logged in to
			// VIPactivity instead.
			if (isLogin()) {
				if (isCollect == 0) { // 如果未收藏
					AddSomeMethod add = new AddSomeMethod(this, this);
					// The local state and button change only when addCollect reports success, so a
					// failed add leaves the button visible for another try.
					if (add.addCollect(2, productId)) {
						isCollect = 1;
						fav.setVisibility(View.INVISIBLE);
					}
				} else if (isCollect == 1) {
					Toast.makeText(ProductDetailActivity.this,
							getString(R.string.toast_collected),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivity(new Intent(ProductDetailActivity.this, VIPactivity.class));
			}

			break;
		case R.id.iv_comment: // 此商品评论
			Intent comment = new Intent();
			comment.setClass(ProductDetailActivity.this, CommentActivity.class);
			comment.putExtra("id", productId);
			comment.putExtra("type", 2);
			comment.putExtra("title", title); // 商品标题
			startActivity(comment);
			break;
		case R.id.shop:
			Intent shop = new Intent();
			shop.setClass(ProductDetailActivity.this, ShopDetailActivity.class);
			// Passes the shop id from the loaded product, so this click reads detailInfo.
			shop.putExtra("shopid", detailInfo.getShopId());
			startActivity(shop);
			break;
		case R.id.add_car: // 加入购物车
			
			if (isLogin()) {
				addSaleCar(productId, 1);
			} else {
				startActivity(new Intent(ProductDetailActivity.this, VIPactivity.class));
			}
			break;
		case R.id.buy: // 立即购买
			if (isLogin()) {
				// Buying needs a non-empty price from the product response. The price string is
				// parsed to a double for GoodsBuy and sent with the first image and "buy" as the
				// come extra.
				if (priceString != null && !priceString.equals("")) {
					startActivity(new Intent(this, GoodsBuy.class)
							.putExtra("id", productId)
							.putExtra("price",
									Double.parseDouble(priceString))
							.putExtra("img", imgs[0]).putExtra("come", "buy"));
				}
			} else {
				startActivity(new Intent(ProductDetailActivity.this, VIPactivity.class));
			}
			
			break;
		case R.id.iv_share:
			showShareDialog();
			break;
		case R.id.iv_return_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds count units of the product to the logged-in user's cart with one request whose query
	 * string carries user id, user name, product id and amount. When the reply comes back, the
	 * server's msg field is shown as a toast and the progress dialog is closed.
	 */
	public void addSaleCar(int id, int count) {
		// 正在获取数据
		startProgressDialog();
		RequestVo vo = new RequestVo();

		vo.context = this;
		vo.requestUrl = getString(R.string.app_host)
				+ "SaleCar?UserName=" + getString(R.string.app_user_name) + "&cmd=add&FromId="
				+ USERID + "&FromName=" + USERNAME + "&ProductId=" + id
				+ "&Amount=" + count;
		LogUtil.d("Collect url=", vo.requestUrl);

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String json, boolean isSuccess) {
				Gson gson = new Gson();
				Results result = gson.fromJson(json, Results.class);
				Toast.makeText(ProductDetailActivity.this, result.msg,
						Toast.LENGTH_SHORT).show();
				stopProgressDialog();

			}
		});

	}

	private void showShareDialog() {
		// The three arguments fill the share_company format string in order: app name, title with
		// price text, and the download URL with t=1 and the app user name appended.
		Object[] formatArgs = new Object[3];
		formatArgs[0] = getString(R.string.app_name);
		formatArgs[1] = detailInfo.getTitle() + getString(R.string.pri)
				+ detailInfo.getPrice() + getString(R.string.prompt_ok);
		formatArgs[2] = getString(R.string.app_load_url).concat("?t=1&u=")
				.concat(getString(R.string.app_user_name));
		String shareContent = String.format(getString(R.string.share_company), formatArgs);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.biaoti));
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent,
				getString(R.string.share_select)));
	}

}
