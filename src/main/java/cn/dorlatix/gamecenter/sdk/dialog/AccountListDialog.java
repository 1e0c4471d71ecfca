/*
 * Shows the accounts bound to one phone number as a single-choice list and records which row the
 * user picked. onCreate parses the JSON string given to the constructor, which must hold a "phone"
 * string and a "data" array of strings, and fills the list from that array. Bad JSON or a missing
 * key is only printed: the list stays empty, but the close and submit buttons are still wired.
 * Each tap runs onItemClick, which shows the tick image on the tapped row only and stores its
 * position in the static selectedIndex.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorlatix.gamecenter.sdk.listener.LoginResultListener;
import cn.dorlatix.gamecenter.sdk.model.AccountListAdapter;
import cn.dorlatix.gamecenter.sdk.model.PayResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountListDialog extends BaseDialog implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private String json;
    /**
     * Kept from onCreate so onItemClick can walk every row; it stays null if parsing failed before
     * the array was read, and then no adapter is set either.
     */
    JSONArray accounts;
    /**
     * Static, so one value is shared by every instance of this dialog; it starts at 0 and changes
     * only on a tap.
     */
    public static int selectedIndex = 0;

    AccountListDialog(Activity activity, String json, LoginResultListener listener)
    {
        super(activity, listener);
        this.json = json;
    }

    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(PayResult.layoutId(this.activity, "fengche_dialog_account_list"));
        // The back key does not dismiss this dialog.
        setCancelable(false);

        TextView phoneTitleTextView = (TextView)findViewById(PayResult.viewId(this.activity, "fengche_account_list_phone_title"));
        try
        {
            JSONObject response = new JSONObject(this.json);
            String phone = response.getString("phone");
            // Html.fromHtml renders the font tag, so only the phone number appears in red inside
            // the title.
            phoneTitleTextView.setText(Html.fromHtml("以下账号绑定了<font color='#FF2424'>" + phone + "</font>的手机"));

            this.listView = ((ListView)findViewById(PayResult.viewId(this.activity, "fengche_account_list_list_view")));
            ArrayList list = new ArrayList();
            this.accounts = response.getJSONArray("data");
            for (int i = 0; i < this.accounts.length(); i++) {
                list.add(this.accounts.getString(i));
            }

            // Each account string is shown with the row layout looked up here.
            AccountListAdapter adapter = new AccountListAdapter(this.activity, PayResult.layoutId(this.activity, "fengche_item_account_list"), list);

            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ((ImageButton)findViewById(PayResult.viewId(this.activity, "fengche_sdk_account_list_close"))).setOnClickListener(new SwitchDialogClickListener(this));
        ((Button)findViewById(PayResult.viewId(this.activity, "fengche_account_list_sub"))).setOnClickListener(new JsonDialogClickListener(this));
    }

    /**
     * Walks every position rather than only the tapped row, so that the tick is cleared on all
     * other rows.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        for (int i = 0; i < this.accounts.length(); i++)
        {
            ListView listView = this.listView;
            int firstListItemPosition = listView.getFirstVisiblePosition();
            // Example: with first visible position 3 and 5 children, the last visible position is
            // 7; position 5 maps to getChildAt(2), while position 1 is rebuilt through the
            // adapter.
            int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
            // Off-screen rows are not children of the list, so fetch them from the adapter
            View itemView;
            if ((i < firstListItemPosition) || (i > lastListItemPosition))
            {
                itemView = listView.getAdapter().getView(i, null, listView);
            }
            else
            {
                itemView = listView.getChildAt(i - firstListItemPosition);
            }
            ImageView imageView = (ImageView)itemView.findViewById(PayResult.viewId(getContext(), "fengche_account_list_item_sel"));
            if (i == position)
                imageView.setVisibility(View.VISIBLE);
            else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        // Stored after the loop, and only the position is kept, not the account string.
        selectedIndex = position;
    }
}
