/*
 * Base activity for secure screens: it hides the title, blocks screenshots, and registers its
 * AppHandler with TradeApp through the start, resume and stop callbacks. It also closes itself
 * when there is no session or no login, except on the login activity.
 */
package semaphore.stocktrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.util.mlog;

public abstract class SecureActivity extends Activity {
	private AppHandler handler;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		
		final TradeSession session = TradeSession.getInstance();
		// Results go straight to the session and super is not called.
		session.dispatchSecureInputResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature must run before any content is set, which is why it comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		mlog.logInfo("SecureActivity onCreate=" + this.getClass().getSimpleName());
		
		if (Build.VERSION.SDK_INT >= 11) {
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays; the check
			// limits it to API 11 and later.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
			mlog.logInfo("SecureActivity setFlags FLAG_SECURE");
		}
				
		// Built through an overridable factory so subclasses can supply their own handler.
		handler = createAppHandler();
		
		TradeApp.setAppHandler(handler);
	}
	
	protected AppHandler createAppHandler() {
		return new AppHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mlog.logInfo("SecureActivity onDestroy=" + this.getClass().getSimpleName());
		
	}
	
	@Override 
	protected void onPause() 
	{ 
	   super.onPause();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Neither state callback calls super, so the framework's saving and restoring of view
		// state is skipped.
		mlog.logInfo("SecureActivity: onRestoreInstanceState, now kill my shelf, because we cannot restore all the state");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		mlog.logInfo("SecureActivity onSaveInstanceState");
	}
	
	@Override 
	protected void onResume() 
	{ 
		super.onResume();
		
		mlog.logInfo("SecureActivity resume=" + this.getClass().getSimpleName());
		
		final TradeSession session = TradeSession.getInstance();
		
        // A session that exists but is not logged in closes every screen except the login
        // activity; otherwise the handler is registered again so messages reach the resumed
        // activity.
        if (session != null && !session.isLogedin()
        		&& !TradeApp.getInstance().getLoginActivity().isInstance(this)) {
    		mlog.logInfo("SecureActivity finishing=" + this.getClass().getSimpleName());
    		finish();
        } else {
        	TradeApp.setAppHandler(handler);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		mlog.logInfo("SecureActivity onStart=" + this.getClass().getSimpleName());
		
		final TradeSession session = TradeSession.getInstance();
		
        // With no session, the activity finishes and is never reported to TradeApp as started.
        if (session == null) {
           Log.d("lcw", "session is null, finishing, SecureActivity, onStart");
           finish();
        } else {
    		mlog.logInfo("SecureActivity onStart=" + this.getClass().getSimpleName());
			TradeApp.activityStarted(handler);
			TradeApp.setAppHandler(handler);
        }
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		
		mlog.logInfo("SecureActivity stop=" + this.getClass().getSimpleName());
		
		// Reported on every stop, including for activities that finished in onStart without being
		// reported as started.
		TradeApp.activityStopped(handler);
	}
	
	public abstract void handleSecureDataInput(int requestCode, 
			String resultCode, String encodeName);
}
