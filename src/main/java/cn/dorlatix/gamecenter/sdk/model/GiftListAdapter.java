/*
 * Renders a gift row from a JSON string item, filling in the name, content and status. Rows whose
 * gift_status is END get the expired background and label.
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

public final class GiftListAdapter extends ArrayAdapter {
	private int layoutRes;

	public GiftListAdapter(Activity activity, int layout, List dataSource) {
		super(activity, layout, dataSource);
		this.layoutRes = layout;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView.
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, null);

		TextView txtTitle = (TextView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_item_gift_list_title"));
		TextView txtContent = (TextView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_item_gift_list_content"));
		TextView txtState = (TextView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_item_gift_list_receive_btn"));

		String gift = (String) getItem(position);
		try {
			JSONObject giftObj = new JSONObject(gift);
			// Fields are filled in order, so a missing key stops at that point. With content
			// absent, the title is set but content and status stay as inflated.
			txtTitle.setText(giftObj.getString("gift_name"));
			txtContent.setText(giftObj.getString("content"));
			String giftStatus = giftObj.getString("gift_status");
			// Only END changes the button. Any other status keeps the layout's default background
			// and text.
			if (giftStatus.equals("END")) {
				txtState.setBackgroundResource(PayResult.drawableId(getContext(),
						"fengche_shape_gift_list_receive_end_bg"));
				txtState.setText("已过期");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}
}
