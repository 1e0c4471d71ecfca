/*
 * Shows a non-cancelable dialog whose web view loads the mobile payment page named in the pay
 * JSON. PayWebViewClient hands payment-app links from that page to outside apps, and the close
 * button dismisses the dialog through CloseClickListener.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.model.PayResult;

import org.json.JSONObject;

public final class H5PayDialog extends BaseDialog {
    private String payJson;

    public H5PayDialog(Activity activity, String payJson) {
        super(activity, null);
        this.activity = activity;
        this.payJson = payJson;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayResult.layoutId(this.activity, "fengche_dialog_h5_pay"));
        setCancelable(false);
        ImageButton closeButton = (ImageButton) findViewById(PayResult.viewId(this.activity, "fengche_h5_pay_colse"));
        closeButton.setOnClickListener(new CloseClickListener(this));

        try {
            // The JSON must hold "mweb_url"; if parsing fails or the key is missing, the trace is
            // printed and the dialog stays open with an empty web view.
            JSONObject h5_pay_info = new JSONObject(payJson);
            String mweb_url = h5_pay_info.getString("mweb_url");
            WebView pay_web = (WebView) findViewById(PayResult.viewId(getContext(), "fengche_h5_pay_webview"));
            // JavaScript, script-opened windows and DOM storage are turned on so the payment page
            // can run.
            pay_web.getSettings().setJavaScriptEnabled(true);
            pay_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            pay_web.getSettings().setDomStorageEnabled(true);
            pay_web.setWebViewClient(new PayWebViewClient(this));
            pay_web.loadUrl(mweb_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
