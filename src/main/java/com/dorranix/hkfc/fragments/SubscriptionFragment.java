/*
 * Shows the subscription offer screen, styles its texts with the app fonts and starts the in-app
 * subscription purchase when the subscribe area is tapped. onCreateView inflates the layout into
 * mView, which updateFont needs because it looks up its text views there. subscribe checks
 * HKFCApp.subscribedToFightPass and, only when it is false, hands the purchase to the hosting
 * FrontScreenActivity's helper and listener, so this fragment must be attached to a
 * FrontScreenActivity.
 */
package com.dorranix.hkfc.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorranix.hkfc.FrontScreenActivity;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.utils.purchase.PUtils;

public class SubscriptionFragment extends Fragment {
	private final static String TAG = "subscription Fragment";
	private View mView;
	private LinearLayout subscribeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);	
		mView = inflater.inflate(R.layout.fragment_subscription, container, false);
		
		TextView mTitle = (TextView) mView.findViewById(R.id.prime_title);
		mTitle.setTypeface(HKFCApp.futurama);
	
		updateFont();
		
		subscribeButton = (LinearLayout) mView.findViewById(R.id.subscribe);
		subscribeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});
		
		return mView;
	}
	
	/**
	 * Must run after mView is inflated; the three title views get the bold Nunito face and the
	 * three description views get the light one.
	 */
	private void updateFont(){
		Typeface boldFont = HKFCApp.Fonts.nunito_bold;
		Typeface lightFont = HKFCApp.Fonts.nunito_light;
		
		TextView boldTextView = (TextView) mView.findViewById(R.id.titleTxtView1);
		boldTextView.setTypeface(boldFont);
		boldTextView = (TextView) mView.findViewById(R.id.titleTxtView2);
		boldTextView.setTypeface(boldFont);
		boldTextView = (TextView) mView.findViewById(R.id.titleTxtView3);
		boldTextView.setTypeface(boldFont);
		
		TextView lightTextView = (TextView) mView.findViewById(R.id.descTxtView1);
		lightTextView.setTypeface(lightFont);
		lightTextView = (TextView) mView.findViewById(R.id.descTxtView2);
		lightTextView.setTypeface(lightFont);
		lightTextView = (TextView) mView.findViewById(R.id.descTxtView3);
		lightTextView.setTypeface(lightFont);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	private void subscribe(){
		// Users already marked as subscribed get a long toast and no purchase flow.
		if (HKFCApp.subscribedToFightPass) {
			Toast toast = Toast.makeText(getActivity(), "You are already subscribed", Toast.LENGTH_LONG);
			toast.show();
		} else {		
			// User clicked the "Buy Subscription" button
			Log.d(TAG, "Buy subscription clicked.");

			if (HKFCApp.subscribedToFightPass) {
				((FrontScreenActivity) getActivity()).complain("You're already subscribed to HKFC Fight Pass.");
			} else {
				Log.d(TAG, "Launching purchase flow for " + "hkfc fight pass" + ".");
				// A new random payload is made for each purchase attempt and sent with product id
				// hkfc_fight_pass; the result goes to the activity's mPurchaseFinishedListener,
				// not to this fragment.
				PUtils.RandomString tickets = new PUtils.RandomString(36);
				String payload = tickets.nextString();
				((FrontScreenActivity) getActivity()).mHelper.launchSubscriptionPurchaseFlow(getActivity(), "hkfc_fight_pass", 10001, ((FrontScreenActivity)getActivity()).mPurchaseFinishedListener, payload);	                    
			}
		}
	}
	
}
