/*
 * Loads the pushed messages once in processLogic and lists each title and time. A tapped row hands
 * that message's HTML to WebViewActivity. The inner MsgAdapter reads the activity's msgs field
 * directly, so the callback only has to replace that reference and call notifyDataSetChanged for
 * the list to show the new messages. Pull-to-refresh and load-more are both off, so the list comes
 * only from the request made when the screen is created.
 */
package com.lanvebex.client170d3ec67a3fb001.pushmsg;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.ui.BaseActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.WebViewActivity;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.view.XListView;

/**
 * The pushed messages; a tap shows the message's HTML in WebViewActivity.
 */
public class PushMessageActivity extends BaseActivity implements View.OnClickListener {

	/** One message as PushMsg cmd=list gives it; content is HTML with &lt; and &gt; escaped. */
	private static class PushMsg {
		/**
		 * Gson fills these from each element of the reply's data by name.
		 */
		public String title;
		public String time;
		public String content;
	}

	private static class Reply {
		int ret;
		String msg;
		List<PushMsg> data;
	}

	/**
	 * Shared with MsgAdapter and the click listener. It starts empty, so getCount is 0 until a
	 * reply arrives.
	 */
	private List<PushMsg> msgs = new ArrayList<PushMsg>();
	private MsgAdapter adapter = new MsgAdapter();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.pushmessage_list);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		setTitleText(R.string.push_message);
		mXListView = (XListView) findViewById(R.id.message_xListView);
		// With both gestures off, the screen never asks for more messages than the first reply
		// holds.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header takes position 0.
				int index = position - 1;
				// The check keeps taps that map to no message, such as the header at position 0,
				// from reading past either end of msgs. For example, position 1 gives index 0, the
				// first message.
				if (index < 0 || index >= msgs.size()) {
					return;
				}
				Intent intent = new Intent(PushMessageActivity.this, WebViewActivity.class);
				// The message's HTML is passed under the key "str".
				intent.putExtra("str", msgs.get(index).content);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// The dialog is dismissed in processData, or by getDataFromServer itself when no reply
		// comes.
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host).concat(Constant.URL_PUSHMSG);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "list");
		map.put("UserName", getString(R.string.app_user_name));
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String json, boolean isSuccess) {
				stopProgressDialog();
				Reply reply = new Gson().fromJson(json, Reply.class);
				// On a non-zero ret the server's msg is shown and the list stays as it was.
				if (reply.ret != 0) {
					Toast.makeText(PushMessageActivity.this, reply.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				if (reply.data == null || reply.data.isEmpty()) {
					Toast.makeText(PushMessageActivity.this, getString(R.string.no_push_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				// Replacing the reference is enough, because every MsgAdapter method reads msgs
				// afresh.
				msgs = reply.data;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_return_back) {
			finish();
		}
	}

	private class MsgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated against the activity and the list parent without being
				// attached, and recycled rows are refilled below.
				convertView = LayoutInflater.from(PushMessageActivity.this).inflate(R.layout.pushmsg_detail, parent, false);
			}
			PushMsg msg = msgs.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.title);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(msg.time);
			return convertView;
		}
	}
}
