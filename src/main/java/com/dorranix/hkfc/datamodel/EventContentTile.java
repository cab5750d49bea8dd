/*
 * Holds one content tile of an event, built from a JSON object: ids and order, an optional tile
 * type and status, bilingual texts and links, a poll with voting options and results, and gallery
 * images. A text field becomes an empty string when it is missing or JSON null. The poll and its
 * voting options are always created, from an empty object when absent, so their getters never
 * return null. The voting results are stored as JSON text and parsed again on each read, and the
 * tile type selects a title string and a white icon drawable.
 */
package com.dorranix.hkfc.datamodel;

import android.content.Context;

import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventContentTile implements Serializable
{
	private int id;
	private int event_id;
	private int order_number;
	private EventContentTileType content_tile_type;
	private EventStatus event_status;

	private boolean is_enabled;
	private String click_url;
	private String click_url_fr;
	private String image_url;
	private String image_url_fr;
	private String latitude;
	private String longitude;
	private String tweet_id;
	private String points;
	private String text;
	private String text_fr;
	private String subtitle;
	private String subtitle_fr;
	private String time_line_event_id;
	private String timeline_event_type;
	private String title;
	private String title_fr;
	private String video;
	private String video_url;
	private String created_at;
	private String updated_at;
	private List<EventGalleryImage> gallery_images = new ArrayList<EventGalleryImage>();
	private EventPoll poll;
	private String poll_voting_results;
	/**
	 * Never filled from JSON, so it stays null until setVote is called.
	 */
	private EventPollVote vote;
	private EventPollVotingOption poll_voting_options;

	public EventContentTile(JSONObject jsonObject)
	{
		//generic/non nullable values
		id = jsonObject.optInt("id", -1);
		event_id = jsonObject.optInt("event_id", -1);
		// A missing order number defaults to Integer.MAX_VALUE, the largest possible key.
		order_number = jsonObject.optInt("order_number", Integer.MAX_VALUE);
		is_enabled = jsonObject.optBoolean("is_enabled", true);

		//optional
		JSONObject jsonTmp = jsonObject.optJSONObject("content_tile_type");
		// content_tile_type and event_status stay null when their keys are absent or are not
		// objects. The two resource lookups below dereference the type, so they need it to be
		// present.
		if (jsonTmp != null) content_tile_type = new EventContentTileType(jsonTmp);

		jsonTmp = jsonObject.optJSONObject("event_status");
		if (jsonTmp != null) event_status = new EventStatus(jsonTmp);

		//nullable values
		click_url = ( jsonObject.isNull("click_url") ) ? "" : jsonObject.optString("click_url", "");
		click_url_fr = ( jsonObject.isNull("click_url_fr") ) ? "" : jsonObject.optString("click_url_fr", "");
		image_url = ( jsonObject.isNull("image_url") ) ? "" : jsonObject.optString("image_url", "");
		image_url_fr = ( jsonObject.isNull("image_url_fr") ) ? "" : jsonObject.optString("image_url_fr", "");
		latitude = ( jsonObject.isNull("latitude") ) ? "" : jsonObject.optString("latitude", "");
		longitude = ( jsonObject.isNull("longitude") ) ? "" : jsonObject.optString("longitude", "");
		tweet_id = ( jsonObject.isNull("tweet_id") ) ? "" : jsonObject.optString("tweet_id", "");
		points = ( jsonObject.isNull("points") ) ? "" : jsonObject.optString("points", "");
		text = ( jsonObject.isNull("text") ) ? "" : jsonObject.optString("text", "");
		text_fr = ( jsonObject.isNull("text_fr") ) ? "" : jsonObject.optString("text_fr", "");
		subtitle = ( jsonObject.isNull("subtitle") ) ? "" : jsonObject.optString("subtitle", "");
		subtitle_fr = ( jsonObject.isNull("subtitle_fr") ) ? "" : jsonObject.optString("subtitle_fr", "");
		time_line_event_id = ( jsonObject.isNull("time_line_event_id") ) ? "" : jsonObject.optString("time_line_event_id", "");
		timeline_event_type = ( jsonObject.isNull("timeline_event_type") ) ? "" : jsonObject.optString("timeline_event_type", "");
		title = ( jsonObject.isNull("title") ) ? "" : jsonObject.optString("title", "");
		title_fr = ( jsonObject.isNull("title_fr") ) ? "" : jsonObject.optString("title_fr", "");
		video = ( jsonObject.isNull("video") ) ? "" : jsonObject.optString("video", "");
		video_url = ( jsonObject.isNull("video_url") ) ? "" : jsonObject.optString("video_url", "");
		created_at = ( jsonObject.isNull("created_at") ) ? "" : jsonObject.optString("created_at", "");
		updated_at = ( jsonObject.isNull("updated_at") ) ? "" : jsonObject.optString("updated_at", "");

		//optional
		jsonTmp = jsonObject.optJSONObject("poll");
		// When poll is absent, an EventPoll is still built from an empty object, so getPoll never
		// returns null. poll_voting_options below follows the same rule.
		if (jsonTmp != null)
		{
			poll = new EventPoll(jsonTmp);
		}
		else
		{
			poll = new EventPoll(new JSONObject());
		}

		jsonTmp = jsonObject.optJSONObject("poll_voting_options");
		if (jsonTmp != null)
		{
			poll_voting_options = new EventPollVotingOption(jsonTmp);
		}
		else
		{
			poll_voting_options = new EventPollVotingOption(new JSONObject());
		}

		// Kept as raw JSON text, so the tile stays serializable, and null when absent.
		JSONObject results = jsonObject.optJSONObject("poll_voting_results");
		poll_voting_results = (results == null) ? null : results.toString();

		JSONArray jsonArray = jsonObject.optJSONArray("gallery_images");

		// Entries that are not JSON objects are skipped, so the list can be shorter than the
		// array. A missing array leaves the list empty.
		if (jsonArray != null)
		{
			for (int j = 0; j < jsonArray.length(); j++)
			{
				JSONObject imageJSON = jsonArray.optJSONObject(j);
				if (imageJSON != null) gallery_images.add(new EventGalleryImage(imageJSON));
			}
		}
	}

	public int getId()
	{
		return id;
	}

	public int getEvent_id()
	{
		return event_id;
	}

	public int getOrder_number()
	{
		return order_number;
	}

	public EventContentTileType getContent_tile_type()
	{
		return content_tile_type;
	}

	public EventStatus getEvent_status()
	{
		return event_status;
	}

	public boolean isIs_enabled()
	{
		return is_enabled;
	}

	public String getClick_url(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getClick_url_fr();
		else
			return getClick_url_en();
	}

	public String getClick_url_en()
	{
		return click_url;
	}

	public String getClick_url_fr()
	{
		return click_url_fr;
	}

	public String getImage_url(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			// Only the image URL falls back: a French request with an empty image_url_fr returns
			// the English URL. The other French getters return their French value even when it is
			// empty.
			return ( getImage_url_fr().equals("") ) ? getImage_url_en() : getImage_url_fr();
		}
		else
			return getImage_url_en();
	}

	public String getImage_url_en()
	{
		return image_url;
	}

	public String getImage_url_fr()
	{
		return image_url_fr;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String getTweet_id()
	{
		return tweet_id;
	}

	public String getPoints()
	{
		return points;
	}

	public String getText(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getText_fr();
		else
			return getText_en();
	}

	public String getText_en()
	{
		return text;
	}

	public String getText_fr()
	{
		return text_fr;
	}

	public String getSubtitle(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getSubtitle_fr();
		else
			return getSubtitle_en();
	}

	public String getSubtitle_en()
	{
		return subtitle;
	}

	public String getSubtitle_fr()
	{
		return subtitle_fr;
	}

	public String getTime_line_event_id()
	{
		return time_line_event_id;
	}

	public String getTimeline_event_type()
	{
		return timeline_event_type;
	}

	public String getTitle(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getTitle_fr();
		else
			return getTitle_en();
	}

	public String getTitle_en()
	{
		return title;
	}

	public String getTitle_fr()
	{
		return title_fr;
	}

	public String getVideo()
	{
		return video;
	}

	public String getVideo_url()
	{
		return video_url;
	}

	public String getCreated_at()
	{
		return created_at;
	}

	public String getUpdated_at()
	{
		return updated_at;
	}

	public EventPoll getPoll()
	{
		return poll;
	}

	public EventPollVotingOption getPoll_voting_options()
	{
		return poll_voting_options;
	}

	/**
	 * Parses the stored text into a new JSONObject on every call, so edits to the returned object
	 * are not kept. It returns null when no results were present or the text fails to parse.
	 */
	public JSONObject getPoll_voting_results()
	{
		try
		{
			return (poll_voting_results == null) ? null : new JSONObject(poll_voting_results);
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	public List<EventGalleryImage> getGallery_images()
	{
		return gallery_images;
	}

	public EventPollVote getVote()
	{
		return vote;
	}

	public void setVote(EventPollVote vote)
	{
		this.vote = vote;
	}

	/**
	 * Parses created_at with the app's JSON date format and then formats it with the French or
	 * English time format. If parsing fails, the raw created_at text is returned instead.
	 */
	public String getStrDate(String language)
	{
		String strDate;
		try
		{
			Date date = HKFCApp.JSON_DATE_FORMAT.parse(getCreated_at());
			if (language.equalsIgnoreCase("fr")) strDate = HKFCApp.TIME_FORMAT_FR.format(date);
			else
				strDate = HKFCApp.TIME_FORMAT_EN.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			strDate = getCreated_at();
		}

		return strDate;
	}
	
	/**
	 * Resolves the id from getContentTypeTitle. For an unmapped tile type that id is -1, which
	 * Context.getString cannot resolve, so call this only for the eight mapped types.
	 */
	public String getContentTypeTitle(Context context)
	{
		return context.getString(getContentTypeTitle());
	}

	/**
	 * Maps eight tile types to string resources, and ARTICLE, CONTENT_TILE_VIDEO, VIDEO_REPLAY and
	 * NONE fall through to -1. content_tile_type must be non-null, since its type is read before
	 * the switch.
	 */
	public int getContentTypeTitle()
	{
		int resource = -1;
		switch (content_tile_type.getTileType())
		{
			case FACT:
				resource = R.string.second_screen_fact;
				break;
			case TREND:
				resource = R.string.second_screen_trend;
				break;
			case BIO:
				resource = R.string.second_screen_bio;
				break;
			case PHOTO_GALLERY:
				resource = R.string.second_screen_image_gallery;
				break;
			case DOCUMENT:
				resource = R.string.second_screen_document;
				break;
			case MAP:
				resource = R.string.second_screen_map;
				break;
			case POLL:
				resource = R.string.second_screen_poll;
				break;
			case TRIVIA:
				resource = R.string.second_screen_trivia;
				break;
		}
		return resource;
	}
	
	/**
	 * Same mapping as getContentTypeTitle but to white icon drawables. Unmapped types also get -1,
	 * and the tile type must likewise be non-null.
	 */
	public int getContentTypeImageWhite()
	{
		int resource = -1;
		switch (content_tile_type.getTileType())
		{
			case FACT:
				resource = R.drawable.ic_event_tile_fact_white;
				break;
			case TREND:
				resource = R.drawable.ic_event_tile_trend_white;
				break;
			case BIO:
				resource = R.drawable.ic_event_tile_bio_white;
				break;
			case PHOTO_GALLERY:
				resource = R.drawable.ic_event_tile_photo_white;
				break;
			case DOCUMENT:
				resource = R.drawable.ic_event_tile_document_white;
				break;
			case MAP:
				resource = R.drawable.ic_event_tile_map_white;
				break;
			case POLL:
				resource = R.drawable.ic_event_tile_poll_white;
				break;
			case TRIVIA:
				resource = R.drawable.ic_event_tile_trivia_white;
				break;
		}
		return resource;
	}
}
