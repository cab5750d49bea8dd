/*
 * Displays the posts of a ScribbleLive feed as rows, each with the author's avatar, name, date,
 * HTML-rendered content and two toggles: one to retweet the post's Twitter status and one to
 * favorite it. The constructor starts two background loads that fill the retweet and favorite
 * lists, and getView checks each row's toggles against those lists. Flipping a toggle shows a
 * blocking progress dialog and runs addRemoveRetweet or addRemoveFavorite on a background task.
 * Those methods call HKFCApp.twitterManager and then update the matching list.
 */
package com.dorranix.hkfc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.scribblelive.ScribbleLive;
import com.dorranix.hkfc.datamodel.scribblelive.ScribblePost;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class ScribbleAdapter extends BaseAdapter {

	private static final String TAG = "Scribble Adapter";

	private Context mContext;
	private ScribbleLive mScribbleLive;
	private List<ScribblePost> mList;

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ProgressDialog mDialog;

	/**
	 * Starting empty lets getView scan both lists before the background loads finish; each load
	 * then replaces its list outright.
	 */
	private List<Status> mRetweetList = new ArrayList<Status>();
	private List<Status> mFavoritesList = new ArrayList<Status>();

	private RetweetListener mRetweetListener;
	private FavoritesListener mFavoritesListener;
	
	/**
	 * Set to true on the loader's background thread, only after the list has been assigned, so the
	 * add/remove methods never act on the empty starting list.
	 */
	private boolean isRetLoaded;
	private boolean isFavLoaded;

	public ScribbleAdapter(Context context, ScribbleLive scribble) {
		this.mContext = context;
		this.mScribbleLive = scribble;
		this.mList = scribble.getPosts();
		this.mImageLoader = ImageLoader.getInstance();

		// One listener of each kind is shared by every row; each listener finds the post through
		// the tag on the toggle that fired.
		this.mRetweetListener = new RetweetListener();
		this.mFavoritesListener = new FavoritesListener();

		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single dialog is shared by both listeners; since it cannot be cancelled, the user
		// waits until the Twitter call returns.
		this.mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("Please wait...");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);

		// Both lists start empty and are filled by background loads. Until a load finishes, no
		// toggle shows as checked, and taps on that toggle send nothing (see the loaded checks
		// below); once it finishes, the rows are drawn again.
		isRetLoaded = false;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				mRetweetList = HKFCApp.twitterManager.getUserTimeline();
				isRetLoaded = true;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Rows already shown are drawn again with the loaded list.
				notifyDataSetChanged();
			}
		}.execute();

		isFavLoaded = false;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				mFavoritesList = HKFCApp.twitterManager.getFavorites();
				isFavLoaded = true;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public int getCount() {
		// A null post list gives zero rows instead of throwing.
		return (mList == null ? 0 : mList.size());
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the post's own ID, not its position.
		return mList.get(position).getId();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * No row takes item clicks; the toggles inside a row still handle their own taps.
	 */
	@Override
	public boolean isEnabled(int pos) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_view_item_scribble, parent, false);
			holder = new ViewHolder();

			holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);

			holder.tbtn_1 = (ToggleButton) convertView.findViewById(R.id.tbtn_1);
			holder.tbtn_2 = (ToggleButton) convertView.findViewById(R.id.tbtn_2);

			holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
			holder.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
			holder.txt_3 = (TextView) convertView.findViewById(R.id.txt_3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScribblePost post = (ScribblePost) getItem(position);

		mImageLoader.displayImage(post.getCreator().getAvatar(), holder.img_1, HKFCApp.IMAGE_LOADING_LISTENER); // icon

		// The listener is detached before the tag and checked state are restored, so drawing a
		// recycled row does not trigger a retweet or unretweet call.
		holder.tbtn_1.setOnCheckedChangeListener(null);
		// The Twitter ID is boxed into the tag and read back as a Long by the listener.
		holder.tbtn_1.setTag(post.getTwitterID());
		// Reset first, so a recycled row does not keep the previous post's checked state when this
		// post has no match.
		holder.tbtn_1.setChecked(false);
		
		// User-timeline retweets are separate statuses, so the match is on the retweeted
		// original's ID, not the entry's own ID.
		for(Status status: mRetweetList) {
			if(status.getRetweetedStatus() != null && status.getRetweetedStatus().getId() == post.getTwitterID()) {
				holder.tbtn_1.setChecked(true);
				break;
			}
		}
		// Reattached only after the state is set, so from here on only user taps reach the
		// listener.
		holder.tbtn_1.setOnCheckedChangeListener(mRetweetListener);

		holder.tbtn_2.setOnCheckedChangeListener(null);
		holder.tbtn_2.setTag(post.getTwitterID());
		holder.tbtn_2.setChecked(false);
		
		// Favorites hold the original statuses, so the match is on the status's own ID.
		for(Status status: mFavoritesList) {
			if(status.getId() == post.getTwitterID()) {
				holder.tbtn_2.setChecked(true);
				break;
			}
		}
		holder.tbtn_2.setOnCheckedChangeListener(mFavoritesListener);

		holder.txt_1.setText(post.getCreator().getName()); // name
		holder.txt_2.setText(post.getCreated()); // formated date
		// Content is rendered as HTML instead of being shown as raw markup.
		holder.txt_3.setText(Html.fromHtml(post.getContent())); // content
		holder.txt_3.setTextColor(Color.BLACK);

		return convertView;
	}

	static class ViewHolder {
		ImageView img_1;

		TextView txt_1;
		TextView txt_2;
		TextView txt_3;

		ToggleButton tbtn_1;
		ToggleButton tbtn_2;
	}

	/**
	 * Synchronized so that retweet tasks started by several taps run one at a time on this adapter
	 * and do not change mRetweetList at the same moment. The adapter lock is also shared with
	 * addRemoveFavorite.
	 */
	private synchronized void addRemoveRetweet(long id, boolean isAdd) {
		if (isRetLoaded) {
			if (!isAdd) {
				// The original post's ID is sent. The local timeline entry that wraps that
				// original is then dropped, so redrawn rows show the toggle unchecked.
				HKFCApp.twitterManager.destroyRetweet(id);

				Status retweet = null;
				for (Status status : mRetweetList) {
					if (status.getRetweetedStatus() != null && status.getRetweetedStatus().getId() == id) {
						retweet = status;
						break;
					}
				}

				if (retweet != null) {
					mRetweetList.remove(retweet);
				}
			} else {
				// The new retweet status is kept only if the call returns one; a null result
				// leaves the list unchanged.
				Status status = HKFCApp.twitterManager.retweet(id);
				if (status != null) {
					mRetweetList.add(status);
				}
			}
		}
	}

	/**
	 * Mirrors addRemoveRetweet, except that entries are matched by their own ID.
	 */
	private synchronized void addRemoveFavorite(long id, boolean isAdd) {
		if (isFavLoaded) {
			if (!isAdd) {
				HKFCApp.twitterManager.destroyFavorite(id);

				Status favorite = null;
				for (Status status : mFavoritesList) {
					if (status.getId() == id) {
						favorite = status;
						break;
					}
				}
				
				if(favorite != null) {
					mFavoritesList.remove(favorite);
				}
			} else {
				Status status = HKFCApp.twitterManager.favorite(id);
				if (status != null) {
					mFavoritesList.add(status);
				}
			}
		}
	}

	// ===========================================================
	// Inner Classes
	// ===========================================================
	private class FavoritesListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
			if (buttonView != null) {
				// The dialog is shown on the UI thread before the task starts, and is dismissed in
				// onPostExecute after the list has been updated.
				mDialog.show();

				// The tag is read now, on the UI thread, because the toggle may be recycled for
				// another post before the task runs.
				final long id = (Long) buttonView.getTag();
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						addRemoveFavorite(id, isChecked);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mDialog.dismiss();
					}
				}.execute();
			}
		}
	}

	private class RetweetListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
			if (buttonView != null) {
				// Works the same way as FavoritesListener, but routes to addRemoveRetweet.
				mDialog.show();

				final long id = (Long) buttonView.getTag();
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						addRemoveRetweet(id, isChecked);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mDialog.dismiss();
					}
				}.execute();
			}
		}
	}
}
