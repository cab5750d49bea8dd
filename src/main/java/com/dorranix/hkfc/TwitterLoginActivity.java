/*
 * Runs the three-legged OAuth sign-in inside its own WebView. onCreate configures the Twitter
 * client and a WebViewClient, then starts RequestTokenTask, whose result loads the authorization
 * page. When that page redirects to CALLBACK_URL, the client pulls out the verifier and starts
 * AccessTokenTask, which needs mRequestToken, so the two tasks only work in this order. Any
 * failure shows a toast and finishes the activity, and a callback without a verifier finishes it
 * quietly.
 */
package com.dorranix.hkfc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the user in to Twitter with OAuth: a request token, the authorization page in a WebView,
 * the callback with its verifier, then the access token. The tokens and the user's names are
 * stored where TwitterManager reads them, and the activity finishes.
 */
public class TwitterLoginActivity extends Activity {
	private static final String TAG = "Twitter Login";

	/**
	 * Given to getOAuthRequestToken and matched by prefix in shouldOverrideUrlLoading, so both
	 * places must see the same value for the callback to be caught.
	 */
	public static final String CALLBACK_URL = "hkfc-twitter://callback";

	private Twitter mTwitter;
	/**
	 * Set only on the main thread when RequestTokenTask succeeds, then read by AccessTokenTask.
	 */
	private RequestToken mRequestToken;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);

		// A fresh configuration, so that twitter4j's settings made since start-up apply.
		mTwitter = new TwitterFactory(new ConfigurationBuilder().build()).getInstance();
		mTwitter.setOAuthConsumer(HKFCApp.TWITTER_CONSUMER_KEY, HKFCApp.TWITTER_CONSUMER_SECRET);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(CALLBACK_URL)) {
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					if (verifier == null) {
						// The user refused access.
						finish();
					} else {
						new AccessTokenTask().execute(verifier);
					}
					// Returning true stops the WebView from loading the callback URL itself, which
					// has a custom scheme.
					return true;
				}
				return false;
			}
		});

		new RequestTokenTask().execute();
	}

	private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
		@Override
		protected RequestToken doInBackground(Void... params) {
			try {
				// Runs off the main thread because the call goes over the network; any exception
				// becomes a null result.
				return mTwitter.getOAuthRequestToken(CALLBACK_URL);
			} catch (Exception e) {
				Log.d(TAG, "Request token failed: " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(RequestToken requestToken) {
			if (requestToken == null) {
				failed();
				return;
			}
			mRequestToken = requestToken;
			// The page takes the request token as its oauth_token parameter; the user signs in
			// there and the server redirects to CALLBACK_URL.
			mWebView.loadUrl(mTwitter.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken());
		}
	}

	private class AccessTokenTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... verifier) {
			try {
				// Exchanges the request token and the verifier for the access token that later
				// calls are signed with.
				AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
				// An extra call, made for the profile image URL, which the access token does not
				// carry.
				User user = mTwitter.verifyCredentials();

				SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(TwitterLoginActivity.this).edit();
				e.putString(getString(R.string.pref_twitter_token), accessToken.getToken());
				e.putString(getString(R.string.pref_twitter_secret), accessToken.getTokenSecret());
				e.putString(getString(R.string.pref_twitter_user_id), String.valueOf(accessToken.getUserId()));
				e.putString(getString(R.string.pref_twitter_user_name), accessToken.getScreenName());
				e.putString(getString(R.string.pref_twitter_user_profile_url), user.getProfileImageURL());
				e.putBoolean(getString(R.string.pref_twitter_login), true);
				// commit writes synchronously and reports whether it worked, so a failed write
				// also counts as a failed sign-in; pref_twitter_login is written in the same
				// commit as the tokens.
				return e.commit();
			} catch (Exception e) {
				Log.d(TAG, "Access token failed: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (!success) {
				failed();
				return;
			}
			finish();
		}
	}

	/**
	 * The shared end of both tasks' failures.
	 */
	private void failed() {
		Toast.makeText(this, "Twitter sign-in failed", Toast.LENGTH_LONG).show();
		finish();
	}
}
