/*
 * Opens the detail page for a tapped notice. It hides the list, shows the detail layout, and fills
 * in the title, publish time, publisher and an HTML body from the notice object at the tapped
 * position.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.model.PayResult;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeItemClickListener implements AdapterView.OnItemClickListener {

	private NoticeDialog dialog;
    /**
     * The same array the list items were built from, so list positions and array indices match.
     */
    private final JSONArray notices;

    NoticeItemClickListener(NoticeDialog dialog, JSONArray notices) {
        this.dialog = dialog;
        this.notices = notices;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The layout switch happens before the try, so the detail page is shown even when a field
		// below is missing, and its unfilled views keep their earlier text.
		dialog.emptyView.setVisibility(View.GONE);
		dialog.detailLayout.setVisibility(View.VISIBLE);
		dialog.listView.setVisibility(View.GONE);
		
		try {
            // getJSONObject throws if the element at this position is not an object; the catch
            // then only prints it.
            JSONObject noticeObj = notices.getJSONObject(position);
			TextView titleText = (TextView)dialog.findViewById(PayResult.viewId(dialog.activity, "fengche_notice_title"));
			TextView timeText = (TextView)dialog.findViewById(PayResult.viewId(dialog.activity, "fengche_notice_time"));
			TextView authorText = (TextView)dialog.findViewById(PayResult.viewId(dialog.activity, "fengche_notice_author"));
			titleText.setText(noticeObj.getString("title"));
			timeText.setText(noticeObj.getString("publish_dt"));
			authorText.setText(noticeObj.getString("publish"));
			WebView contentView = (WebView)dialog.findViewById(PayResult.viewId(dialog.activity, "fengche_notice_content"));
			WebSettings webSettings = contentView.getSettings();
            // JavaScript and DOM storage are enabled for the HTML body. The wide viewport and
            // overview mode together zoom the page out to fit the view's width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Loaded as a page, not as a data URL, so "#" and "%" in the body stay as written; the
            // encoding makes Chinese text decode as UTF-8.
            contentView.loadDataWithBaseURL(null, noticeObj.getString("content"), "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
