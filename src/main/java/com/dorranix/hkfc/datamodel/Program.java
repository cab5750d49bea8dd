/*
 * Holds one program's details parsed from JSON, with setters for most fields. The constructor
 * requires the English and French descriptions and show titles, and throws JSONException if any of
 * them is missing. Ids, thumbnails and timestamps are optional. The two timestamps are also parsed
 * into Date objects with HKFCApp's shared JSON_DATE_FORMAT. Language-aware getters pick French for
 * "fr" and English otherwise.
 */
package com.dorranix.hkfc.datamodel;

import com.dorranix.hkfc.HKFCApp;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model class to hold Program data
 *
 */
public class Program implements Serializable {

	private int id;
	private int ipad_box_number;
	private int iphone_box_number;
	private String program_id;
	private String description_en;
	private String description_fr;
	private String show_title_en;
	private String show_title_fr;
    private String thumbnail_en;
    private String thumbnail_fr;
    /**
     * Public, and left null when "program_focus" is absent or JSON null. The other text fields are
     * never null once construction finishes.
     */
    public String programFocus;
	private String created_at;
	private String updated_at;
	private Date dateCreated;
	private Date dateUpdated;

	public Program(JSONObject program_json) throws JSONException {

		// optInt falls back to -1 and optString to an empty string, so these keys may be absent.
		this.id 				= program_json.optInt("id", -1);
		this.ipad_box_number 	= program_json.optInt("ipad_box_number", -1);
		this.iphone_box_number 	= program_json.optInt("iphone_box_number", -1);
		this.program_id 		= program_json.optString("program_id");
		// getString throws JSONException when a key is missing, which makes these four keys
		// required. The exception leaves the constructor, and no Program is created.
		this.description_en 	= program_json.getString("description_en");
		this.description_fr 	= program_json.getString("description_fr");
		this.show_title_en 		= program_json.getString("show_title_en");
		this.show_title_fr 		= program_json.getString("show_title_fr");
		this.thumbnail_en 		= program_json.optString("thumbnail_en");
		this.thumbnail_fr 		= program_json.optString("thumbnail_fr");

        // getString would throw on an absent key; this guard makes program_focus optional.
        if (!program_json.isNull("program_focus"))
            this.programFocus 		= program_json.getString("program_focus");

		this.created_at 		= program_json.optString("created_at");
		this.updated_at 		= program_json.optString("updated_at");

		// If created_at fails to parse, the exception also skips the second parse, leaving both
		// dates null. A failure on updated_at leaves only dateUpdated null. An empty string from a
		// missing key fails to parse.
		try {
			dateCreated = HKFCApp.JSON_DATE_FORMAT.parse(created_at);
			dateUpdated = HKFCApp.JSON_DATE_FORMAT.parse(updated_at);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIpad_box_number() {
		return ipad_box_number;
	}

	public void setIpad_box_number(int ipad_box_number) {
		this.ipad_box_number = ipad_box_number;
	}

	public int getIphone_box_number() {
		return iphone_box_number;
	}

	public void setIphone_box_number(int iphone_box_number) {
		this.iphone_box_number = iphone_box_number;
	}

	public String getProgram_id() {
		return program_id;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public String getDescription(String preferred_language) {

		if (preferred_language.equalsIgnoreCase("fr"))
			return getDescription_fr();

		return getDescription_en();
	}

	public String getDescription_en() {
		return description_en;
	}

	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}

	public String getDescription_fr() {
		return description_fr;
	}

	public void setDescription_fr(String description_fr) {
		this.description_fr = description_fr;
	}

	public String getShow_title(String preferred_language) {

		if (preferred_language.equalsIgnoreCase("fr"))
			return getShow_title_fr();

		return getShow_title_en();
	}

	public String getShow_title_en() {
		return show_title_en;
	}

	public void setShow_title_en(String show_title_en) {
		this.show_title_en = show_title_en;
	}

	public String getShow_title_fr() {
		return show_title_fr;
	}

	public void setShow_title_fr(String show_title_fr) {
		this.show_title_fr = show_title_fr;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * Setting a date does not change the matching created_at or updated_at string, and setting the
	 * string does not re-parse the date, so the two can drift apart.
	 */
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(Date dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

    public String getThumbnail_en() {
        return thumbnail_en;
    }

    public void setThumbnail_en(String thumbnail_en) {
        this.thumbnail_en = thumbnail_en;
    }

    public String getThumbnail_fr() {
        return thumbnail_fr;
    }

    public void setThumbnail_fr(String thumbnail_fr) {
        this.thumbnail_fr = thumbnail_fr;
    }
}
