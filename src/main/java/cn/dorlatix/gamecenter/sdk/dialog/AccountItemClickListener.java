package cn.dorlatix.gamecenter.sdk.dialog;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

/**
 * Opens the gift detail for the tapped row; position is used directly as an index into the
 * gifts array.
 */
final class AccountItemClickListener implements
		AdapterView.OnItemClickListener {
	private GiftsDialog owner;
	private final JSONArray gifts;

	AccountItemClickListener(GiftsDialog owner, JSONArray gifts) {
		this.owner = owner;
		this.gifts = gifts;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		GiftsDialog.receiveGift(owner, gifts, position);
	}
}
