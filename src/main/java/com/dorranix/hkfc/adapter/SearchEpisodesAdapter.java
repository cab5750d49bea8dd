/*
 * Binds a list of EpisodeSearch results to list rows with the usual view-holder pattern. getCount
 * treats a null list as empty, and getView inflates a row only when the list view offers none to
 * reuse. Every bind reads the current language, so the texts follow the setting at that moment,
 * and the thumbnail goes through the shared ImageLoader configured in HKFCApp.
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
import com.dorranix.hkfc.datamodel.EpisodeSearch;
import com.dorranix.hkfc.utils.CPACInterfaceUtils;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Search results: thumbnail, program title and episode title of each episode found.
 */
public class SearchEpisodesAdapter extends BaseAdapter {
	/**
	 * Kept for the language lookup on each bind as well as for the inflater.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<EpisodeSearch> mEpisodes;
	private ImageLoader mImageLoader;

	public SearchEpisodesAdapter(Context context, List<EpisodeSearch> episodes) {
		this.mContext = context;
		this.mEpisodes = episodes;
		this.mImageLoader = ImageLoader.getInstance();
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getItemId are only reached once a list is
		// present.
		return (this.mEpisodes == null) ? 0 : this.mEpisodes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mEpisodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the episode's own id, not its position.
		return this.mEpisodes.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_view_row_search_episode, viewGroup, false);
			holder = new ViewHolder();
			holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
			holder.txtShowTitle = (TextView) convertView.findViewById(R.id.txt_program_title);
			// The episode title goes into the view named txt_description.
			holder.txtEpisodeTitle = (TextView) convertView.findViewById(R.id.txt_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EpisodeSearch obj = (EpisodeSearch) getItem(position);
		if (obj != null) {
			String lang = CPACLanguageUtils.getLanguage(mContext);
			holder.txtShowTitle.setText(obj.getTitle_short(lang));
			holder.txtEpisodeTitle.setText(obj.getTitle(lang));
			// The 2X thumbnail is chosen when CPACInterfaceUtils.isRetina returns true, the plain
			// one otherwise.
			String thumbnail = CPACInterfaceUtils.isRetina() ? obj.getThumbnailURL2X() : obj.getThumbnailURL();
			mImageLoader.displayImage(thumbnail, holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgVideo;
		TextView txtShowTitle, txtEpisodeTitle;
	}
}
