package semaphore.stocktrade.ibk;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
