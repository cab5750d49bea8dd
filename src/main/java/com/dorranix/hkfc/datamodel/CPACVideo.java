package com.dorranix.hkfc.datamodel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One video file of an episode: an episode may be cut into several segments.
 */
public class CPACVideo implements Serializable
{
	private int id;
	private int segment;
	private String file_path;
	private int video_duration;
	private String language;

	public CPACVideo(JSONObject jsonObject)
	{
		id = jsonObject.optInt("id", -1);
		segment = jsonObject.optInt("segment", 0);
		file_path = jsonObject.optString("file_path");
		video_duration = jsonObject.optInt("video_duration", 0);
		language = jsonObject.optString("language");
	}

	private CPACVideo()
	{
	}

	/**
	 * A search result carries the video itself: its segment, file, duration and language.
	 */
	public static CPACVideo newInstanceFromSearchEpisode(EpisodeSearch episodeSearch)
	{
		CPACVideo video = new CPACVideo();
		video.id = episodeSearch.getId();
		video.segment = episodeSearch.getSegment();
		video.file_path = episodeSearch.getFile_path();
		video.video_duration = episodeSearch.getVideo_duration();
		video.language = episodeSearch.getLanguage();
		return video;
	}

	public int getId()
	{
		return id;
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
}
