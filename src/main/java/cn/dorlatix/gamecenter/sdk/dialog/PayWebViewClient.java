/*
 * Web view client for the H5 pay dialog that sends payment-app links to outside apps instead of
 * loading them in the page.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayWebViewClient extends WebViewClient {
    H5PayDialog dialog;

    PayWebViewClient(H5PayDialog dialog) {
        this.dialog = dialog;
    }

	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links with the listed app schemes go out as ACTION_VIEW intents and return true so the
        // web view doesn't load them; all other URLs get the default handling.
        if (url.startsWith("weixin:") ||
                url.startsWith("alipayqr:") ||
                url.startsWith("alipays:") ||
                url.startsWith("qq") || url.startsWith("mqqapi:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                dialog.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no app to open the link, a two-second message appears, and its dismissal
                // also closes the pay dialog.
                e.printStackTrace();
                MessageDialog infoDialog = new MessageDialog(dialog.activity, "请先安装微信客户端", 2000L);
                infoDialog.setOnDismissListener(new DismissListener(this));
                infoDialog.show();
            }
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
