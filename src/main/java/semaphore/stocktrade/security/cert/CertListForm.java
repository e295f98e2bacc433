/*
 * Lists the user's stored certificates. onCreate loads them through the certificate loader, wraps
 * each one in an item, and hands the list to the adapter, along with a click listener and a reload
 * handler built on this activity. Each return to the foreground posts an empty message to that
 * handler.
 */
package semaphore.stocktrade.security.cert;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSException;

import java.util.ArrayList;
import java.util.Vector;

import semaphore.stocktrade.R;

public class CertListForm extends ListActivity
{
	ArrayList certItems;
	CertListForm$CertItemAdapter adapter;
	Handler handler;
	ListView listView;
	
	boolean selectOnly;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listView = getListView();
		
		Intent intent = getIntent();
		selectOnly = intent.getBooleanExtra("selectOnly", false);
		
		certItems = new ArrayList();		
		
		Vector userCertList = null;
		try	{			
			userCertList = KSCertificateLoader.getUserCertificateList(this); 
				
		} catch (KSException e) {			
			e.printStackTrace();
		}
		
		// If loading threw, the list stays null and the screen shows no rows rather than failing.
		if (userCertList != null) {
			for (int i = 0; i < userCertList.size(); i++) {
				certItems.add(new CertListForm$CertItem(this, (KSCertificate) userCertList.elementAt(i)));
			}
		}
		
		adapter = new CertListForm$CertItemAdapter(this, this, R.layout.certlistitem, this.certItems);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new CertListItemClickListener(this));
		handler = new CertListReloadHandler(this);
	}
	
	/**
	 * A return from the stopped state runs onRestart and then onResume, so two reload messages are
	 * posted; onResume alone also fires after onCreate.
	 */
	protected void onRestart() {
		super.onRestart();
		Message msgNotice = this.handler.obtainMessage();
		this.handler.sendMessage(msgNotice);
	}
	
	protected void onResume() {
		super.onResume();
		Message msgNotice = this.handler.obtainMessage();
		this.handler.sendMessage(msgNotice);
	}
}
