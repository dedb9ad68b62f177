/*
 * Shows and posts comments for one item, identified by the id and type extras read in
 * loadViewLayout. request builds the parameter map used by both calls, so list and add always
 * carry the same UserName, Type and TypeId. processLogic starts the first list. A successful add
 * clears the input and lists again, so the new comment appears from the server's copy. Replies are
 * parsed with Gson into Reply, and CommentAdapter draws whatever list it was last given.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Comments on a news item (type 1) or a product (type 2): extras id, type, title. Lists them and
 * sends a new one for the logged-in user.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Missing extras fall back to id 0 and type 1, so a bare launch asks for comments on news item
	 * 0.
	 */
	private int id, type;
	private String title;
	private EditText etContent;
	private CommentAdapter adapter;

	/** Comment replies: {ret, msg, data: [{fromname, content, publishtime}]} (add has no data). */
	static class Reply {
		int ret;
		String msg;
		List<Comment> data;
	}

	/**
	 * Field names must match the JSON keys, because Gson fills them by name.
	 */
	static class Comment {
		public String fromname;
		public String content;
		public String publishtime;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_comment);
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getIntExtra("type", 1);
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void findViewById() {
		setTitleText(R.string.pormpt_comment);
		((TextView) findViewById(R.id.tv_comment_title)).setText(title);
		etContent = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.iv_return_back).setOnClickListener(this);
		findViewById(R.id.btn_send_comment).setOnClickListener(this);
		adapter = new CommentAdapter();
		((ListView) findViewById(R.id.comment_xListView)).setAdapter(adapter);
	}

	@Override
	protected void processLogic() {
		getComments();
	}

	/**
	 * Holds only the parameters shared by list and add. The map is mutable, so sendComment can add
	 * the sender and content to the same map before sending.
	 */
	private RequestVo request(String cmd) {
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_COMMENT;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", cmd);
		map.put("UserName", getString(R.string.app_user_name));
		map.put("Type", type + "");
		map.put("TypeId", id + "");
		vo.requestDataMap = map;
		return vo;
	}

	/**
	 * The callback ignores isSuccess and relies on the parsed reply. A null reply, missing data or
	 * an empty array all show the empty prompt and clear the list, so stale comments never stay on
	 * screen.
	 */
	private void getComments() {
		startProgressDialog();
		getDataFromServer(request("list"), new DataCallback<String>() {
			@Override
			public void processData(String text, boolean isSuccess) {
				stopProgressDialog();
				Reply reply = new Gson().fromJson(text, Reply.class);
				if (reply == null || reply.data == null || reply.data.isEmpty()) {
					Toast.makeText(CommentActivity.this, R.string.pormpt_comment_list, Toast.LENGTH_SHORT).show();
					adapter.setData(new ArrayList<Comment>());
				} else {
					adapter.setData(reply.data);
				}
			}
		});
	}

	/**
	 * Empty input is rejected before the login check, so a user who is not logged in is only sent
	 * to VIPactivity once there is text to post.
	 */
	private void sendComment() {
		String content = etContent.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, R.string.toast_is_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isLogin()) {
			startActivity(new Intent(this, VIPactivity.class));
			return;
		}
		RequestVo vo = request("add");
		// USERID and USERNAME come from BaseActivity and are only meaningful after isLogin has
		// returned true.
		vo.requestDataMap.put("FromId", USERID + "");
		vo.requestDataMap.put("FromName", USERNAME);
		vo.requestDataMap.put("Content", content);
		startProgressDialog();
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String text, boolean isSuccess) {
				stopProgressDialog();
				Reply reply = new Gson().fromJson(text, Reply.class);
				// ret 0 is success; on any other reply the server's msg is shown when present,
				// otherwise the generic failure text.
				if (reply != null && reply.ret == 0) {
					Toast.makeText(CommentActivity.this, R.string.pormpt_comment_success, Toast.LENGTH_SHORT).show();
					etContent.setText("");
					getComments();
				} else {
					Toast.makeText(CommentActivity.this, reply != null && reply.msg != null ? reply.msg
							: getString(R.string.pormpt_comment_faild), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_comment:
			sendComment();
			break;
		case R.id.iv_return_back:
			finish();
			break;
		default:
			break;
		}
	}

	class CommentAdapter extends BaseAdapter {
		private List<Comment> comments = new ArrayList<Comment>();

		/**
		 * Keeps the given list itself rather than a copy, then redraws; getComments always passes
		 * a non-null list.
		 */
		void setData(List<Comment> list) {
			comments = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when none is offered; every field is set
			// again each time, so a recycled row never keeps old text.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.comment_info_item, parent, false);
			}
			Comment c = comments.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(c.fromname);
			((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(c.content);
			((TextView) convertView.findViewById(R.id.tv_comment_publishtime)).setText(c.publishtime);
			return convertView;
		}
	}
}
