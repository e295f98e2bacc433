/*
 * Requests TradeApp.errorNotifyUrl as an XML document on run(), discarding the result and any
 * exception.
 */
package semaphore.stocktrade;

import semaphore.stocklib.Etc;

class StartupXmlFetchTask implements Runnable {
	StartupXmlFetchTask() {
	}	
	
	@Override
	public void run() {		
		try {
			Etc.readXmlDoc(TradeApp.errorNotifyUrl);
		} catch (Exception e) {
			// 에러가 나더라도 상관없습니다.
		}
	}
}
