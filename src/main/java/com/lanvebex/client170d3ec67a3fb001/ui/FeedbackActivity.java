/*
 * Sends free-text feedback to the feedback endpoint with cmd add. The text is trimmed and must not
 * be empty. A FromId is added only when isLogin reports a logged-in user, so anonymous feedback is
 * possible. ResultParser turns the reply into a Result; its msg is always shown, and the screen
 * closes only on ret 0.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.Result;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.parser.ResultParser;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.HashMap;

/**
 * Sends the user's opinion to the shop; a logged-in user's id goes with it.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_content;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.btn_send_feed).setOnClickListener(this);
		setTitleText(R.string.feedback);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_back:
			finish();
			break;
		case R.id.btn_send_feed:
			send();
			break;
		}
	}

	/**
	 * Whitespace-only input trims to "" and is rejected before any progress dialog or request
	 * starts.
	 */
	private void send() {
		String content = et_content.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(this, getString(R.string.toast_is_null), Toast.LENGTH_SHORT).show();
			return;
		}
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(Constant.URL_FEEDBACK);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "add");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("Content", content);
		// Without a login the request simply has no FromId key, rather than a placeholder value.
		if (isLogin()) {
			map.put("FromId", USERID + "");
		}
		vo.requestDataMap = map;
		// Because a parser is set, the callback receives a parsed Result instead of raw text,
		// unlike the Gson-parsing screens.
		vo.jsonParser = new ResultParser();
		getDataFromServer(vo, new DataCallback<Result>() {
			@Override
			public void processData(Result result, boolean isSuccess) {
				stopProgressDialog();
				Toast.makeText(FeedbackActivity.this, result.msg, Toast.LENGTH_SHORT).show();
				// On failure the screen stays open with the text intact, so the user can retry.
				if (result.ret == 0) {
					finish();
				}
			}
		});
	}
}
