/*
 * Parses a poll's answer choices. The constructor reads a type string and turns each object in the
 * "voting_options" array into a VotingOption, keeping the array order. EventPollVote uses these
 * options' English names to find result keys.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPollVotingOption implements Serializable {

    private String type;
    private List<VotingOption> voting_options = new ArrayList<VotingOption>();

    public EventPollVotingOption(JSONObject options_json) {

        if (!options_json.isNull("type"))
            this.type = options_json.optString("type", "");
        else
            this.type = "";

        // A missing array leaves the list empty. Entries that are not JSON objects are skipped, so
        // the list can be shorter than the JSON array and its indexes may not line up with it.
        JSONArray voting_options_json = options_json.optJSONArray("voting_options");
        if (voting_options_json != null) {

            for (int i = 0; i < voting_options_json.length(); i++) {

                JSONObject voting_option_json = voting_options_json.optJSONObject(i);
                if(voting_option_json != null) {

                    VotingOption voting_option = new VotingOption(voting_option_json);
                    this.voting_options.add(voting_option);
                }
            }
        }
    }

    public String getType() {
        return type;
    }

    public List<VotingOption> getVoting_options() {
        return voting_options;
    }

    public class VotingOption implements Serializable {

        private int id;
        private String name;
        private String name_fr;
        private boolean is_correct_answer;
        private String image;

        public VotingOption(JSONObject voting_option_json) {

            this.id = voting_option_json.optInt("id", -1);
            // These isNull checks turn both an absent key and a JSON null into an empty string, so
            // name, name_fr and image are never null after construction.
            if (!voting_option_json.isNull("name"))
                this.name = voting_option_json.optString("name", "");
            else
                this.name = "";
            if (!voting_option_json.isNull("name_fr"))
                this.name_fr = voting_option_json.optString("name_fr", "");
            else
                this.name_fr = "";
            this.is_correct_answer = voting_option_json.optBoolean("is_correct_answer", false);
            if (!voting_option_json.isNull("image"))
                this.image = voting_option_json.optString("image", "");
            else
                this.image = "";
        }

        public int getId() {
            return id;
        }

        /**
         * "fr" in any letter case selects name_fr; every other value, including "", falls back to
         * the English name. preferred_language must not be null.
         */
        public String getName(String preferred_language) {

            if (preferred_language.equalsIgnoreCase("fr"))
                return getName_fr();

            return getName_en();
        }

        public String getName_en() {
            return name;
        }

        public String getName_fr() {
            return name_fr;
        }

        public boolean isIs_correct_answer() {
            return is_correct_answer;
        }

        /**
         * Changes the flag on this object in place; the JSON it was parsed from is not touched.
         */
        public void setIs_correct_answer(boolean is_correct_answer) {
            this.is_correct_answer = is_correct_answer;
        }

        public String getImage() {
            return image;
        }
    }
}
