/*
 * Shows the program catalog as a horizontal list and reloads it from the API on resume, then every
 * 15 minutes while the fragment stays started. A Runnable posted on mHandler fetches the programs
 * and reposts itself; onResume restarts that chain and onStop removes it. Parsed programs go into
 * mSortedProgramList, which is also stored in HKFCApp.Videos so a cached list can be shown at once
 * next time. Tapping a program pushes a VideosEpisodesFragment for it onto the child back stack.
 */
package com.dorranix.hkfc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.adapter.VideosAdapter;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.Program;
import com.dorranix.hkfc.datamodel.SortedProgramListIPad;
import com.dorranix.hkfc.datamodel.SortedProgramListIPhone;
import com.dorranix.hkfc.utils.CPACInterfaceUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosFragment extends Fragment {

	private String TAG = "Videos Fragment";
	private Handler mHandler = new Handler();
	private Runnable mRunUpdate;
	private View mView;
	/**
	 * A tablet or phone sorted list, replaced by the cached list when one exists; each fetch
	 * clears and refills this same object.
	 */
	private ArrayList<Program> mSortedProgramList;

	private HListView mList;
	private View mPrgLoading;

	// 15 minutes
	private static final int UPDATE_TIMER = 15 * 60 * 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_videos, container, false);
		mList = (HListView) mView.findViewById(android.R.id.list);
		mPrgLoading = mView.findViewById(R.id.prg_loading);
		TextView mTitle = (TextView) mView.findViewById(R.id.txt_videos_title);
		mTitle.setTypeface(HKFCApp.futurama);
		if (CPACInterfaceUtils.isTablet(getActivity()))
			mSortedProgramList = new SortedProgramListIPad();
		else
			mSortedProgramList = new SortedProgramListIPhone();
		// A cached list is refilled in place, so the adapter that populate binds to it shows each
		// refresh.
		if (HKFCApp.Videos.getProgramList() != null)
			mSortedProgramList = (ArrayList<Program>) HKFCApp.Videos.getProgramList();

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Program p = (Program) parent.getItemAtPosition(position);
				Bundle args = new Bundle();
				// VideosEpisodesFragment reads this Program back from its arguments in
				// onCreateView.
				args.putSerializable(getString(R.string.key_program), p);

    			Fragment fragment = new VideosEpisodesFragment();
    			fragment.setArguments(args);

    			FragmentTransaction fragmentTransaction;
				fragmentTransaction = getChildFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
				// add rather than replace keeps this list under the episodes screen;
				// addToBackStack lets Back pop the episodes fragment with the reverse animations.
				fragmentTransaction.add(R.id.content, fragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		mRunUpdate = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Loading/Refreshing data and Views...");
				getProgramData();
				// Reposting from inside run keeps the refresh repeating until removeCallbacks in
				// onStop or onResume stops it.
				mHandler.postDelayed(this, UPDATE_TIMER);
			}
		};

		return mView;
	}

	@Override
	public void onResume() {
        super.onResume();
        // A cached list is shown before the network answer arrives.
        if (HKFCApp.Videos.getProgramList() != null) {
        	populate();
        }
    	// post() rather than postDelayed() so the first fetch starts right away. A chain left from
    	// a pause without a stop is removed first.
    	mHandler.removeCallbacks(mRunUpdate);
    	mHandler.post(mRunUpdate);
	}

	@Override
	public void onStop() {
		mHandler.removeCallbacks(mRunUpdate);
		super.onStop();
	}

	/**
	 * Get programs list from API
	 */
	private void getProgramData() {
		APIClient.getPrograms(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.d(TAG, "Videos programs: " + response);
                    JSONObject json = new JSONObject(response);
                    JSONArray programs = json.optJSONArray("programs");

                    // The list is cleared only after the response parses as JSON, so an unreadable
                    // response keeps the old programs, while a response with no programs array
                    // empties the list.
                    mSortedProgramList.clear();
                    if (programs != null) {
	                    for (int i = 0; i < programs.length(); i++) {
	                        JSONObject obj = programs.getJSONObject(i);
	                        mSortedProgramList.add(new Program(obj));
	                    }
                    }

                    // Stores the refilled list in HKFCApp.Videos for the next onCreateView and
                    // onResume.
                    HKFCApp.Videos.setProgramList(mSortedProgramList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFinish() {
        		// Refresh ListView
        		populate();
            }
        });
	}

	/**
	 * Populate ListView with program data
	 */
	private void populate() {
		mPrgLoading.setVisibility(View.GONE);
		// The first call builds the adapter over HKFCApp.Videos.getProgramList(); later calls only
		// notify it and rely on that list being changed in place. The loading view is hidden even
		// after a failed fetch.
		if (mList.getAdapter() == null)
			mList.setAdapter(new VideosAdapter(getActivity(), HKFCApp.Videos.getProgramList()));
		else
			((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
	}
}
