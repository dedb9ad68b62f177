package com.lanvebex.client170d3ec67a3fb001.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.ScreenUtils;

import org.lanvebex.https.JsonGetFromHttp;
import org.lanvebex.view.XListView;

/**
 * Every screen: onCreate sets width, then calls loadViewLayout, findViewById and processLogic in that order.
 * Requests run off the main thread and hand their reply to a DataCallback on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity {
	/** Screen width in pixels. */
	public int width;
	public int USERID;
	public String USERNAME;
	public XListView mXListView;
	private ProgressDialog progressDialog;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface DataCallback<T> {
		void processData(T result, boolean isSuccess);
	}

	/** Opens the search screen. */
	public View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(BaseActivity.this, SearchActivity.class));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = ScreenUtils.getScreenWidth(this);
		loadViewLayout();
		findViewById();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	public void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.LoadContent));
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs the request on its own thread, then calls back on the main thread with the reply. A reply that does not
	 * come calls nothing back: the progress dialog stops and net_error is shown.
	 */
	@SuppressWarnings("unchecked")
	protected <T> void getDataFromServer(final RequestVo vo, final DataCallback<T> callback) {
		new Thread() {
			@Override
			public void run() {
				final Object result = JsonGetFromHttp.postLoadJson(vo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							stopProgressDialog();
							Toast.makeText(BaseActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						} else {
							callback.processData((T) result, true);
						}
					}
				});
			}
		}.start();
	}

	protected void setTitleText(int resId) {
		((TextView) findViewById(R.id.tv_title_text)).setText(resId);
	}

	/** Reads the stored login into USERID and USERNAME; true when a user is logged in. */
	public boolean isLogin() {
		SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);
		USERID = spf.getInt("userid", 0);
		USERNAME = spf.getString("username", "");
		return USERID != 0;
	}

	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.sure, listener)
				.show();
	}
}
