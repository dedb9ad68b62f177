/*
 * Shows the static certification page from its layout, with a title and a back button that closes
 * it.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.view.View;

import com.lanvebex.client170d3ec67a3fb001.R;

/**
 * The alliance certification text (renzheng_text), with a back button.
 */
public class RenZhengActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_renzheng);
	}

	@Override
	protected void findViewById() {
		setTitleText(R.string.lianmeng);
		// The only control here; it just closes the screen.
		findViewById(R.id.iv_return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
	}
}
