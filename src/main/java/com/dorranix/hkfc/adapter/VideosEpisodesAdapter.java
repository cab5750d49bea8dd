/*
 * Lists Episode entries as rows with the episode title in the current language, a date string, a
 * thumbnail and a lock icon. The lock icon depends on the episode's list value and on the app-wide
 * subscribedToFightPass flag. Row views are reused through a holder that keeps all four child
 * views.
 */
package com.dorranix.hkfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.Episode;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideosEpisodesAdapter extends BaseAdapter {

	private Context mContext;
	private List<Episode> mEpisodes;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	public VideosEpisodesAdapter(Context context, List<Episode> episodes) {
		this.mContext = context;
		this.mEpisodes = episodes;
		this.mImageLoader = ImageLoader.getInstance();
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null episode list gives zero rows.
		return mEpisodes == null ? 0 : mEpisodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mEpisodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the episode's own ID, not its position.
		return mEpisodes.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_view_row_videos_episode, parent, false);
			holder = new ViewHolder();
			holder.imgVideo = (ImageView) convertView
					.findViewById(R.id.img_video);
			holder.txtEpisodeTitle = (TextView) convertView
					.findViewById(R.id.txt_episode_title);
			holder.txtPostDate = (TextView) convertView
					.findViewById(R.id.txt_post_date);
			holder.imgLock = (ImageView) convertView.findViewById(R.id.lock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Episode episode = (Episode) getItem(position);

		// A null entry leaves a recycled row showing its previous content.
		if (episode != null) {
			// Title
			holder.txtEpisodeTitle.setText(episode.getEpisode_title(CPACLanguageUtils
					.getLanguage(mContext)));

			// Date
			holder.txtPostDate.setText(episode.getStrDate());

			// image
			mImageLoader.displayImage(episode.getThumbnail(), holder.imgVideo,
					HKFCApp.IMAGE_LOADING_LISTENER);
			
			// The comparison ignores case, so "ALLOWED" also counts as allowed; any other value
			// counts as not allowed.
			if (!episode.getList().equalsIgnoreCase("allowed")) { // not allowed
				// The subscription flag is read at draw time, so a change only shows on rows drawn
				// afterwards. For example, a not-allowed episode shows the white unlocked icon for
				// a subscriber and the white locked icon otherwise.
				if(HKFCApp.subscribedToFightPass)
					holder.imgLock.setImageResource(R.drawable.unlocked_white);
				else
					holder.imgLock.setImageResource(R.drawable.locked_white);
			} else { // allowed
				// Every branch sets an image, so a recycled row never keeps the previous episode's
				// lock icon.
				holder.imgLock.setImageResource(R.drawable.unlocked_transparent);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgVideo;
		TextView txtEpisodeTitle;
		TextView txtPostDate;
		ImageView imgLock;
	}
}
