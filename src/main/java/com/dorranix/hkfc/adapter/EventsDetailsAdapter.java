/*
 * Renders an event's content tiles as a list with its own layout per tile type: fact, trend, bio,
 * photo gallery, document, map, poll and trivia, plus a blank view for any other type. The view
 * type is the tile type's ordinal, so the list recycles a row only into a tile of the same type,
 * and the holder built for that layout stays valid. getView fills the holder once per new row,
 * then binds the shared title header, the gallery preview marker and the type-specific content.
 * Trend, photo and map rows get a fixed image height worked out once in the constructor from the
 * screen width.
 */
package com.dorranix.hkfc.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.Event;
import com.dorranix.hkfc.datamodel.EventContentTile;
import com.dorranix.hkfc.datamodel.EventContentTileType;
import com.dorranix.hkfc.datamodel.EventPoll;
import com.dorranix.hkfc.utils.CPACInterfaceUtils;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.dorranix.hkfc.utils.CPACUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * BaseAdapter implementation which returns tiles for the Events data model.
 * 
 */
public class EventsDetailsAdapter extends BaseAdapter {
	private static final String TAG = "Events Details Adapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private Event mEvent;
	private List<EventContentTile> mEventContentTiles;
	/**
	 * Pixel height for the trend, gallery and map image areas. On a phone with LARGEST_WIDTH 1080
	 * it is round(1080 * 0.7647059 * 0.75) = 619. On a tablet at density 2, the 160dp bar is
	 * 320px, so a width of 1600 gives round(1280 * 0.6363636 * 0.75) = 611.
	 */
	private int PHOTO_HEIGHT;
	private ImageLoader mImageLoader;

	public EventsDetailsAdapter(Context context, Event event) {
		this.mContext = context;
		this.mEvent = event;
		this.mEventContentTiles = event.getContent_tiles();
		this.mImageLoader = ImageLoader.getInstance();

		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int bar_width;
		// On tablets the 160dp bar width is taken off the screen width before scaling, and on
		// phones the full width is used.
		if (!CPACInterfaceUtils.isTablet(mContext)) {
			PHOTO_HEIGHT = Math.round(HKFCApp.Screen.LARGEST_WIDTH * 0.7647059f * 0.75f);
		} else {
			bar_width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics()));
			PHOTO_HEIGHT = Math.round((HKFCApp.Screen.LARGEST_WIDTH - bar_width) * 0.6363636f * 0.75f);
		}
	}

	/**
	 * Returning false makes the list ask isEnabled for each row, so some tiles can be clicked and
	 * others cannot.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Fact, trend, bio, poll, trivia and none tiles cannot be clicked. Any type not listed here,
	 * such as gallery, document or map, falls to the default and can be clicked.
	 */
	@Override
	public boolean isEnabled(int pos) {
		EventContentTile e = (EventContentTile) this.getItem(pos);
		switch (e.getContent_tile_type().getTileType()) {
		case FACT:
			return false;
		case TREND:
			return false;
		case BIO:
			return false;
		case POLL:
			return false;
		case TRIVIA:
			return false;
		case NONE:
			return false;
		default:
			return true;
		}
	}

	@Override
	public int getCount() {
		return (this.mEventContentTiles == null) ? 0 : this.mEventContentTiles.size();
	}

	/**
	 * The ordinal is below values().length, the count given by getViewTypeCount, which the list
	 * needs in order to keep one recycle pool per type.
	 */
	@Override
	public int getItemViewType(int pos) {
		EventContentTile e = this.mEventContentTiles.get(pos);
		return e.getContent_tile_type().getTileType().ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return EventContentTileType.ContentTileType.values().length;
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
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		EventContentTile e = (EventContentTile) this.getItem(pos);
		String lang;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Each case inflates its layout and fills only the holder fields that layout has. Map
			// tiles reuse the photo layout, and poll and trivia tiles share one layout.
			switch (e.getContent_tile_type().getTileType()) {
			case FACT:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_fact, viewGroup, false);
				holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
				holder.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
				break;
			case TREND:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_trend, viewGroup, false);
				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.lay_1 = (ViewGroup) convertView.findViewById(R.id.lay_1);
				break;
			case BIO:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_bio, viewGroup, false);
				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
				holder.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
				holder.txt_3 = (TextView) convertView.findViewById(R.id.txt_3);
				// Asks the grandparent to stop intercepting touches so the bio text can scroll
				// inside the list. Returning false lets the text view still handle the event
				// itself.
				holder.txt_3.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
				break;
			case PHOTO_GALLERY:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_photo, viewGroup, false);
				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.lay_1 = (ViewGroup) convertView.findViewById(R.id.lay_1);
				break;
			case DOCUMENT:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_document, viewGroup, false);
				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
				holder.txt_2 = (TextView) convertView.findViewById(R.id.txt_2);
				break;
			case MAP:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_photo, viewGroup, false);
				holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.lay_1 = (ViewGroup) convertView.findViewById(R.id.lay_1);
				break;
			case POLL:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_trivia_poll, viewGroup, false);
				holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
				holder.lay_1 = (ViewGroup) convertView.findViewById(R.id.lay_1);
				break;
			case TRIVIA:
				convertView = this.mInflater.inflate(R.layout.list_view_item_events_trivia_poll, viewGroup, false);
				holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
				holder.lay_1 = (ViewGroup) convertView.findViewById(R.id.lay_1);
				break;
			// Types with no layout get an empty plain View. Its holder keeps all fields null, and
			// no bind case touches them.
			default:
				convertView = new View(mContext);
				break;
			}
			// This runs for every layout. Header views that a layout lacks stay null, which is why
			// each one is null-checked before binding.
			findTitleViews(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		lang = CPACLanguageUtils.getLanguage(mContext);

		if (holder.img_title != null)
			holder.img_title.setImageResource(e.getContentTypeImageWhite());
		if (holder.txt_title != null)
			holder.txt_title.setText(e.getContentTypeTitle());
		// The tile is stored on the share icon so the one shared share listener can tell which
		// tile was tapped.
		if (holder.img_share != null)
			holder.img_share.setTag(e);

		// Only gallery tiles show the preview indicator
		if (holder.img_preview != null) {
			if (e.getContent_tile_type().getTileType() == EventContentTileType.ContentTileType.PHOTO_GALLERY) {
				holder.img_preview.setVisibility(View.VISIBLE);
			} else {
				holder.img_preview.setVisibility(View.GONE);
			}
		}

		// Each case writes every view its layout has. This keeps a recycled row from showing data
		// left over from an earlier tile of the same type.
		switch (e.getContent_tile_type().getTileType()) {
		case FACT:
			holder.txt_1.setText(e.getTitle(lang));
			holder.txt_2.setText(e.getText(lang));
			break;
		case TREND:
			// The height is applied on each bind, so a recycled row keeps the fixed image height.
			LinearLayout.LayoutParams params_trend = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PHOTO_HEIGHT);
			params_trend.height = PHOTO_HEIGHT;
			holder.lay_1.setLayoutParams(params_trend);
			mImageLoader.displayImage(e.getImage_url(lang), holder.img_1);
			break;
		case BIO:
			holder.txt_1.setText(e.getTitle(lang).toUpperCase());
			holder.txt_2.setText(e.getSubtitle(lang));
			holder.txt_3.setText(e.getText(lang));
			mImageLoader.displayImage(e.getImage_url(lang), holder.img_1);
			break;
		case PHOTO_GALLERY:
			LinearLayout.LayoutParams params_photo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PHOTO_HEIGHT);
			params_photo.height = PHOTO_HEIGHT;
			holder.lay_1.setLayoutParams(params_photo);
			// If the gallery list is empty, reading its first photo throws. The image is then
			// cleared so a recycled row does not keep an old photo.
			try {
				mImageLoader.displayImage(e.getGallery_images().get(0).getPhoto(), holder.img_1);
			} catch (Exception exc) {
				exc.printStackTrace();
				holder.img_1.setImageDrawable(null);
			}

			break;
		case DOCUMENT:
			holder.txt_1.setText(e.getTitle(lang).toUpperCase());
			holder.txt_2.setText(e.getText(lang));

			// The icon is picked from the ending of the lowercased click URL. For example,
			// "Report.XLSX" becomes "report.xlsx" and gets the xls icon, while an unknown ending
			// or a failure falls back to the pdf icon.
			String urlLow = e.getClick_url(lang).toLowerCase();
			try {
				if (urlLow.endsWith("xls") || urlLow.endsWith("xlsx")) {
					holder.img_1.setImageResource(R.drawable.ic_event_tile_document_xls);
				} else if (urlLow.endsWith("ppt") || urlLow.endsWith("pptx")) {
					holder.img_1.setImageResource(R.drawable.ic_event_tile_document_ppt);
				} else if (urlLow.endsWith("doc") || urlLow.endsWith("docx")) {
					holder.img_1.setImageResource(R.drawable.ic_event_tile_document_doc);
				} else {
					holder.img_1.setImageResource(R.drawable.ic_event_tile_document_pdf);
				}
			} catch (Exception exc) {
				exc.printStackTrace();
				holder.img_1.setImageResource(R.drawable.ic_event_tile_document_pdf);
			}

			break;
		case MAP:
			LinearLayout.LayoutParams params_map = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PHOTO_HEIGHT);
			params_map.height = PHOTO_HEIGHT;
			holder.lay_1.setLayoutParams(params_map);

			// The "lat,lng" string is used both as the map centre and as the red marker position.
			// "%7C" is the URL-encoded "|" that separates the marker style from its location.
			String location = e.getLatitude() + "," + e.getLongitude();
			mImageLoader.displayImage("http://maps.googleapis.com/maps/api/staticmap?center=" + location + "&zoom=15&size=400x300&scale=2&markers=color:red%7C" + location,
					holder.img_1);
			break;
		case POLL:
			// With no poll attached, the question is blanked so a recycled row shows no stale
			// text. The tile is tagged on lay_1 for code that reads the tag later.
			EventPoll poll = e.getPoll();
			if (poll != null) {
				holder.txt_1.setText(poll.getQuestion(lang));
			} else {
				holder.txt_1.setText("");
			}
			holder.lay_1.setTag(e);
			break;
		case TRIVIA:
			EventPoll trivia = e.getPoll();
			if (trivia != null) {
				holder.txt_1.setText(trivia.getQuestion(lang));
			} else {
				holder.txt_1.setText("");
			}
			holder.lay_1.setTag(e);
			break;
		}

		return convertView;
	}

	/**
	 * One listener is shared by every row's share icon. It reads the tile from the icon's tag,
	 * which getView sets on each bind.
	 */
	private View.OnClickListener mShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EventContentTile e = (EventContentTile) v.getTag();
			CPACUtils.shareEvent(mContext, e);
		}
	};

	/**
	 * Looks up the common header views: title icon, title text, preview marker and share icon. Any
	 * of them may be absent from a layout. The share listener is attached only when the share icon
	 * exists.
	 */
	public void findTitleViews(ViewHolder holder, View convertView) {
		if (convertView != null) {
			holder.img_title = (ImageView) convertView.findViewById(R.id.img_title);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.img_preview = (ImageView) convertView.findViewById(R.id.img_preview);
			holder.img_share = (ImageView) convertView.findViewById(R.id.img_share);
			if (holder.img_share != null)
				holder.img_share.setOnClickListener(mShareListener);
		}
	}

	static class ViewHolder {
		ImageView img_1, img_title, img_preview, img_share;
		TextView txt_1, txt_2, txt_3, txt_title;
		ViewGroup lay_1;
	}
}
