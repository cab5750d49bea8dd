/*
 * Shows one program's header (title, description and thumbnail) above a list of its episodes,
 * which grows page by page as the user scrolls. The program comes from the fragment arguments
 * under key_program and is read in onCreateView. onStart then attaches the footer, the adapter and
 * the endless scroll listener, whose callback calls fetchMoreEpisodes. Each fetch asks the API for
 * FETCH_LIMIT episodes at mFetchOffset, appends them to mArrayEpisodes and advances the offset.
 * Tapping an episode plays it when it is allowed or the user is subscribed, and otherwise switches
 * to the subscription tab.
 */
package com.dorranix.hkfc.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.FrontScreenActivity;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.adapter.VideosEpisodesAdapter;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.Episode;
import com.dorranix.hkfc.datamodel.Program;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.dorranix.hkfc.utils.CPACMediaUtils;
import com.dorranix.hkfc.utils.CPACUtils;
import com.dorranix.hkfc.widget.scroll.ListViewEndlessListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosEpisodesFragment extends ListFragment {

	/**
	 * Page size for each episode request and the step for mFetchOffset: after three successful
	 * pages the offset is 45.
	 */
	private static final int FETCH_LIMIT = 15;

	private View mView;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private Program mProgram;
	private View mLayVideoDetails;
	private ImageView mImageView;
    private View mBtnBack;
    private View mBtnShare;

	private BaseAdapter mVideosEpisodesAdapter;
	/**
	 * Backing list shared with the adapter made in onStart; fetches append to it and then notify
	 * the adapter.
	 */
	private ArrayList<Episode> mArrayEpisodes = new ArrayList<Episode>();
	
	/**
	 * Offset of the next page. It grows only at the end of onSuccess, so a response that fails to
	 * parse leaves the same offset for the next fetch.
	 */
	private int mFetchOffset = 0;
	private View mFooterView;
	private static final String TAG = "Videos Details Fragment";

    @Override
    public void onStart() {
        super.onStart();
        // The footer is added before setAdapter, as older ListView versions require, and only once
        // per list view, as onStart runs again after onStop. mFooterView exists here because
        // onCreateView runs before onStart.
        if (getListView().getFooterViewsCount() == 0)
            getListView().addFooterView(mFooterView);
        // A new adapter is made on each onStart, but over the same mArrayEpisodes, so episodes
        // loaded before a stop stay listed.
        mVideosEpisodesAdapter = new VideosEpisodesAdapter(getActivity(), mArrayEpisodes);
        getListView().setAdapter(mVideosEpisodesAdapter);

        getListView().setOnScrollListener(new ListViewEndlessListener() {
            @Override
            public void fetchMoreData() {
                fetchMoreEpisodes();
            }
        });

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The arguments must hold a Program under key_program; without one, mProgram is null and
		// the title setup below throws.
		mProgram = (Program) getArguments().getSerializable(getString(R.string.key_program));
		
		mView = inflater.inflate(R.layout.fragment_videos_details, container, false);
		mImageView = (ImageView) mView.findViewById(R.id.img_video);
		mBtnBack = mView.findViewById(R.id.btn_back);
		mBtnShare = mView.findViewById(R.id.btn_share);
		mLayVideoDetails = mView.findViewById(R.id.lay_video_details);
		TextView mTitle = (TextView) mView.findViewById(R.id.txt_title);
		mTitle.setTypeface(HKFCApp.futurama);
		
		String lang = CPACLanguageUtils.getLanguage(getActivity());
		((TextView) mView.findViewById(R.id.txt_title)).setText(mProgram.getShow_title(lang));
		((TextView) mView.findViewById(R.id.txt_show_title)).setText(mProgram.getShow_title(lang).toUpperCase());
		((TextView) mView.findViewById(R.id.txt_description)).setText(mProgram.getDescription(lang));
		
		// The thumbnail uses the English URL whatever language is selected.
		mImageLoader.displayImage(mProgram.getThumbnail_en(), mImageView, HKFCApp.IMAGE_LOADING_LISTENER);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        String lang = CPACLanguageUtils.getLanguage(getActivity());
				CPACUtils.shareProgram(getActivity(),
									   mProgram.getProgram_id(),
									   mProgram.getShow_title(lang),
									   "",
									   mProgram.getDescription(lang),
									   mProgram);
			}
		});
		
		// Tapping the header acts like tapping the first episode, and does nothing until at least
		// one episode has loaded.
		mLayVideoDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mArrayEpisodes.size() > 0)
					onListItemClick(getListView(), null, 0, mVideosEpisodesAdapter.getItemId(0));
			}
		});
		
		// The footer is only inflated here; onStart attaches it, since onStart runs after
		// onCreateView.
		mFooterView = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_list_loading_vertical, null);

		return mView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Episode e = (Episode) l.getItemAtPosition(position);
		// An episode plays when its list value equals allowed in any letter case, or for any user
		// with HKFCApp.subscribedToFightPass set.
		if (e.getList().equalsIgnoreCase("allowed") || HKFCApp.subscribedToFightPass) {
			CPACMediaUtils.startVideoPlayer(getActivity(), e);
		} else {
			pushToSubscription();
		}
	}
	
	public void pushToSubscription() {
		// Records 1 in HKFCApp.requestTabNumber, then asks the hosting FrontScreenActivity to
		// switch to the subscription tab; the cast requires that activity type.
		HKFCApp.requestTabNumber = 1;
		((FrontScreenActivity) getActivity()).switchTab(HKFCApp.subscriptionTabNumber);
	}
	


	/**
	 * Fetch more episodes
	 */
	public void fetchMoreEpisodes() {
		APIClient.getProgramEpisodes(new AsyncHttpResponseHandler() {

			// Holds the response's count field. It stays 0 when the request fails or the JSON
			// cannot be read before that field, so onFinish then hides the footer as if no more
			// episodes exist.
			int count;

            @Override
            public void onSuccess(String response) {
                try {
                    Log.d(TAG, "Episodes: " + response);
                	JSONObject json = new JSONObject(response);
                	count = json.getInt("count");
                    JSONArray episodes = (JSONArray) json.get("episode");
                    
                    for (int i = 0; i < episodes.length(); i++) {
                        JSONObject obj = episodes.getJSONObject(i);
                        mArrayEpisodes.add(new Episode(obj));
                    }
                    
                    mFetchOffset += FETCH_LIMIT;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or failure, so the adapter is refreshed once
                // per request whatever the outcome.
                mVideosEpisodesAdapter.notifyDataSetChanged();
                if (count == 0) {
                	mFooterView.setVisibility(View.INVISIBLE);
                }
            }
        }, mProgram.getProgram_id() + "", FETCH_LIMIT, mFetchOffset);
	}
}
