/*
 * Offers a choice of payment method for an order opened from OrderDetail. processLogic reads the
 * order id and amount extras and wires the buttons, so it needs findViewById to have bound them
 * first. The back button always responds, while the two payment buttons respond only when a user
 * is logged in. Choosing alipay shows a notice dialog, and choosing cash opens BottomTag.
 */
package com.lanvebex.client170d3ec67a3fb001.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvebex.client170d3ec67a3fb001.R;

public class PayStyleChoose extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private Button alipay;
    private Button cash;
    private double money = 0;
    private int orderid = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.pay_style);
    }

    @Override
    protected void processLogic() {
        orderid = getIntent().getIntExtra("orderid", 0);
        money = getIntent().getDoubleExtra("money", 0.0);
        back.setOnClickListener(this);
        // Without a login the payment buttons get no listener, so taps on them do nothing.
        if (isLogin()) {
            alipay.setOnClickListener(this);
            cash.setOnClickListener(this);
        }

    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.back_pay_style);
        alipay = (Button) findViewById(R.id.alipayButton);
        cash = (Button) findViewById(R.id.cash);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_pay_style:
                finish();
                break;
            case R.id.alipayButton:
                // The dialog's only action dismisses it and leaves this screen as it was.
                showAlertDialog("温馨提示", "此版本暂不支持支付宝支付！", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.cash:
                Intent cash_intent = new Intent(this, BottomTag.class);
                startActivity(cash_intent);
                break;
            default:
                break;
        }

    }
}
