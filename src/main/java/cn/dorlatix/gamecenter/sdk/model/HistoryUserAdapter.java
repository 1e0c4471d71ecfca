/*
 * Shows each history user name as plain text, with a newly inflated row for every position.
 */
package cn.dorlatix.gamecenter.sdk.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class HistoryUserAdapter extends ArrayAdapter {
	private int layoutRes;

	public HistoryUserAdapter(Activity activity, int layout, List dataSource) {
		super(activity, layout, dataSource);
		this.layoutRes = layout;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, null);
		TextView txtName = (TextView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_popup_item_his_usr"));
		// Items must be Strings, or the cast throws ClassCastException here.
		txtName.setText((String) getItem(position));
		return v;
	}
}
