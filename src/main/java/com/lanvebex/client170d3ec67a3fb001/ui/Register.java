/*
 * Registers a new account. onClick checks the fields, then register sends the name and password
 * with cmd register. On ret 0 with data, the returned id and name are stored in the USER
 * SharedPreferences under userid and username, so the rest of the app sees the user as logged in,
 * and the screen closes. The server's msg is shown whatever the outcome.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.Regist;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;
import com.google.gson.Gson;

import java.util.HashMap;

/** A new account: registered on the server, then stored as the logged-in user. */
public class Register extends BaseActivity implements View.OnClickListener {
	private EditText acount;
	private EditText pwd;
	private EditText confirm;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_activity);
	}

	@Override
	protected void findViewById() {
		acount = (EditText) findViewById(R.id.acount);
		pwd = (EditText) findViewById(R.id.pwd_regist);
		confirm = (EditText) findViewById(R.id.confirmpwd);
		findViewById(R.id.ok_regist).setOnClickListener(this);
		findViewById(R.id.back_regist).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		// Every click that is not on the back button is treated as the register button.
		if (v.getId() == R.id.back_regist) {
			finish();
			return;
		}
		String name = acount.getText().toString().trim();
		// The name is trimmed but the password is not, so spaces in a password are kept and must
		// match in the confirm field.
		String pwdString = pwd.getText().toString();
		// The emptiness check runs before the match check, so two blank password fields give the
		// empty prompt, not the mismatch one.
		if (name.equals("") || pwdString.equals("") || confirm.getText().toString().equals("")) {
			Toast.makeText(this, R.string.regist_permpt_null, Toast.LENGTH_SHORT).show();
		} else if (!pwdString.equals(confirm.getText().toString())) {
			Toast.makeText(this, R.string.pormpt_pwd_no_sume, Toast.LENGTH_SHORT).show();
		} else {
			register(name, pwdString);
		}
	}

	private void register(String name, String pwdString) {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		// The app's own UserName and cmd travel in the query string, while the new account's name
		// and password go in requestDataMap.
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_REGISTER + "?UserName="
				+ getString(R.string.app_user_name) + "&cmd=register";
		vo.requestDataMap = new HashMap<String, String>();
		vo.requestDataMap.put("UerName", name);
		vo.requestDataMap.put("Pwd", pwdString);
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				Regist info = new Gson().fromJson(json, Regist.class);
				Toast.makeText(Register.this, info.msg, Toast.LENGTH_SHORT).show();
				// Both ret 0 and a non-null data are required before anything is stored; otherwise
				// the screen stays open after the message.
				if (info.ret == 0 && info.data != null) {
					SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);
					// commit writes synchronously before finish, so the stored user is in place
					// when the previous screen resumes.
					spf.edit().putInt("userid", info.data.id).putString("username", info.data.uername).commit();
					finish();
				}
			}
		});
	}
}
