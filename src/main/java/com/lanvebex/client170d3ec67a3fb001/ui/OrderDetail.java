/*
 * Shows one order's items with per-item and overall totals, and hands the order on to payment.
 * loadViewLayout reads the order id and status passed by the order list. processLogic fetches the
 * order's lines when a user is logged in and writes a status label. The fetch callback sums price
 * times amount into totalPrice and binds MyAdapter. The pay button forwards the order id and that
 * total to PayStyleChoose, so the amount sent is whatever has been summed when it is tapped, 0 if
 * no reply has been handled.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvebex.client170d3ec67a3fb001.R;
import com.lanvebex.client170d3ec67a3fb001.entity.OrderDetailReturn;
import com.lanvebex.client170d3ec67a3fb001.entity.OrderDetailReturnInfo;
import com.lanvebex.client170d3ec67a3fb001.entity.RequestVo;
import com.lanvebex.client170d3ec67a3fb001.entity.SaleCarInfo;
import com.lanvebex.client170d3ec67a3fb001.util.DisplayOptions;
import com.lanvebex.client170d3ec67a3fb001.util.LogUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ListView listView;
    private MyAdapter adapter;
    private TextView statusTextView;
    private TextView totalmoney;
    private TextView payoff;
    /**
     * Order status from the intent; a missing extra gives 0, which shows the no_manage label.
     */
    private int status;
    // 金钱数量
    private double totalPrice = 0;
    /**
     * Order id from the intent, defaulting to 0, used both in the request URL and in the extra
     * sent to the payment screen.
     */
    private int orderid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.myorder_detail_activity);
        startProgressDialog();
        status = getIntent().getIntExtra("status", 0);
        orderid = getIntent().getIntExtra("orderid", 0);
    }

    private void getData() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = getString(R.string.app_host) + "OrderList?UserName="
                + getString(R.string.app_user_name) + "&cmd=get&OrderListId="
                + orderid;
        LogUtil.d("get order detail", vo.requestUrl);

        getDataFromServer(vo, new DataCallback<String>() {

            @Override
            public void processData(String json, boolean isSuccess) {
                Gson gson = new Gson();
                OrderDetailReturn list;
                // Stopping the dialog before the reply is checked means a null or empty reply
                // still closes it, leaving the list unbound and the total at 0.
                stopProgressDialog();
                if (json != null && !json.equals("")) {
                    list = gson.fromJson(json, OrderDetailReturn.class);

                    // With lines 12.5 × 2 and 3.0 × 1, totalPrice becomes 28.0. It is never reset, so
                    // it relies on getData running once per screen.
                    for (int i = 0; i < list.data.size(); i++) {
                        totalPrice = totalPrice + list.data.get(i).price * list.data.get(i).amount;
                    }
                    // Casting to float shortens the printed digits of the double sum; the yuan
                    // string resource is appended after the number.
                    totalmoney.setText((float) totalPrice + getString(R.string.yuan));
                    adapter = new MyAdapter(OrderDetail.this, list.data);
                    listView.setAdapter(adapter);
                }

            }
        });

    }

    @Override
    protected void processLogic() {
        if (isLogin()) {
            getData();
        }
        // Runs whether or not a user is logged in; codes 0 to 3 map to labels, and any other code
        // leaves the label as the layout set it.
        switch (status) {
            case 0:
                statusTextView.setText(getString(R.string.no_manage));
                break;
            case 1:
                statusTextView.setText(getString(R.string.managed));
                break;
            case 2:
                statusTextView.setText(getString(R.string.completed));
                break;
            case 3:
                statusTextView.setText(getString(R.string.cancled));
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.back_myorder_detail);
        back.setOnClickListener(this);
        statusTextView = (TextView) findViewById(R.id.status);
        totalmoney = (TextView) findViewById(R.id.money);
        payoff = (TextView) findViewById(R.id.payoff);
        payoff.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView_my_order_detail);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_myorder_detail) {
            this.finish();

        } else if (v.getId() == R.id.payoff) {
            Intent intent = new Intent(this, PayStyleChoose.class);
            intent.putExtra("orderid", orderid);
            // Sent as a double; PayStyleChoose reads it back with getDoubleExtra under the key
            // money.
            intent.putExtra("money", totalPrice);
            startActivity(intent);
        }
    }

    /**
     * Binds the reply's own list directly, one row per order line.
     */
    class MyAdapter extends BaseAdapter {

        private List<OrderDetailReturnInfo> infos = new ArrayList<OrderDetailReturnInfo>();
        private Context context;
        private LayoutInflater inflater;
        private ImageLoader loader;

        public MyAdapter(Context context, List<OrderDetailReturnInfo> data) {
            super();
            this.infos = data;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.loader = ImageLoader.getInstance();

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
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int positon, View convertView, ViewGroup group) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.tag);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.conTitle);
                viewHolder.summoney = (TextView) convertView
                        .findViewById(R.id.ordersum);
                viewHolder.number = (TextView) convertView
                        .findViewById(R.id.ordernumber);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.orderprice);
                viewHolder.count = (TextView) convertView
                        .findViewById(R.id.ordercount);
                viewHolder.totalmoney = (TextView) convertView
                        .findViewById(R.id.ordertotal);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // The userName text must contain product_title, product_pic and product_price in that
            // order, each preceded by a comma. For
            // {"id":1,"product_title":"Tea","product_pic":"p.jpg","product_price":"12.5"} the
            // splits give the title "Tea" with its quotes kept, and the price 12.5 once the
            // closing brace and quotes are stripped.
            String userNameString = infos.get(positon).userName;
            // Title and price are cut out of the raw JSON text
            String[] urlOne = userNameString.split(",\"product_pic\":");
            String[] urlTwo = urlOne[1].split(",\"product_price\":");
            String[] titleOne = urlOne[0].split(",\"product_title\":");
            String priceOne = urlTwo[1].replace("}", "").replace("\"", "");
            Gson gson = new Gson();
            // Only the picture path comes from a Gson parse of the same text into
            // SaleCarInfo.Info.
            SaleCarInfo.Info userInfos = gson.fromJson(userNameString,
                    SaleCarInfo.Info.class);
            String urls = userInfos.product_pic;
            // Same thumbnail rule as the order list: a comma-separated value containing http shows
            // its first piece, and any other value is passed whole.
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
            viewHolder.title.setText(titleOne[1]);
            viewHolder.price.setText(priceOne);
            viewHolder.number.setText(infos.get(positon).amount + "");

            // to total money
            double price_item = Double.parseDouble(priceOne);
            // The row total uses the price cut from the text, not the entry's price field that
            // getData sums: 12.5 × 2 gives 25.0, which is shown in both the sum field and the
            // total field.
            double money = price_item * infos.get(positon).amount;
            viewHolder.summoney.setText("￥" + money);
            viewHolder.count.setText(infos.get(positon).amount + "");
            viewHolder.totalmoney.setText("￥" + money);

            return convertView;
        }

        /**
         * Caches one row's views so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView count;
            ImageView img;
            TextView number;
            TextView price;
            TextView summoney;
            TextView title;
            TextView totalmoney;
        }

    }

}
