/*
 * Posts a new entry with a title and body to one of two server endpoints, chosen by the "type"
 * extra read in loadViewLayout. findViewById wires the back and send buttons. send checks that
 * both fields are filled and sends the user to VIPactivity when not logged in. Otherwise it
 * URL-encodes the text and submits it through getDataFromServer, closing the screen when the
 * parsed Result reports ret 0.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.Result;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class SendMsgActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_title, et_content;
	/**
	 * Read from the intent before send runs. 1 selects the QuanziN endpoint and any other value,
	 * including the -1 default, selects QuanziW; 2 also adds TypeId to the request.
	 */
	private int type;
	/**
	 * Set only when type is 2, and -1 if that extra is absent; for other types it stays 0 and is
	 * never sent.
	 */
	private int id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_sendmsg);

		type = getIntent().getIntExtra("type", -1);
		if (type == 2) {
			id = getIntent().getIntExtra("id", -1);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViewById() {
		et_title = (EditText) findViewById(R.id.et_msg_title);
		et_content = (EditText) findViewById(R.id.et_msg_content);

		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.btn_send_sendmsg).setOnClickListener(this);
		findViewById(R.id.btn_send_sendmsg).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			break;
		case R.id.btn_send_sendmsg:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String title = et_title.getText().toString();
		String content = et_content.getText().toString();
		if (title == null || "".equals(title) || content == null
				|| "".equals(content)) {
			Toast.makeText(this, getString(R.string.toast_is_null),
					Toast.LENGTH_SHORT).show();
		} else {
			// Nothing is sent without a login; the user is taken to VIPactivity and the typed text
			// stays in the fields.
			if (!isLogin()) {
				startActivity(new Intent(this, VIPactivity.class));
			} else {
				try {
					// Both fields are percent-encoded as UTF-8 before going into the request map,
					// so a space becomes "+". Every Java runtime supports UTF-8, so the catch
					// leaves the raw text in place only in theory.
					title = URLEncoder.encode(title, "utf-8");
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 发帖接口
				RequestVo vo = new RequestVo();
				vo.context = this;
				if (type == 1) {
					vo.requestUrl = getString(R.string.app_host).concat(
							"QuanziN");
				} else {
					vo.requestUrl = getString(R.string.app_host).concat(
							"QuanziW");
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cmd", "add");
				map.put("Title", title);
				map.put("Content", content);
				map.put("UserName", getString(R.string.app_user_name));
				if (type == 2) {
					map.put("TypeId", id + "");
				}
				map.put("FromId", USERID + "");
				map.put("FromName", USERNAME);
				vo.requestDataMap = map;
				vo.jsonParser = new ResultParser();
				getDataFromServer(vo, new DataCallback<Result>() {
					@Override
					public void processData(Result result,
							boolean isSuccess) {
						// Any ret other than 0 keeps the screen open with the text intact, so the
						// user can send again.
						if (result.ret == 0) {
							Toast.makeText(SendMsgActivity.this,
									getString(R.string.toast_send_success),
									Toast.LENGTH_SHORT).show();
							et_title.setText("");
							et_content.setText("");
							finish();
						} else {
							Toast.makeText(SendMsgActivity.this,
									getString(R.string.toast_send_fail),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

		}
	}
}
