/*
 * Empty placeholder fragment: it only forwards onCreate to Fragment and supplies no view of its
 * own.
 */
package com.dorranix.hkfc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class WatchLiveFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
