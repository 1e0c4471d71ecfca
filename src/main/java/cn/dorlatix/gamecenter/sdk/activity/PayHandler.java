/*
 * Runs on the main thread and turns each worker's reply into UI and the next payment step, keyed
 * by message.what: 1 is the create-order reply, 2 the Alipay result, and 3 the order-status reply.
 * It reads and writes PayActivity's payType, orderCode, wxPayDialog and payParams.
 */
package cn.dorlatix.gamecenter.sdk.activity;

import android.os.Handler;
import android.os.Message;

import cn.dorlatix.gamecenter.sdk.dialog.LoadingDialog;
import cn.dorlatix.gamecenter.sdk.dialog.PaySuccessDialog;
import cn.dorlatix.gamecenter.sdk.dialog.H5PayDialog;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

import org.json.JSONObject;

final class PayHandler extends Handler {

    private PayActivity activity;

    PayHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each worker is started with the loading dialog shown, so every reply closes it here,
        // before a later step may show it again.
        LoadingDialog.dismissLoading();
        switch (msg.what) {
            case 1:
                // 处理订单创建线程发送过来的消息
                String result = (String) msg.obj;
                try {
                    // 解析返回结果
                    JSONObject jsonObject = new JSONObject(result);
                    // errorCode 0 means success; otherwise the server's msg text is shown. A reply
                    // that is not JSON or lacks a field lands in the catch and is shown as a
                    // network failure.
                    if (jsonObject.getInt("errorCode") == 0) {
                        JSONObject orderData = jsonObject.getJSONObject("data");
                        // 获取订单字段
                        String orderInfo = orderData.getString("order_info");
                        if (activity.orderCode != null) {
                            activity.orderCode = null;
                        }
                        // Stored before the payment starts so QueryOrderTask can later ask about
                        // this order.
                        activity.orderCode = orderData.getString("order_code");
                        // 微信支付
                        if (activity.payType == PayType.TYPE_WECHAT) {
                            activity.wxPayDialog = new H5PayDialog(activity, orderInfo);
                            activity.wxPayDialog.show();
                        } else if (activity.payType == PayType.TYPE_ALIPAY) {
                            Thread payThread = new Thread(new AlipayTask(activity, orderInfo));
                            payThread.start();
                        }
                    } else {
                        String errorMessage = jsonObject.getString("msg");
                        activity.showToast(errorMessage, 2000);
                    }
                } catch (Exception e) {
                    activity.showToast("连接服务器失败，请检查网络！", 2000);
                    e.printStackTrace();
                }
                break;
            case 2:
                // 处理支付线程发送过来的消息
                PayResult payResult = new PayResult(msg.obj.toString());

                // "9000" is the only status that leads to a server check; any other status shows
                // the result's memo. The Alipay result alone is not taken as final.
                if (payResult.getResultStatus().equals("9000")) {
                    // 向服务器查询订单状态确认支付结果
                    LoadingDialog.showLoading(activity);
                    Thread queryOrderThread = new Thread(new QueryOrderTask(activity));
                    queryOrderThread.start();
                } else {
                    activity.showToast("支付失败:" + payResult.getMemo(), 2000);
                }
                break;
            case 3:
                // 处理订单查询线程发送过来的消息
                String queryOrderResult = (String) msg.obj;
                try {
                    // 解析返回结果
                    JSONObject jsonObject = new JSONObject(queryOrderResult);
                    if (jsonObject.getInt("errorCode") == 0) {
                        JSONObject orderData = jsonObject.getJSONObject("data");
                        // 获取订单字段
                        String orderInfo = orderData.getString("order_status");
                        // Only SUCCESS opens the success dialog; any other status tells the player
                        // to check in the game.
                        if (orderInfo.equals("SUCCESS")) {
                            new PaySuccessDialog(activity, activity.payParams).show();
                        } else {
                            activity.showToast("查询失败，如已支付请返回游戏查看", 2000);
                        }
                    } else {
                        String errorMessage = jsonObject.getString("msg");
                        activity.showToast(errorMessage, 2000);
                    }
                } catch (Exception e) {
                    activity.showToast("连接服务器失败，请检查网络！", 2000);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
