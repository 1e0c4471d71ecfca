/*
 * Collects a name and ID card number for real-name verification, checks them locally, then submits
 * them through RealNameSubmitTask on a worker thread; RealNameHandler2 handles the reply. The user
 * id and token passed in sign the request. They are also handed to the login listener when the
 * dialog finishes, whether by a successful submit or by closing. A forced dialog hides its close
 * button and is non-cancelable, so only a successful submit leaves it.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.dorlatix.gamecenter.sdk.FloatButton;
import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

public final class RealNameDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Set in onCreate; RealNameSubmitTask posts the server reply here.
     */
    RealNameHandler2 handler;
    private ImageButton closeButton;

    private Button submitButton;

    private EditText nameInput;
    private EditText idInput;

    /**
     * Package-private so the submit task and the handler can read the user id and token.
     */
    String token;
    String userId;

    private boolean forced;

    public RealNameDialog2(Activity act, boolean forced, String userId, String token, LoginResultListener listener){
        super(act,listener);
        this.forced = forced;
        this.userId = userId;
       this.token  = token;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            // Closing counts as skipping verification: the float button is reset and shown, and
            // login still completes with the stored id and token.
            FloatButton.getInstance(activity).isDialogShow = false;
            FloatButton.getInstance(activity).show();
            dismiss();
            if(this.loginListener!=null) {
            	this.loginListener.loginSuccess(this.userId, this.token);
            }
        }
        else if (v.getId() == submitButton.getId()) {
            String name = nameInput.getText().toString().trim();
            String id = idInput.getText().toString().trim();
            // Checks run in order and stop at the first failure: empty name, non-Chinese name,
            // empty ID, then malformed ID. The request is sent only when all of them pass.
            if (name.length() == 0) {
                showToast("姓名不能为空", 2000);
            } else if(!SdkUtils.isChineseName(name)){
                showToast("姓名只能输入中文", 2000);
            }else if (id.length() == 0) {
                showToast("身份证号不能为空", 2000);
            } else if (!SdkUtils.isValidIdCard(id)){
                showToast("身份证号格式有误，请重新输入",2000);
            } else{
                // The spinner stays until RealNameHandler2 dismisses it.
                LoadingDialog.showLoading(activity);
                Thread t = new Thread(new RealNameSubmitTask(this, name, id));
                t.start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayResult.layoutId(activity, "fengche_dialog_real_name"));

        setCancelable(false);
        
        nameInput = (EditText) findViewById(PayResult.viewId(activity, "fengche_real_name_name"));
        idInput = (EditText) findViewById(PayResult.viewId(activity, "fengche_real_name_no"));

        closeButton = (ImageButton) findViewById(PayResult.viewId(activity, "fengche_sdk_real_name_close"));
        // a forced verification cannot be skipped
        if (forced) {
            // No listener is attached in forced mode, so onClick never receives the close button
            // then.
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(this);
        }

        submitButton = (Button) findViewById(PayResult.viewId(activity, "fengche_real_name_sub"));
        submitButton.setOnClickListener(this);

        handler = new RealNameHandler2(this);
    }
    
}
