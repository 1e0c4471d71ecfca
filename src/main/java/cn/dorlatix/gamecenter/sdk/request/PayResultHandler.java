/*
 * Handles the order server's reply on the handler's thread, after dismissing the loading dialog.
 * With errorCode 0 and an order_code, it stores the order id and amount to pay in the shared
 * PayParams and opens PayActivity. With errorCode 0 and a null order_code, it asks the user to
 * bind a phone and reports failure to the pay listener. Any other code shows the server's msg, and
 * an unparseable reply shows a connection-failure message.
 */
package cn.dorlatix.gamecenter.sdk.request;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.activity.PayActivity;
import cn.dorlatix.gamecenter.sdk.dialog.BindPhoneDialog2;
import cn.dorlatix.gamecenter.sdk.dialog.LoadingDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MessageDialog;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import org.json.JSONObject;

final class PayResultHandler extends Handler {
    private PayRequester requester;

    PayResultHandler(PayRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void handleMessage(Message msg) {
        LoadingDialog.dismissLoading();
        String response = (String) msg.obj;
        try {
            JSONObject resultObj = new JSONObject(response);
            int resultCode = resultObj.getInt("errorCode");
            if (resultCode == 0) {
                JSONObject data = resultObj.getJSONObject("data");
                // isNull is true both when order_code is absent and when it is JSON null.
                if (data.isNull("order_code")) {
                    UserAccount account = UserAccount.getInstance();
                    // The bind-phone dialog and the message are shown together, and payFail is
                    // reported at once without waiting for binding.
                    new BindPhoneDialog2(requester.activity, account.getUsrId(requester.activity), account.token, true, false, null).show();
                    new MessageDialog(requester.activity, "为保证账号安全，请先绑定手机", 2000).show();

                    YFGameSDK.getInstance().getPayResultListener().payFail();
                } else {
                    YFGameSDK.getInstance().getPayParams().setOrderId(data.getString("order_code"));
                    // Both values are written into the shared PayParams before PayActivity starts.
                    YFGameSDK.getInstance().getPayParams().setRealPrice(data.getInt("need_pay"));
                    Intent intent = new Intent(requester.activity, PayActivity.class);
                    requester.activity.startActivity(intent);
                }
            } else {
                requester.showToast(resultObj.getString("msg"), 2000);
            }
        } catch (Exception e) {
            requester.showToast("连接服务器失败，请检查网络！", 2000);
            e.printStackTrace();
        }
    }
}
