/*
 * Handles messages for SecureAccountActivity. Codes 97 and 99 clear or set both the password field
 * and the selected account's password, 100 shows a notification with the payload's text, and 98
 * enables or disables the password field.
 */
package semaphore.stocktrade.core;

import android.app.Activity;
import android.os.Message;

import semaphore.stocktrade.AppHandler;
import semaphore.stocktrade.TradeApp;

class SecureAccountHandler extends AppHandler {
    SecureAccountHandler(Activity activity) {
        super(activity);
    }

    public void handleMessage(Message paramMessage) {
        if (paramMessage.what == 97) { // clear password
            SecureAccountActivity activity = (SecureAccountActivity) super.getActivity();
            activity.passwordView.setText(null);
            TradeAccount acc = activity.getSelectedAccount();
            acc.setPassword(null,null);
        }
        else if (paramMessage.what == 99) { // set password
            if (paramMessage.obj != null) {
                SecureAccountActivity activity = (SecureAccountActivity) super.getActivity();
                // The payload must be a String array with at least two entries. The first entry is
                // shown in the field, and both are passed to setPassword in order. Shorter arrays
                // are ignored.
                String[] result = (String[]) paramMessage.obj;
                if(result.length > 1) {
                    activity.passwordView.setText(result[0]);
                    TradeAccount acc = activity.getSelectedAccount();
                    acc.setPassword(result[0],result[1]);
                }
            }
        }
        else if (paramMessage.what == 100) { // notify
            if (paramMessage.obj != null) {
                TradeApp.showNotify(paramMessage.obj.toString());
            }
        }

        // This check starts a separate if/else, so codes 97, 99, 100 and any unknown code still
        // reach super.handleMessage; only 98 stops here.
        if(paramMessage.what == 98) { //password enable/disable
            SecureAccountActivity activity = (SecureAccountActivity) super.getActivity();
            // An arg1 of 1 enables the field; any other value disables it.
            activity.passwordView.setEnabled(paramMessage.arg1 == 1 ? true : false);
        }
        else {
            super.handleMessage(paramMessage);
        }
    }
}
