/*
 * Turns the notice list reply into views on the thread that created it. When errorCode is 0 and
 * data.count is above zero, it shows the list, fills it with one string per element of data.data,
 * and attaches a click listener holding that same array. Every other outcome, including a parse
 * failure, falls through to the empty image.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dorlatix.gamecenter.sdk.model.NoticeListAdapter;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeHandler extends Handler {

	private NoticeDialog dialog;
	
	NoticeHandler(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// If the dialog was closed while loading, the reply is dropped.
		if (!dialog.isShowing()) {
			return;
		}
		try {
			String respStr = (String)msg.obj;
			JSONObject root = new JSONObject(respStr);
			int errorCode = root.getInt("errorCode");
			if (errorCode == 0 && root.getJSONObject("data").getInt("count") > 0) {
				dialog.emptyView.setVisibility(View.GONE);
				dialog.detailLayout.setVisibility(View.GONE);
				dialog.listView.setVisibility(View.VISIBLE);

                JSONArray notices = root.getJSONObject("data").getJSONArray("data");
                // Items keep the array order, which NoticeItemClickListener relies on when it uses
                // the row position as the array index.
                List<String> noticeItems = new ArrayList<String>();
                for (int i=0; i < notices.length(); i++) {
                    noticeItems.add(notices.getString(i));
                }
				NoticeListAdapter adapter = new NoticeListAdapter(dialog.activity, PayResult.layoutId(dialog.activity, "fengche_item_notice_list"), noticeItems);
				dialog.listView.setAdapter(adapter);
				dialog.listView.setOnItemClickListener(new NoticeItemClickListener(dialog, notices));
				// Returning here skips the empty-view fallback below.
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// no notices or request failed: show the empty view
		dialog.emptyView.setVisibility(View.VISIBLE);
		dialog.detailLayout.setVisibility(View.GONE);
		dialog.listView.setVisibility(View.GONE);
	}
}
