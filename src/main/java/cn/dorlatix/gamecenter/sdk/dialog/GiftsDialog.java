/*
 * Gift dialog that shows one of three views in a single window: an empty-state image, a gift list
 * or a gift details panel. onCreate binds them and starts loading on another thread, and
 * showGiftList and showGiftDetails parse a server JSON reply and choose the visible view. A list
 * click goes through receiveGift, which needs a login token, and the close button steps from
 * details back to a reloaded list or closes the dialog.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.dorlatix.gamecenter.sdk.model.GiftListAdapter;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftsDialog extends BaseDialog implements View.OnClickListener {
	ListView giftsListView;
	ImageView emptyView;
	ImageButton closeButton;
	UiHandler handler;
	RelativeLayout detailsLayout;

	public GiftsDialog(Activity context) {
		super(context, null);
	}

	/**
	 * Starts an AccountListLoader on a fresh thread and returns without waiting for it.
	 */
	private void loadGifts() {
		new Thread(new AccountListLoader(this)).start();
	}

	/**
	 * 显示礼包列表，没有礼包时显示空内容图片
	 */
	static void showGiftList(GiftsDialog dialog, String response) {
		// The list is shown only when errorCode is 0 and data.count is above 0; a count of 0, any
		// other error code or any parse failure falls through to the empty image below.
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("errorCode") == 0 && json.getJSONObject("data").getInt("count") > 0) {
				dialog.emptyView.setVisibility(View.GONE);
				dialog.giftsListView.setVisibility(View.VISIBLE);
				dialog.detailsLayout.setVisibility(View.GONE);
				JSONArray gifts = json.getJSONObject("data").getJSONArray("data");
				ArrayList<String> items = new ArrayList<>();
				for (int i = 0; i < gifts.length(); i++) {
					items.add(gifts.getString(i));
				}
				GiftListAdapter adapter = new GiftListAdapter(dialog.activity,
						PayResult.layoutId(dialog.activity, "fengche_item_gifts_list"), items);
				dialog.giftsListView.setAdapter(adapter);
				// The listener keeps the parsed array, so a click can read the full gift object at
				// its position.
				dialog.giftsListView.setOnItemClickListener(new AccountItemClickListener(dialog, gifts));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the empty image is made visible here; the list and details views keep whatever
		// visibility they already had.
		dialog.emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * position indexes the array handed to the list's click listener, and a bad index or a
	 * non-object element throws and is only printed. Without a login token only a toast appears;
	 * with one, the loading dialog is shown before GiftRequestTask starts on its own thread.
	 */
	static void receiveGift(GiftsDialog dialog, JSONArray gifts, int position) {
		try {
			JSONObject gift = (JSONObject) gifts.get(position);
			if (TextUtils.isEmpty(UserAccount.getInstance().token)) {
				dialog.showToast("请登录后再领取", 2000);
			} else {
				LoadingDialog.showLoading(dialog.activity);
				new Thread(new GiftRequestTask(dialog, gift)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts content on the clipboard under the label cdkey and returns true; any exception, such as
	 * a missing clipboard service, leaves the result false.
	 */
	final boolean copyToClipboard(String content) {
		boolean isOK = false;
		try {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("cdkey", content);
			clipboard.setPrimaryClip(clipData);
			isOK = true;
		} catch (Exception e) {
		}
		return isOK;
	}

	/**
	 * 显示礼包详情
	 */
	static void showGiftDetails(GiftsDialog dialog, String response) {
		// On errorCode 0 the details panel replaces the list and its fields are filled from data;
		// a missing key or unreadable reply lands in the catch and shows the network-failure
		// toast.
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("errorCode") == 0) {
				dialog.emptyView.setVisibility(View.GONE);
				dialog.detailsLayout.setVisibility(View.VISIBLE);
				dialog.giftsListView.setVisibility(View.GONE);
				JSONObject gift = json.getJSONObject("data");
				TextView titleView = (TextView) dialog.findViewById(PayResult.viewId(dialog.activity,
						"fengche_gift_details_title"));
				TextView contentView = (TextView) dialog.findViewById(PayResult.viewId(dialog.activity,
						"fengche_gift_details_content_content"));
				TextView codeView = (TextView) dialog.findViewById(PayResult.viewId(dialog.activity,
						"fengche_sdk_gift_details_code_content"));
				TextView validityView = (TextView) dialog.findViewById(PayResult.viewId(dialog.activity,
						"fengche_sdk_gift_details_validity_content"));
				TextView hintView = (TextView) dialog.findViewById(PayResult.viewId(dialog.activity,
						"fengche_sdk_gift_details_hint_content"));
				titleView.setText(gift.getString("gift_name"));
				contentView.setText(gift.getString("content"));
				validityView.setText(gift.getString("start_dt") + " - " + gift.getString("end_dt"));
				hintView.setText(gift.getString("description"));
				Button receiveButton = (Button) dialog.findViewById(PayResult.viewId(dialog.activity,
						"fengche_shape_gift_details_receive_btn"));
				// Status END and EMPTY both show no code, use the ended background and turn
				// clicking off, differing only in the button text; any other status reveals the
				// cdkey and wires the button to copy it.
				if (gift.getString("gift_status").equals("END")) {
					codeView.setText("无");
					receiveButton.setBackgroundResource(PayResult.drawableId(dialog.getContext(),
							"fengche_shape_gift_list_receive_end_bg"));
					receiveButton.setText("已过期");
					receiveButton.setClickable(false);
				} else if (gift.getString("gift_status").equals("EMPTY")) {
					codeView.setText("无");
					receiveButton.setBackgroundResource(PayResult.drawableId(dialog.getContext(),
							"fengche_shape_gift_list_receive_end_bg"));
					receiveButton.setText("已领光了");
					receiveButton.setClickable(false);
				} else {
					receiveButton.setBackgroundResource(PayResult.drawableId(dialog.getContext(),
							"fengche_sdk_login_sub_bg_full"));
					receiveButton.setText("复制并返回游戏");
					String cdkey = gift.getString("cdkey");
					codeView.setText(cdkey);
					receiveButton.setOnClickListener(new CopyClickListener(dialog, cdkey));
				}
			} else if (json.getInt("errorCode") == 230005) {
				new RealNameDialog2(dialog.activity, false, UserAccount.getInstance().usrId,
						UserAccount.getInstance().token, null).show();
				dialog.showToast(json.getString("msg"), 2000);
				dialog.onClick(dialog.closeButton);
			} else if (json.getInt("errorCode") == 230004) {
				new BindPhoneDialog2(dialog.activity, UserAccount.getInstance().usrId,
						UserAccount.getInstance().token, true, false, null).show();
				dialog.showToast(json.getString("msg"), 2000);
				dialog.onClick(dialog.closeButton);
			} else {
				dialog.showToast(json.getString("msg"), 2000);
			}
		} catch (Exception e) {
			dialog.showToast("连接服务器失败，请检查网络", 2000);
			e.printStackTrace();
		}
	}

	/**
	 * Only the close button is handled: from details all three views are hidden while loadGifts
	 * refills them, and from the list or empty state the dialog is dismissed.
	 */
	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			if (detailsLayout.getVisibility() == View.VISIBLE) {
				detailsLayout.setVisibility(View.GONE);
				giftsListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadGifts();
			} else {
				dismiss();
			}
		}
	}
	
	/**
	 * The views are bound before loadGifts starts, because showGiftList and showGiftDetails read
	 * these fields from the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity, "fengche_dialog_gifts_list"));
		// The back key cannot dismiss it, so closing goes through onClick.
		setCancelable(false);

		closeButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_gifts_close_btn"));
		closeButton.setOnClickListener(this);
		emptyView = (ImageView) findViewById(PayResult.viewId(activity, "fengche_sdk_gifts_no_content"));
		giftsListView = (ListView) findViewById(PayResult.viewId(activity, "fengche_sdk_gifts_list_view"));
		detailsLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_gift_details"));
		handler = new UiHandler(this, (byte) 0);
		loadGifts();
	}
}
