/*
 * Shows a payment-success page with the amount actually paid, the original price struck through
 * when it differs, and the product name. Prices arrive in fen and are shown in yuan with two
 * decimals. Both the close button and the submit button finish the host activity and report
 * success to the SDK's pay result listener.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.PayParams;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

public final class PaySuccessDialog extends BaseDialog implements View.OnClickListener{

    private PayParams payParams;
    
    public PaySuccessDialog(Activity act, PayParams payParams){
        super(act, null);
        this.payParams = payParams;
    }    
    
    
    /**
     * Divides as float, so 1999 fen gives "19.99" and 5 fen gives "0.05". String.format uses the
     * default locale, which can change the decimal separator. Returns null only if formatting
     * throws.
     */
    private static String formatPrice(float fen){
    	String yuanStr = null;
    	try {
    		yuanStr = String.format("%.2f", fen/100);
		} catch (Exception e) {
			System.out.println("充值金额异常！");
			e.printStackTrace();
		}
        
        return yuanStr;
    }
    
    @Override
    public void onClick(View v) {
        // The activity is finished before the listener is called. This runs for either button,
        // since onClick does not check which view was tapped.
        this.activity.finish();
        YFGameSDK.getInstance().getPayResultListener().paySuccess();
    }
    
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(PayResult.layoutId(activity, "fengche_dialog_pay_success"));
        
        setCancelable(false);
        
        ImageButton closeBtn = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_sdk_pay_success_close"));
        closeBtn.setOnClickListener(this);
        
        TextView tv = (TextView) findViewById(PayResult.viewId(activity, "fengche_pay_success_real_money"));
        tv.setText(formatPrice(payParams.getRealPrice()));
        
        TextView orderPriceTv = (TextView) findViewById(PayResult.viewId(activity, "fengche_pay_success_order_price"));
        // Exact float equality decides this. For example, 600 and 600 hide the original price,
        // while a real price of 500 against 600 shows "6.00" struck through.
        if(payParams.getRealPrice() == payParams.getPrice()){
            orderPriceTv.setVisibility(View.GONE);
        }else{
            orderPriceTv.setText(formatPrice(payParams.getPrice()));
            // setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside
            // the strike-through.
            orderPriceTv.getPaint().setFlags(
                    Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        
        tv = (TextView) findViewById(PayResult.viewId(activity, "fengche_pay_success_product_name"));
        tv.setText("购买道具："+payParams.getProductName());
        
        Button subBtn = (Button) findViewById(PayResult.viewId(activity, "fengche_pay_success_sub"));
        subBtn.setOnClickListener(this);
        
    }

}
