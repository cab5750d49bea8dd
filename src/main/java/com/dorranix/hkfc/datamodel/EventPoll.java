/*
 * Builds a read-only, serializable snapshot of one poll from a JSON object. The constructor copies
 * each known key into a field, and plain getters expose the values. There are no setters, so
 * nothing changes after construction. Missing keys never throw: integer fields fall back to -1,
 * text fields to an empty string and the three flags to true. The only logic beyond field access
 * is getQuestion, which picks the French or English question text from a language code.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field is a primitive or a String, so serializing an instance needs no custom handling.
 */
public class EventPoll implements Serializable {

    /**
     * In this and every other int field, -1 means the key was absent or its value could not be
     * read as a number. A real -1 sent in the JSON cannot be told apart from that.
     */
    private int id;
    /**
     * Defaults to true when the key is missing, as do can_have_correct_answer and
     * push_to_time_line, so an absent flag reads as set.
     */
    private boolean is_custom_question;
    private int language_id;
    private int member_id;
    private int points_award;
    private String answer_type;
    private int athlete_id;
    private boolean can_have_correct_answer;
    private int content_tile_id;
    private int content_tile_type_id;
    private int event_id;
    private int event_status_id;
    /**
     * Held as text: a JSON number such as 30 arrives as the string "30", and an absent key as an
     * empty string.
     */
    private String game_card_length;
    private String game_card_start;
    private int poll_upload_id;
    /**
     * Unlike game_card_length, this value is read as an integer. A quoted "15" still converts to
     * 15, while non-numeric text gives -1.
     */
    private int pop_up_length;
    private String pop_up_start;
    private String pop_up_trigger_type;
    private boolean push_to_time_line;
    private String question_type;
    private String question;
    private String question_fr;
    private String question_identifier;
    private String question_tag;
    private String question_translation;
    private String scorecard_presentation;
    private int show_n_seconds;
    private int tag_id;
    private String tag_name;
    private int template_type;
    private String title;
    private String title_fr;
    private String trigger_restriction;
    private String vizrt_template_name;
    /**
     * Stored as raw text; nothing in this class splits it into individual choices.
     */
    private String vote_options;
    private String vote_options_translation;
    /**
     * Timestamps stay as strings here; unlike LiveContent and Program, this class parses no dates.
     */
    private String created_at;
    private String updated_at;


    public EventPoll(JSONObject event_poll_json) {

        // Each optInt, optString and optBoolean call has an explicit fallback, so a partial JSON
        // object still produces a poll instead of an exception.
        this.id = event_poll_json.optInt("id", -1);
        // The fallback for a flag is true, not false, so an object without this key reports a
        // custom question.
        this.is_custom_question = event_poll_json.optBoolean("is_custom_question", true);
        this.language_id = event_poll_json.optInt("language_id", -1);
        this.member_id = event_poll_json.optInt("member_id", -1);
        this.points_award = event_poll_json.optInt("points_award", -1);
        this.answer_type = event_poll_json.optString("answer_type", "");
        this.athlete_id = event_poll_json.optInt("athlete_id", -1);
        this.can_have_correct_answer = event_poll_json.optBoolean("can_have_correct_answer", true);
        this.content_tile_id = event_poll_json.optInt("content_tile_id", -1);
        this.content_tile_type_id = event_poll_json.optInt("content_tile_type_id", -1);
        this.event_id = event_poll_json.optInt("event_id", -1);
        this.event_status_id = event_poll_json.optInt("event_status_id", -1);
        this.game_card_length = event_poll_json.optString("game_card_length", "");
        this.game_card_start = event_poll_json.optString("game_card_start", "");
        this.poll_upload_id = event_poll_json.optInt("poll_upload_id", -1);
        this.pop_up_length = event_poll_json.optInt("pop_up_length", -1);
        this.pop_up_start = event_poll_json.optString("pop_up_start", "");
        this.pop_up_trigger_type = event_poll_json.optString("pop_up_trigger_type", "");
        this.push_to_time_line = event_poll_json.optBoolean("push_to_time_line", true);
        this.question_type = event_poll_json.optString("question_type", "");
        this.question = event_poll_json.optString("question", "");
        this.question_fr = event_poll_json.optString("question_fr", "");
        this.question_identifier = event_poll_json.optString("question_identifier", "");
        this.question_tag = event_poll_json.optString("question_tag", "");
        this.question_translation = event_poll_json.optString("question_translation", "");
        this.scorecard_presentation = event_poll_json.optString("scorecard_presentation", "");
        this.show_n_seconds = event_poll_json.optInt("show_n_seconds", -1);
        this.tag_id = event_poll_json.optInt("tag_id", -1);
        this.tag_name = event_poll_json.optString("tag_name", "");
        this.template_type = event_poll_json.optInt("template_type", -1);
        this.title = event_poll_json.optString("title", "");
        this.title_fr = event_poll_json.optString("title_fr", "");
        this.trigger_restriction = event_poll_json.optString("trigger_restriction", "");
        this.vizrt_template_name = event_poll_json.optString("vizrt_template_name", "");
        this.vote_options = event_poll_json.optString("vote_options", "");
        this.vote_options_translation = event_poll_json.optString("vote_options_translation", "");
        this.created_at = event_poll_json.optString("created_at", "");
        this.updated_at = event_poll_json.optString("updated_at", "");
    }

    public int getId() {
        return id;
    }

    public boolean isIs_custom_question() {
        return is_custom_question;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getPoints_award() {
        return points_award;
    }

    public String getAnswer_type() {
        return answer_type;
    }

    public int getAthlete_id() {
        return athlete_id;
    }

    public boolean get_can_have_correct_answer() {
        return can_have_correct_answer;
    }

    public int getContent_tile_id() {
        return content_tile_id;
    }

    public int getContent_tile_type_id() {
        return content_tile_type_id;
    }

    public int getEvent_id() {
        return event_id;
    }

    public int getEvent_status_id() {
        return event_status_id;
    }

    public String getGame_card_length() {
        return game_card_length;
    }

    public String getGame_card_start() {
        return game_card_start;
    }

    public int getPoll_upload_id() {
        return poll_upload_id;
    }

    public int getPop_up_length() {
        return pop_up_length;
    }

    public String getPop_up_start() {
        return pop_up_start;
    }

    public String getPop_up_trigger_type() {
        return pop_up_trigger_type;
    }

    public boolean isPush_to_time_line() {
        return push_to_time_line;
    }

    public String getQuestion_type() {
        return question_type;
    }

    /**
     * Returns question_fr when lang is "fr" in any letter case, and the English text for every
     * other code. For example, "FR" gives question_fr, while "en" or "de" give question. lang must
     * not be null, because equalsIgnoreCase is called on it.
     */
    public String getQuestion(String lang) {

        if (lang.equalsIgnoreCase("fr"))
            return getQuestion_fr();

        return getQuestion_en();
    }

    /**
     * Returns the field filled from the plain "question" key; the _en suffix exists only on this
     * getter.
     */
    public String getQuestion_en() {
        return question;
    }

    public String getQuestion_fr() {
        return question_fr;
    }

    public String getQuestion_identifier() {
        return question_identifier;
    }

    public String getQuestion_tag() {
        return question_tag;
    }

    public String getQuestion_translation() {
        return question_translation;
    }

    public String getScorecard_presentation() {
        return scorecard_presentation;
    }

    public int getShow_n_seconds() {
        return show_n_seconds;
    }

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getTemplate_type() {
        return template_type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_fr() {
        return title_fr;
    }

    public String getTrigger_restriction() {
        return trigger_restriction;
    }

    public String getVizrt_template_name() {
        return vizrt_template_name;
    }

    public String getVote_options() {
        return vote_options;
    }

    public String getVote_options_translation() {
        return vote_options_translation;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
