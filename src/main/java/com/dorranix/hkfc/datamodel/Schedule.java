/*
 * Turns one schedule entry from a JSON object into a read-only record of ids, English and French
 * titles and descriptions, and timestamps. The constructor copies every field at once. It then
 * parses the three timestamp strings into Dates with the shared HKFCApp.JSON_DATE_FORMAT. The
 * getters only hand back what was stored, and the three getters that take a language pick French
 * for "fr" and English otherwise.
 */
package com.dorranix.hkfc.datamodel;

import com.dorranix.hkfc.HKFCApp;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

public class Schedule
{
	private int id;

	private int program_id;

	private int episode_id;

	private String show_title_en;

	private String show_title_fr;

	private String episode_title_en;

	private String episode_title_fr;
	
	private String description_en;

	private String description_fr;
	
	private String air_time;

	private String created_at;
	
	private String updated_at;

	private String is_second_screen;
	
	private Date dateAirTime;
	private Date dateCreatedAt;
	private Date dateUpdatedAt;
	
	
	/**
	 * Missing ids become -1 and missing strings become empty through optInt and optString, so a
	 * sparse object still builds. The JSON object itself must not be null.
	 */
	public Schedule(final JSONObject c)
	{
		id = c.optInt("id", -1);
		
		program_id = c.optInt("program_id", -1);
		
		episode_id = c.optInt("episode_id", -1);
		
		show_title_en = c.optString("show_title_en");
		
		show_title_fr = c.optString("show_title_fr");
		
		episode_title_en = c.optString("episode_title_en");
		
		episode_title_fr = c.optString("episode_title_fr");
		
		description_en = c.optString("description_en");
		
		description_fr = c.optString("description_fr");
		
		air_time = c.optString("air_time");
		
		created_at = c.optString("created_at");

		updated_at = c.optString("updated_at");
		
		is_second_screen = c.optString("is_second_screen");
		
		// The three parses share one try block, so the first string that fails to parse leaves its
		// Date and every Date after it null. An unparseable air_time, for example, leaves all
		// three Dates null.
		try
		{
			dateAirTime = HKFCApp.JSON_DATE_FORMAT.parse(air_time);
			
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

	public int getEpisode_id()
	{
		return episode_id;
	}

	/**
	 * Any language other than "fr", in any letter case, returns the English title. A null language
	 * throws NullPointerException.
	 */
	public String getShow_title(String language)
	{
		if (language.equalsIgnoreCase("fr"))
		{
			return getShow_title_fr();
		}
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

	public String getAir_time()
	{
		return air_time;
	}

	public String getCreated_at()
	{
		return created_at;
	}

	public String getUpdated_at()
	{
		return updated_at;
	}

	public Date getDateAirTime()
	{
		return dateAirTime;
	}

	public Date getDateCreatedAt()
	{
		return dateCreatedAt;
	}
	
	public Date getDateUpdatedAt()
	{
		return dateUpdatedAt;
	}

	public String getIs_second_screen()
	{
		return is_second_screen;
	}
}
