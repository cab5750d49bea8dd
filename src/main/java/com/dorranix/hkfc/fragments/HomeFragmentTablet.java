/*
 * Extends the home screen with a horizontal episode list that loads more items as the user
 * scrolls. The adapter wraps mArrayEpisodes. EndlessScrollTablet calls performSearch near the end
 * of the list. performSearch fetches FETCH_LIMIT episodes starting at mFetchOffset, appends them,
 * moves the offset forward, and refreshes the adapter in onFinish. A tap plays the episode when
 * its list value is "allowed" or the user subscribes, and otherwise opens the Subscription tab.
 */
package com.dorranix.hkfc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.FrontScreenActivity;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.VideoPlayerActivity;
import com.dorranix.hkfc.adapter.HomeEpisodesAdapter;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.CPACVideo;
import com.dorranix.hkfc.datamodel.Episode;
import com.dorranix.hkfc.datamodel.SortedEpisodeVideoList;
import com.dorranix.hkfc.utils.CPACLanguageUtils;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentTablet extends HomeFragment {
	private static final String TAG = "Home Fragment Tablet";

	private View mView;
	private HListView mList;
	private View mPrgListLoading;

	ArrayList<Episode> mArrayEpisodes = new ArrayList<Episode>();
	int mFetchOffset = 0; 
	int FETCH_LIMIT = 15;	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view must also contain the list and the loading indicator. This class keeps
		// its own mView because HomeFragment's is private.
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mPrgListLoading = mView.findViewById(R.id.prg_list_loading);

		mList = (HListView) mView.findViewById(android.R.id.list);
		mList.setOnScrollListener(new EndlessScrollTablet());
		mList.setAdapter(new HomeEpisodesAdapter(getActivity(), mArrayEpisodes));
		
		// getItemAtPosition returns the Episode at that position of mArrayEpisodes, through the
		// adapter.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Episode episode = (Episode)parent.getItemAtPosition(position);
				// The "allowed" comparison ignores case.
				if (episode.getList().equalsIgnoreCase("allowed") || 
					HKFCApp.subscribedToFightPass) {
					playEpisode(parent, position, episode);
				} else {
					pushToSubscription();
				}
			}
		});
		
		return mView;
	}

	public void playEpisode(AdapterView<?> parent, int position, Episode e) {
		
		// A null video array gives an empty sorted list, not an error.
		CPACVideo[] v = e.getVideos(); 
		SortedEpisodeVideoList videos = new SortedEpisodeVideoList();

		if (v != null) {
			for (int i = 0; i < v.length; i++) {
				videos.add(v[i]);
			}
		}

		String lang = CPACLanguageUtils.getLanguage(getActivity());
		
		Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
		i.putExtra(getString(R.string.key_id), e.getEpisode_id());
		i.putExtra(getString(R.string.key_videos), videos); 
		i.putExtra(getString(R.string.key_program_title), e.getShow_title(lang)); 
		i.putExtra(getString(R.string.key_episode_title), e.getEpisode_title(lang));
		i.putExtra(getString(R.string.key_description), e.getDescription(lang));
		startActivity(i);
	}
	
	public void pushToSubscription() {
		HKFCApp.requestTabNumber = 0;
		((FrontScreenActivity)getActivity()).switchTab(HKFCApp.subscriptionTabNumber);
	}

	class EndlessScrollTablet implements AbsHListView.OnScrollListener {
		private int visibleThreshold = 1;
		/**
		 * previousTotal is the item count after the last completed load; loading blocks a second
		 * request while one is running.
		 */
		private int previousTotal = 0;
		boolean loading = false;

		@Override
		public void onScrollStateChanged(AbsHListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// loading clears only when the count grows. If a fetch adds no items (15 before and 15
			// after), loading stays true and no further fetch starts.
			if (loading && (totalItemCount > previousTotal)) {
				loading = false;
				previousTotal = totalItemCount;
			}
			
			// Example: with 30 items, 4 visible and the first visible at 25, 30 - 4 = 26 <= 25 +
			// 1, so a fetch starts. An empty list (0 <= 1) also starts one.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				performSearch();
 				loading = true; 
			}
		}
	}

	public void performSearch() {
		mPrgListLoading.setVisibility(View.VISIBLE);
		
		APIClient.getEpisodesWithLimit(new AsyncHttpResponseHandler() {
			int count;
			
			@Override
			public void onSuccess(String response) {
		        try {
					Log.d(TAG, "Episodes: "+response);
			        JSONObject json = new JSONObject(response);
			        count = json.getInt("count");
					JSONArray downloadeArray = (JSONArray)json.get("episode");
					for (int i=0; i<downloadeArray.length(); i++) {
						mArrayEpisodes.add(new Episode(downloadeArray.getJSONObject(i)));
					}
					// The offset moves forward only after the whole page parses, so a failed parse
					// leaves the next fetch at the same offset.
					mFetchOffset = mFetchOffset + FETCH_LIMIT;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the spinner is always hidden and the
				// list redrawn.
				mPrgListLoading.setVisibility(View.GONE);
				
				((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
			}
		},
				FETCH_LIMIT, mFetchOffset);
	}

}
