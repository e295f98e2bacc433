/*
 * Keeps TradeSession's selected account and the SecureAccountActivity password field in step when
 * the account spinner reports a selection. Picking the account that is already selected only calls
 * onAccountChanged again, and only when a password is stored. Picking a different account switches
 * the session first and notifies the activity. It then either fills in the password and calls
 * onAccountChanged, or clears the password and asks for it to be entered.
 */
package semaphore.stocktrade.core;

import android.view.View;
import android.widget.AdapterView;

import semaphore.stocktrade.util.Util;

class AccountSelectListener implements AdapterView.OnItemSelectedListener {
    final SecureAccountActivity activity;

    AccountSelectListener(SecureAccountActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long rowid) {
        TradeSession sess = TradeSession.getInstance_2();
        // When the same position is reported again, the session's selection is left as it is.
        if(sess.getSelectedAccountIndex() == position) {
            TradeAccount item;
            item = sess.getSelectedAccount();
            if(item != null) {
                if (!Util.isEmpty(item.getPlainPassword())) {
                    activity.onAccountChanged(item);
                }
            }
        }
        else {
            TradeAccount acc = sess.setSelectedAccount(position);
            activity.onAccountSelectionChanged();
            // With no stored password, the account's password pair and the field are wiped and the
            // keyboard is opened for this position; onAccountChanged is not called on this path.
            if(Util.isEmpty(acc.getPlainPassword())) {
                acc.setPassword(null,null);
                activity.passwordView.setText(null);
                activity.showPasswordKeyboard(position);
            }
            else {
                activity.passwordView.setText(acc.getPlainPassword());
                activity.onAccountChanged(acc);
            }
        }
    }

    public void onNothingSelected(AdapterView parent)
    {
    }

}
