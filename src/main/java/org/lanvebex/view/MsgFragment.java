/*
 * Shows the news of one category as a paged XListView inside a fragment. onCreateView reads the
 * category id from its arguments, wires the list to MyAdapter and starts the first load through
 * onRefresh. onRefresh and onLoadMore set pageNow and isMore, then call getData, which posts the
 * request through an Async task. onPostExecute dismisses the host's progress dialog and parses the
 * reply text with Gson into Reply. It then replaces or extends the adapter's rows according to
 * isMore. The host activity must be a BaseActivity, since the fragment casts to it for the dialog.
 */
package org.lanvebex.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.Recommend;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.ui.BaseActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.ZiXunDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.util.Constant;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.lanvebex.https.JsonGetFromHttp;

/**
 * The news of one category (args "page" and "ids": the category is ids[page]), 15 a page.
 * Pull-down reloads page 1, load more appends the next page, a tap opens the news item.
 */
public class MsgFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * PAGE_SIZE also decides when the footer goes: a reply with fewer rows means the category has
	 * no further page.
	 */
	private static final int PAGE_SIZE = 15;
	private XListView listview;
	private MyAdapter adapter;
	private int cateId;
	/**
	 * 1-based page of the next request; onRefresh resets it and onLoadMore increments it before
	 * asking.
	 */
	private int pageNow = 1;
	/**
	 * Set before each request and read only when a reply arrives, so it reflects the most recent
	 * refresh or load-more call at that moment.
	 */
	private boolean isMore = false;

	/** Zixun cmd=list reply: {ret, msg, data: [{id, title, description, publishtime, thumburl}]}. */
	static class Reply {
		/**
		 * Gson fills data by field name; the other reply fields have no field here and are
		 * skipped.
		 */
		List<Recommend> data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_fragment, container, false);
		// With page 2 and ids {5, 8, 11}, the category is 11.
		cateId = getArguments().getIntArray("ids")[getArguments().getInt("page")];
		listview = (XListView) view.findViewById(R.id.msg_xListView);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter indices (the header); the footer has none.
				if (position >= 1 && position <= adapter.getCount()) {
					Recommend news = (Recommend) adapter.getItem(position - 1);
					startActivity(new Intent(getActivity(), ZiXunDetailActivity.class).putExtra("id", news.id));
				}
			}
		});
		((BaseActivity) getActivity()).startProgressDialog();
		// The dialog shown just before is dismissed in onPostExecute. Going through onRefresh sets
		// pageNow to 1 and isMore to false, so the first reply replaces the empty list.
		onRefresh();
		return view;
	}

	/**
	 * The request has no jsonParser, so postLoadJson returns the raw reply text; number is the
	 * page to fetch.
	 */
	private void getData(int number) {
		RequestVo vo = new RequestVo();
		vo.context = getActivity();
		vo.requestUrl = getString(R.string.app_host) + Constant.URL_GET_ZIXUN;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cmd", "list");
		map.put("UserName", getString(R.string.app_user_name));
		map.put("CategoryID", cateId + "");
		map.put("PageNow", number + "");
		map.put("PageSize", PAGE_SIZE + "");
		vo.requestDataMap = map;
		new Async().execute(vo);
	}

	class Async extends AsyncTask<RequestVo, Integer, String> {
		@Override
		protected String doInBackground(RequestVo... params) {
			// Runs off the main thread. The result is null when the request throws or the status
			// is not 200.
			return (String) JsonGetFromHttp.postLoadJson(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment can be detached before the reply arrives. getActivity() is then null,
			// and the reply is dropped before any view or toast is touched.
			if (getActivity() == null) {
				return;
			}
			((BaseActivity) getActivity()).stopProgressDialog();
			onLoad();
			// Both a null result and a reply without data end in the network-error toast, with the
			// rows left unchanged.
			Reply reply = result == null ? null : new Gson().fromJson(result, Reply.class);
			if (reply == null || reply.data == null) {
				Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if (isMore) {
				adapter.addData(reply.data);
			} else {
				adapter.updata(reply.data);
			}
			// A full page may have a next one; a short page is the last.
			if (reply.data.size() < PAGE_SIZE) {
				listview.removeFooterView(listview.mFooterView);
				// The all-loaded toast only follows a load more; a short first page removes the
				// footer silently.
				if (isMore) {
					Toast.makeText(getActivity(), R.string.toast_is_all, Toast.LENGTH_SHORT).show();
				}
			} else {
				listview.addFooterView(listview.mFooterView);
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNow = 1;
		isMore = false;
		getData(pageNow);
	}

	@Override
	public void onLoadMore() {
		pageNow++;
		isMore = true;
		getData(pageNow);
	}

	private void onLoad() {
		listview.stopLoadMore();
		listview.stopRefresh();
		// Stamps the header with the current local time, year first down to seconds.
		listview.setRefreshTime(new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ").format(new Date()));
	}

	class MyAdapter extends BaseAdapter {
		private List<Recommend> news = new ArrayList<Recommend>();

		void addData(List<Recommend> list) {
			news.addAll(list);
			notifyDataSetChanged();
		}

		void updata(List<Recommend> list) {
			// Copying into a new ArrayList gives the adapter its own list, which later addData
			// calls extend.
			news = new ArrayList<Recommend>(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; the click handler works from the position, not the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The holder is tagged on first inflation, so recycled rows skip the findViewById
				// lookups.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.conTitle);
				holder.description = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.img = (ImageView) convertView.findViewById(R.id.tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Recommend item = news.get(position);
			ImageLoader.getInstance().displayImage(item.thumburl, holder.img, DisplayOptions.getOptions());
			holder.title.setText(item.title);
			holder.description.setText(item.description);
			holder.time.setText(item.publishtime);
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title, description, time;
		}
	}
}
