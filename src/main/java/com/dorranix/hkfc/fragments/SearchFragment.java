/*
 * Lets the user search episodes and play one. Pressing Enter in the search field clears the shared
 * result list and calls APIClient.getSearchEpisodes; each returned object becomes an EpisodeSearch
 * in that list. If the response cannot be read as a JSON array, a "nothing found" notice appears
 * and the latest episodes are fetched into the same list instead. Phones show results in a
 * horizontal HListView and tablets in a GridView, chosen with isTablet wherever the list is
 * touched. The screen toggles between a collapsed bar showing the query and the editable search
 * field.
 */
package com.dorranix.hkfc.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.VideoPlayerActivity;
import com.dorranix.hkfc.adapter.SearchEpisodesAdapter;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.CPACVideo;
import com.dorranix.hkfc.datamodel.EpisodeSearch;
import com.dorranix.hkfc.datamodel.SortedEpisodeVideoList;
import com.dorranix.hkfc.utils.CPACInterfaceUtils;
import com.dorranix.hkfc.utils.CPACLanguageUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
	private String TAG = "Search Fragment";

	private View mPrgList;
	private View mLaySearchResult;
	private View mLaySearchField;
	private View mPrgListLoading;
	private EditText mEdtSearch;

	private View mBtnCancel;
	private View mBtnErase;

	private TextView mTxtSearch;

	private View mView;
	private ViewGroup mListView;
	private View mLayNothingFound;
	private TextView mTxtNothingFound;
	private TextView mTxtLatestVideos;

	/**
	 * Shared by the adapter and both response handlers. It is cleared on Enter, appended by the
	 * handlers, and the adapter is notified in their onFinish callbacks.
	 */
	private List<EpisodeSearch> mArrayEpisodes = new ArrayList<EpisodeSearch>();

	/**
	 * Passed to getEpisodesWithLimit as the count of latest episodes to fetch for the fallback
	 * list.
	 */
	private int LATEST_LIMIT = 20;

	/**
	 * Assigned in onCreateView, which runs before onStart and before any listener can fire.
	 */
	InputMethodManager mImm;

	@Override
	public void onStart() {
		super.onStart();

		// The view with id android.R.id.list must be an HListView on phones and a GridView on
		// tablets, or these casts fail. A new adapter over the same list is set on every onStart.
		if (!CPACInterfaceUtils.isTablet(getActivity())) {
			// This is a phone, show horizontal list view
			((HListView) mListView).setAdapter(new SearchEpisodesAdapter(
					getActivity(), mArrayEpisodes));

			((HListView) mListView)
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							EpisodeSearch episodeSearch = (EpisodeSearch) parent
									.getItemAtPosition(position);
							startVideoPlayer(episodeSearch);
						}
					});
		} else {
			// This is a tablet, show grid view
			// Calculate number of columns based on screen size and item view
			// size
			int columnCount = (int) ((HKFCApp.Screen.LARGEST_WIDTH_DP - 16.0f) / 195.47f);

			((GridView) mListView).setNumColumns(columnCount);
			((GridView) mListView).setAdapter(new SearchEpisodesAdapter(
					getActivity(), mArrayEpisodes));

			((GridView) mListView)
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(
								android.widget.AdapterView<?> parent,
								View view, int position, long id) {
							EpisodeSearch episodeSearch = (EpisodeSearch) parent
									.getItemAtPosition(position);
							startVideoPlayer(episodeSearch);
						}
					});
		}

		// Focuses the field and opens the keyboard each time the fragment starts.
		mEdtSearch.requestFocus();
		mImm.showSoftInput(mEdtSearch, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_search, container, false);

		mPrgList = mView.findViewById(R.id.prg_list);
		mLaySearchResult = mView.findViewById(R.id.lay_search);
		mLaySearchField = mView.findViewById(R.id.lay_search_field);
		mPrgListLoading = mView.findViewById(R.id.prg_list_loading);

		mEdtSearch = (EditText) mView.findViewById(R.id.edt_search);
		mBtnCancel = mView.findViewById(R.id.btn_cancel);
		mBtnErase = mView.findViewById(R.id.btn_erase);

		mTxtSearch = (TextView) mView.findViewById(R.id.txt_search);
		mLayNothingFound = mView.findViewById(R.id.lay_nothing_found);
		mTxtNothingFound = (TextView) mView.findViewById(R.id.txt_nothing_found);
		mTxtLatestVideos = (TextView) mView.findViewById(R.id.txt_latest_videos);

		if (!CPACInterfaceUtils.isTablet(getActivity())) {
			// The list is horizontal, add the right arrow to the string
			mTxtLatestVideos.setText(mTxtLatestVideos.getText() + " \u25ba");
		}

		mListView = (ViewGroup) mView.findViewById(android.R.id.list);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel collapses the field back to the result bar without searching and hides
				// the keyboard.
				mLaySearchResult.setVisibility(View.VISIBLE);
				mLaySearchField.setVisibility(View.GONE);
				mPrgListLoading.setVisibility(View.GONE);

				mImm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
			}
		});

		mBtnErase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEdtSearch.setText("");
			}
		});

		// Tapping the collapsed bar reopens the editable field with the keyboard.
		mLaySearchResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLaySearchResult.setVisibility(View.GONE);
				mLaySearchField.setVisibility(View.VISIBLE);

				mEdtSearch.requestFocus();
				mImm.showSoftInput(mEdtSearch, 0);
			}
		});

		mEdtSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acting only on ACTION_DOWN runs one search per key press. Returning true
				// consumes Enter, so the field gets no newline.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// Perform action on key press
						mTxtSearch.setText(mEdtSearch.getText().toString());
						// Clearing and notifying before the request removes old results from view
						// while the new search loads.
						mArrayEpisodes.clear();
						((BaseAdapter) (CPACInterfaceUtils.isTablet(getActivity()) ? ((GridView) mListView).getAdapter()
								: ((HListView) mListView).getAdapter())).notifyDataSetChanged();
						performSearch(mTxtSearch.getText().toString());
						mLaySearchResult.setVisibility(View.VISIBLE);
						mLaySearchField.setVisibility(View.GONE);
						mPrgList.setVisibility(View.VISIBLE);

						return true;
					default:
						break;
					}
				}

				return false;
			}
		});

		mImm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		return mView;
	}

	public void performSearch(String string) {
		mLayNothingFound.setVisibility(View.GONE);

		mImm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
		mPrgListLoading.setVisibility(View.VISIBLE);

		// The Enter handler always passes a string. A null argument only hides the list progress
		// view.
		if (string != null) {
			mTxtNothingFound.setText(getString(R.string.search_no_results_found_for)
					+ " \"" + string + "\". "+ getString(R.string.search_please_change_search));
			
			// Apostrophes are replaced by spaces before sending, e.g. "Don't" becomes "Don t". The
			// nothing-found message above keeps the original text.
			String title = string.replace("'", " ");
			Log.d(TAG, "Search string: " + title);

			APIClient.getSearchEpisodes(getActivity(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.d(TAG, "Search: " + response);

							try {
								// A response that is not a JSON array, or an item that fails to
								// parse, lands in the catch. Items already added stay in the list.
								JSONArray array = new JSONArray(response);
								for (int i = 0; i < array.length(); ++i) {
									mArrayEpisodes.add(new EpisodeSearch(array
											.getJSONObject(i)));
								}

								mLayNothingFound.setVisibility(View.GONE);
							} catch (Exception e) {
								// performSearch hides the notice at its start, so every failed
								// search fetches the latest episodes once.
								if (mLayNothingFound.getVisibility() == View.GONE) {
									showLatestEpisodes();
								}
								
								// The notice stays visible above the fallback list of latest
								// episodes.
								mLayNothingFound.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFinish() {
							// Runs after success or failure: it hides both progress views and
							// refreshes the adapter with whatever was appended. The fallback
							// request's own onFinish refreshes it again.
							mPrgList.setVisibility(View.GONE);
							mPrgListLoading.setVisibility(View.GONE);

							if (!CPACInterfaceUtils
									.isTablet(getActivity())) {
								((BaseAdapter) ((HListView) mListView)
										.getAdapter()).notifyDataSetChanged();
							} else {
								((BaseAdapter) ((GridView) mListView)
										.getAdapter()).notifyDataSetChanged();
							}
						}
					}, title);
		} else {
			mPrgList.setVisibility(View.GONE);
		}
	}

	private void showLatestEpisodes() {
		// The response is expected as an object holding an "episode" array. Each item is converted
		// with newInstanceFromEpisode and appended after any search results already in the list.
		APIClient.getEpisodesWithLimit(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "Latest Episodes: " + response);
				try {
					JSONObject objJSON = new JSONObject(response);
					JSONArray array = objJSON.getJSONArray("episode");
					for (int i = 0; i < array.length(); ++i) {
						mArrayEpisodes.add(EpisodeSearch
								.newInstanceFromEpisode(array.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				mPrgList.setVisibility(View.GONE);
				mPrgListLoading.setVisibility(View.GONE);

				if (!CPACInterfaceUtils.isTablet(getActivity())) {
					((BaseAdapter) ((HListView) mListView).getAdapter())
							.notifyDataSetChanged();
				} else {
					((BaseAdapter) ((GridView) mListView).getAdapter())
							.notifyDataSetChanged();
				}
			}
		}, LATEST_LIMIT, 0);
	}

	private void startVideoPlayer(EpisodeSearch episodeSearch) {
		// We just create a new array of Videos and add the currently playing
		// video only
		CPACVideo video = CPACVideo.newInstanceFromSearchEpisode(episodeSearch);

		SortedEpisodeVideoList videos = new SortedEpisodeVideoList();
		videos.add(video);

		// The current app language selects which short title, title and description are sent.
		String lang = CPACLanguageUtils.getLanguage(getActivity());

		Intent i = new Intent(getActivity(), VideoPlayerActivity.class);

		// Intent extras
		i.putExtra(getString(R.string.key_id), episodeSearch.getEpisode_id());
		i.putExtra(getString(R.string.key_videos), videos);
		i.putExtra(getString(R.string.key_program_title),
				episodeSearch.getTitle_short(lang));
		i.putExtra(getString(R.string.key_episode_title),
				episodeSearch.getTitle(lang));
		i.putExtra(getString(R.string.key_description),
				episodeSearch.getDescription(lang));

		startActivity(i);
	}
}
