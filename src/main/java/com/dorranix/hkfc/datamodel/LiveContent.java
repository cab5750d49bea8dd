/*
 * Wraps one live program entry from JSON: ids, English and French titles and descriptions, and
 * three timestamps held both as raw strings and as Date objects. The dates are parsed once, in the
 * constructor, with HKFCApp's shared JSON_DATE_FORMAT. The language-aware getters choose French
 * for "fr" and English otherwise.
 */
package com.dorranix.hkfc.datamodel;

import com.dorranix.hkfc.HKFCApp;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

public class LiveContent {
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

    public LiveContent(JSONObject program_json) {
        // Ids fall back to -1. The text fields use optString without a default, which gives an
        // empty string for a missing key.
        this.id = program_json.optInt("id", -1);
        this.program_id = program_json.optInt("program_id", -1);
        this.episode_id = program_json.optInt("episode_id", -1);
        this.show_title_en = program_json.optString("show_title_en");
        this.show_title_fr = program_json.optString("show_title_fr");
        this.episode_title_en = program_json.optString("episode_title_en");
        this.episode_title_fr = program_json.optString("episode_title_fr");
        this.description_en = program_json.optString("description_en");
        this.description_fr = program_json.optString("description_fr");
        this.air_time = program_json.optString("air_time");
        this.created_at = program_json.optString("created_at");
        this.updated_at = program_json.optString("updated_at");
        this.is_second_screen = program_json.optString("is_second_screen");

        // The three dates are parsed in one try block, in the order air time, created, updated. If
        // air_time is empty or malformed, the exception skips the other two parses as well, and
        // all three Date fields stay null. A failure on created_at leaves dateAirTime set but the
        // other two null.
        try {
            this.dateAirTime = HKFCApp.JSON_DATE_FORMAT.parse(air_time);
            this.dateCreatedAt = HKFCApp.JSON_DATE_FORMAT.parse(created_at);
            this.dateUpdatedAt = HKFCApp.JSON_DATE_FORMAT.parse(updated_at);
        } catch (ParseException e) {
            // The parse error is only printed and construction still succeeds, so the Date getters
            // can return null.
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public int getProgram_id() {
        return program_id;
    }

    public int getEpisode_id() {
        return episode_id;
    }

    /**
     * preferred_language must not be null. "fr" in any letter case picks the French title, and
     * anything else picks the English one. getEpisode_title and getDescription follow the same
     * rule.
     */
    public String getShow_title(String preferred_language) {

        if (preferred_language.equalsIgnoreCase("fr"))
            return getShow_title_fr();

        return getShow_title_en();
    }

    public String getShow_title_en() {
        return show_title_en;
    }

    public String getShow_title_fr() {
        return show_title_fr;
    }

    public String getEpisode_title(String preferred_language) {

        if (preferred_language.equalsIgnoreCase("fr"))
            return getEpisode_title_fr();

        return getEpisode_title_en();
    }

    public String getEpisode_title_en() {
        return episode_title_en;
    }

    public String getEpisode_title_fr() {
        return episode_title_fr;
    }

    public String getDescription(String preferred_language) {

        if (preferred_language.equalsIgnoreCase("fr"))
            return getDescription_fr();

        return getDescription_en();
    }

    public String getDescription_en() {
        return description_en;
    }

    public String getDescription_fr() {
        return description_fr;
    }

    public String getAir_time() {
        return air_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public Date getDateAirTime() {
        return dateAirTime;
    }

    public Date getDateCreatedAt() {
        return dateCreatedAt;
    }

    public Date getDateUpdatedAt() {
        return dateUpdatedAt;
    }

    public String getIs_second_screen() {
        return is_second_screen;
    }
}
