/*
 * Handles Yesookum screen messages on the handler's thread, switching on the message code: it
 * refreshes after confirmation, loads the data into the stock adapter, shows error dialogs, runs
 * the password check and re-enables the button. Every case works on fields of the YesookumForm
 * given at construction.
 */
package semaphore.stocktrade.ui;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import semaphore.stocktrade.util.mlog;

class YesookumHandler extends Handler {
    final YesookumForm form;

    YesookumHandler(YesookumForm f) {
        form = f;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9900:
                mlog.hiddenLog("9900 rcv");
                form.confirmAndRefresh();
                break;
            case 3:
                mlog.hiddenLog("MSG_YESUKUM_DATA rcv");
                // Data has arrived, so any pending message 101 on form.handler3 is cancelled
                // before it runs the password check.
                form.handler3.removeMessages(101);
                // arg2 of 99 marks the last part of the data, which re-enables the button.
                if (msg.arg2 == 99)
                    form.enableButton();

                form.stockAdapter.setData((HashMap<String, String>) msg.obj, true);
                form.stockAdapter.notifyDataSetChanged();
                break;
            case 200:
                // arg1 carries a numeric code, which becomes the dialog's title text.
                form.showErrorDialog("" + msg.arg1, (String) msg.obj);
                break;

            case 101: {
                form.isPasswordEnabled();
            }
            break;

            case 5: {
                form.enableButton();
            }
            break;
            default:
                break;
        }
    }
}
