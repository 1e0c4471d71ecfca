/*
 * Account-and-password login page. onCreate binds the views, hides or wires each optional entry
 * according to the SdkConfig switches, creates the LoginResultHandler, and fills the account field
 * with the last entry of the JSON account list kept in shared preferences. onClick routes the
 * buttons: switching pages dismisses this dialog and opens another, while submit and quick login
 * show a loading dialog and start a background task that posts its HTTP result to handler. The
 * history button opens a ListPopupWindow of stored accounts whose listeners reach back into the
 * package-visible fields.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.HistoryUserAdapter;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class LoginDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Package-visible so that AccountSelectListener can write the chosen account into it.
     */
    EditText accountField;

    private EditText passwordField;

    private Button goRegisterButton;

    private Button goResetPasswordButton;

    private Button submitButton;

    private Button quickLoginButton;

    private Button goPhoneButton;

    private ImageButton closeButton;

    /**
     * Receives result messages from PasswordLoginTask (what 0) and QuickLoginTask (what 3), which
     * run off the main thread. It is created in onCreate, before any button can start a task.
     */
    LoginResultHandler handler;

    /**
     * Raw JSON array text of the stored account names, read in onCreate. It is null when the
     * preference is absent.
     */
    private String accountListJson;

    /**
     * Package-visible so that AccountPopupDismissListener can restore its icon.
     */
    ImageButton accountHistoryButton;

    /**
     * Serves as the anchor view for the account-history popup.
     */
    private View usrDividerView;

    public LoginDialog(final Activity activity, final LoginResultListener loginListener)
    {
        super(activity, loginListener);
    }

    private int dpToPx(final float dp)
    {
        // Converts dp to pixels and rounds to the nearest pixel. For example, at density 2.0, 256
        // dp gives 2.0*256+0.5 = 512.5, which the cast truncates to 512.
        return (int)(this.activity.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    private void showAccountHistory()
    {
        List<String> accountList = new ArrayList<>();

        // If parsing throws, the exception is printed and the popup still opens with any entries
        // added before the failure, possibly none.
        try
        {
            JSONArray jsonArray = new JSONArray(this.accountListJson);

            for (int i = 0; i < jsonArray.length(); ++i)
            {
                accountList.add(jsonArray.getString(i));
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }

        // Switches the history button to its selected icon; AccountPopupDismissListener switches
        // it back when the popup closes.
        this.accountHistoryButton.setImageDrawable(this.activity.getResources().getDrawable(PayResult.drawableId(this.activity, "fengche_login_usr_his_sel")));

        final ListPopupWindow accountListPopupWindow = new ListPopupWindow(this.activity, null, PayResult.styleId(this.activity, "YHDialogStyle"));
        final HistoryUserAdapter accountListAdapter = new HistoryUserAdapter(this.activity, PayResult.layoutId(this.activity, "fengche_popup_item_usr"), accountList);
        accountListPopupWindow.setAdapter(accountListAdapter);
        // Size and offsets are given in dp and converted through dpToPx, so the popup scales with
        // screen density.
        accountListPopupWindow.setWidth(dpToPx(256.0F));
        accountListPopupWindow.setHeight(dpToPx(120.0F));
        // The popup sits under the account row's divider, shifted 5 dp left and 1 dp up.
        accountListPopupWindow.setAnchorView(this.usrDividerView);
        accountListPopupWindow.setHorizontalOffset(dpToPx(-5.0F));
        accountListPopupWindow.setVerticalOffset(dpToPx(-1.0F));
        accountListPopupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(PayResult.drawableId(this.activity, "fengche_login_popup_bg")));
        accountListPopupWindow.setDropDownGravity(Gravity.START);
        // As a modal popup it receives all touch input, and a touch outside it closes it.
        accountListPopupWindow.setModal(true);
        accountListPopupWindow.setOnItemClickListener(new AccountSelectListener(this, accountListPopupWindow, accountList));
        accountListPopupWindow.show();
        accountListPopupWindow.setOnDismissListener(new AccountPopupDismissListener(this));

        // getListView only has a list after show(), so the divider setup has to stay after the
        // show call.
        accountListPopupWindow.getListView().setDivider(this.activity.getResources().getDrawable(PayResult.drawableId(this.activity, "fengche_login_popup_list_divider")));
        accountListPopupWindow.getListView().setDividerHeight(1);
    }

    @Override
    public final void onClick(final View v)
    {
        // Buttons are matched by view id, except the history button, which is matched by
        // reference.
        if (v.getId() == this.goRegisterButton.getId())
        {
            this.dismiss();
            new GuestLoginDialog(this.activity, this.loginListener).show();
        }
        else if (v.getId() == this.goResetPasswordButton.getId())
        {
            this.dismiss();
            new QqServiceDialog(this.activity, this.loginListener).show();
        }
        else if (v.getId() == this.submitButton.getId())
        {
            // Both inputs are trimmed first, so surrounding spaces neither count toward the checks
            // nor reach the server.
            String account = this.accountField.getText().toString().trim();
            String password = this.passwordField.getText().toString().trim();

            // Checks run in order and stop at the first failure, each showing a toast with 2000
            // passed as its duration. Only when every check passes do the loading dialog and
            // PasswordLoginTask start.
            if (account.length() == 0)
                this.showToast("账号不能为空", 2000);
            else if (!SdkUtils.isValidAccount(account))
                this.showToast("账号只能为6位以上的数字或字母", 2000);
            else if (password.length() == 0)
                this.showToast("密码不能为空", 2000);
            else if (!SdkUtils.isValidAccount(password))
                this.showToast("密码只能为6位以上的数字或字母", 2000);
            else
            {
                LoadingDialog.showLoading(this.activity);
                // The network call runs on a new thread, and its result returns to handler as a
                // message.
                new Thread(new PasswordLoginTask(this, account, password)).start();
            }
        }
        else if (v.getId() == this.goPhoneButton.getId())
        {
            this.dismiss();
            new MobileLoginDialog(this.activity, this.loginListener).show();
        }
        else if (v == this.accountHistoryButton)
            this.showAccountHistory();
        else if (this.closeButton.getId() == v.getId())
        {
            // Closing falls back to the phone login when it is enabled
            if (SdkConfig.getInstance().isMobileLoginEnabled())
                this.onClick(this.goPhoneButton);
            else
            {
                // Without phone login there is no page to fall back to, so the dialog closes and
                // failure is reported.
                this.dismiss();
                this.loginListener.loginFailure();
            }
        }
        else if (this.quickLoginButton.getId() == v.getId())
        {
            LoadingDialog.showLoading(this.activity);
            new Thread(new QuickLoginTask(this)).start();
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(PayResult.layoutId(this.getContext(), "fengche_dialog_login"));

        this.setCancelable(false);

        this.goRegisterButton = this.findViewById(PayResult.viewId(this.activity, "fengche_login_go_register"));

        // When registration is off, the button is made INVISIBLE and left unwired, so it keeps its
        // space in the layout.
        if (SdkConfig.getInstance().isRegisterEnabled())
            this.goRegisterButton.setOnClickListener(this);
        else
            this.goRegisterButton.setVisibility(View.INVISIBLE);

        this.goResetPasswordButton = this.findViewById(PayResult.viewId(this.activity, "fengche_login_go_rest_psw"));
        this.goResetPasswordButton.setOnClickListener(this);

        this.submitButton = this.findViewById(PayResult.viewId(this.activity, "fengche_login_sub"));
        this.submitButton.setOnClickListener(this);

        this.quickLoginButton = this.findViewById(PayResult.viewId(this.activity, "fengche_login_quick"));

        // When quick login is off, its button is GONE, and the submit button takes the whole row:
        // its left margin drops to 0 and it gets the full-width background.
        if (SdkConfig.getInstance().isQuickLoginEnabled())
            this.quickLoginButton.setOnClickListener(this);
        else
        {
            this.quickLoginButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)this.submitButton.getLayoutParams()).leftMargin = 0;
            this.submitButton.setBackground(activity.getResources().getDrawable(PayResult.drawableId(activity, "fengche_sdk_login_sub_bg_full")));
        }

        this.goPhoneButton = this.findViewById(PayResult.viewId(this.activity, "fengche_login_go_phone"));

        // When phone login is off, the button is made INVISIBLE and left unwired.
        if (SdkConfig.getInstance().isMobileLoginEnabled())
            this.goPhoneButton.setOnClickListener(this);
        else
            this.goPhoneButton.setVisibility(View.INVISIBLE);


        this.accountField = this.findViewById(PayResult.viewId(this.activity, "fengche_login_account"));

        this.passwordField = this.findViewById(PayResult.viewId(this.activity, "fengche_login_psw"));

        this.closeButton = this.findViewById(PayResult.viewId(this.activity, "fengche_sdk_login_nor_close"));
        this.closeButton.setOnClickListener(this);

        this.accountHistoryButton = this.findViewById(PayResult.viewId(this.activity, "fengche_sdk_login_his_btn"));
        this.accountHistoryButton.setOnClickListener(this);

        this.usrDividerView = this.findViewById(PayResult.viewId(this.activity, "fengche_login_usr_divider"));

        this.handler = new LoginResultHandler(this);

        final UserAccount account = UserAccount.getInstance();
        // Uses the same preferences file and MODE_MULTI_PROCESS as AgreementDialog. The
        // accountList key holds a JSON array of account names.
        final SharedPreferences hostPreferences = this.activity.getSharedPreferences("dkhjfksdhfkjdshlfjhsdhflsdjhfkjfsdhjkhf", Activity.MODE_MULTI_PROCESS);
        this.accountListJson = hostPreferences.getString("accountList", null);

        if (!TextUtils.isEmpty(this.accountListJson))
        {
            try
            {
                final JSONArray jsonArray = new JSONArray(this.accountListJson);
                // Fills the field with the last element. For ["user001","user002"], the field
                // shows user002. An empty array gives index -1, which throws and is caught below.
                this.accountField.setText(jsonArray.getString(jsonArray.length() - 1));
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
