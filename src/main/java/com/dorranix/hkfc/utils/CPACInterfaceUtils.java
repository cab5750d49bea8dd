/*
 * Answers screen questions from HKFCApp.Screen.DENSITY thresholds and a tablet resource flag;
 * isRetina (1.8 and up) implies isHDPI (1.5 and up).
 */
package com.dorranix.hkfc.utils;

import android.content.Context;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;

public class CPACInterfaceUtils {
	public static boolean isRetina(){
		return HKFCApp.Screen.DENSITY >= 1.8f;
	}
	public static boolean isHDPI(){
		return HKFCApp.Screen.DENSITY >= 1.5f;
	}
	public static boolean isTablet(Context c){
		return c.getResources().getBoolean(R.bool.is_tablet);
	}
}
