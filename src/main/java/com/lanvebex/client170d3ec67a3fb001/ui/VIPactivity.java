/*
 * Logs a member in: onClick checks that both fields are filled, then doLogin sends the name, the
 * password and an MD5 signature in a query string to the User endpoint. On a reply with ret 0 and
 * data, the user id and name are stored in the USER preferences and the remember-password choice
 * is applied to the remember preferences. The screen then closes, first opening VipUserActivity
 * when the intent extra come is 1. Saved accounts are numbered from 1 to number under keys such as
 * 1name and 1key, and tapping the account field lists them for picking.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.Regist;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.StringUtil;
import com.google.gson.Gson;

public class VIPactivity extends BaseActivity implements View.OnClickListener{
	private Button register;
	private Button login;
	private ImageView back;
	private EditText count;
	private EditText pwd;
	private String acount;
	private String pwdString;
	private CheckBox remember;
	/**
	 * Count of saved accounts, read once in findViewById. It sizes the picker arrays, and the
	 * picker is enabled only when the count is above zero.
	 */
	private int number=0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.vip_activity);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		this.register= (Button)findViewById(R.id.register);
		this.register.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title_text);
		title.setText(getString(R.string.login));
		this.login= (Button)findViewById(R.id.login);
		this.login.setOnClickListener(this);
		count = (EditText) findViewById(R.id.count);
		pwd = (EditText) findViewById(R.id.pwd);
		back=(ImageView)findViewById(R.id.iv_return_back);
		back.setOnClickListener(this);
		remember=(CheckBox)findViewById(R.id.remember_pwd);
		SharedPreferences sPreferences=getSharedPreferences("remember", MODE_PRIVATE);
		number=sPreferences.getInt("number", 0);
		if (number>0) {
			count.setOnClickListener(this);
		}
	}
	private void doLogin(String acount,String pwd) {
		RequestVo vo =new RequestVo();
		vo.context=this;
		//get data
		String key=String.format("username=%s&password=%s&key=%s", acount,pwd,"YOUR_SIGN_KEY");
		key=StringUtil.MD5Encode(key);
		// Account and password are URI-encoded so that characters such as & or spaces do not split
		// the query. The signature was computed from the raw, unencoded values.
		vo.requestUrl =getString(R.string.app_host)+"User?UserName="+getString(R.string.app_user_name)+"&cmd=login&UerName="+Uri.encode(acount)+"&Pwd="+Uri.encode(pwd)+"&Key="+key;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData( String json ,boolean isSuccess) {
				Gson gson=new Gson();
                 // A null or empty reply does nothing: no toast is shown and the screen stays
                 // open.
                 if (json!=null&&!json.equals("")) {
                	 final Regist info=gson.fromJson(json, Regist.class);
					 
					 // Success needs both a data object and ret 0. Any other reply only shows the
					 // server's msg and leaves the form as it is.
					 if (info.data!=null&&info.ret==0) {
						 SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);// 保存用户登录状态
		     				spf.edit().putInt("userid", info.data.id).putString("username", info.data.uername).commit();
		     				
		     				Toast.makeText(VIPactivity.this, info.msg	, Toast.LENGTH_SHORT).show();
		     				// The listener is built and called once, right away, with the
		     				// checkbox's current state instead of being registered. The remember
		     				// choice is therefore applied only at the moment of a successful
		     				// login.
		     				new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									SharedPreferences sPreferences=getSharedPreferences("remember", MODE_PRIVATE);
									int number=sPreferences.getInt("number", 0);
									if (isChecked) {
										// When checked, the counter is increased and the pair is
										// stored under the new index. For example, with number 2
										// the entry goes to 3name and 3key.
										number++;
										sPreferences.edit().putInt("number", number).putString(number+"name",info.data.uername).putString(number+"key", pwd).commit();				
									}else {
										// When unchecked, each slot whose stored name matches is
										// removed. number is written back unchanged, so later
										// slots keep their indices.
										for (int i = 1; i <= number; i++) {
											String string=sPreferences.getString(i+"name",null);
											if (string!=null&&info.data.uername.equals(string)) {
												sPreferences.edit().putInt("number", number).remove(i+"name").remove(i+"key").commit();
											}
										}
									}
									
								}
							}.onCheckedChanged(remember, remember.isChecked());
		     				
		     				// Only a launch with come set to 1 goes on to the member page, and
		     				// finish runs in both cases.
		     				if (getIntent().getIntExtra("come", 0)==1) {
		     					Intent intent=new Intent(VIPactivity.this, VipUserActivity.class);
								intent.putExtra("username", info.data.uername);
								intent.putExtra("userid", info.data.id);
								startActivity(intent);
		     				}
		     				finish();
					}else {
						Toast.makeText(VIPactivity.this, info.msg	, Toast.LENGTH_SHORT).show();
					}
					
				}		
				
			}});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.iv_return_back:
			finish();
			break;
		case R.id.login:
			acount=count.getText().toString();
			pwdString=pwd.getText().toString();
			// If either field is empty, a prompt is shown and no request is sent.
			if (acount==null||pwdString==null||acount.equals("")||pwdString.equals("")) {
				Toast.makeText(VIPactivity.this, getString(R.string.toast_user_pwd), Toast.LENGTH_SHORT).show();
				break;
			}
			doLogin(acount, pwdString);
			break;
		case R.id.register:
			startActivity(new Intent(VIPactivity.this, Register.class));
			break;
		case R.id.count:
			SharedPreferences sPrpwd=getSharedPreferences("remember", MODE_PRIVATE);
		    // Slots 1 to number fill array indices 0 to number-1. A slot that was removed reads as
		    // null in both arrays.
		    final String acountS[]=new String[number];
		    final String pwdS[]=new String[number];
			for (int i = 0; i < number; i++) {
				acountS[i]=sPrpwd.getString((i+1)+"name", null);
				pwdS[i]=sPrpwd.getString((i+1)+"key", null);
			}
			// The first entry is preselected, but the fields are only filled when the user taps a
			// choice.
			new AlertDialog.Builder(this).setSingleChoiceItems(acountS, 0 ,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					count.setText(acountS[which]);
					pwd.setText(pwdS[which]);
				}
			}).show();
			break;
		default:
			break;
		}
		
	}

}
