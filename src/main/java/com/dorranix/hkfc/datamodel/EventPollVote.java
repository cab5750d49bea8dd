/*
 * Parses a user's answer to a poll, together with the poll's tallied results, from one JSON
 * object. The constructor reads voted_for directly and hands the nested "vote" and
 * "voting_results" objects to the inner classes; either stays null when its object is missing.
 * VotingResults looks up result keys by the English names in the poll's EventPollVotingOption, so
 * those options have to be built first. Passing null for them leaves the per-option maps empty.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPollVote implements Serializable {

    private String voted_for;
    private Vote vote;
    private VotingResults voting_results;

    public EventPollVote(JSONObject event_poll_vote_json, EventPollVotingOption options) {

        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // leaves voted_for as an empty string rather than null.
        if (!event_poll_vote_json.isNull("voted_for"))
            this.voted_for = event_poll_vote_json.optString("voted_for", "");
        else
            this.voted_for = "";

        // optJSONObject returns null when "vote" is absent or not an object. In that case vote
        // stays null, and callers of getVote have to check for that.
        JSONObject vote_json = event_poll_vote_json.optJSONObject("vote");
        if (vote_json != null)
            this.vote = new Vote(vote_json);

        JSONObject voting_results_json = event_poll_vote_json.optJSONObject("voting_results");
        if (voting_results_json != null)
            this.voting_results = new VotingResults(voting_results_json, options);
    }


    public String getVoted_for() {
        return voted_for;
    }

    public Vote getVote() {
        return vote;
    }

    public VotingResults getVoting_results() {
        return voting_results;
    }


    /**
     * Vote and VotingResults are inner, non-static classes. Each instance holds a reference to its
     * enclosing EventPollVote, so serializing one also serializes that outer object.
     */
    public class Vote implements Serializable {

        private int id;
        private int user_id;
        private int points_earned;
        private int event_poll_relationship_id;
        private int vote_for_custom_option_id;
        private boolean correct_answer_points_awarded;
        private String created_at;
        private String updated_at;

        Vote(JSONObject vote_json) {

            this.id = vote_json.optInt("id", -1);
            this.user_id = vote_json.optInt("user_id", -1);
            this.points_earned = vote_json.optInt("points_earned", -1);
            this.event_poll_relationship_id = vote_json.optInt("event_poll_relationship_id", -1);
            this.vote_for_custom_option_id = vote_json.optInt("vote_for_custom_option_id", -1);
            this.correct_answer_points_awarded = vote_json.optBoolean("correct_answer_points_awarded", false);

            if (!vote_json.isNull("created_at"))
                this.created_at = vote_json.optString("created_at", "");
            else
                this.created_at = "";

            if (!vote_json.isNull("updated_at"))
                this.updated_at = vote_json.optString("updated_at", "");
            else
                this.updated_at = "";
        }

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getPoints_earned() {
            return points_earned;
        }

        public int getEvent_poll_relationship_id() {
            return event_poll_relationship_id;
        }

        public int getVote_for_custom_option_id() {
            return vote_for_custom_option_id;
        }

        public boolean isCorrect_answer_points_awarded() {
            return correct_answer_points_awarded;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }


    public class VotingResults implements Serializable {

        private String event_name;
        private String question;
        private String answer_type;
        private int total_votes;

        /**
         * Both maps are keyed by an option's English name. values holds the raw result text for
         * that option, and percentages holds the integer found under "percentage_votes_" plus that
         * name.
         */
        HashMap<String,String> values = new HashMap<>();
        HashMap<String,Integer> percentages = new HashMap<>();

        List<String> vote_result_array = new ArrayList<String>();

        VotingResults(JSONObject voting_results_json, EventPollVotingOption options) {

            if (!voting_results_json.isNull("event_name"))
                this.event_name = voting_results_json.optString("event_name", "");
            else
                this.event_name = "";
            if (!voting_results_json.isNull("question"))
                this.question = voting_results_json.optString("question", "");
            else
                this.question = "";
            if (!voting_results_json.isNull("answer_type"))
                this.answer_type = voting_results_json.optString("answer_type", "");
            else
                this.answer_type = "";

            // -1 marks a missing or non-numeric total, which stays distinct from a real total of
            // zero.
            this.total_votes = voting_results_json.optInt("total_votes", -1);

            // For each option, two keys are read from the JSON. For an option named "Yes", values
            // gets the text at "Yes" and percentages gets the integer at "percentage_votes_Yes",
            // or 0 when that key is missing. Two options with the same English name share one map
            // entry, and the later one overwrites the earlier.
            if (options != null) {
                List<EventPollVotingOption.VotingOption> options_array = options.getVoting_options();
                for (int i = 0; i < options_array.size(); i++) {
                    String key = options_array.get(i).getName_en();
                    String value = "";
                    if (!voting_results_json.isNull(key))
                        value = voting_results_json.optString(key, "");
                    int percentage = voting_results_json.optInt("percentage_votes_" + key, 0);
                    values.put(key,value);
                    percentages.put(key,percentage);
                }
            }

            // Elements are copied in order as strings, so a numeric entry like 3 is stored as "3".
            // A missing array leaves the list empty.
            JSONArray vote_result_array_json = voting_results_json.optJSONArray("vote_result_array");
            if (vote_result_array_json != null) {

                for (int index = 0; index < vote_result_array_json.length(); index++) {
                    String vote_result = vote_result_array_json.optString(index, "");
                    this.vote_result_array.add(vote_result);
                }
            }
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer_type() {
            return answer_type;
        }

        public int getTotal_votes() {
            return total_votes;
        }

        /**
         * Returns the live map, not a copy, so a caller's changes are visible to every other
         * holder of this object.
         */
        public HashMap<String, String> getValues() {
            return values;
        }

        public HashMap<String, Integer> getPercentages() {
            return percentages;
        }

        public List<String> getVote_result_array() {
            return vote_result_array;
        }
    }
}
