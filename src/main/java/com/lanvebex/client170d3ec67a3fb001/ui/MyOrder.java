/*
 * Lists the user's orders under two tabs, unpaid and paid, and opens a detail screen for a tapped
 * order. The base activity's hooks split the work: loadViewLayout sets the layout and starts the
 * progress dialog, findViewById binds the views and the row-tap handler, and processLogic loads
 * data and wires the tab group. processLogic therefore needs the views bound first. getData fills
 * the two shared lists once from a single server reply, sorting each order by its status, and each
 * later tab switch wraps the matching list in a new MyAdapter.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.MyOrderDetail;
import com.lanvebex.client170d3ec67a3fb001.entity.MyOrderList;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.UserInfo;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyOrder extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ListView listView;
    private MyAdapter adapter;

    private RadioGroup group;
    // 0: unpaid orders, 1: paid orders
    private int curTab = 0;
    /**
     * Orders with status 1, shown on the paid tab; filled only by the fetch callback and kept for
     * the life of the screen.
     */
    private List<MyOrderDetail> overinfo = new ArrayList<MyOrderDetail>();
    /**
     * Orders with status 0, shown on the unpaid tab; orders with any other status are put in
     * neither list.
     */
    private List<MyOrderDetail> uninfo = new ArrayList<MyOrderDetail>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.myorder_activity);
        // The dialog is stopped in the fetch callback, on both the filled and the empty reply, or
        // at once when no user is logged in.
        startProgressDialog();

    }

    /**
     * Shows the tab chosen by curTab, and fetches from the server only while both lists are empty.
     */
    private void getData() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        // cmd=list with FromId set to USERID selects the current user's listing; the host and user
        // name come from string resources.
        vo.requestUrl = getString(R.string.app_host) + "OrderList?UserName="
                + getString(R.string.app_user_name) + "&cmd=list&FromId="
                + USERID;
        LogUtil.d("get order", vo.requestUrl);
        // Only fetch from the server while nothing has been loaded yet
        if (overinfo.size() == 0 && uninfo.size() == 0) {
            getDataFromServer(vo, new DataCallback<String>() {

                @Override
                public void processData(String json, boolean isSuccess) {
                    Gson gson = new Gson();
                    MyOrderList list;
                    // A null or empty reply skips parsing and leaves both lists empty, so the next
                    // getData call, such as a tab switch, sends the request again.
                    if (json != null && !json.equals("")) {

                        list = gson.fromJson(json, MyOrderList.class);
                        stopProgressDialog();
                        // Sorts one reply into the two lists: a reply holding orders with status
                        // 0, 1 and 2 puts one in uninfo, one in overinfo and drops the third.
                        for (int i = 0; i < list.data.size(); i++) {
                            MyOrderDetail detail = list.data.get(i);
                            if (detail.status == 1) {
                                overinfo.add(detail);
                            } else if (detail.status == 0) {
                                uninfo.add(detail);
                            }
                        }
                        // Only the unpaid tab is rebound here; the adapter holds the list object
                        // itself, so a fresh adapter makes the list view show the rows just added.
                        if (curTab == 0) {
                            adapter = new MyAdapter(MyOrder.this, uninfo);
                            listView.setAdapter(adapter);
                        }

                    } else {
                        stopProgressDialog();
                    }

                }
            });
        }
        // Runs whether or not a request was sent, binding the current tab's list as it stands when
        // this line runs; once the lists are filled, this is the only binding a tab switch gets.
        if (curTab == 0) {
            adapter = new MyAdapter(MyOrder.this, uninfo);
        } else if (curTab == 1) {
            adapter = new MyAdapter(MyOrder.this, overinfo);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // Without a login no request is made, so the dialog started in loadViewLayout is stopped
        // here and the list stays unbound until a tab is picked.
        if (isLogin()) {
            getData();
        } else {
            stopProgressDialog();
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Relies on the unpaid and paid buttons being the group's first and second
                // children; the checked one turns gray and the other light gray before the tab
                // index changes and getData rebinds.
                RadioButton button0 = (RadioButton) group.getChildAt(0);
                RadioButton button1 = (RadioButton) group.getChildAt(1);
                switch (checkedId) {
                    case R.id.unpay:
                        button0.setBackgroundColor(Color.GRAY);
                        button1.setBackgroundColor(Color.LTGRAY);
                        curTab = 0;
                        getData();
                        break;
                    case R.id.pay:
                        button1.setBackgroundColor(Color.GRAY);
                        button0.setBackgroundColor(Color.LTGRAY);
                        curTab = 1;
                        getData();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.back_myorder_activity);
        back.setOnClickListener(this);
        group = (RadioGroup) findViewById(R.id.ordergroup);
        listView = (ListView) findViewById(R.id.listView_my_order);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getItemAtPosition returns the adapter's own MyOrderDetail, so the extras match
                // the row shown; OrderDetail reads them back under the same keys orderid and
                // status.
                MyOrderDetail detailinfo = (MyOrderDetail) parent
                        .getItemAtPosition(position);
                int orderId = detailinfo.id;
                Intent intent = new Intent(MyOrder.this, OrderDetail.class);
                intent.putExtra("orderid", orderId);
                intent.putExtra("status", detailinfo.status);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_myorder_activity:
                this.finish();
                break;

            default:
                break;
        }

    }

    /**
     * Wraps the caller's list directly rather than a copy, so changes to that list appear after
     * notifyDataSetChanged or a rebinding.
     */
    class MyAdapter extends BaseAdapter {

        private List<MyOrderDetail> infos = new ArrayList<MyOrderDetail>();
        private Context context;
        private LayoutInflater inflater;
        private ImageLoader loader;

        public MyAdapter(Context context, List<MyOrderDetail> data) {
            super();
            this.infos = data;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.loader = ImageLoader.getInstance();

        }

        // 添加数据
        public void addData(List<MyOrderDetail> infos) {
            // Appends to the wrapped list, which here is one of the activity's own lists, so it
            // also grows uninfo or overinfo.
            this.infos.addAll(infos);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infos != null ? infos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; the click handler works from the item, not from this
            // id.
            return position;
        }

        @Override
        public View getView(int positon, View convertView, ViewGroup group) {
            ViewHolder viewHolder = null;
            int cout = 0;
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // holder kept in the tag, which the line after this branch reads back in both cases.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.myorder_item, null);
                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.tag);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.conTitle_myorder);
                viewHolder.date = (TextView) convertView
                        .findViewById(R.id.orderdate);
                viewHolder.number = (TextView) convertView
                        .findViewById(R.id.ordernumber);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.ordersum);
                viewHolder.count = (TextView) convertView
                        .findViewById(R.id.ordercount);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // The order's userName field holds a JSON array of item entries, parsed again each
            // time a row is drawn; items with amounts 2 and 3 give a shown count of 5.
            String usString = infos.get(positon).userName;
            Gson gson = new Gson();
            List<UserInfo> userInfos = gson.fromJson(usString,
                    new TypeToken<LinkedList<UserInfo>>() {
                    }.getType());

            // 计算商品数量

            for (int i = 0; i < userInfos.size(); i++) {
                cout += userInfos.get(i).amount;
            }

            // 设置图片

            String urls = userInfos.get(0).thumbUrl;
            // The thumbnail comes from the first item only. A comma-separated value that also
            // contains http shows just its first piece; one with a comma but no http, such as
            // a.jpg,b.jpg, is passed whole, as is any value without a comma.
            if (urls.contains(",")) {
                String[] url = urls.split(",");
                if (url.length > 0 && urls.contains("http")) {
                    loader.displayImage(url[0], viewHolder.img,
                            DisplayOptions.getOptions());
                } else {
                    loader.displayImage(urls, viewHolder.img,
                            DisplayOptions.getOptions());
                }
            } else {
                loader.displayImage(urls, viewHolder.img,
                        DisplayOptions.getOptions());
            }

            viewHolder.title.setText(infos.get(positon).title);
            viewHolder.date.setText(infos.get(positon).publishtime);
            // Concatenating with an empty string turns the value into text, so setText never
            // treats a number as a resource id.
            viewHolder.number.setText(infos.get(positon).orderno + "");
            viewHolder.price.setText("￥" + infos.get(positon).totalPrice);
            viewHolder.count.setText(cout + "");

            return convertView;
        }

        /**
         * Caches one row's views so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView count;
            TextView date;
            ImageView img;
            TextView number;
            TextView price;
            TextView title;
        }

    }

}
