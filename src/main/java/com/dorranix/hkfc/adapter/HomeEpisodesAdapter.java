/*
 * Lists episodes as rows showing a thumbnail, show title, episode title and a lock icon. Rows are
 * recycled through a ViewHolder tag. The lock icon depends on the episode's list value and the
 * app-wide subscription flag.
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

public class HomeEpisodesAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Episode> mEpisodes;
	private ImageLoader mImageLoader;

	public HomeEpisodesAdapter(Context context, List<Episode> episodes) {
		this.mContext = context;
		this.mEpisodes = episodes;
		this.mImageLoader = ImageLoader.getInstance();
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (this.mEpisodes == null) ? 0 : this.mEpisodes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mEpisodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.mEpisodes.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle, and its child views are
		// kept in a holder tag.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_view_row_home_episode, viewGroup, false);
			holder = new ViewHolder();
			holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
			holder.txtShowTitle = (TextView) convertView.findViewById(R.id.txt_program_title);
			holder.txtEpisodeTitle = (TextView) convertView.findViewById(R.id.txt_description);
			holder.imgLock = (ImageView) convertView.findViewById(R.id.lock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Episode obj = (Episode) getItem(position);
		if (obj != null) {
			CPACLanguageUtils.getLanguage(mContext);
			// Titles are read in English. When the show title comes back as the text "null", a
			// fixed fallback show name is shown instead.
			holder.txtShowTitle.setText((obj.getShow_title("en").equals("null")) ? "Hard Knocks Fighting" : obj.getShow_title("en"));
			holder.txtEpisodeTitle.setText(obj.getEpisode_title("en"));
			mImageLoader.displayImage(obj.getThumbnail(), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);

			// "allowed" (in any letter case) gets the transparent unlocked icon. Any other value
			// shows white unlocked for subscribers and white locked for everyone else.
			if (obj.getList().equalsIgnoreCase("allowed")) {
				holder.imgLock.setImageResource(R.drawable.unlocked_transparent);
			} else {
				if (HKFCApp.subscribedToFightPass) {
					holder.imgLock.setImageResource(R.drawable.unlocked_white);
				} else {
					holder.imgLock.setImageResource(R.drawable.locked_white);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgVideo, imgLock;
		TextView txtShowTitle, txtEpisodeTitle;
	}

}
