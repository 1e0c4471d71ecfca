/*
 * Shows a notice list and a notice detail page inside one dialog, switching between an empty
 * image, the list and the detail layout by visibility. NoticeLoadTask fetches notices on a worker
 * thread, and NoticeHandler fills the list or shows the empty image. NoticeItemClickListener swaps
 * in the detail page. The three views and the handler are package-private so those classes can
 * reach them.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dorlatix.gamecenter.sdk.model.PayResult;

public final class NoticeDialog extends BaseDialog implements View.OnClickListener {
	NoticeHandler handler;

	private ImageButton closeButton;
	private ImageButton backButton;
	ListView listView;
	ImageView emptyView;
	RelativeLayout detailLayout;

	public NoticeDialog(Activity act) {
		super(act, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity, "fengche_dialog_notice"));

		setCancelable(false);

		closeButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_notice_close_btn"));
		closeButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_notice_back_btn"));
		backButton.setOnClickListener(this);
		emptyView= (ImageView) findViewById(PayResult.viewId(activity, "fengche_sdk_notice_no_content"));
		listView = (ListView)findViewById(PayResult.viewId(activity, "fengche_sdk_notice_title_list_view"));
		detailLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_notice_details"));

		handler = new NoticeHandler(this);

		// Started only after handler is assigned, because the task posts its reply to it.
		loadNotices();
	}

	private void loadNotices() {
		Thread t = new Thread(new NoticeLoadTask(this));
		t.start();
	}

	@Override
	public void onBackPressed() {
		// from the detail page go back to the list, otherwise close
		if (detailLayout.getVisibility() == View.VISIBLE) {
			// All three views are hidden while the list reloads; NoticeHandler then makes the list
			// or the empty image visible.
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			loadNotices();
		}else
			dismiss();
	}

	@Override
	public void onClick(View v) {
		// Compares view ids, so the two buttons need distinct ids in the layout.
		if (v.getId() == closeButton.getId()) {
			dismiss();
		}
		else if (v.getId() == backButton.getId()) {
			onBackPressed();
		}
	}
}
