/*
 * Drives a home screen of three stream panels whose tags 1 to 3 are the panel numbers used to look
 * up streams in HKFCApp.Stream. onCreateView wires the panels. onStart then calls updateViews,
 * which fills every panel through setCpacView, and afterwards asks the activity to refresh its
 * data. When panel 2 or 3 has no stream, updateViews fetches offline image URLs and loads them
 * into those empty panels. HKFCApp.subscribedToFightPass decides both the lock icon and whether a
 * tap plays the stream or opens the Subscription tab. mJSONImageUrls is written by the request's
 * onSuccess and read by its onFinish.
 */
package com.dorranix.hkfc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.FrontScreenActivity;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.StreamEvent;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.dorranix.hkfc.utils.CPACMediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	private static final String TAG = "Home Fragment";

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private View mView;
	private LinearLayout mCpac1View;
	private LinearLayout mCpac2View;
	private LinearLayout mCpac3View;

	private JSONObject mJSONImageUrls;

	private ImageView mLock;
	
	private View.OnClickListener clickListener;
	private View.OnClickListener subscriptionClickListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_home, container, false);

		mCpac1View = (LinearLayout) mView.findViewById(R.id.lay_cpac1);
		mCpac2View = (LinearLayout) mView.findViewById(R.id.lay_cpac2);
		mCpac3View = (LinearLayout) mView.findViewById(R.id.lay_cpac3);

		// The tags must stay Integers, because both the click listener and setCpacView cast
		// getTag() to Integer.
		mCpac1View.setTag(1);
		mCpac2View.setTag(2);
		mCpac3View.setTag(3);

		// One listener serves all three panels and tells them apart only by tag.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cpac = (Integer)v.getTag();
				StreamEvent streamEvent = HKFCApp.Stream.getCpacStream(cpac);
				// Tapping a panel with no stream does nothing. With a stream, subscribers get the
				// player and everyone else is sent to the Subscription tab.
				if (streamEvent != null) {								
					if (HKFCApp.subscribedToFightPass) {
						CPACMediaUtils.startVideoPlayerStream(getActivity(), streamEvent, false);
					} else {
						((FrontScreenActivity) getActivity()).switchTab(HKFCApp.subscriptionTabNumber);
					}
				} 
			}

		};		
		
		// Assigned only to panel 3, and only while it shows an offline image.
		subscriptionClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FrontScreenActivity) getActivity()).switchTab(HKFCApp.subscriptionTabNumber);
			}
		};

		mCpac1View.setOnClickListener(clickListener);
		mCpac2View.setOnClickListener(clickListener);
		mCpac3View.setOnClickListener(clickListener);

		// Before any stream is known, panel 1 shows content and stays tappable, while panels 2 and
		// 3 start disabled.
		mCpac1View.findViewById(R.id.lay_home_content).setVisibility(View.VISIBLE);
		
		mCpac1View.setEnabled(true);
		mCpac2View.setEnabled(false);
		mCpac3View.setEnabled(false);
		
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// updateViews runs before the activity's updateData, so the panels first show what
		// HKFCApp.Stream holds at that moment.
		updateViews();
		((FrontScreenActivity)getActivity()).updateData();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	public void updateViews() {
		setCpacView(mCpac1View);
		setCpacView(mCpac2View);
		setCpacView(mCpac3View);
		
		// Panel 1 is never given an offline image. One request serves both panels 2 and 3.
		if (HKFCApp.Stream.getCpac2Stream() == null ||
			HKFCApp.Stream.getCpac3Stream() == null) {
			getOfflineImageData(); 
		}
	}

	private void setCpacView(View v) {
		int cpac = (Integer)v.getTag();
		StreamEvent stream = HKFCApp.Stream.getCpacStream(cpac);
		if (stream != null) {
			if (HKFCApp.subscribedToFightPass) {
				((ImageView) v.findViewById(R.id.lock)).setImageResource(R.drawable.unlocked_white);
			} else {
				((ImageView) v.findViewById(R.id.lock)).setImageResource(R.drawable.locked_white);				
			}
			v.findViewById(R.id.lay_home_content).setVisibility(View.VISIBLE);
			v.setEnabled(true);
			// A panel that showed an offline image takes its stream listener back.
			v.setOnClickListener(clickListener);
			
			{
				// The language picks the localized titles. Titles are upper-cased, while the
				// description is shown as is.
				String lang = CPACLanguageUtils.getLanguage(getActivity());
				
				((TextView) v.findViewById(R.id.txt_title_show)).setText(stream.getProgram_title(lang).toUpperCase());
				((TextView) v.findViewById(R.id.txt_title_ep)).setText(stream.getEpisode_title(lang).toUpperCase());
				((TextView) v.findViewById(R.id.txt_description)).setText(stream.getDescription(lang));
			}
			
			if (HKFCApp.subscribedToFightPass) {
				((ImageView) v.findViewById(R.id.lock)).setImageResource(R.drawable.unlocked_white);
			} 

			// A non-empty program id takes the YouTube thumbnail of the English stream URL.
			// Otherwise a generic home image is used.
			if (!stream.getCpac_program_id().isEmpty()) {
				String url = CPACMediaUtils.getYouTubeVideoThumbnail(getActivity(), stream.getStream_url("en"));
				LoadImageToView(url, v);
			} else {
				String url = CPACMediaUtils.getHomeGenericImage(getActivity());
				LoadImageToView(url, v);

			}
			
			// Marks the stream as rendered by clearing its fetched-or-updated flag.
			stream.setFetchedOrUpdated(false);
		} else {
			// An empty panel hides its content. Panel 1 stays enabled, but a tap on it does
			// nothing because the listener finds no stream.
			v.findViewById(R.id.lay_home_content).setVisibility(View.GONE);
			if (v.getId() == mCpac1View.getId()) 
				v.setEnabled(true);
			else
				v.setEnabled(false);
	
		}
	}															  
	
	private void LoadImageToView(String url, View parent) {
		
		// Each panel has its own img_video child, so the same id is looked up inside the given
		// parent.
		ImageView imgView = (ImageView)parent.findViewById(R.id.img_video);
		
		mImageLoader.displayImage(url, imgView, HKFCApp.INSTANT_DISPLAY_IMAGE_OPTIONS, HKFCApp.IMAGE_LOADING_LISTENER); 
	}

	private void getOfflineImageData() {
		// The request is asynchronous. If it fails, onSuccess doesn't run, and onFinish sees
		// whatever an earlier call left in mJSONImageUrls (null on the first call).
		APIClient.getOfflineImagesURL(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					Log.d(TAG, "Offline images URLs: "+response);
					// A missing "offline_images" key or a non-JSON response throws JSONException,
					// which sets the field to null so onFinish loads nothing.
					mJSONImageUrls = ((JSONObject) (new JSONObject(response).get("offline_images")));
				} catch (JSONException e) { 
					mJSONImageUrls = null; 
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				
				if (mJSONImageUrls != null) {
					
					// Streams are checked again here, because one may have arrived while the
					// request was running.
					if (HKFCApp.Stream.getCpac2Stream() == null) {
						try {
							// A missing key for the panel's language throws, and the panel is then
							// left unchanged.
							LoadImageToView(mJSONImageUrls.getString(CPACMediaUtils.getOfflineImageKey(getActivity(), 2)), mCpac2View);
						} catch (JSONException ignored) { }
					}

					if (HKFCApp.Stream.getCpac3Stream() == null) {
						try {
							LoadImageToView(mJSONImageUrls.getString(CPACMediaUtils.getOfflineImageKey(getActivity(), 3)), mCpac3View);
							
							// Only panel 3 becomes tappable while offline, and a tap opens the
							// Subscription tab. setCpacView puts the stream listener back once a
							// stream exists.
							mCpac3View.setOnClickListener(subscriptionClickListener);
							mCpac3View.setEnabled(true);
						} catch (JSONException ignored) { }
					}
				}
			}
		});
	}
}
