/*
 * Vibrates the device once for 500 milliseconds as soon as an instance is built from an Activity
 * or any Context.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class Vibrate {

	Vibrate(Activity ac){
		Vibrator Vibrator = (Vibrator)ac.getSystemService(Context.VIBRATOR_SERVICE);
		Vibrator.vibrate(500);
	}

	Vibrate(Context bac){
		Vibrator Vibrator = (Vibrator)bac.getSystemService(Context.VIBRATOR_SERVICE);
		Vibrator.vibrate(500);
	}

}
