/*
 * Runs YFGameSDK.pay for a logged-in user against the test server. pay starts PayActivity, which
 * payPage builds from the started intent so its buttons can be clicked. The listener appends
 * "success" or "fail" to results, so each test checks both which outcome arrived and that only one
 * did. The message helper waits for the SDK's message dialog with a given text. One test follows
 * Alipay: the server answers unpaid and closing the page reports failure. The other follows WeChat
 * H5, where resuming the page queries the order: first unpaid, then paid after the server marks
 * it.
 */
package cn.dorlatix.gamecenter.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.dorlatix.SdkTestBase;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.dialog.H5PayDialog;
import cn.dorlatix.gamecenter.sdk.dialog.MessageDialog;
import cn.dorlatix.gamecenter.sdk.dialog.PaySuccessDialog;
import cn.dorlatix.gamecenter.sdk.listener.PayResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayParams;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Order, pay page, Alipay (unpaid) or WeChat H5, order query, success or failure. */
public class PayJobTest extends SdkTestBase {
	private final List<String> results = new ArrayList<String>();
	private final PayResultListener payListener = new PayResultListener() {
		public void paySuccess() {
			results.add("success");
		}

		public void payFail() {
			results.add("fail");
		}
	};

	/**
	 * Prices are in hundredths of the currency unit: 600 shows as 6.00 on the pay page and on the
	 * success dialog.
	 */
	private void pay(int price) {
		PayParams params = new PayParams();
		params.setPrice(price);
		params.setProductName("钻石");
		YFGameSDK.getInstance().pay(activity, params, payListener);
	}

	/** The pay page the SDK starts for the order. */
	private ActivityController<PayActivity> payPage() {
		// peek waits without consuming the intent. getNextStartedActivity then takes it, and setup
		// runs the page through create, start and resume.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	/**
	 * The pay page is an Activity, not a dialog, so its views are looked up by resource name
	 * through PayResult.viewId.
	 */
	private static void click(Activity page, String name) {
		page.findViewById(PayResult.viewId(page, name)).performClick();
	}

	private void toast(String text) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing()
				&& text.equals(text(ShadowDialog.getLatestDialog(), "fengche_msg_dialog_text")));
	}

	@Test
	public void alipayAnswersUnpaidAndClosingReportsFailure() {
		logIn("13900000031");
		// A price of 0 is refused with a message before any pay page is started.
		pay(0);
		toast("金额错误");
		pay(600);
		PayActivity page = payPage().get();
		// The server stores the order's need_pay in the same units as the price, 600.
		assertEquals("600", server.order(page.payParams.getOrderId()).get("need_pay"));
		assertEquals("确认支付6.00元", ((TextView) page.findViewById(PayResult.viewId(page, "fengche_pay_order_sub"))).getText());
		click(page, "fengche_pay_order_sub");
		// The test did not pick a pay type, and the order is recorded as ALIPAY, so Alipay is the
		// page's default. Its unpaid answer ends in the failure message.
		toast("支付失败:未支付");
		assertEquals("ALIPAY", server.order(page.payParams.getOrderId()).get("pay_type"));
		click(page, "fengche_sdk_pay_close");
		// Closing after the failed attempt reports a single fail and finishes the page.
		assertEquals(Arrays.asList("fail"), results);
		assertTrue(page.isFinishing());
	}

	@Test
	public void wechatPaymentIsQueriedAndSucceedsOncePaid() {
		logIn("13900000032");
		pay(600);
		ActivityController<PayActivity> controller = payPage();
		PayActivity page = controller.get();
		click(page, "fengche_pay_type_wechat_layout");
		click(page, "fengche_pay_order_sub");
		H5PayDialog h5 = dialog(H5PayDialog.class);
		// Pausing and resuming mimics a return from the H5 payment. On resume the order is
		// queried, and while it is unpaid that brings up the query-failed message and dismisses
		// the H5 dialog.
		controller.pause().resume();
		toast("查询失败，如已支付请返回游戏查看");
		assertFalse(h5.isShowing());
		// A second submit opens a new H5 dialog for the same page.
		click(page, "fengche_pay_order_sub");
		dialog(H5PayDialog.class);
		// markPaid is given the page's orderCode and returns true once the server has marked that
		// order paid.
		assertTrue(server.markPaid(page.orderCode));
		// Now the query on resume finds the order paid, and the success dialog shows the amount
		// 6.00.
		controller.pause().resume();
		PaySuccessDialog success = dialog(PaySuccessDialog.class);
		assertEquals("6.00", text(success, "fengche_pay_success_real_money"));
		click(success, "fengche_pay_success_sub");
		// Only "success" was recorded, so the earlier unpaid query did not call payFail.
		assertEquals(Arrays.asList("success"), results);
		assertTrue(page.isFinishing());
	}
}
