/*
 * Turns one search-result JSON object into a serializable record of ids, bilingual titles and
 * descriptions, a video file path and two thumbnail URLs. The constructor reads the flat fields.
 * The static factory then reads the same JSON again through Episode and replaces the titles with
 * show and episode titles and the path with the first video's path. Thumbnail URLs come from the
 * file path by swapping the .mp4 extension, so the factory sets them again together with the path.
 */
package com.dorranix.hkfc.datamodel;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An Episode Search result
 */
public class EpisodeSearch implements Serializable
{
	/**
	 * Log tag, used only for the exception message in newInstanceFromEpisode.
	 */
	private static final String TAG = "Episode Search";
	private int id;
	private int program_id;
	private int episode_id;
	private String title_en;
	private String title_fr;
	private String title_short_en;
	private String title_short_fr;
	private String description_en;
	private String description_fr;
	private String description_short_en;
	private String description_short_fr;
	private int season_number;
	private String production_year;
	private int episode_number;
	private int segment;
	private String language;
	private String score;
	private String house_number;
	private String thumbnailURL;
	private String thumbnailURL2X;
	private String file_path;
	private int video_duration;
	private String video_import_created;
	private String video_import_updated;
	private String episode_import_created;
	private String episode_import_updated;
	private String event_date;
	private String broadview_updated;
	private String event_premier;

	/**
	 * Both objects read the same JSON, and the Episode's show and episode titles overwrite the
	 * short and full titles the constructor read. If taking the first video's path throws, for
	 * example on an empty video array, the exception is only logged and the path and thumbnails
	 * keep their constructor values.
	 */
	public static EpisodeSearch newInstanceFromEpisode(JSONObject jsonObject)
	{
		//pull episode, pull es object and overwrite some things from here
		Episode episode = new Episode(jsonObject);
		EpisodeSearch episodeSearch = new EpisodeSearch(jsonObject);

		episodeSearch.setTitle_short_en(episode.getShow_title_en());
		episodeSearch.setTitle_short_fr(episode.getShow_title_fr());
		episodeSearch.setTitle_en(episode.getEpisode_title_en());
		episodeSearch.setTitle_fr(episode.getEpisode_title_fr());

		//get the default video file paths if there is there is one
		try
		{
			String path = episode.getVideos()[0].getFile_path();
			episodeSearch.setFile_path(path);

			episodeSearch.setThumbnailURL(path.replace(".mp4", "-320x240.png"));
			episodeSearch.setThumbnailURL2X(path.replace(".mp4", "-640x480.png"));
		}
		catch (Exception e)
		{
			Log.d(TAG, "Exception: " + e);
		}

		return episodeSearch;
	}

	/**
	 * Reads only the ids, titles, descriptions and file_path. optInt yields -1 for a missing or
	 * non-numeric id, and optString yields an empty string for a missing text, so these text
	 * fields are never null afterwards.
	 */
	public EpisodeSearch(JSONObject jsonObject)
	{
		//get data from json and convert it to proper form
		id = jsonObject.optInt("id", -1);
		program_id = jsonObject.optInt("program_id", -1);
		episode_id = jsonObject.optInt("episode_id", -1);
		title_en = jsonObject.optString("title_en");
		title_fr = jsonObject.optString("title_fr");
		title_short_en = jsonObject.optString("title_short_en");
		title_short_fr = jsonObject.optString("title_short_fr");
		description_en = jsonObject.optString("description_en");
		description_fr = jsonObject.optString("description_fr");
		description_short_en = jsonObject.optString("description_short_en");
		description_short_fr = jsonObject.optString("description_short_fr");
		file_path = jsonObject.optString("file_path");
		// Each replace swaps every ".mp4" occurrence, so "videos/ep12.mp4" gives
		// "videos/ep12-320x240.png" here and "videos/ep12-640x480.png" for the 2X field. A path
		// without ".mp4", including the empty string, comes back unchanged.
		thumbnailURL = file_path.replace(".mp4", "-320x240.png");
		thumbnailURL2X = file_path.replace(".mp4", "-640x480.png");
	}

	public int getId()
	{
		return id;
	}

	public int getProgram_id()
	{
		return program_id;
	}

	public int getEpisode_id()
	{
		return episode_id;
	}

	/**
	 * language must not be null, since equalsIgnoreCase is called on it. "FR" and "fr" both select
	 * French, and any other value, such as "es", gets English.
	 */
	public String getTitle(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getTitle_fr();
		else
			return getTitle_en();
	}

	public String getTitle_en()
	{
		return title_en;
	}

	public String getTitle_short(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getTitle_short_fr();
		else
			return getTitle_short_en();
	}

	public String getTitle_short_en()
	{
		return title_short_en;
	}

	public String getTitle_short_fr()
	{
		return title_short_fr;
	}

	public String getShort_description(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getDescription_short_fr();
		else
			return getDescription_short_en();
	}

	public String getDescription_short_en()
	{
		return description_short_en;
	}

	public String getDescription_short_fr()
	{
		return description_short_fr;
	}

	public String getTitle_fr()
	{
		return title_fr;
	}

	public String getDescription(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getDescription_fr();
		else
			return getDescription_en();
	}

	public String getDescription_en()
	{
		return description_en;
	}

	public String getDescription_fr()
	{
		return description_fr;
	}

	public String getThumbnailURL()
	{
		return thumbnailURL;
	}

	public String getThumbnailURL2X()
	{
		return thumbnailURL2X;
	}

	public int getSegment()
	{
		return segment;
	}

	public String getFile_path()
	{
		return file_path;
	}

	public int getVideo_duration()
	{
		return video_duration;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setTitle_en(String title_en)
	{
		this.title_en = title_en;
	}

	public void setTitle_fr(String title_fr)
	{
		this.title_fr = title_fr;
	}

	/**
	 * Does not update the thumbnail URLs, so callers that change the path set those separately, as
	 * newInstanceFromEpisode does.
	 */
	public void setFile_path(String file_path)
	{
		this.file_path = file_path;
	}

	public void setTitle_short_en(String title_short_en)
	{
		this.title_short_en = title_short_en;
	}

	public void setTitle_short_fr(String title_short_fr)
	{
		this.title_short_fr = title_short_fr;
	}

	public void setThumbnailURL(String thumbnailURL)
	{
		this.thumbnailURL = thumbnailURL;
	}

	public void setThumbnailURL2X(String thumbnailURL2X)
	{
		this.thumbnailURL2X = thumbnailURL2X;
	}
}
