/*
 * Shows schedule entries as rows with an air time, show title, episode title, a scrollable
 * description and a program image. Rows are recycled through a ViewHolder tag. Each bind reads the
 * current app language, which picks both the text fields and the time format. The program image
 * URL comes from the program id.
 */
package com.dorranix.hkfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.Schedule;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.dorranix.hkfc.utils.CPACMediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private Context mContext;
	private List<Schedule> mScheduleList;
	ImageLoader mImageLoader;
	/**
	 * Two formats for the air time. The French one is 24-hour padded with spaces, so 14:05 shows
	 * as "  14:05  ". The other is 12-hour with a marker, such as "02:05 PM" in an English default
	 * locale.
	 */
	DateFormat dateDisplayFormatFr = new SimpleDateFormat("  HH:mm  ");
	DateFormat dateDisplayFormatEn = new SimpleDateFormat("hh:mm a");

	public ScheduleAdapter(Context context, List<Schedule> scheduleList) {
		this.mContext = context;
		this.mScheduleList = scheduleList;
		this.mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return (this.mScheduleList == null) ? 0 : this.mScheduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mScheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Schedule schedule = (Schedule) getItem(position);
		return schedule.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			// The inflater is fetched only when a new row has to be built; recycled rows reuse the
			// views kept in their holder.
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_view_row_schedule, viewGroup, false);

			// The show, episode and description views are looked up inside the video info
			// sub-layout rather than the whole row.
			View vInfo = convertView.findViewById(R.id.layout_video_info);
			holder = new ViewHolder();
			holder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_air_time);
			holder.txtShow = (TextView) vInfo.findViewById(R.id.txt_title_show);
			holder.txtEp = (TextView) vInfo.findViewById(R.id.txt_title_ep);
			holder.txtDescription = (TextView) vInfo.findViewById(R.id.txt_description);
			convertView.setTag(holder);
			// When the user scrolls the description list
			// don't allow scroll up / down to change the parent list selected item.
			// Yes, call getParent() on purpose
			holder.txtDescription.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// After processing, Prohibited Intercept
					v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Schedule obj = (Schedule) getItem(position);
		if (obj != null) {
			String lang = CPACLanguageUtils.getLanguage(this.mContext);
			// A formatting failure, such as a missing air time, is logged and leaves the date view
			// empty, so a recycled row does not keep another schedule's time.
			try {
				// Only the exact code "fr" picks the 24-hour format; every other language uses the
				// 12-hour one.
				if (lang.equals("fr")) {
					holder.txtDate.setText(dateDisplayFormatFr.format(obj.getDateAirTime()));
				} else {
					holder.txtDate.setText(dateDisplayFormatEn.format(obj.getDateAirTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.txtDate.setText("");
			}
			// Show and episode titles are upper-cased for display; the description keeps its case.
			holder.txtShow.setText(obj.getShow_title(lang).toUpperCase());
			holder.txtEp.setText(obj.getEpisode_title(lang).toUpperCase());
			holder.txtDescription.setText(obj.getDescription(lang));

			// The program id is turned into a string by concatenation before the media URL is
			// built from it.
			mImageLoader.displayImage(CPACMediaUtils.getMediaURLProgram(mContext, "" + obj.getProgram_id()), holder.imgVideo, HKFCApp.IMAGE_LOADING_LISTENER);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgVideo;
		TextView txtDate, txtShow, txtEp, txtDescription;
	}
}
