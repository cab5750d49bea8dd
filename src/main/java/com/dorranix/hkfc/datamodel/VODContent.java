/*
 * Parses one on-demand video item from a JSON object into ids, English and French titles and
 * descriptions, and four timestamps kept both as text and as Dates. The constructor does all the
 * reading and parsing. The getters only return the stored values, and the getters that take a
 * language pick French for "fr" and English otherwise.
 */
package com.dorranix.hkfc.datamodel;

import com.dorranix.hkfc.HKFCApp;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

public class VODContent
{
	private int id;

	private int program_id;

	/**
	 * Kept as an int. optInt converts a numeric string and falls back to -1 when the value is
	 * missing or not a number.
	 */
	private int cpac_program_id;

	private String encoder;

	private String program_title_en;

	private String program_title_fr;

	private String episode_title_en;

	private String episode_title_fr;

	private String description_en;
	
	private String description_fr;

	private String end_date_time;

	private String start_date_time;

	private String created_at;

	private String updated_at;

	private Date dateEndDateTime;
	private Date dateStartDateTime;
	private Date dateCreatedAt;
	private Date dateUpdatedAt;

	/**
	 * Missing ids become -1 and missing text becomes an empty string, so the object may be sparse
	 * but must not be null.
	 */
	public VODContent(JSONObject c)
	{
		id = c.optInt("id", -1);

		program_id = c.optInt("program_id", -1);

		cpac_program_id = c.optInt("cpac_program_id", -1);

		encoder = c.optString("encoder");

		program_title_en = c.optString("program_title_en");

		program_title_fr = c.optString("program_title_fr");

		episode_title_en = c.optString("episode_title_en");

		episode_title_fr = c.optString("episode_title_fr");

		description_en = c.optString("description_en");

		description_fr = c.optString("description_fr");

		end_date_time = c.optString("end_date_time");
		
		start_date_time = c.optString("start_date_time");
		
		created_at = c.optString("created_at");

		updated_at = c.optString("updated_at");

		// The four parses share one try block and run in end, start, created, updated order. The
		// first failure leaves that Date and the ones after it null, so a bad start_date_time
		// still keeps an already parsed dateEndDateTime.
		try
		{
			dateEndDateTime = HKFCApp.JSON_DATE_FORMAT.parse(end_date_time);

			dateStartDateTime = HKFCApp.JSON_DATE_FORMAT.parse(start_date_time);

			dateCreatedAt = HKFCApp.JSON_DATE_FORMAT.parse(created_at);

			dateUpdatedAt = HKFCApp.JSON_DATE_FORMAT.parse(updated_at);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	public int getId()
	{
		return id;
	}

	public int getProgram_id()
	{
		return program_id;
	}

	public int getCpac_program_id()
	{
		return cpac_program_id;
	}

	public String getEncoder()
	{
		return encoder;
	}

	/**
	 * A null language throws NullPointerException, and any value but "fr", ignoring case, gives
	 * English.
	 */
	public String getProgram_title(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			return getProgram_title_fr();
		}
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

	public String getEnd_date_time()
	{
		return end_date_time;
	}

	public String getStart_date_time()
	{
		return start_date_time;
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
	 * Null when end_date_time failed to parse. Each of the other Date getters is likewise null
	 * after its own failure or an earlier one.
	 */
	public Date getDateEndDateTime()
	{
		return dateEndDateTime;
	}
	
	public Date getDateStartDateTime()
	{
		return dateStartDateTime;
	}

	public Date getDateCreatedAt()
	{
		return dateCreatedAt;
	}

	public Date getDateUpdatedAt()
	{
		return dateUpdatedAt;
	}
}
