/*
 * Handles the login form's startup messages. Message 111 polls until the broker label shows the
 * expected title. Message 411 starts a pending login after the notice check. Message 412 shows the
 * test-check result, and 414 applies the selected stock.
 */
package semaphore.stocktrade.ibk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

class LoginHandler extends Handler
{
	final LoginForm form;

	LoginHandler(LoginForm form)
	{
		this.form = form;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 111:
				// Wait until the broker label shows the title before starting the automatic login
				if (!Util.isEmpty(form.brokerLabel.getText().toString()) && form.brokerLabel.getText().toString().contains("IBK\uD22C\uC790\uC99D\uAD8C")) {
					// Drops any queued 111 polls so login is not started twice.
					form.retryHandler.removeMessages(111);
					if (form.loginPending) form.startLogin2("MSG_AUTO_LOGIN");
					break;
				}
				// Each retry increments form.state, so the log shows how many polls ran before the
				// title appeared; the next poll is queued 10 ms later.
				mlog.hiddenLog((new StringBuilder("startLogin not yet..")).append((form.state)++).toString());
				form.retryHandler.sendEmptyMessageDelayed(111, 10L);
				break;
			case 411:
				Log.d("lcw", "received MSG_FINISHED_NEWNOTICECHECK");
				if (form.loginPending) {
					Log.d("lcw", "MSG_FINISHED_NEWNOTICECHECK : startLogin...");
					form.startLogin2("Handler():MSG_FINISHED_NEWNOTICECHECK");
				}
				break;
			case 412:
				Log.d("lcw", "received MSG_FINISHED_TESTCHECK");
				form.showFinishedTestCheck((String)msg.obj);
				break;
			case 414:
				form.applySelectedStock();
				break;
		}
	}
}
