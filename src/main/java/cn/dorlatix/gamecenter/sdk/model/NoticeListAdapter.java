/*
 * Renders notice rows from JSON string items, showing publish_dt and title, with view ids looked
 * up by name at runtime.
 */
package cn.dorlatix.gamecenter.sdk.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

public final class NoticeListAdapter extends ArrayAdapter {
	private int layoutRes;

	public NoticeListAdapter(Activity activity, int layout, List dataSource) {
		super(activity, layout, dataSource);
		this.layoutRes = layout;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, null);

		TextView txtTime = (TextView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_item_notice_list_time"));
		TextView txtTitle = (TextView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_item_notice_list_title"));

		String notice = (String) getItem(position);
		try {
			// A malformed item or a missing key is printed and leaves the remaining text views as
			// inflated. publish_dt is shown exactly as received, with no formatting.
			JSONObject noticeObj = new JSONObject(notice);
			txtTime.setText(noticeObj.getString("publish_dt"));
			txtTitle.setText(noticeObj.getString("title"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}
}
