/*
 * Shows the payment sheet for the order held by the SDK, lets the player choose Alipay or WeChat,
 * and starts the payment chain. Submitting runs CreateOrderTask on a worker thread. PayHandler,
 * built in onCreate, receives each worker's reply on the main thread and reads or writes this
 * activity's package-visible fields payType, payParams, orderCode and wxPayDialog. For WeChat the
 * H5 dialog stays open while the player pays, and onResume then closes it and queries the order.
 */
package cn.dorlatix.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.dialog.H5PayDialog;
import cn.dorlatix.gamecenter.sdk.dialog.HelpDialog;
import cn.dorlatix.gamecenter.sdk.dialog.HelpType;
import cn.dorlatix.gamecenter.sdk.dialog.LoadingDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MessageDialog;
import cn.dorlatix.gamecenter.sdk.listener.PayResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayParams;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

/**
 * @ClassName: PayActivity
 * @Description: 支付方式选择
 */
public class PayActivity extends Activity implements OnClickListener {

    /**
     * Built at the end of onCreate; every worker task posts its result through it.
     */
    PayHandler handler;// 处理线程消息

    private ImageButton closeButton; // 关闭按钮

    private Button submitButton;// 确认支付按钮

    private RelativeLayout alipayLayout; // 支付宝布局

    private ImageButton alipayIcon;// 支付宝图标


    private TextView alipayTitle;// 支付宝标题

    private ImageView alipaySelected; // 支付宝选中


    private RelativeLayout wechatLayout; // 微信布局


    private ImageButton wechatIcon; // 微信图标

    private TextView wechatTitle; // 微信标题

    private ImageView wechatSelected; // 微信选中

    private TextView rechargeGoServer;//充值服务协议


    /**
     * Order from the SDK; its prices are divided by 100 for display, so 600 shows as "6.00".
     */
    PayParams payParams;

    private PayResultListener payResultListener;

    /**
     * Holds PayType.TYPE_ALIPAY or TYPE_WECHAT; set by the selection clicks and read by
     * CreateOrderTask and PayHandler.
     */
    int payType;

    final void showToast(final String msg, final int duration) {
        new MessageDialog(this, msg, duration).show();
    }

    /**
     * Divides by 100 and keeps two decimals, e.g. 1999 gives "19.99" and 5 gives "0.05". On a
     * formatting exception it returns null, which the labels would show as "null".
     */
    public String getPrice(float price) {
        String realPrice = null;
        try {
            realPrice = String.format("%.2f", price / 100.0F);
        } catch (Exception e) {
            System.out.println("充值金额异常！");
            e.printStackTrace();
        }
        return realPrice;
    }

    /**
     * Left empty so the back key does nothing; leaving goes through the close button, which also
     * reports failure to the game's listener.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽支付页面返回按钮
    }

    /**
     * Dispatches by view id. The four Alipay views and the four WeChat views each act as one row
     * that swaps the visible check mark and sets payType.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            finish();
            payResultListener.payFail();
        } else if (v.getId() == submitButton.getId()) {
            // Without a token the click does nothing. With one, the loading dialog stays up until
            // PayHandler receives the worker's message.
            if (!TextUtils.isEmpty(UserAccount.getInstance().token)) {
                LoadingDialog.showLoading(this);
                // 开启一个线程执行订单创建请求
                new Thread(new CreateOrderTask(this)).start();
            }
        } else if (v.getId() == alipaySelected.getId() || v.getId() == alipayTitle.getId() || v.getId() == alipayIcon.getId() || v.getId() == alipayLayout.getId()) {
            wechatSelected.setVisibility(View.INVISIBLE);
            alipaySelected.setVisibility(View.VISIBLE);
            payType = PayType.TYPE_ALIPAY;
        } else if (v.getId() == wechatIcon.getId() || v.getId() == wechatLayout.getId() || v.getId() == wechatSelected.getId() || v.getId() == wechatTitle.getId()) {
            alipaySelected.setVisibility(View.INVISIBLE);
            wechatSelected.setVisibility(View.VISIBLE);
            payType = PayType.TYPE_WECHAT;
        } else if (v.getId() == rechargeGoServer.getId()) {
            //充值服务协议
            new HelpDialog(this, HelpType.TYPE_SECONDARY, null).show();
        }
    }

    /**
     * Set by PayHandler for a WeChat order; onResume treats it still showing as the sign to query
     * the order.
     */
    H5PayDialog wxPayDialog;
    String orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both layouts must hold every view id looked up below, or the listener setup throws on a
        // null view.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(PayResult.layoutId(this, "fengche_activity_pay_landscape"));
        } else {
            setContentView(PayResult.layoutId(this, "fengche_activity_pay_portrait"));
        }

        payResultListener = YFGameSDK.getInstance().getPayResultListener();
        payParams = YFGameSDK.getInstance().getPayParams();

        closeButton = (ImageButton) findViewById(PayResult.viewId(this, "fengche_sdk_pay_close"));
        closeButton.setOnClickListener(this);

        submitButton = (Button) findViewById(PayResult.viewId(this, "fengche_pay_order_sub"));
        submitButton.setText("确认支付" + getPrice(payParams.getRealPrice()) + "元");
        submitButton.setOnClickListener(this);

        TextView realPrice = (TextView) findViewById(PayResult.viewId(this, "fengche_pay_real_price"));
        realPrice.setText(getPrice(payParams.getRealPrice()));
        TextView orderPrice = (TextView) findViewById(PayResult.viewId(this, "fengche_pay_order_price"));
        // Equal prices hide the original price; otherwise it is struck through, e.g. an original
        // 600 beside a real 480 shows "6.00" crossed out.
        if (payParams.getRealPrice() == payParams.getPrice()) {
            orderPrice.setVisibility(View.GONE);
        } else {
            orderPrice.setText(getPrice(payParams.getPrice()));
            orderPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        TextView productName = (TextView) findViewById(PayResult.viewId(this, "fengche_pay_order_product_name"));
        productName.setText("购买道具：" + payParams.getProductName());

        alipayLayout = (RelativeLayout) findViewById(PayResult.viewId(this, "fengche_pay_type_alipay_layout"));
        alipayLayout.setOnClickListener(this);
        alipayIcon = (ImageButton) findViewById(PayResult.viewId(this, "fengche_sdk_pay_alipay_icon"));
        alipayIcon.setOnClickListener(this);
        alipayTitle = (TextView) findViewById(PayResult.viewId(this, "fengche_pay_type_alipay_title"));
        alipayTitle.setOnClickListener(this);
        alipaySelected = (ImageView) findViewById(PayResult.viewId(this, "fengche_pay_type_alipay_selected"));
        alipaySelected.setOnClickListener(this);

        wechatLayout = (RelativeLayout) findViewById(PayResult.viewId(this, "fengche_pay_type_wechat_layout"));
        wechatLayout.setOnClickListener(this);
        wechatIcon = (ImageButton) findViewById(PayResult.viewId(this, "fengche_sdk_pay_wechat_icon"));
        wechatIcon.setOnClickListener(this);
        wechatTitle = (TextView) findViewById(PayResult.viewId(this, "fengche_pay_type_wechat_title"));
        wechatTitle.setOnClickListener(this);
        wechatSelected = (ImageView) findViewById(PayResult.viewId(this, "fengche_pay_type_wechat_selected"));
        wechatSelected.setOnClickListener(this);

        rechargeGoServer = (TextView) findViewById(PayResult.viewId(this, "fengche_recharge_go_server"));
        rechargeGoServer.setOnClickListener(this);

        // 默认选中支付宝支付
        onClick(alipayLayout);
        // Clicks are only delivered after onCreate returns, so the handler exists before any
        // worker can post to it.
        handler = new PayHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here with the WeChat dialog still showing ends that payment step. The dialog
        // closes and the server is asked for the order status, which is answered as message 3.
        if (wxPayDialog != null && wxPayDialog.isShowing()) {
            wxPayDialog.dismiss();
            LoadingDialog.showLoading(this);
            new Thread(new QueryOrderTask(this)).start();
        }
    }

}
