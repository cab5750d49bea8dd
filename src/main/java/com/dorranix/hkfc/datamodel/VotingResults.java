/*
 * Reads a vote summary from a JSON object: event name, question, answer type, total and the
 * per-answer counts as a list of integers.
 */
package com.dorranix.hkfc.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VotingResults {
	 String event_name;
	 String question;
	 String answer_type;
	 int total_votes;
	 List<Integer> vote_result_array;
	
	
	public VotingResults(JSONObject c){
		event_name = c.optString("event_name", "");
		question = c.optString("question", "");
		answer_type = c.optString("answer_type", "");
		total_votes = c.optInt("total_votes", 0);
		vote_result_array = new ArrayList<Integer>();
		
		// optJSONArray returns null when the key is missing or not an array, which leaves the list
		// empty.
		JSONArray votesLive = c.optJSONArray("vote_result_array");
		// An element that getInt cannot read as an int is skipped after its stack trace is
		// printed, so the list can be shorter than the JSON array.
		for (int i =0; votesLive != null && i < votesLive.length(); i++){
			try {
				vote_result_array.add(votesLive.getInt(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	public String getAnswer_type(){
		return answer_type;
	}
	
	public String getQuestion(){
		return question;
	}

	public String getEvent_name(){
		return event_name;
	}
	
	public int getTotal_votes(){
		return total_votes;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes show up here.
	 */
	public List<Integer> getVote_result_array(){
		return vote_result_array;
	}
}
