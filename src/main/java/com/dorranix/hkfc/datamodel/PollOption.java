/*
 * Holds one poll answer parsed from JSON, plus a vote count that callers set afterwards;
 * votedNumber starts at 0.
 */
package com.dorranix.hkfc.datamodel;

import org.json.JSONObject;

public class PollOption {
	int votedNumber;
	int uniqueID;
	String textEng;
	String textFre;
	Boolean isCorrectAnswer;
	
	public PollOption(JSONObject obj) {
		// Without defaults, a missing key gives 0 here and an empty string for the texts.
		this.uniqueID = obj.optInt("id");
		this.textEng = obj.optString("name");
		this.textFre = obj.optString("name_fr");
		
		// Only the exact text "true" sets the flag. A JSON boolean true converts to that text,
		// while a missing key gives "" and therefore false.
		if(obj.optString("is_correct_answer").equals("true")){
			this.isCorrectAnswer = true;
		}else{
			this.isCorrectAnswer = false;
		}
	}
	
	// UniqueID property
	public int getUniqueID() {
		return this.uniqueID;
	}
	
	// Textual property with language support
	public String getTextEng() {
		return this.textEng;
	}
	public String getTextFre() {
		return this.textFre;
	}
	
	public void setIsCorrectAnswer(boolean isCorrectAnswer) {
		this.isCorrectAnswer = isCorrectAnswer;
	}
	public Boolean getIsCorrectAnswer() {
		return this.isCorrectAnswer;
	}
	
	public void setVotedNumber(int vote) {
		this.votedNumber = vote;
	}
	public int getVotedNumber() {
		return this.votedNumber;
	}
	
	// Get language specific data
	public String getText(String lang){
		// Compared case-sensitively, so "FR" returns the English text.
		return (lang.equals("fr")) ? this.textFre : this.textEng;
	}
}
