/*
 * Builds one message entry from a JSON object: a numeric id, text, a status id cut from the source
 * link, a last-modified time with a 12-hour display string, and the creator's avatar and name.
 * Everything is read in the constructor inside one try block, and the getters return the stored
 * values, any of which stays null if reading stopped early.
 */
package com.dorranix.hkfc.datamodel;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ScribbleEntry{
    
    private int id;        
    
    private String content;
    private String twitterId;
    private java.util.Date lastmodified;
    
    private String timeDisplay;

    private String avatar;
    private String name;
    
    
    /**
     * Keys are read in order with getString, which throws JSONException for a missing key. The
     * catch below then leaves that field and every later one at its default, so a missing "Id"
     * leaves the whole entry unset.
     */
    public ScribbleEntry(final JSONObject c){
    	try{
    		
    		if (c.getString("Id") != null){
    			this.id = Integer.parseInt(c.getString("Id"));
    		}
    		if (c.getString("Content") != null) {this.content = c.getString("Content");}
    		if (c.getString("Source") != null) {
    			String source = c.getString("Source");
    			// Take the status id out of the source link; a source that is no such link leaves it null
    			int start = source.indexOf("/status/")+8, end = source.indexOf(">twitter</a>") -1;
    			// indexOf gives -1 when "/status/" is absent, which makes start 7, so start >= 8
    			// means it was found. end stops one character before ">twitter</a>", so for
    			// "...status/123\">twitter</a>" the id is "123".
    			if (start >= 8 && end >= start) this.twitterId = source.substring(start, end);
    		}
    		if (c.getString("LastModified") != null) {
    			// Millisecond timestamp inside the "/Date(...)/" value
    			this.lastmodified = new Date(Long.parseLong(c.getString("LastModified").substring(6, 19)));
    			
    			
    			// The display text follows the default time zone of the running device.
    			Calendar cal = GregorianCalendar.getInstance();
    			cal.setTime(lastmodified); 
    			
    			int calendarMinute = cal.get(Calendar.MINUTE);
    			String minuteText;
    			// Minutes below 10 get a leading zero, so minute 5 reads "05".
    			if (calendarMinute < 10){
    				minuteText = "0"+Integer.toString(calendarMinute);
    			}else{
    				minuteText = Integer.toString(calendarMinute);
    			}

    			// create display time text string
    			if(cal.get(Calendar.AM_PM) == Calendar.PM){
    				// Noon stays "12" and later hours lose 12, so hour 15 with minute 7 gives
    				// "3:07 PM".
    				if(cal.get(Calendar.HOUR_OF_DAY) > 12){
    					timeDisplay = (cal.get(Calendar.HOUR_OF_DAY)-12)+":"+minuteText+" PM";
    				}else{
    					timeDisplay = (cal.get(Calendar.HOUR_OF_DAY))+":"+minuteText+" PM";
    				}
    			}else{
    				// Hour 0 reads "12 AM".
    				timeDisplay = (cal.get(Calendar.HOUR_OF_DAY) == 0 ? 12 : cal.get(Calendar.HOUR_OF_DAY))+":"+minuteText+" AM";
    			}
    		}
    		

    		// A missing, null or non-object Creator leaves the avatar and name unset.
    		JSONObject creator = c.optJSONObject("Creator");
    		if (creator != null){
    			if (creator.getString("Avatar") != null) {
    				this.avatar = creator.getString("Avatar");
    			}
    			if (creator.getString("Name") != null) {
    				this.name = creator.getString("Name");
    			}
    		}
    		
    	}catch (JSONException e) {
    		e.printStackTrace();
            System.out.print("this was called");
    	}
    }
    
    
    public String getThumbnail(){
        return avatar;
    }
    
    public String getTimeText(){
        return timeDisplay;
    }
    
    public String getUserNameText(){
        return name;
    }
    
    
    public String getTwitterId(){
        return twitterId;
    }
    
    public String getMessageText(){
        return content;
    }
    
    @Override
    public String toString(){
    	// Throws NullPointerException when no LastModified value was read.
    	return "last mod " + lastmodified.toString() + " name "+ name +" avatar " + avatar +" content "+ content;
    }
    

    public long getId() {
        return id;
    }
    
    
}
