/*
 * Shows the cart of the user passed as the userid extra and its total price. processLogic loads
 * the cart list, and a non-empty reply fills infos, sums price × amount into the total and sets a
 * CarAdapter. The payoff button checks that infos is not empty, then sends an order add without a
 * ProductId. On ret 0 it opens MyOrder and closes; the server's msg is always shown.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.Results;
import com.lanvebex.client170d3ec67a3fb001.entity.SaleCarInfo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The user's cart (extra "userid") with its total; payoff turns the whole cart into one order. */
public class SaleCarActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView money;
	private int userid;
	/**
	 * Starts empty, so pressing payoff before the list loads, or after an empty reply, shows the
	 * empty prompt instead of ordering.
	 */
	private List<SaleCarInfo.Info> infos = new ArrayList<SaleCarInfo.Info>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sale_car_activity);
	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.listView_sale_car);
		money = (TextView) findViewById(R.id.money_sale_car);
		findViewById(R.id.back_salecar).setOnClickListener(this);
		findViewById(R.id.salepayoff).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// A missing extra gives userid 0, which is sent as FromId=0.
		userid = getIntent().getIntExtra("userid", 0);
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_SALECAR + "?UserName="
				+ getString(R.string.app_user_name) + "&cmd=list&FromId=" + userid;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				SaleCarInfo info = new Gson().fromJson(json, SaleCarInfo.class);
				// An empty cart leaves infos empty and the total unset, which keeps payoff
				// blocked.
				if (info.data == null || info.data.isEmpty()) {
					Toast.makeText(SaleCarActivity.this, R.string.empty_sale, Toast.LENGTH_SHORT).show();
					return;
				}
				infos = info.data;
				double total = 0;
				for (SaleCarInfo.Info item : infos) {
					// product_price arrives as text and is parsed here. For example, "12.5" × 2
					// plus "3" × 1 gives 28.0, which shows as "28.0" followed by the yuan string.
					total += Double.parseDouble(item.product_price) * item.amount;
				}
				money.setText(total + getString(R.string.yuan));
				listView.setAdapter(new CarAdapter());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_salecar) {
			finish();
		} else if (infos.isEmpty()) {
			Toast.makeText(this, R.string.empty_sale, Toast.LENGTH_SHORT).show();
		} else {
			payoff();
		}
	}

	/** OrderList add without a ProductId orders the whole cart, which the server then empties. */
	private void payoff() {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// Only the user id is sent, with no product or amount, so the order is formed from the
		// cart's contents.
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_ORDER + "?UserName="
				+ getString(R.string.app_user_name) + "&cmd=add&FromId=" + userid;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				Results result = new Gson().fromJson(json, Results.class);
				Toast.makeText(SaleCarActivity.this, result.msg, Toast.LENGTH_SHORT).show();
				if (result.ret == 0) {
					startActivity(new Intent(SaleCarActivity.this, MyOrder.class));
					finish();
				}
			}
		});
	}

	/**
	 * Reads the activity's infos field directly; it is set just before the adapter is created.
	 */
	class CarAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SaleCarActivity.this).inflate(R.layout.salecar_item, parent, false);
			}
			SaleCarInfo.Info item = infos.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(item.product_title);
			((TextView) convertView.findViewById(R.id.price)).setText("￥" + item.product_price);
			((TextView) convertView.findViewById(R.id.number)).setText(String.valueOf(item.amount));
			ImageLoader.getInstance().displayImage(item.product_pic, (ImageView) convertView.findViewById(R.id.img),
					DisplayOptions.getOptions());
			return convertView;
		}
	}
}
