/*
 * Renders each account row from a JSON string item and labels it as a phone or account
 * registration. The row whose position equals AccountListDialog.selectedIndex shows a check image.
 * View ids are looked up by name at runtime through PayResult.viewId.
 */
package cn.dorlatix.gamecenter.sdk.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.dialog.AccountListDialog;

import java.util.List;

import org.json.JSONObject;

public final class AccountListAdapter extends ArrayAdapter {
	private int layoutRes;

	public AccountListAdapter(Activity activity, int layout, List dataSource) {
		super(activity, layout, dataSource);
		this.layoutRes = layout;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView.
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, null);
		
		ImageView imgSel = (ImageView) v.findViewById(PayResult.viewId(getContext(),
				"fengche_account_list_item_sel"));
		// INVISIBLE, not GONE, keeps the image's space, so selected and unselected rows line up.
		if (position == AccountListDialog.selectedIndex) {
			imgSel.setVisibility(View.VISIBLE);
		} else {
			imgSel.setVisibility(View.INVISIBLE);
		}
		
		String user = (String) getItem(position);
		try {
			JSONObject account = new JSONObject(user);

			TextView txtType = (TextView) v.findViewById(PayResult.viewId(getContext(),
					"fengche_account_list_item_type"));
			// A login equal to the phone field marks a phone registration. A missing key throws,
			// which leaves only the selection state set on the row.
			if (account.getString("user_login").equals(account.getString("phone"))) {
				txtType.setText("手机注册");
			} else {
				txtType.setText("账号注册");
			}

			TextView txtName = (TextView) v.findViewById(PayResult.viewId(getContext(),
					"fengche_account_list_item_name"));
			txtName.setText(account.getString("user_login"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}
}
