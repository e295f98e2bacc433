/*
 * Task whose work is a session login with the form's passport. doLoginWork always returns null and
 * onLoginResult has no body, so no outcome is handled in this class.
 */
package semaphore.stocktrade.ibk;

import android.content.Context;

import semaphore.stocktrade.util.BaseTask;

class LoginTask extends BaseTask {

	final LoginForm form;

	LoginTask(LoginForm activity, Context context) {
		super(context);
		this.form = activity;
	}

	@Override
	public String doWork(Object... params) {
		return doLoginWork(params);
	}

	public String doLoginWork(Object... params) {
		form.session.doLogin(form.passport);
		return null;
	}

	@Override
	public void onError() {
	}

	@Override
	public void onResult(Object result) {
		onLoginResult((String) result);
	}

	public void onLoginResult(String result) {
	}
}
