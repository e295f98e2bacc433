/*
 * Runs a notice check against a remote XML endpoint and reports the outcome through static
 * TradeApp state and Android handlers. run() builds a query URL from the constructor fields, reads
 * the response, then branches. A user-initiated run shows the server's message and stores the
 * server time. Any other run shows the first notice item as a confirm dialog. User-initiated runs
 * then request a token check and download the stock code list if it is missing. Finally the notice
 * step is marked finished and, for other runs whose check failed, code 411 is posted to the main
 * handler.
 */
package semaphore.stocktrade;

import android.os.Message;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import semaphore.stocklib.Etc;
import semaphore.stocktrade.core.StockCodeMng;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.ZCrypto;

/**
 * All request parameters are fixed at construction, so run() reads no other input apart from
 * TradeApp statics.
 */
class NoticeCheckTask implements Runnable {
	private final boolean devMode;
	private final String userId;
	private final String agent;
	private final int version;
	private final String message;
	private final boolean userInitiated;
	
	NoticeCheckTask(boolean _devMode, String _userId, String _agent, int _version, String _message, boolean _userInitiated) {
		devMode = _devMode;
		userId = _userId;
		agent = _agent;
		version = _version;
		message = _message;
		userInitiated = _userInitiated;
	}
	
    @Override
    public void run() {
    	String URL ;    	
    	String dev = "n";
    	if (devMode) dev = "y";
    	
    	URL = "http://notice.example/mobilestock/tradenoticecheck.aspx?uid=" + userId + "&agent=" + agent + "&v=" + version + "&dev=" + dev;  
    	
    	if (message != null)
    		URL += "&message=" + message;
    	
    	// The u flag is sent as the inverse of userInitiated: a user-initiated check sends
    	// u=false.
    	if (userInitiated)
    		URL += "&u=false";
    	else
    		URL += "&u=true";
    	Document doc = Etc.readXmlDoc(URL);
    	// Starts as true so that a null document, or a notice lacking title or body, counts as a
    	// failure at the end of run().
    	boolean isNoticeCheckFail = true;    	
    	if (doc != null) {
			if (userInitiated) {
				isNoticeCheckFail = false;

				Element el;
				
				// If the tag is absent, el is null and the call below throws inside the try, so no
				// message is shown.
				el = (Element) doc.getElementsByTagName("message").item(0);
				try {
					TradeApp.showNotify(el.getChildNodes().item(0).getNodeValue());
				} catch (Exception e) {}							
				
				el = (Element) doc.getElementsByTagName("ServerTime").item(0);
				try {						
					// The true argument is passed only on this path; the fallback at the end calls
					// the no-argument form when no time was saved.
					TradeApp.setSaveTime(el.getChildNodes().item(0).getNodeValue(), true);
				} catch (Exception e) { 
					Log.e("StockTrade", "connTime.setTime() Exception!!!! " + e.getMessage());
					e.printStackTrace(); 
				}							
			} else {				
				// Display is skipped only when the manager package is the caller and
				// calledByAutoProc is set; an empty caller name always shows the notice. A skipped
				// display leaves isNoticeCheckFail true, so 411 is still posted.
				if (Util.isEmpty(TradeApp.callerPackageName) || 
					!TradeApp.callerPackageName.equals("semaphore.stocktrademanager") || 
					!TradeApp.calledByAutoProc) {
					// 공지사항 받오기
					NodeList messageItem = doc.getElementsByTagName("MessageItem");
					try {
						Element item = (Element)messageItem.item(0);
						if (item != null) {
							String title = "";
							String body = "";
							String popup = "";
							String messageUrl = "";
															 
							// A missing Title or Body element makes item(0) null, and the
							// exception is swallowed by the outer catch, leaving the check marked
							// failed.
							title = 
								Util.safeGetNodeValue(item.getElementsByTagName("Title").item(0).getChildNodes());
							body = 
								Util.safeGetNodeValue(item.getElementsByTagName("Body").item(0).getChildNodes());
							 
							if (!Util.isEmpty(title) && !Util.isEmpty(body)) {
								// only a notice with both title and body counts as a successful check
								isNoticeCheckFail = false;
							
								// Popup and MessageUrl are optional: if either is missing, the
								// exception is ignored and the empty defaults lead to the plain
								// dialog.
								try {		
									popup =
										Util.safeGetNodeValue(item.getElementsByTagName("Popup").item(0).getChildNodes());
									messageUrl =
										Util.safeGetNodeValue(item.getElementsByTagName("MessageUrl").item(0).getChildNodes());	
								} catch (Exception e) { } 
								
								Thread.sleep(100);
								
								// The hyperlink dialog needs both popup exactly "Y" and a
								// non-empty URL; popup "y" or an empty URL falls back to the plain
								// confirm.
								if (popup.equals("Y") && !Util.isEmpty(messageUrl))
					    			TradeApp.showConfirmOnlyWithHyperLink(title, body, TradeApp.defaultConfirmListener, messageUrl, "자세한 내용 확인");
					    		else
					    			TradeApp.showConfirmOnly(title, body, TradeApp.defaultConfirmListener);
								Log.d("StockTrade", "new notice check!!! title=" + title + ", popup=" + popup);

								TradeApp.defaultConfirmListener.waitResult();
							}
						}
					} catch (Exception e) { } 
				}
			}
		}
    	
    	// The token check runs once per resultMessage: after an OK result sets resultMessage,
    	// later user-initiated runs skip this block.
    	if (userInitiated == true && Util.isEmpty(TradeApp.resultMessage)) {
			if( TradeApp.isSaveTimeEmpty() )
				TradeApp.setSaveTime();

			try {
				Random r = new Random();
				String w = TradeApp.crypto.decrypt("");				
				if (!Util.isEmpty(TradeApp.tradeNoticeExtra)) 
					w = TradeApp.tradeNoticeExtra;
				// The token payload joins four fields with '|', ending in a random int that makes
				// each request string differ.
				String s = w + "|" + TradeApp.crypto.decrypt(TradeApp.encryptedSeq) + 
					"|" + TradeApp.sConnTime + "|" + r.nextInt();

				URL = "http://notice.example/mobilestock/TradeToken.aspx?t=" + URLEncoder.encode(new ZCrypto(TradeApp.crypto.decrypt("")).encrypt(s));

				// A null document from readXmlDoc throws here and is logged by the outer catch as
				// exception2.
				NodeList items = Etc.readXmlDoc(URL).getElementsByTagName("Result");

				try {
					String result = items.item(0).getChildNodes().item(0).getNodeValue();
					Log.i("StockTrade", "result=" + result);
					// errorMessage gets the agent prefix before the result is known, so it is also
					// set when the result is OK.
					if (!Util.isEmpty(TradeApp.AgentName)) 
						TradeApp.errorMessage = "[" + TradeApp.AgentName + "] " + TradeApp.defaultErrorMessage;

					if (result.equals("OK")) 
						TradeApp.resultMessage = TradeApp.encryptedSeq;							
					else {
						Log.e("StockTrade", "result error! result=" + result + ", msg=" + TradeApp.errorMessage);
						// The report carries at most the first 10 characters of encryptedSeq plus
						// its full length; for a 25-character value it ends with those 10
						// characters and "/cs:25)".
						String errMessage = TradeApp.errorMessage + "(r:" + result + "/k:" + w + "/cv:";
						TradeApp.encryptedSeq = Util.guardNull(TradeApp.encryptedSeq);
						if (TradeApp.encryptedSeq.length() > 10)
							errMessage += TradeApp.encryptedSeq.substring(0, 10);
						else
							errMessage += TradeApp.encryptedSeq;

						TradeApp.sendErrorNotify2("check-result", errMessage + "/cs:" + TradeApp.encryptedSeq.length() + ")", userId, true);
						// The sequence is cleared after the failure is reported, so the next token
						// request uses an empty sequence.
						TradeApp.encryptedSeq = "";

						if( TradeApp.secondaryNoticeHandler != null ) {
							Message msg = new Message();
							msg.what = 412;
							msg.obj = TradeApp.errorMessage;
							TradeApp.secondaryNoticeHandler.sendMessage(msg);
						}							
					}
				} catch (Exception e) {
					Log.e("StockTrade", "exception1 : ");
					e.printStackTrace();
				}
			} catch (Exception e1) {
				Log.e("StockTrade", "exception2 : " );
				e1.printStackTrace();
			}
		}
		
		// The downloaded list is stored, and 414 tells the secondary handler it is ready.
		if (userInitiated == true && !StockCodeMng.checkDownloaded()) {
			StockCodeMng.setStockCodeList(TradeApp.downloadStockCodeList());
			if( TradeApp.secondaryNoticeHandler != null ) 
				TradeApp.secondaryNoticeHandler.sendEmptyMessage(414);
		}
		
		// The finished flag is set before the 411 signal, so a handler reacting to 411 already
		// sees notice handling as finished.
		TradeApp.setNoticeFinished(true);
		if (userInitiated == false && isNoticeCheckFail) {
			if( TradeApp.mainNoticeHandler != null ) 
				TradeApp.mainNoticeHandler.sendEmptyMessage(411);				
		}							
	}
}
