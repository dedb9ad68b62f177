/*
 * Exercises the circle screens against the shared ShopServer: the paged post list with load more,
 * refresh and opening a post, a post's detail, sending a post and the checks that block one. Rows
 * are read through the list's unwrapped adapter, once through a private field by reflection, and
 * compared with server.store. Because the server keeps its state across tests, the sent-post test
 * only needs its post to appear at the top of a new list.
 */
package com.lanvebex.client170d3ec67a3fb001.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lanvebex.client170d3ec67a3fb001.AppTestBase;
import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.bean.Quanzin;
import com.lanvebex.client170d3ec67a3fb001.ui.QuanziActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.QuanziDetailActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.SendMsgActivity;
import com.lanvebex.client170d3ec67a3fb001.ui.VIPactivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.lanvebex.view.XListView;
import org.robolectric.Robolectric;

/** Jobs 16-18: the circle's list, a post, sending a post. */
public class CircleTest extends AppTestBase {

	/**
	 * XListView's adapter is a HeaderViewListAdapter because of its header. Unwrapping it counts
	 * only data rows, not the header or footer.
	 */
	private static ListAdapter rows(XListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void circlePagesRefreshesOpensPostAndSendScreen() throws Exception {
		final QuanziActivity a = Robolectric.buildActivity(QuanziActivity.class).setup().get();
		final XListView lv = (XListView) a.findViewById(R.id.xListView_quanzi);
		// dataN is private, so it is read by reflection; its size grows with each page-one reply.
		final Field f = QuanziActivity.class.getDeclaredField("dataN");
		f.setAccessible(true);
		// The screen asks for page one twice; wait for both replies.
		waitUntil(() -> ((List<?>) f.get(a)).size() == 30);
		// Both replies are page one, so the adapter shows one page of 15 rows, and the footer
		// stays because that page was full.
		assertEquals(15, rows(lv).getCount());
		assertEquals(1, lv.getFooterViewsCount());
		int n = 0;
		String newest = null;
		// Counts the type-1 posts and keeps the title of the last one in store order, which the
		// refreshed list must show first.
		for (JsonElement e : server.store.list("posts"))
			if (e.getAsJsonObject().get("type").getAsInt() == 1) {
				n++;
				newest = e.getAsJsonObject().get("title").getAsString();
			}
		final int all = n;
		// Loading more keeps the list where the user scrolled it.
		lv.setSelection(10);
		idle();
		// Tapping the footer calls onLoadMore just as a user's tap would.
		lv.mFooterView.performClick();
		waitUntil(() -> rows(lv).getCount() == all);
		assertEquals(10, lv.getFirstVisiblePosition());
		// The last page came back short, so the footer has been removed.
		assertEquals(0, lv.getFooterViewsCount());
		a.onRefresh();
		waitUntil(() -> rows(lv).getCount() == 15);
		Quanzin first = (Quanzin) rows(lv).getItem(0);
		assertEquals(newest, first.title);
		// Position 1 is the first data row, since position 0 is the header.
		lv.performItemClick(null, 1, 0);
		Intent open = nextStarted();
		assertEquals(QuanziDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.id, open.getIntExtra("id", 0));
		assertEquals(1, open.getIntExtra("type", 0));
		a.findViewById(R.id.btn_send_quanzi).performClick();
		Intent send = nextStarted();
		assertEquals(SendMsgActivity.class.getName(), send.getComponent().getClassName());
		assertEquals(1, send.getIntExtra("type", 0));
	}

	@Test
	public void postDetailShowsThePost() throws Exception {
		Intent i = new Intent().putExtra("id", 3).putExtra("type", 1);
		QuanziDetailActivity a = Robolectric.buildActivity(QuanziDetailActivity.class, i).setup().get();
		final TextView title = (TextView) a.findViewById(R.id.tv_detail_title);
		// The detail loads asynchronously, so the test waits for the title before checking the
		// other fields.
		waitUntil(() -> "圈内话题3".equals(title.getText().toString()));
		assertEquals("test", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2026-12-03 09:00", ((TextView) a.findViewById(R.id.tv_publishtime)).getText().toString());
		assertEquals("大家来聊聊第3个话题。", ((TextView) a.findViewById(R.id.tv_detail_content)).getText().toString());
	}

	@Test
	public void sentPostShowsFirstInTheCircle() throws Exception {
		// Without a stored user the send button opens VIPactivity instead of sending, as the last
		// test shows.
		login();
		final SendMsgActivity s = Robolectric
				.buildActivity(SendMsgActivity.class, new Intent().putExtra("type", 1)).setup().get();
		((TextView) s.findViewById(R.id.et_msg_title)).setText("周末聚会");
		((TextView) s.findViewById(R.id.et_msg_content)).setText("七点 & 100% 到场");
		// The content's & and % must be form-encoded to survive the request; the assert on
		// post.content checks they arrive intact.
		s.findViewById(R.id.btn_send_sendmsg).performClick();
		// The send screen finishes itself once the server accepts the post.
		waitUntil(s::isFinishing);
		assertEquals("发表成功", lastToast());
		QuanziActivity a = Robolectric.buildActivity(QuanziActivity.class).setup().get();
		final XListView lv = (XListView) a.findViewById(R.id.xListView_quanzi);
		waitUntil(() -> rows(lv).getCount() > 0 && "周末聚会".equals(((Quanzin) rows(lv).getItem(0)).title));
		Quanzin post = (Quanzin) rows(lv).getItem(0);
		assertEquals("七点 & 100% 到场", post.content);
		assertEquals("test", post.fromname);
	}

	@Test
	public void emptyOrLoggedOutPostIsNotSent() throws Exception {
		// No login here, so the second attempt must be turned away without reaching the server.
		int before = server.store.list("posts").size();
		SendMsgActivity s = Robolectric.buildActivity(SendMsgActivity.class, new Intent().putExtra("type", 1))
				.setup().get();
		((TextView) s.findViewById(R.id.et_msg_title)).setText("只有标题");
		s.findViewById(R.id.btn_send_sendmsg).performClick();
		// A title without content gives the empty-field toast and starts no screen.
		assertEquals(s.getString(R.string.toast_is_null), lastToast());
		assertNull(nextStarted());
		((TextView) s.findViewById(R.id.et_msg_content)).setText("还有内容");
		s.findViewById(R.id.btn_send_sendmsg).performClick();
		// Both fields are filled but no user is stored, so VIPactivity opens instead of a send.
		assertEquals(VIPactivity.class.getName(), nextStarted().getComponent().getClassName());
		// Waits and idles so that any request sent would have reached the server before the count
		// is compared.
		Thread.sleep(200);
		idle();
		assertEquals(before, server.store.list("posts").size());
	}
}
