/*
 * Supplies a list view with one row per content tile of a single event. Each row shows the tile's
 * white type icon, its type title and its date text in the current app language. Row views are
 * inflated only when the list has none to recycle, and their child views are kept in a ViewHolder
 * tag so later binds skip the lookups.
 */
package com.dorranix.hkfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.Event;
import com.dorranix.hkfc.datamodel.EventContentTile;
import com.dorranix.hkfc.utils.CPACLanguageUtils;

import java.util.List;

/**
 * 
 * BaseAdapter implementation which returns tiles for the Events data model.
 * 
 */
public class EventsBarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private Event mEvent;
	/**
	 * May be null when the event has no tiles; getCount then reports zero rows, so no other method
	 * is asked for an item.
	 */
	private List<EventContentTile> mEventContentTiles;

	public EventsBarAdapter(Context context, Event event) {
		this.mContext = context;
		this.mEvent = event;
		this.mEventContentTiles = event.getContent_tiles();
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (this.mEventContentTiles == null) ? 0 : this.mEventContentTiles.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.mEventContentTiles.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return this.mEventContentTiles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		EventContentTile e;
		String lang;
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder is attached as the tag; a recycled row already carries its holder.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.list_view_item_events_bar, viewGroup, false);
			holder = new ViewHolder();
			holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
			holder.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		e = (EventContentTile) this.getItem(position);
		// The language is read on every bind, so rows drawn after a language change show the date
		// in the new language.
		lang = CPACLanguageUtils.getLanguage(mContext);

		holder.txt_1.setText(e.getContentTypeTitle());
		holder.txt_2.setText(e.getStrDate(lang));
		holder.img_1.setImageResource(e.getContentTypeImageWhite());
		return convertView;
	}

	static class ViewHolder {
		ImageView img_1;
		TextView txt_1;
		TextView txt_2;
	}
}
