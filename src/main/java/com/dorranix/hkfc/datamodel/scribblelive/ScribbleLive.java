/*
 * Turns one live-event JSON object into a plain data holder. Integer flags default to -1 and
 * strings to "" when a key is missing or null. The nested CustomCategories and Discussion objects
 * are created even when their keys are absent, so their getters never return null. Each object in
 * the "Posts" array becomes a ScribblePost, in array order. The getters hand back the stored
 * fields, and getPosts returns the same list instance the constructor filled.
 */
package com.dorranix.hkfc.datamodel.scribblelive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScribbleLive {

	private int Id=-1;
	private int IsLive=-1;
	private int IsHidden=-1;
	private int IsDeleted=-1;
	private int IsCommenting=-1;
	private int IsModerated=-1;
	private String Title="";
    private String Description="";
    private String Type="";
	private CustomCategories CustomCategories;
	private Discussion Discussion;
	private List<ScribblePost> Posts = new ArrayList<ScribblePost>();
	
	public ScribbleLive(JSONObject liveDetail) {
		Id = liveDetail.optInt("Id", -1);
		IsLive = liveDetail.optInt("IsLive", -1);
		IsHidden = liveDetail.optInt("IsHidden", -1);
		IsDeleted = liveDetail.optInt("IsDeleted", -1);
		IsCommenting = liveDetail.optInt("IsCommenting", -1);
		IsModerated = liveDetail.optInt("IsModerated", -1);
		// isNull is true both for a missing key and for a JSON null, so each case ends as ""
		// rather than the text "null".
		Title = (liveDetail.isNull("Title")) ? "" : liveDetail.optString("Title", "");
	    Description = (liveDetail.isNull("Description")) ? "" : liveDetail.optString("Description", "");
	    Type = (liveDetail.isNull("Type")) ? "" : liveDetail.optString("Type", ""); 

	    // optJSONObject gives null when the key is missing or is not an object, and both
	    // constructors then keep their defaults (empty map, -1 flags).
	    CustomCategories = new CustomCategories(liveDetail.optJSONObject("CustomCategories"));
	    Discussion = new Discussion(liveDetail.optJSONObject("Discussion"));
	    
	    // A missing or non-array "Posts" leaves Posts empty, not null.
	    JSONArray postArray = liveDetail.optJSONArray("Posts");
	    if (postArray != null)
		    for (int i = 0; i < postArray.length(); i++) {
		    	JSONObject obj = postArray.optJSONObject(i);
		        // Array entries that are not objects are skipped. With [obj, 5, obj], two posts
		        // are added.
		        if (obj != null) 
		        	Posts.add(new ScribblePost(obj));
		    }		
	}

	public int getId() {
		return Id;
	}

	public int getIsLive() {
		return IsLive;
	}

	public int getIsHidden() {
		return IsHidden;
	}

	public int getIsDeleted() {
		return IsDeleted;
	}

	public int getIsCommenting() {
		return IsCommenting;
	}

	public int getIsModerated() {
		return IsModerated;
	}

	public String getTitle() {
		return Title;
	}

	public String getDescription() {
		return Description;
	}

	public String getType() {
		return Type;
	}

	public Discussion getDiscussion() {
		return Discussion;
	}
	
	public CustomCategories getCustomCategories() {
		return CustomCategories;
	}

	public List<ScribblePost> getPosts() {
		return Posts;
	}

	/**
	 * Flat string map of whatever keys the "CustomCategories" object holds; no key is fixed.
	 */
	class CustomCategories {
		private HashMap<String, String> categories = new HashMap<String, String>();
		
		@SuppressWarnings("unchecked")
		public CustomCategories(JSONObject fields) {
			if (fields != null) {
				for (Iterator<String> iter = fields.keys(); iter.hasNext();) {
					String key = iter.next();
				    // Every value is stored as text: a number 3 becomes "3", and a JSON null
				    // becomes "".
				    categories.put(key, fields.isNull(key) ? "" : fields.optString(key, ""));
				}
			}
		}
		    
		public HashMap<String, String> getCategories() {
		    return categories;
		}		
	}
	 
	class Discussion {
		private int Enabled=-1;
		private int Moderated=-1;

		/**
		 * When fields is null, both values stay -1, the same as when a key is absent.
		 */
		public Discussion(JSONObject fields) {
			if (fields != null) {
				Enabled = fields.optInt("Enabled", -1);
				Moderated = fields.optInt("Moderated", -1);
			} 
		}

		public int getEnabled() {
			return Enabled;
		}

		public int getModerated() {
			return Moderated;
		}
	}	
}
