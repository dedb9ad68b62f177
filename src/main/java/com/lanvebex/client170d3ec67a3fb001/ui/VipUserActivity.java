/*
 * Member home page: it shows the username stored in the USER preferences and routes each row to
 * another screen. The collection rows open MyCollect with type 2 from product_collect, 3 from
 * shop_collect and 1 from recom_collect. The salecar row passes the stored userid to
 * SaleCarActivity. The cancel-login button resets userid to 0 and username to empty, then closes
 * the screen.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;

public class VipUserActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private LinearLayout product;
	private LinearLayout shop;
	private LinearLayout recommend;
	private LinearLayout myorder;
	private LinearLayout salecar;
	private TextView name;
	/**
	 * User id read from preferences in processLogic, 0 when none is stored. Only the salecar row
	 * uses it.
	 */
	private int  userid;
	

	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.vip_user_activity);
	}

	@Override
	protected void processLogic() {
		getIntent();
		SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);// 读取用户登录状态
		String username = spf.getString("username", "");
		// An empty stored name leaves the TextView showing its layout text instead of blanking it.
		if (username!=null&&!username.equals("")) {
			name.setText(username);
		}
		userid = spf.getInt("userid", 0);
	}
	

	@Override
	protected void findViewById() {
		name=(TextView)findViewById(R.id.phone);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		product=(LinearLayout)findViewById(R.id.product_collect);
		product.setOnClickListener(this);
		shop=(LinearLayout)findViewById(R.id.shop_collect);
		shop.setOnClickListener(this);
		recommend=(LinearLayout)findViewById(R.id.recom_collect);
		recommend.setOnClickListener(this);
		salecar=(LinearLayout)findViewById(R.id.salecar);
		salecar.setOnClickListener(this);
		myorder=(LinearLayout)findViewById(R.id.myorder);
		myorder.setOnClickListener(this);
		findViewById(R.id.btn_cancel_login).setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View layout = LayoutInflater.from(this).inflate(R.layout.collect_item, null);
		builder.setView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_collect:
			startActivity(new Intent(VipUserActivity.this,MyCollect.class).putExtra("type", 2).putExtra("isReturn", true));
			break;
		case R.id.shop_collect:
			startActivity(new Intent(VipUserActivity.this,MyCollect.class).putExtra("type", 3).putExtra("isReturn", true));
			break;
		case R.id.recom_collect:
			startActivity(new Intent(VipUserActivity.this,MyCollect.class).putExtra("type", 1).putExtra("isReturn", true));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.salecar:
			// The cart screen gets the id from preferences, not from the userid extra that
			// VIPactivity puts on the intent.
			Intent intent=new Intent(this,SaleCarActivity.class);
			intent.putExtra("userid", userid);
			startActivity(intent);
			break;
		case R.id.myorder:
			Intent intent2=new Intent(this,MyOrder.class);
			startActivity(intent2);
			break;
		case R.id.btn_cancel_login:
			SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);// 清除用户登录状态
			// Writing the defaults 0 and empty, instead of removing the keys, leaves the same
			// values that processLogic reads when nothing is stored.
			spf.edit().putInt("userid", 0).putString("username", "").commit();
			finish();
			break;
		default:
			break;
		}
	}

}
