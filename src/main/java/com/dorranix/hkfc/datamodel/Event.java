/*
 * Builds a live event from a JSON object with scalar ids and flags, text fields, a list of content
 * tiles, and start and end times as Calendar values. Missing scalars default to -1, or true for
 * is_enabled. A missing or JSON null text becomes an empty string. Tiles are parsed one by one and
 * sorted by order number, and then the times are converted through CPACUtils from the stored
 * strings.
 */
package com.dorranix.hkfc.datamodel;

import com.dorranix.hkfc.utils.CPACUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event
{
	private long id;
	private long program_id;
	private int scribble_live_event_id;
	private boolean is_enabled;
	private String name;
	private String twitter_tags;
	private String channel;
	private String program_title_en;
	private String program_title_fr;
	private String start_time;
	private String end_time;
	private List<EventContentTile> content_tiles = new ArrayList<EventContentTile>();
	private Calendar startTime;
	private Calendar endTime;

	public Event(JSONObject jsonObject)
	{
		//generic/non nullable values
		id = jsonObject.optLong("id", -1);
		program_id = jsonObject.optLong("program_id", -1);
		is_enabled = jsonObject.optBoolean("is_enabled", true);
		scribble_live_event_id = jsonObject.optInt("scribble_live_event_id", -1);

		//nullable values
		name = ( jsonObject.isNull("name") ) ? "" : jsonObject.optString("name", "");
		twitter_tags = ( jsonObject.isNull("twitter_tags") ) ? "" : jsonObject.optString("twitter_tags", "");
		channel = ( jsonObject.isNull("channel") ) ? "" : jsonObject.optString("channel", "");
		program_title_en = ( jsonObject.isNull("program_title_en") ) ? "" : jsonObject.optString("program_title_en", "");
		program_title_fr = ( jsonObject.isNull("program_title_fr") ) ? "" : jsonObject.optString("program_title_fr", "");
		start_time = ( jsonObject.isNull("start_time") ) ? "" : jsonObject.optString("start_time", "");
		end_time = ( jsonObject.isNull("end_time") ) ? "" : jsonObject.optString("end_time", "");

		//optional
		JSONArray jsonArrayTmp = jsonObject.optJSONArray("content_tiles");

		// A missing or non-array content_tiles leaves the list empty. An element that is not a
		// JSON object makes getJSONObject throw, and only that element is skipped.
		if (jsonArrayTmp != null)
		{
			for (int i = 0; i < jsonArrayTmp.length(); i++)
			{
				try
				{
					content_tiles.add(new EventContentTile(jsonArrayTmp.getJSONObject(i)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Sorts in descending order, because the comparator returns 1 when the first tile's number
		// is smaller: order numbers 1, 3, 2 end up as 3, 2, 1. Tiles without order_number carry
		// Integer.MAX_VALUE, so they come first.
		Collections.sort(content_tiles, new Comparator<EventContentTile>()
		{
			@Override
			public int compare(EventContentTile ev1, EventContentTile ev2)
			{
				return (ev1.getOrder_number() < ev2.getOrder_number()) ? 1 : ( ev1.getOrder_number() > ev2.getOrder_number() ) ? -1 : 0;
			}
		});

		// The times are parsed from the normalized strings, so a missing time reaches CPACUtils as
		// an empty string.
		startTime = CPACUtils.getCalendarFromJSONTime(start_time);
		endTime = CPACUtils.getCalendarFromJSONTime(end_time);
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getProgram_id()
	{
		return program_id;
	}

	public void setProgram_id(long program_id)
	{
		this.program_id = program_id;
	}

	public int getScribble_live_event_id()
	{
		return scribble_live_event_id;
	}

	public boolean isIs_enabled()
	{
		return is_enabled;
	}

	public String getName()
	{
		return name;
	}

	public String getTwitter_tags()
	{
		return twitter_tags;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getProgram_title(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getProgram_title_fr();
		else
			return getProgram_title_en();
	}

	public String getProgram_title_en()
	{
		return program_title_en;
	}

	public String getProgram_title_fr()
	{
		return program_title_fr;
	}

	public String getStart_time()
	{
		return start_time;
	}

	public String getEnd_time()
	{
		return end_time;
	}

	/**
	 * Returns the list itself, so changes made by the caller alter this event's tiles.
	 */
	public List<EventContentTile> getContent_tiles() {
		return content_tiles;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}
}
