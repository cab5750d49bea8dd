/*
 * Holds one event status read from JSON and exposes it read-only. When keys are missing, id
 * defaults to -1 and the text fields, including both timestamps, default to an empty string.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;

import org.json.JSONObject;

public class EventStatus implements Serializable {

    private int id;
    private String description;
    private String detail;
    private String created_at;
    private String updated_at;

    public EventStatus(JSONObject event_status_json) {

        // created_at and updated_at are kept as strings; no date parsing happens here.
        this.id = event_status_json.optInt("id", -1);
        this.description = event_status_json.optString("description", "");
        this.detail = event_status_json.optString("detail", "");
        this.created_at = event_status_json.optString("created_at", "");
        this.updated_at = event_status_json.optString("updated_at", "");
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
