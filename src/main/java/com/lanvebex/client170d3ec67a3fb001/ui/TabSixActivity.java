/*
 * Provides the "more" menu screen: findViewById attaches six entries to the click handler, and
 * each click starts its own activity. No data is loaded here. Only the member center entry
 * branches, on login state, between two activities.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.View;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.pushmsg.PushMessageActivity;

public class TabSixActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_more);
		
	}
	
	@Override
	protected void processLogic() {
		
		
	}
	@Override
	protected void findViewById() {
		
		findViewById(R.id.quanzi).setOnClickListener(this);
		findViewById(R.id.center).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.lianmen_renzheng).setOnClickListener(this);
		findViewById(R.id.about_our).setOnClickListener(this);
		findViewById(R.id.push_msg).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center:
			// When isLogin reports no login, VIPactivity is opened with come set to 1; otherwise
			// VipUserActivity opens directly.
			if (!isLogin()) {
				startActivity(new Intent(this,VIPactivity.class).putExtra("come", 1));
			}else {
			startActivity(new Intent(this,VipUserActivity.class));	
						
			}
			break;
		case R.id.about_our://关于我们
			Intent about = new Intent();	
			about.setClass(this, AboutActivity.class);		
			startActivity(about);
			break;
		case R.id.lianmen_renzheng://联盟认证
			Intent renzheng = new Intent(this,RenZhengActivity.class);
			startActivity(renzheng);
			break;
		case R.id.push_msg://推送消息
			Intent msg = new Intent();	
			msg.setClass(this, PushMessageActivity.class);		
			startActivity(msg);
			break;
		case R.id.feedback://意见反馈
			Intent feedback = new Intent();	
			feedback.setClass(this, FeedbackActivity.class);		
			startActivity(feedback);
			break;
		case R.id.quanzi://圈子
			Intent quanzi = new Intent();	
			quanzi.setClass(this, QuanziActivity.class);		
			startActivity(quanzi);
			break;
		default:
			break;
		}
	}
	

}
