/*
 * Shows one circle post. The type extra chooses between the QuanziN and QuanziW endpoints, and the
 * id is sent with cmd get. The reply is first parsed as a generic JsonObject so ret and msg can be
 * checked. Only on ret 0 is its data member mapped onto Quanzin and copied into the four
 * TextViews.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.Quanzin;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.HashMap;

/**
 * One circle post (extras id, type: 1 QuanziN, else QuanziW).
 */
public class QuanziDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title, tv_name, tv_time, tv_content;
	private int id;
	private int type;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_quanzidetail);
		// A missing id becomes -1, which is sent as Id=-1.
		id = getIntent().getIntExtra("id", -1);
		type = getIntent().getIntExtra("type", 1);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		setTitleText(R.string.circle);
		tv_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_publishtime);
		tv_content = (TextView) findViewById(R.id.tv_detail_content);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// Only type 1 uses URL_QUANZIN; any other value uses URL_QUANZIW.
		vo.requestUrl = getString(R.string.app_host).concat(type == 1 ? Constant.URL_QUANZIN : Constant.URL_QUANZIW);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "get");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("Id", id + "");
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				// Parsing to JsonObject first lets the code read ret and msg before deciding how
				// to map data.
				JsonObject reply = new Gson().fromJson(json, JsonObject.class);
				if (reply.get("ret").getAsInt() != 0) {
					Toast.makeText(QuanziDetailActivity.this, reply.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
					return;
				}
				// Both endpoints' data is read as Quanzin, so the title, fromname, publishtime and
				// content keys are expected from either one.
				Quanzin info = new Gson().fromJson(reply.get("data"), Quanzin.class);
				tv_title.setText(info.title);
				tv_name.setText(info.fromname);
				tv_time.setText(info.publishtime);
				tv_content.setText(info.content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return_back) {
			finish();
		}
	}
}
