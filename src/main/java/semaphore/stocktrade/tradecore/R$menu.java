/*
 * Ids of menu resources, used with MenuInflater.inflate; loginmenu is entry 0 at 0x7F0E0000.
 */
package semaphore.stocktrade.tradecore;

public final class R$menu {

	public static final int main = 2131623937;
	public static final int searchresultmenu = 2131623938;
	public static final int loginmenu = 2131623936;
}
