/*
 * Requests the given URL as an XML document on run(), ignoring the result and any exception.
 */
package semaphore.stocktrade;

import semaphore.stocklib.Etc;

class XmlFetchTask implements Runnable {
	private final String url;
	
	XmlFetchTask(String _url) {
		url = _url;
	}	
	
	@Override
	public void run() {		
		try {
			Etc.readXmlDoc(url);
		} catch (Exception e) {
			// 에러가 나더라도 상관없습니다.
		}
	}
}
