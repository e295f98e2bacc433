package semaphore.stocktrade.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs doWork off the UI thread, then onResult with its value on the UI thread, or onError when
 * doWork threw. Started with execute(params).
 */
public abstract class BaseTask extends AsyncTask<Object, Void, Object> {
	protected final Context context;
	private Exception error;

	public BaseTask(Context context) {
		this.context = context;
	}

	public abstract Object doWork(Object... params);

	public abstract void onError();

	public abstract void onResult(Object result);

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			return doWork(params);
		} catch (Exception e) {
			Log.e("trdlog", getClass().getSimpleName() + " failed", e);
			error = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (error != null)
			onError();
		else
			onResult(result);
	}
}
