/*
 * Shows one news item fetched by the id in the launching intent. processLogic posts a get request,
 * and the parsed ZiXunDetail fills the title, time, source, thumbnail and a WebView of HTML. The
 * response's isCollect flag controls the collect button, and onClick updates that flag locally
 * after a successful add. The comment button passes the id, type 1 and the loaded title to
 * CommentActivity, and the share button sends plain text through the system chooser.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.ZiXunDetail;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ZiXunDetailParser;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.lanvebex.client170d3ec67a3fb001.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.lanvebex.view.DemoApplication;

public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title, tv_time, tv_resource;
	private ImageView iv_img;
	private WebView webView ;
	private int zixunId;
	private String title;
	private ZiXunDetail detailInfo;
	/**
	 * Local copy of the server's collect flag. A value of 1 hides the collect button and makes a
	 * tap show a toast, and 0 lets a tap try an add. Any other value does neither on tap.
	 */
	private int isCollect;
	View fav;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_zixun_detail);
		startProgressDialog();
		// Defaults to -1 when the intent has no id, and that value is still sent as ZixunId.
		zixunId=getIntent().getIntExtra("id", -1);
	}
	
	@Override
	protected void processLogic() {
		RequestVo vo = new RequestVo();
		vo.context = this;
		// The host string and "Zixun" are joined with no separator added.
		vo.requestUrl = getString(R.string.app_host).concat("Zixun");
		HashMap<String, String> map  =new HashMap<String, String>();
		map.put( "cmd","get");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("ZixunId", zixunId+"");
		// FromId is sent only for a logged-in user.
		if (isLogin()) {
			map.put("FromId", USERID+ "");
		}
		vo.requestDataMap = map;
		vo.jsonParser = new ZiXunDetailParser();
		getDataFromServer(vo, new DataCallback<ZiXunDetail>() {
			@Override
			public void processData(ZiXunDetail info, boolean isSuccess) {
				// initData uses views that findViewById assigned, so those must be set before this
				// callback runs.
				initData(info);
				// showShareDialog reads its title from detailInfo, so sharing depends on this
				// callback having run first.
				detailInfo = info;
				stopProgressDialog();
			}

		});
	}
	
	private void initData(ZiXunDetail info) {
		isCollect = info.getIsCollect();
		if (isCollect==1) {
			fav.setVisibility(View.INVISIBLE);	
		}else {
			fav.setVisibility(View.VISIBLE);
		}
		title=info.getTitle();
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getPublishtime());
		tv_resource.setText(info.getSsource());
		ImageLoader.getInstance().displayImage(info.getThumburl(), iv_img,DisplayOptions.getOptions());
		try {
			// The content is encoded to UTF-8 bytes and decoded back as UTF-8, which is why the
			// checked charset exception is caught.
			String html=new String(info.getContent().getBytes("utf-8"),"utf-8");
			LogUtil.d("ProductDetailActivity","html:"+html);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			// With a null base URL, relative links in the content have no page to resolve against.
			webView.loadDataWithBaseURL(null, html,"text/html", "utf-8",null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title_zixun_detail);
		tv_time=(TextView) findViewById(R.id.tv_time_zixun);
		tv_resource=(TextView) findViewById(R.id.tv_resource_zixun);
		webView=(WebView) findViewById(R.id.webView_content_zixun);
		iv_img=(ImageView) findViewById(R.id.iv_img_zixun);
		
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.iv_share_zixun).setOnClickListener(this);
		findViewById(R.id.iv_comment_zixun).setOnClickListener(this);
		fav = findViewById(R.id.iv_collect_zixun);
		fav.setOnClickListener(this);
		TextView title_text=(TextView) findViewById(R.id.tv_title_text);
		title_text.setText("详情");
		title_text.setTextSize(20);
		// The image height is the screen width divided by the application's zixun_img_wh, cast to
		// int. For example, a width of 1080 and a ratio of 2 give 540 pixels.
		iv_img.getLayoutParams().height=(int) (ScreenUtils.getScreenWidth(this)/DemoApplication.getInstance().zixun_img_wh);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// 收藏
			case R.id.iv_collect_zixun:
				// Logged-out users go to VIPactivity, and the break skips the collect logic.
				if (!isLogin()) 
				{
					intent = new Intent(this, VIPactivity.class);
					startActivity(intent);
					break;
				}
				if (isCollect==0) {
					AddSomeMethod add=new AddSomeMethod(this, this);
					// Only a true result flips the flag and hides the button, so a failed add
					// leaves both unchanged.
					boolean isAdd=add.addCollect(1, zixunId);
					if (isAdd) {
						isCollect=1;
						fav.setVisibility(View.INVISIBLE);	
					}
				}else if(isCollect==1){
					 Toast.makeText(this, getString(R.string.toast_collected), Toast.LENGTH_SHORT).show();
				}
			break;
			// 评论
			case R.id.iv_comment_zixun:
				intent = new Intent();
				intent.setClass(this,CommentActivity.class);
				intent.putExtra("id", zixunId);
				// The title is still null if the details have not loaded yet.
				intent.putExtra("type",1);
				intent.putExtra("title", title);
				startActivity(intent);
				break;
			case R.id.iv_share_zixun:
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
	 * 调用系统分享应用分享
	 */
	private void showShareDialog() {
		// The share_company format is filled with the app name, the item title followed by share1,
		// and the load URL with query t=1 and u set to the user name.
		String text = String.format(getString(R.string.share_company), getString(R.string.app_name),detailInfo.getTitle()+getString(R.string.share1),
				getString(R.string.app_load_url).concat("?t="+1+"&u="+getString(R.string.app_user_name)));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.biaoti));
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent,getString(R.string.share_select)));
	}
		
}
