/*
 * Chooses and applies the app language. A stored locale preference wins. When it is empty, the
 * default locale decides, and French against everything else is the only distinction isFrench and
 * getLanguage make.
 */
package com.dorranix.hkfc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.dorranix.hkfc.R;

import java.util.Locale;

public class CPACLanguageUtils {
	public static void setUpLanguage(Context  context, String language) {
		Resources res = context.getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// An empty language leaves the locale unchanged, but the configuration is still pushed
		// back to the resources.
		if(!language.equals(""))
		{
			conf.locale = new Locale(language);
			Locale.setDefault(conf.locale);
		}
		res.updateConfiguration(conf, dm);
	}
	public static boolean isFrench(Context context){
		String language = "";
		try {
			language =PreferenceManager.getDefaultSharedPreferences(context)
					.getString(context.getString(R.string.pref_key_locale),"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(language.equals("")){
			// new Locale("fr").getLanguage() gives the normalized code, so any French default such
			// as fr_CA matches.
			return Locale.getDefault().getLanguage().equals(new Locale("fr").getLanguage());
		}else{
			// Compared in lower case, so a stored "FR" also counts as French.
			return language.toLowerCase().equals("fr");
		}	
	}
	public static String getLanguage(Context context){
		String language = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.pref_key_locale),"");
		// Unlike isFrench, a failed preference read is not caught here. A stored value is returned
		// as stored, so "FR" stays "FR".
		if(language.equals("")){
			if(Locale.getDefault().getLanguage().equals(new Locale("fr").getLanguage())){
				language = "fr";
			}else{
				language = "en";
			}
		}	
		return language;
	}
}
