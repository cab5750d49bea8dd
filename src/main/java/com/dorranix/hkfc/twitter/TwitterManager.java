/*
 * Wraps a twitter4j client for one user, keeping login state and OAuth access tokens in the
 * default shared preferences. login starts TwitterLoginActivity when the stored login flag is
 * unset. Each API method calls setTokens first, which rebuilds the client from the stored token
 * and secret, so every request uses the latest stored tokens. Failures are printed, and the
 * methods return null for single statuses or an empty list for timelines.
 */
package com.dorranix.hkfc.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.TwitterLoginActivity;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterManager {
	private static final String TAG = "Twitter Manager";
	
	/**
	 * Used to start activities, show toasts and resolve preference key strings, and can be swapped
	 * through setContext.
	 */
	private Context mContext;
	private SharedPreferences mPrefs;
	private TwitterFactory mTwitterFactory;
	/**
	 * The constructor's instance carries only the consumer key and secret; setTokens replaces it
	 * with one that also holds the user's access token.
	 */
	private Twitter mTwitter;
	public TwitterManager(Context context){
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mTwitterFactory = new TwitterFactory();
		mTwitter = mTwitterFactory.getInstance();
		mTwitter.setOAuthConsumer(HKFCApp.TWITTER_CONSUMER_KEY,HKFCApp.TWITTER_CONSUMER_SECRET);
	}
	public void login(){
		if(!isLoggedIn()){
			mContext.startActivity(new Intent(mContext,TwitterLoginActivity.class));
		}else{
			Toast.makeText(mContext, "Already Logged into twitter", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Finds the first status in the user's timeline that retweets tweetId and deletes it. Returns
	 * null if none matches or any call throws.
	 */
	public Status destroyRetweet(long tweetId) {
		try {
			// The result is ignored. When logged out, setTokens has already opened login and left
			// the consumer-only client in place, and any exception below ends in null.
			setTokens();
			// Called with no paging argument, so only the statuses that this single request
			// returns are searched.
			List<Status> list = mTwitter.getUserTimeline();
			for (Status s : list) {
				// A status is a retweet when getRetweetedStatus is non-null. The match is on the
				// original tweet's id, but the user's own retweet status is the one deleted.
				if (s.getRetweetedStatus()!= null && s.getRetweetedStatus().getId()== tweetId) {
					return mTwitter.destroyStatus(s.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public Status destroyFavorite(long tweetId) {
		// setTokens returns false when logged out, after opening login, so no request is made and
		// null is returned.
		if (setTokens()) {
			try {
				return mTwitter.destroyFavorite(tweetId);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Status retweet(long tweetId){
		if (setTokens()) {
			try {
				return mTwitter.retweetStatus(tweetId);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public Status favorite(long tweetId) {
		if (setTokens()) {
			try {
				return mTwitter.createFavorite(tweetId);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * The user's own timeline, which holds the user's retweets and no one else's. Returns an
	 * empty list, never null, when logged out or when the request fails.
	 */
	public List<Status> getUserTimeline(){
		// The login flag is checked here first, so a logged-out caller gets an empty list and
		// login is not triggered.
		if(isLoggedIn()){
			setTokens();
			try {
				return mTwitter.getUserTimeline();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<Status>();
	}

	public List<Status> getFavorites(){
		if(isLoggedIn()){
			setTokens();
			try {
				return mTwitter.getFavorites();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<Status>();
	}	

	/**
	 * Returns true only when the login flag is set, after building a new factory and client from
	 * the consumer credentials and the stored token and secret. Missing keys become empty strings.
	 * When logged out it starts login instead and returns false.
	 */
	public boolean setTokens(){
		boolean success = false;
		if(isLoggedIn()){
			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setOAuthConsumerKey(HKFCApp.TWITTER_CONSUMER_KEY)
			.setOAuthConsumerSecret(HKFCApp.TWITTER_CONSUMER_SECRET)
			.setOAuthAccessToken(mPrefs.getString(mContext.getString(R.string.pref_twitter_token), ""))
			.setOAuthAccessTokenSecret(mPrefs.getString(mContext.getString(R.string.pref_twitter_secret ), ""));

			mTwitterFactory = new TwitterFactory(cb.build());
			mTwitter = mTwitterFactory.getInstance();
			success = true;
		}else{
			login();
		}
		return success;
	}
	/**
	 * Removes all six stored Twitter keys in one edit. Dropping the login flag makes isLoggedIn
	 * false, and the API methods check that flag through setTokens before each request.
	 */
	public void logout() {
		SharedPreferences.Editor e = mPrefs.edit();
		e.remove(mContext.getString(R.string.pref_twitter_user_id));
		e.remove(mContext.getString(R.string.pref_twitter_user_name));
		e.remove(mContext.getString(R.string.pref_twitter_user_profile_url));
		e.remove(mContext.getString(R.string.pref_twitter_token));
		e.remove(mContext.getString(R.string.pref_twitter_secret));
		e.remove(mContext.getString(R.string.pref_twitter_login));
		e.commit();
	}
	/**
	 * Only the context changes; mPrefs stays the preferences object obtained in the constructor.
	 */
	public void setContext(Context context) {
		mContext = context;
	}
	/**
	 * Returns an empty string when no name is stored.
	 */
	public String getScreenName(){
		return mPrefs.getString(mContext.getString(R.string.pref_twitter_user_name),"");
	}
	/**
	 * False when the flag was never stored or was removed by logout.
	 */
	public boolean isLoggedIn() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_twitter_login), false);

	}

}
