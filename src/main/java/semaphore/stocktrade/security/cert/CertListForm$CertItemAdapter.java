/*
 * Binds certificate rows into the list. For each position it takes the matching item from the
 * shared list, copies the item's stored strings into the row's text views, and picks an icon from
 * the item's expiry status. The list is the same object the activity filled, so rows follow
 * whatever it holds.
 */
package semaphore.stocktrade.security.cert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import semaphore.stocktrade.R;

public class CertListForm$CertItemAdapter extends ArrayAdapter
{
  final CertListForm form;
  /**
   * This is the same list passed to the superclass, and getView reads rows from it directly by
   * position.
   */
  ArrayList items;

  public CertListForm$CertItemAdapter(CertListForm context, Context context2, int ListItemId, ArrayList items)
  {
    super(context2, ListItemId, items);
    this.form = context;
    this.items = items;
  }
  
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    // A recycled row already has the layout, so inflation happens only when no view is offered.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater)this.form.getSystemService("layout_inflater");
      v = vi.inflate( R.layout.certlistitem, null);
    }
    CertListForm$CertItem item = (CertListForm$CertItem)this.items.get(position);
    if (item != null) {
      TextView dispOption   = (TextView)v.findViewById( R.id.certItem_textview_policy );
      TextView dispSubject  = (TextView)v.findViewById( R.id.certItem_textview_subjectname );
      TextView dispIssuer  = (TextView)v.findViewById( R.id.certItem_textview_issuername );
      TextView dispExpiredTime   = (TextView)v.findViewById( R.id.certItem_textview_expirationtime );
      ImageView expiredImg   = (ImageView)v.findViewById( R.id.certItem_imageView_expiredImg);
      String tmp;

      // Each view lookup is null-checked, so a layout lacking a field just skips it.
      if (dispOption != null) {
        tmp = (String)item.get(CertListForm$CertItem.POLICY);
        dispOption.setText(tmp);
      }
      if (dispSubject != null) {
        tmp = (String)item.get(CertListForm$CertItem.SUBJECTNAME);
        dispSubject.setText(tmp);
      }
      if (dispIssuer != null) {
        tmp = (String)item.get(CertListForm$CertItem.ISSUERNAME);
        dispIssuer.setText(tmp);
      }      
      if (dispExpiredTime != null) {
        tmp = (String)item.get(CertListForm$CertItem.EXPIREDTIME);
        dispExpiredTime.setText(tmp);
      }
      if (expiredImg != null) {
        // Unboxes the Integer put by the item constructor. Zero, negative and positive values each
        // pick a different drawable; for example, -3 gives expired_plus.
        int nTemp = (Integer)item.get(CertListForm$CertItem.EXPIREDIMG);
        if(nTemp == 0)
        {
        	expiredImg.setBackgroundResource(R.drawable.expired_0);
        }
        else if(nTemp < 0)
        {
        	expiredImg.setBackgroundResource(R.drawable.expired_plus);
        }
        else if(nTemp > 0)
        {
        	expiredImg.setBackgroundResource(R.drawable.expired_minus);
        }
        
    }
    }
    return v;
  }
}
