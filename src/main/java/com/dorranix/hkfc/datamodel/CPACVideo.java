/*
 * Holds one segment number and one file path, read either from an episode's video JSON or copied
 * from a search result. It is Serializable, so a list of them can travel in an intent extra, which
 * is how VideoPlayerActivity reads them.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One video file of an episode: an episode may be cut into several segments.
 */
public class CPACVideo implements Serializable
{
	private int segment;
	private String file_path;

	public CPACVideo(JSONObject jsonObject)
	{
		// A missing segment becomes 0 and a missing path an empty string.
		segment = jsonObject.optInt("segment", 0);
		file_path = jsonObject.optString("file_path");
	}

	/**
	 * Only for the factory below, which sets the fields directly.
	 */
	private CPACVideo()
	{
	}

	/**
	 * A search result carries the video itself: its segment and file.
	 */
	public static CPACVideo newInstanceFromSearchEpisode(EpisodeSearch episodeSearch)
	{
		CPACVideo video = new CPACVideo();
		video.segment = episodeSearch.getSegment();
		video.file_path = episodeSearch.getFile_path();
		return video;
	}

	public int getSegment()
	{
		return segment;
	}

	public String getFile_path()
	{
		return file_path;
	}
}
