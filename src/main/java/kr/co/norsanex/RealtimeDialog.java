/*
 * Turns the extras of its launching Intent into a PattenVo and, with no layout of its own, shows
 * one alert listing the detected name, package, file path and description. Its three buttons act
 * on that same pvo field: delete hands the package to the system uninstall screen through
 * uninstallPkg, report starts the service for action kr.co.norsanex.send with the file path, and
 * cancel only dismisses the alert.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class RealtimeDialog extends Activity
{
	public PattenVo pvo = new PattenVo();
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		
		pvo = new PattenVo();
		pvo.setName(intent.getStringExtra("name"));
		pvo.setPackageName(intent.getStringExtra("packageName"));
		pvo.setFilePath(intent.getStringExtra("filepath"));
		pvo.setDescription(intent.getStringExtra("description"));
		
		String locationSection = intent.getStringExtra("location");
		String virusSection = intent.getStringExtra("virusSection");
		
		// Missing location or virusSection extras default to 0 so parseInt always has a value; a
		// present but non-numeric extra still makes parseInt throw.
		if(locationSection == null)
		{
			locationSection = "0";
		}

		if(virusSection == null)
		{
			virusSection = "0";
		}
		
		pvo.setLocationSection(Integer.parseInt(locationSection));
		pvo.setVirusSection(Integer.parseInt(virusSection));
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pvo.getName());
		builder.setMessage("바이러스 명: "+pvo.getName()+"\n"
				+"패키지명: "+pvo.getPackageName()+"\n"
				+"파일경로: "+pvo.getFilePath()+"\n"
				+pvo.getDescription()
				);
		
		builder.setPositiveButton("삭제", 
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						uninstallPkg();
						dialog.dismiss();
					}
				}
			);
		
		builder.setNeutralButton("신고", 
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						startService(new Intent("kr.co.norsanex.send").putExtra("filepath", pvo.getFilePath()));
						
			            dialog.dismiss();
					}
				}
		);
		
		builder.setNegativeButton("취소",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}
		);
		
		builder.show();
		
	}
	
	final void uninstallPkg() {
		// Keeps only the text before the first colon, so a value like com.app:remote gives
		// com.app; with no colon the whole name is used.
		String scanner = pvo.getPackageName().split(":")[0];
        Uri packageURI = Uri.parse("package:" + scanner);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, 1);
        finish();
    } 
}
