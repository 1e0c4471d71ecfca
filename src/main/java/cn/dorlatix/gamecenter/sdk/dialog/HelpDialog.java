/*
 * Help dialog offering the official website and a service QQ chat, with an agree button that leads
 * to the agreement dialog. The help type decides the layout and where closing leads: TYPE_PRIMARY
 * and TYPE_TERTIARY hide the background and open the QQ service or guest login dialog on close,
 * and TYPE_NO_AGREE hides the agree button. All clickable views share one onClick, which tells
 * them apart by view id.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;

import java.util.List;

public final class HelpDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * One of the HelpType values; it is also handed on to the agreement dialog.
	 */
	private int type;
	private ImageButton closeButton;
	private ImageButton webLogoButton;
	private ImageButton webTitleButton;
	private TextView webText;
	private ImageButton qqLogoButton;
	private Button qqTitleButton;
	private TextView qqHintText;
	private Button agreeButton;

	public HelpDialog(Activity activity, int helpType, LoginResultListener loginListener) {
		super(activity, loginListener);
		type = helpType;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PayResult.layoutId(activity, "fengche_dialog_help"));
		setCancelable(false);
		// Only the primary and tertiary types hide the background view; TYPE_SECONDARY and
		// TYPE_NO_AGREE keep it.
		if ((this.type == HelpType.TYPE_PRIMARY) || (this.type == HelpType.TYPE_TERTIARY)) {
			findViewById(PayResult.viewId(activity, "fengche_dialog_help_bg")).setVisibility(View.GONE);
		}

		closeButton = ((ImageButton) findViewById(PayResult.viewId(activity, "fengche_sdk_help_close")));
		closeButton.setOnClickListener(this);
		webLogoButton = ((ImageButton) findViewById(PayResult.viewId(activity, "fengche_help_web_logo")));
		webLogoButton.setOnClickListener(this);
		webTitleButton = ((ImageButton) findViewById(PayResult.viewId(activity, "fengche_help_web_title")));
		webTitleButton.setOnClickListener(this);
		webText = ((TextView) findViewById(PayResult.viewId(activity, "fengche_help_web")));
		webText.setOnClickListener(this);
		qqLogoButton = ((ImageButton) findViewById(PayResult.viewId(activity, "fengche_help_qq_logo")));
		qqLogoButton.setOnClickListener(this);
		qqTitleButton = ((Button) findViewById(PayResult.viewId(activity, "fengche_help_qq_title")));
		qqTitleButton.setOnClickListener(this);
		// Shows the service QQ from SdkConfig, the same value used as the QQ uin below.
		qqTitleButton.setText(SdkConfig.getInstance().getServiceQq());
		qqHintText = ((TextView) findViewById(PayResult.viewId(activity, "fengche_help_qq_hint")));
		qqHintText.setOnClickListener(this);
		agreeButton = ((Button) findViewById(PayResult.viewId(activity, "fengche_help_agree_btn")));
		// With TYPE_NO_AGREE the agree button is hidden and gets no listener, so its clicks never
		// reach onClick.
		if (this.type == HelpType.TYPE_NO_AGREE) {
			agreeButton.setVisibility(View.GONE);
		} else {
			agreeButton.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
		// Close dismisses first and then chains by type: TYPE_PRIMARY opens the QQ service dialog,
		// TYPE_TERTIARY the guest login dialog, and any other type just closes.
		if (v.getId() == this.closeButton.getId()) {
			dismiss();
			if (this.type == HelpType.TYPE_PRIMARY) {
				new QqServiceDialog(activity, loginListener).show();
			} else if (this.type == HelpType.TYPE_TERTIARY) {
				new GuestLoginDialog(activity, loginListener).show();
			}
			return;
		}
		if ((this.webLogoButton.getId() == v.getId()) || (this.webTitleButton.getId() == v.getId())
				|| (this.webText.getId() == v.getId())) {
			// With no app that can open the URL, a two-second toast says so.
			Uri uri = Uri.parse("https://www.sdk-vendor.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToast("打开官方网站失败,请先安装浏览器", 2000);
			}
			return;
		}
		// Any of the three QQ views opens a chat with the service QQ, but only when a QQ package
		// is installed and some activity accepts the mqqwpa URI; each failed check shows its own
		// two-second toast.
		if ((this.qqLogoButton.getId() == v.getId()) || (this.qqTitleButton.getId() == v.getId())
				|| (this.qqHintText.getId() == v.getId())) {
			if (hasQqInstalled()) {
				String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + SdkConfig.getInstance().getServiceQq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";

				Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));

				// Checking for a handler first keeps startActivity from throwing
				// ActivityNotFoundException when nothing can open the URI.
				boolean isValid = !activity.getPackageManager().queryIntentActivities(qqIntent, 0).isEmpty();

				if (isValid) {
					activity.startActivity(qqIntent);
				} else {
					showToast("打开客服QQ失败,请联系客服电话", 2000);
				}
			} else {
				showToast("请先安装手机QQ客户端", 2000);
			}
			return;
		}
		// Agreeing closes this dialog before the agreement dialog is shown.
		if (agreeButton.getId() == v.getId() && type != HelpType.TYPE_NO_AGREE) {
			dismiss();
			// Passes on the current help type along with HELP.
			AgreementDialog2 agreement = new AgreementDialog2(activity, this.type, ApiConstants.HELP, loginListener);
			agreement.show();
			return;
		}

	}

	/**
	 * Scans every installed package for the full or lite QQ package name, compared
	 * case-insensitively, stopping at the first match; a null package list counts as not
	 * installed.
	 */
	private boolean hasQqInstalled() {
		boolean isQQInstalled = false;
		List<PackageInfo> packages;
		packages = activity.getPackageManager()
				.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				if ((packageName.equalsIgnoreCase("com.tencent.qqlite")) || (packageName.equalsIgnoreCase("com.tencent.mobileqq"))) {
					isQQInstalled = true;
					break;
				}
			}
		}
		return isQQInstalled;
	}
}
