/*
 * Shows two toggles on the settings screen. One switches the app language between the French and
 * English locale values. The other logs in or out of Twitter through HKFCApp.twitterManager. The
 * shared preferences are obtained in onCreate, before onCreateView wires the language toggle,
 * whose listener writes the chosen locale under pref_key_locale and applies it at once. The
 * Twitter toggle is synced in onResume, with its listener detached while the checked state is set,
 * so restoring the state does not trigger a login or logout.
 */
package com.dorranix.hkfc.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.utils.CPACLanguageUtils;

public class SettingsFragmentSettings extends Fragment {

	private static final String TAG = "Settings Fragment";

	private ToggleButton mBtnTwitter;
	private ToggleButton mTbtnLanguage;

	/**
	 * Default shared preferences of the hosting activity, set in onCreate and used only by the
	 * language listener to persist the chosen locale.
	 */
	private SharedPreferences mPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
	    View view = inflater.inflate(R.layout.fragment_settings_settings, container, false);  
	    mBtnTwitter = (ToggleButton) view.findViewById(R.id.tbtn_twitter);
	    mTbtnLanguage = (ToggleButton) view.findViewById(R.id.tbtn_language);
	    // The initial state is set before the listener is attached below, so this setChecked
	    // neither saves nor applies a language.
	    if (CPACLanguageUtils.isFrench(getActivity())) {
	    	  mTbtnLanguage.setChecked(true);
	        } else {
	        	mTbtnLanguage.setChecked(false);
	        }
	    
	    mTbtnLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		        String language;
		        if (isChecked) {
		          // The language button is checked
		          language = getString(R.string.pref_val_locale_fr);
		        } else {
		          // The language button is off
		          language = getString(R.string.pref_val_locale_en);
		        }

		        // Save the preference
		        SharedPreferences.Editor editor = mPreferences.edit();
		        editor.putString(getString(R.string.pref_key_locale), language);
		        // commit returns only after the write is done, so the stored locale is in place
		        // before setUpLanguage runs.
		        editor.commit();


		        // Apply the new language right away
		        CPACLanguageUtils.setUpLanguage(getActivity().getApplicationContext(), language);
		      }
		    });
	    return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    mBtnTwitter.setOnCheckedChangeListener(null);
	    if (HKFCApp.twitterManager.isLoggedIn())
	      mBtnTwitter.setChecked(true);
	    else
	      mBtnTwitter.setChecked(false);
	    mBtnTwitter.setOnCheckedChangeListener(mTwitterCheckedListener);

	    // setText is needed because changing textOn alone does not redraw a button that is already
	    // checked; the label becomes the connected-as string followed by the screen name.
	    if (HKFCApp.twitterManager.isLoggedIn()) {
	      mBtnTwitter.setTextOn(getString(R.string.settings_connected_as) + HKFCApp.twitterManager.getScreenName());
	      mBtnTwitter.setText(mBtnTwitter.getTextOn());
	    } else {
	      mBtnTwitter.setTextOn("");
	    }
	}
	
	private CompoundButton.OnCheckedChangeListener mTwitterCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Labels are cleared before login so an old screen name is not shown while login runs;
			// unchecking only logs out and leaves the labels for the next onResume to reset.
			if (isChecked) {
				mBtnTwitter.setTextOn("");
				mBtnTwitter.setText("");
				HKFCApp.twitterManager.login();
			}
			else
				HKFCApp.twitterManager.logout();

		}
	};

}
