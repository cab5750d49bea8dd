/*
 * Parses one episode from the API's JSON in the constructor, keeping an English and a French copy
 * of each text plus the video list, and offers no setters. The language-taking getters return the
 * French field for "fr" in any case and the English one for anything else. getStrDate turns the
 * API date into a local medium date through HKFCApp.JSON_DATE_FORMAT.
 */
package com.dorranix.hkfc.datamodel;

import com.dorranix.hkfc.HKFCApp;

import java.text.DateFormat;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One episode of a program, with its videos (one per segment).
 */
public class Episode
{
	private long id;
	private int episode_id;
	private String show_title_en;
	private String show_title_fr;
	private String episode_title_en;
	private String episode_title_fr;
	private String description_en;
	private String description_fr;
	/**
	 * "allowed" for episodes that everyone may play; anything else needs the subscription.
	 */
	private String list;
	private String thumbnail;
	private String event_date;
	private CPACVideo[] videos;

	public Episode(JSONObject jsonObject)
	{
		// -1 marks a missing id or episode_id; missing strings become empty strings through
		// optString.
		id = jsonObject.optLong("id", -1);
		episode_id = jsonObject.optInt("episode_id", -1);
		show_title_en = jsonObject.optString("show_title_en");
		show_title_fr = jsonObject.optString("show_title_fr");
		episode_title_en = jsonObject.optString("episode_title_en");
		episode_title_fr = jsonObject.optString("episode_title_fr");
		description_en = jsonObject.optString("description_en");
		description_fr = jsonObject.optString("description_fr");
		list = jsonObject.optString("list");
		thumbnail = jsonObject.optString("thumbnail");
		event_date = jsonObject.optString("event_date");

		// Kept null, not empty, when the array is absent.
		JSONArray videosJson = jsonObject.optJSONArray("videos");
		if (videosJson != null)
		{
			videos = new CPACVideo[videosJson.length()];
			for (int i = 0; i < videosJson.length(); i++)
			{
				// One CPACVideo per array entry, in the JSON's order and not sorted by segment.
				videos[i] = new CPACVideo(videosJson.optJSONObject(i));
			}
		}
	}

	public long getId()
	{
		return id;
	}

	public int getEpisode_id()
	{
		return episode_id;
	}

	/**
	 * "fr" or "FR" gives French, while "en", "de" or "" give English; language must not be null.
	 */
	public String getShow_title(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getShow_title_fr();
		return getShow_title_en();
	}

	public String getShow_title_en()
	{
		return show_title_en;
	}

	public String getShow_title_fr()
	{
		return show_title_fr;
	}

	public String getEpisode_title(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getEpisode_title_fr();
		return getEpisode_title_en();
	}

	public String getEpisode_title_en()
	{
		return episode_title_en;
	}

	public String getEpisode_title_fr()
	{
		return episode_title_fr;
	}

	public String getDescription(String language)
	{
		if (language.equalsIgnoreCase("fr")) return description_fr;
		return description_en;
	}

	public String getList()
	{
		return list;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	/**
	 * The event date for display; the raw string when it cannot be parsed.
	 */
	public String getStrDate()
	{
		try
		{
			// Parses with the shared API format and prints in the device's default locale; an
			// empty or malformed event_date throws ParseException and is returned unchanged.
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(HKFCApp.JSON_DATE_FORMAT.parse(event_date));
		}
		catch (ParseException e)
		{
			return event_date;
		}
	}

	/**
	 * Null when the JSON had no "videos" array.
	 */
	public CPACVideo[] getVideos()
	{
		return videos;
	}
}
