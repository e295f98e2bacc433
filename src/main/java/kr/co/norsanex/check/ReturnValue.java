/*
 * Activity that puts every entry of `CheckScanReturn.list_view` into one TextView as "(name|file
 * path|package name)" groups joined with no separator.
 */
package kr.co.norsanex.check;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import kr.co.norsanex.CheckScanReturn;
import kr.co.norsanex.PattenVo;

public class ReturnValue extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.returnvalue);
        
        TextView txv = (TextView)findViewById(R.id.text);
        
        String str ="";
        // An empty list leaves the text empty.
        for(int i=0; i<CheckScanReturn.list_view.size(); i++){
			PattenVo p = (PattenVo)CheckScanReturn.list_view.get(i);
			str += "("+p.getName()+"|"+p.getFilePath()+"|"+p.getPackageName()+")";
		}
        
        txv.setText(str);
	}
}
