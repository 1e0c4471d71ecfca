/*
 * Shows the user-center profile page. It lists the nickname and login name parsed from the
 * userInfo JSON, with rows that lead to phone binding, real-name verification, account change,
 * hiding the float button and logout. A valid nickname edit is posted off the UI thread by
 * NicknameSubmitTask, and the reply reaches NicknameHandler on the thread that ran onCreate, so
 * the handler field must be set in onCreate before any save click. The userInfo string is passed
 * on unchanged to each dialog opened from here. Two flags read from it decide which dialog the
 * binding and change rows open.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;

import org.json.JSONObject;

final class NicknameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Package-private so NicknameSubmitTask can post the server reply to it; null until onCreate
     * runs.
     */
    NicknameHandler handler;
    private ImageButton closeButton;
   
    private Button saveButton;
    private String userInfo;
    /**
     * Read from has_bindphone in onCreate. It stays false if parsing fails before that key, which
     * sends both the binding and the change rows to BindPhoneDialog.
     */
    private boolean hasBindPhone;
    /**
     * Read from has_certified. It is false by default when parsing fails, so the real-name row
     * then opens RealNameDialog.
     */
    private boolean hasCertified;
    private RelativeLayout bindingLayout;
    private RelativeLayout realNameLayout;
    private RelativeLayout changeLayout;
    private LinearLayout hideFloatLayout;
    private LinearLayout logoutLayout;
    

    NicknameDialog(Activity activity, String userInfo) {
        super(activity, null);
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // Closing returns to UserCenterDialog2 rather than only hiding this page.
        if (v == closeButton) {
            this.dismiss();
            UserCenterDialog2 dialog2 = new UserCenterDialog2(activity);
            dialog2.show();
        }
        else if (v == saveButton) {
            EditText et = (EditText) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname_change_et"));
            String nickname = et.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                showToast("请输入你想修改的昵称", 2000);
            } else if (nickname.length() > 16) {
                showToast("16个字符以内中文、英文、数字组合", 2000);
            }
            else {
                // The spinner is dismissed by NicknameHandler when the reply arrives.
                LoadingDialog.showLoading(activity);
                new Thread(new NicknameSubmitTask(this, nickname)).start();
            }
        }
        else if (v == bindingLayout) {
        	// With a phone bound, this row opens UserCenterDialog in MODE_CHANGE; without one it
        	// opens BindPhoneDialog. Either way this page is dismissed afterwards.
        	if(this.hasBindPhone){
        		UserCenterDialog dialog = new UserCenterDialog(activity, this.userInfo, DialogMode.MODE_CHANGE);
        		dialog.show();
        	}else{
        		BindPhoneDialog dialog = new BindPhoneDialog(activity, this.userInfo);
        		dialog.show();
        	}        	
        	this.dismiss();
        }
        else if (v == realNameLayout) {
        	// An already certified user gets a toast and stays on this page; only an uncertified
        	// user moves on to RealNameDialog.
        	if(this.hasCertified){
        		showToast("您已经实名认证过了", 2000);
        	}else{
        		RealNameDialog dialog = new RealNameDialog(this.activity, this.userInfo);
            	dialog.show();
            	this.dismiss();
        	}        	
        }
        else if (v == changeLayout) {
        	// The change row opens UserCenterDialog in MODE_BINDING only when a phone is bound.
        	// Otherwise it shows a toast and sends the user to BindPhoneDialog first.
        	if(this.hasBindPhone){
        		UserCenterDialog dialog = new UserCenterDialog(activity, this.userInfo, DialogMode.MODE_BINDING);
        		dialog.show();
        	}else{
        		showToast("为了您的账号安全，请先绑定手机", 2000);
        		BindPhoneDialog dialog = new BindPhoneDialog(activity, this.userInfo);
        		dialog.show();
        	}        	
        	this.dismiss();
        }
        else if (v == hideFloatLayout) {
        	// The page is dismissed first, then FloatButton gets show, a null-view onClick and
        	// hide, in that order.
        	this.dismiss();
        	FloatButton.getInstance(activity).show();
        	FloatButton.getInstance(activity).onClick(null);
        	FloatButton.getInstance(activity).hide();
        }
        else if (v == logoutLayout) {
        	// clear the cached session before notifying the game
        	UserAccount account = UserAccount.getInstance();
        	account.usrId = null;
        	account.quickUsername  = null;
        	account.username = null;
        	account.token = null;
        	// The listener is told only after the cached fields are nulled. Then the float
        	// button's isDialogShow flag is cleared before it is shown and clicked with a null
        	// view.
        	YFGameSDK.getInstance().getLoginResultListener().logout();
        	this.dismiss();
        	FloatButton.getInstance(activity).isDialogShow = false;
        	FloatButton.getInstance(activity).show();
        	FloatButton.getInstance(activity).onClick(null);
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayResult.layoutId(activity, "fengche_dialog_user_center_nickname"));

        // Back cannot close this page; only the close button and the row actions leave it.
        setCancelable(false);

        closeButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_user_center_home_close_btn"));
        closeButton.setOnClickListener(this);
        
        saveButton = (Button) findViewById(PayResult.viewId(activity, "fengche_shape_user_center_nickname_save"));
        saveButton.setOnClickListener(this);

        // A missing key or bad JSON is printed and skipped, which leaves the later text views and
        // both flags unset; the row listeners below are still attached.
        try {
            JSONObject jsonObj = new JSONObject(userInfo);
            TextView tv = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_nickname"));
            // The nickname view shows nick_name when has_nick_name is true and falls back to
            // user_login otherwise.
            if(jsonObj.getBoolean("has_nick_name")){
                tv.setText(jsonObj.getString("nick_name")); 
            }else{
                tv.setText(jsonObj.getString("user_login"));
            }
            tv = (TextView) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_account"));
            tv.setText(jsonObj.getString("user_login")); 
            this.hasBindPhone = jsonObj.getBoolean("has_bindphone");
            this.hasCertified = jsonObj.getBoolean("has_certified");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindingLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_user_center_binding_layout"));
        bindingLayout.setOnClickListener(this); 
        
        realNameLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_real_name_layout"));
        realNameLayout.setOnClickListener(this);
        changeLayout = (RelativeLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_change_layout"));
        changeLayout.setOnClickListener(this);
        hideFloatLayout = (LinearLayout) findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_hide_float_layout"));
        hideFloatLayout.setOnClickListener(this);
        logoutLayout= (LinearLayout)findViewById(PayResult.viewId(activity, "fengche_sdk_user_center_logout_layout"));
        logoutLayout.setOnClickListener(this);
        // Created on the thread running onCreate, so replies from the worker thread are handled
        // there.
        handler = new NicknameHandler(this);
    }

}
