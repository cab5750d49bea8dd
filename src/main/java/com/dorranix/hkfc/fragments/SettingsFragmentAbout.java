/*
 * Shows the About screen with three image buttons. Each button calls startWebView with a title and
 * URL taken from string resources, which opens them in WebViewActivity.
 */
package com.dorranix.hkfc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorranix.hkfc.R;
import com.dorranix.hkfc.WebViewActivity;

public class SettingsFragmentAbout extends Fragment {
	private static final String TAG = "Settings Fragment About";

	private View mView;

	private ImageView mBtnFacebook;
	private ImageView mBtnTwitter;
	private ImageView mBtnYoutube;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_settings_about, container,
				false);

		mBtnFacebook = (ImageView) mView.findViewById(R.id.btn_facebook);
		mBtnTwitter = (ImageView) mView.findViewById(R.id.btn_twitter);
		// The view with id btn_website is the one wired to the YouTube title and URL below.
		mBtnYoutube = (ImageView) mView.findViewById(R.id.btn_website);

		mBtnFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWebView(getString(R.string.title_facebook),
						getString(R.string.url_facebook));
			}
		});
		mBtnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWebView(getString(R.string.title_twitter),
						getString(R.string.url_twitter));
			}
		});
		mBtnYoutube.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWebView(getString(R.string.title_youtube),
						getString(R.string.url_youtube));
			}
		});

		return mView;
	}

	/**
	 * Builds an explicit intent for WebViewActivity. The title and URL travel as extras under the
	 * keys held in R.string.key_title and R.string.key_url.
	 */
	public void startWebView(String title, String url) {
		Intent i = new Intent();

		i.putExtra(getString(R.string.key_title), title);
		i.putExtra(getString(R.string.key_url), url);

		i.setClass(getActivity(), WebViewActivity.class);
		startActivity(i);
	}
}
