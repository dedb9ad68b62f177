/*
 * Orders one product, whose id, unit price and image come from the launching intent. A TextWatcher
 * on the amount field recomputes the total on every edit. processLogic seeds the amount with 1,
 * which also fires the watcher and shows the first total. Buying checks that the amount is at
 * least 1, then posts an add to the order endpoint with the user id. On ret 0 it opens MyOrder and
 * closes.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.Results;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 立即购买: amount and total, then an order for this product.
 */
public class GoodsBuy extends BaseActivity implements View.OnClickListener {
	private int productId;
	/**
	 * Unit price from the intent, 0 if missing; the shown total is price times amount.
	 */
	private double price;
	private String img;
	private EditText et_count;
	private TextView tv_total;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.goods_buy);
		Intent intent = getIntent();
		productId = intent.getIntExtra("id", 0);
		price = intent.getDoubleExtra("price", 0);
		img = intent.getStringExtra("img");
		isLogin();
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.back_goods_buy).setOnClickListener(this);
		findViewById(R.id.buyok).setOnClickListener(this);
		ImageLoader.getInstance().displayImage(img, (ImageView) findViewById(R.id.goods_img),
				DisplayOptions.getOptions());
		((TextView) findViewById(R.id.price)).setText(getString(R.string.price, price + ""));
		tv_total = (TextView) findViewById(R.id.total);
		et_count = (EditText) findViewById(R.id.goods_count);
		// Only afterTextChanged is needed, since the total depends on the final text alone.
		et_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showTotal();
			}
		});
	}

	@Override
	protected void processLogic() {
		// Setting the text goes through the watcher, so the total reads price × 1 before the user
		// types anything.
		et_count.setText("1");
	}

	/** The amount typed in; 0 when empty. */
	private int getAmount() {
		String text = et_count.getText().toString().trim();
		return text.equals("") ? 0 : Integer.parseInt(text);
	}

	private void showTotal() {
		// The double is turned into text by concatenation. For example, price 12.5 and amount 3
		// give "37.5", while price 10 and amount 2 give "20.0".
		tv_total.setText(getString(R.string.sum, price * getAmount() + ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_goods_buy:
			finish();
			break;
		case R.id.buyok:
			int amount = getAmount();
			// An empty field returns 0 from getAmount, so an empty amount is caught here as well
			// as a typed 0.
			if (amount < 1) {
				Toast.makeText(this, R.string.count_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			order(amount);
			break;
		}
	}

	/** Sends the order; on success opens the orders and closes. */
	private void order(int amount) {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(Constant.URL_ORDER);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "add");
		map.put("UserName", getString(R.string.app_user_name));
		// USERID is whatever BaseActivity holds after the isLogin call in loadViewLayout.
		map.put("FromId", USERID + "");
		map.put("ProductId", productId + "");
		map.put("Amount", amount + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				Results result = new Gson().fromJson(json, Results.class);
				Toast.makeText(GoodsBuy.this, result.msg, Toast.LENGTH_SHORT).show();
				// Any non-zero ret leaves the screen open after showing the server's msg.
				if (result.ret == 0) {
					startActivity(new Intent(GoodsBuy.this, MyOrder.class));
					finish();
				}
			}
		});
	}
}
