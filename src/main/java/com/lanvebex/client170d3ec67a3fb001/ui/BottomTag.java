package com.lanvebex.client170d3ec67a3fb001.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TabHost;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.StartInfo;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.Start;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * The launcher: five tabs (home, products, news, shops, more). Once they are made it fetches the newest version
 * from the Start reply and lets the home tab check for an update.
 */
@SuppressWarnings("deprecation")
public class BottomTag extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);
		tabHost = getTabHost();
		addTab(R.string.tab_text1, R.drawable.ec_tab1_normal, TabOneActivity.class);
		addTab(R.string.tab_text2, R.drawable.ec_tab2_normal, TabTwoActivity.class);
		addTab(R.string.tab_text3, R.drawable.ec_tab3_normal, ZixunActivity_baike.class);
		addTab(R.string.tab_text4, R.drawable.ec_tab4_normal, TabFourActivity.class);
		addTab(R.string.tab_text5, R.drawable.ec_tab5_normal, TabSixActivity.class);
		loadStartInfo();
	}

	private void addTab(int label, int icon, Class<?> activity) {
		String text = getString(label);
		tabHost.addTab(tabHost.newTabSpec(text).setIndicator(text, getResources().getDrawable(icon))
				.setContent(new Intent(this, activity)));
	}

	public void changeCurTab(int index) {
		tabHost.setCurrentTab(index);
	}

	/** Reads code and url of the newest version into StartInfo, then runs the home tab's update check. */
	private void loadStartInfo() {
		final RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_START;
		vo.requestDataMap = new HashMap<String, String>();
		vo.requestDataMap.put("UserName", getString(R.string.app_user_name));
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Start start = new Gson().fromJson((String) JsonGetFromHttp.postLoadJson(vo), Start.class);
				if (start != null) {
					StartInfo.code = start.code;
					StartInfo.url = start.url;
					handler.post(TabOneActivity.update);
				}
			}
		}.start();
	}
}
