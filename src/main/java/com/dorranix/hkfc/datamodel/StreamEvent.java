/*
 * Holds one live-stream event parsed from a JSON object: ids, English and French titles and
 * descriptions, stream feeds and URLs, a streaming status and timestamps. The constructor reads
 * every field, derives the on/off flag from the status text and turns the start time into a
 * Calendar. updateOrNewInstance lets a caller refresh an event it holds from newer JSON and keep
 * the same object while its updated_at text is unchanged. The fetchedOrUpdated flag is set and
 * read only by callers.
 */
package com.dorranix.hkfc.datamodel;

import android.util.Log;

import com.dorranix.hkfc.HKFCApp;

import java.text.ParseException;
import java.util.Calendar;

import org.json.JSONObject;

public class StreamEvent
{
	private static final String TAG = "Stream Event";
	
	/**
	 * Starts true for each new instance and changes only through setFetchedOrUpdated.
	 */
	private boolean fetchedOrUpdated = true;
	
	private long id;

	private long program_id;

	private String cpac_program_id;

	private String encoder;

	private String program_title_en;

	private String program_title_fr;

	private String episode_title_en;

	private String episode_title_fr;

	private String description_en;

	private String description_fr;

	private String stream_feed_en;

	private String stream_feed_fl;

	private String stream_feed_fr;

	private String stream_url_en;

	private String stream_url_fr;

	private String stream_url_flr;

	private String streaming;

	private String start_date_time;
	
	private String end_date_time;

	private String created_at;

	private String updated_at;
	
	// Is Streaming On
	private Boolean isStreamingOn;
	
	// The date time
	private Calendar dateTime;
	
	/**
	 * For every text field checked with isNull, a missing key or a JSON null gives an empty
	 * string, so those getters never return null. Missing ids become -1. Only the status "off", in
	 * any case, turns streaming off: "OFF" gives false, while an empty or missing status gives
	 * true.
	 */
	public StreamEvent(JSONObject c)
	{
		id = c.optLong("id", -1);

		program_id = c.optLong("program_id", -1);

		cpac_program_id = c.isNull("cpac_program_id") ? "" : c.optString("cpac_program_id", "");

		encoder = c.optString("encoder", "");

		program_title_en = c.isNull("program_title_en") ? "" : c.optString("program_title_en", "");

		program_title_fr = c.isNull("program_title_fr") ? "" : c.optString("program_title_fr", "");

		episode_title_en = c.isNull("episode_title_en") ? "" : c.optString("episode_title_en", "");

		episode_title_fr = c.isNull("episode_title_fr") ? "" : c.optString("episode_title_fr", "");

		description_en = c.isNull("description_en") ? "" : c.optString("description_en", "");

		description_fr = c.isNull("description_fr") ? "" : c.optString("description_fr", "");

		stream_feed_en = c.isNull("stream_feed_en") ? "" : c.optString("stream_feed_en", "");

		stream_feed_fl = c.isNull("stream_feed_fl") ? "" : c.optString("stream_feed_fl", "");

		stream_feed_fr = c.isNull("stream_feed_fr") ? "" : c.optString("stream_feed_fr", "");

		stream_url_en = c.isNull("stream_url_en") ? "" : c.optString("stream_url_en", "");

		stream_url_fr = c.isNull("stream_url_fr") ? "" : c.optString("stream_url_fr", "");

		stream_url_flr = c.isNull("stream_url_flr") ? "" : c.optString("stream_url_flr", "");

		streaming = c.isNull("streaming") ? "" : c.optString("streaming", "");

		start_date_time = c.isNull("start_date_time") ? "" : c.optString("start_date_time", "");

		end_date_time = c.isNull("end_date_time") ? "" : c.optString("end_date_time", "");

		created_at = c.isNull("created_at") ? "" : c.optString("created_at", "");

		updated_at = c.isNull("updated_at") ? "" : c.optString("updated_at", "");
		
		// Initialize as streaming on and determine off based on the value of 'streaming'
		isStreamingOn = !streaming.equalsIgnoreCase("off");
		
		// The Calendar is set to the current time before parsing. An unparseable or empty
		// start_date_time therefore leaves dateTime at the moment the event was built, not null.
		try
		{
			dateTime = Calendar.getInstance();
			
			dateTime.setTimeInMillis(HKFCApp.JSON_DATE_FORMAT.parse(start_date_time).getTime());
		}
		catch (ParseException e)
		{
			Log.d(TAG, "Unable to parse 'time_en' = " + start_date_time);
		}
	}

	/**
	 * Always parses c into a fresh event. If the old event has the same non-empty updated_at text,
	 * the old object is returned with its fetchedOrUpdated flag and the new one is dropped;
	 * otherwise the new one is returned. A null c returns oldInstance unchanged, which may be
	 * null.
	 */
	public static StreamEvent updateOrNewInstance(StreamEvent oldInstance, JSONObject c)
	{
		if (c != null)
		{
			// Create new instance in order to compare updated_at times
			StreamEvent newInstance = new StreamEvent(c);
			
			// Only keep the old instance if its updated_at time is the same
			if (oldInstance == null || 
				oldInstance.getUpdated_at().equals("") ||
				!oldInstance.getUpdated_at().equals(newInstance.getUpdated_at()))
			{
				oldInstance = newInstance;
			}
		}
		
		return oldInstance;
	}
	
	/**
	 * A null object gives null instead of a constructed event.
	 */
	public static StreamEvent newInstance(JSONObject c)
	{
		return c != null ? new StreamEvent(c) : null;
	}
	
	public long getId()
	{
		return id;
	}

	public long getProgram_id()
	{
		return program_id;
	}

	public String getCpac_program_id()
	{
		return cpac_program_id;
	}

	public String getEncoder()
	{
		return encoder;
	}

	/**
	 * Picks French only for "fr" in any case and English for every other value. language must not
	 * be null.
	 */
	public String getProgram_title(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			return getProgram_title_fr();
		}
		return getProgram_title_en();
	}
	public String getProgram_title_fr()
	{
		return program_title_fr;
	}
	public String getProgram_title_en()
	{
		return program_title_en;
	}

	public String getEpisode_title(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			return getEpisode_title_fr();
		}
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
		if (language.equalsIgnoreCase("fr"))
		{
			return getDescription_fr();
		}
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

	/**
	 * The fl feed is never chosen here: "fr" picks French and anything else picks English.
	 */
	public String getStream_feed(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			return getStream_feed_fr();
		}
		return getStream_feed_en();
	}
	
	public String getStream_feed_en()
	{
		return stream_feed_en;
	}

	public String getStream_feed_fl()
	{
		return stream_feed_fl;
	}

	public String getStream_feed_fr()
	{
		return stream_feed_fr;
	}

	/**
	 * The flr URL is not chosen by language and is reached only through its own getter.
	 */
	public String getStream_url(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			return getStream_url_fr();
		}
		return getStream_url_en();
	}
	public String getStream_url_en()
	{
		return stream_url_en;
	}

	public String getStream_url_fr()
	{
		return stream_url_fr;
	}

	public String getStream_url_flr() 
	{
		return stream_url_flr;
	}

	public String getStreaming()
	{
		return streaming;
	}

	public String getStart_date_time() 
	{
		return start_date_time;
	}

	public String getEnd_date_time()
	{
		return end_date_time;
	}

	public String getCreated_at() 
	{
		return created_at;
	}

	public String getUpdated_at() 
	{
		return updated_at;
	}

	/**
	 * The constructor always assigns this, so it is never null.
	 */
	public Boolean getIsStreamingOn()
	{
		return isStreamingOn;
	}

	public Calendar getDateTime()
	{
		return dateTime;
	}

	public boolean fetchedOrUpdated()
	{
		return fetchedOrUpdated;
	}

	public void setFetchedOrUpdated(boolean fetchedOrUpdated)
	{
		this.fetchedOrUpdated = fetchedOrUpdated;
	}
}
