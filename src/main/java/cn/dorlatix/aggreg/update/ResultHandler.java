package cn.dorlatix.aggreg.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.dialog.MessageDialog;

/**
 * 结果处理器
 * 
 */
final class ResultHandler extends Handler {

	/** 期待结果数 **/
	int expectedCount;

	/** 已收到数 **/
	private int receivedCount = 0;

	private SdkHelper owner;

	/**
	 * 首个非空结果
	 */
	private String firstResult;

	/**
	 * 初始化作用域对象
	 * 
	 * @param owner
	 *            作用域对象
	 */
	private ResultHandler(SdkHelper owner) {
		this.owner = owner;
	}

	ResultHandler(SdkHelper owner, byte flag) {
		this(owner);
	}

	@Override
	public final void handleMessage(Message msg) {

		// Every message hides the loading indicator first, whatever its code. Codes other than 0,
		// 1 and 2 do nothing else.
		YFSDK.getInstance().cancelLoading();

		String info = (String) msg.obj;
		switch (msg.what) {
		case 0:
			new MessageDialog(YFSDK.getInstance().getContext(),
					(String) msg.obj, 0L).show();
			return;

		// Code 1 counts toward expectedCount and keeps only the first non-empty text. For example,
		// with expectedCount 3 and texts "", "a", "b", checkUpdate gets "a" once the
		// third arrives. If expectedCount is left at 0, it never fires.
		case 1:
			this.receivedCount = this.receivedCount + 1;
			if (TextUtils.isEmpty(this.firstResult)) {
				this.firstResult = info;
			}

			if (this.receivedCount == this.expectedCount) {
				SdkHelper.checkUpdate(this.owner, firstResult);
			}
			return;

		case 2:
			SdkHelper.showUpdateDialog(this.owner, info);
			return;
		}
	}
}
