/*
 * Turns one post JSON object into a data holder with the same defaults as ScribbleLive: -1 for
 * numbers and "" for strings. Creator is always built, so getCreator never returns null. After the
 * plain fields are read, the constructor derives TwitterID from Source. This step relies on Source
 * being assigned first, because it reads it through getSource.
 */
package com.dorranix.hkfc.datamodel.scribblelive;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ScribblePost {
	private long Id=-1;
    private int IsComment=-1;
    private int IsStuck=-1;
    private int IsDeleted=-1;
    private int IsApproved=-1;
    private int EventId=-1;
    private String Content="";
    private String Type="";
    private String Created="";
    private String LastModified="";
    private String Source="";
	private Creator Creator;
	private long TwitterID=-1; 
	
	public ScribblePost(JSONObject postDetail) {
		// Id is read as a long, unlike the int ids of the event and the creator.
		Id = postDetail.optLong("Id", -1);
		IsComment = postDetail.optInt("IsComment", -1);
		IsStuck = postDetail.optInt("IsStuck", -1);
		IsDeleted = postDetail.optInt("IsDeleted", -1);
		IsApproved = postDetail.optInt("IsApproved", -1);
		EventId = postDetail.optInt("EventId", -1);
		Content = (postDetail.isNull("Content")) ? "" : postDetail.optString("Content", "");		
		Type = (postDetail.isNull("Type")) ? "" : postDetail.optString("Type", "");
		Created = (postDetail.isNull("Created")) ? "" : postDetail.optString("Created", "");
		LastModified = (postDetail.isNull("LastModified")) ? "" : postDetail.optString("LastModified", "");
		Source = (postDetail.isNull("Source")) ? "" : postDetail.optString("Source", "");
		// Passes null when "Creator" is absent, and Creator then fills in its defaults.
		Creator = new Creator(postDetail.optJSONObject("Creator"));

		// Extract the tweet id from a ".../status/<id>'..." source string
		try {
			// Example: Source "x/status/123'y" splits into ["x", "123'y"]. Splitting "123'y" on
			// the quote gives "123", which parses to 123. Without "/status/", or with an empty
			// Source, tokens[1] does not exist and the step throws.
			String[] tokens = StringUtils.splitByWholeSeparator(getSource(), "/status/");
			String[] tokens1 = tokens[1].split("'");
			TwitterID = Long.parseLong(tokens1[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getId() {
		return Id;
	}

	public int getIsComment() {
		return IsComment;
	}

	public int getIsStuck() {
		return IsStuck;
	}

	public int getIsDeleted() {
		return IsDeleted;
	}

	public int getIsApproved() {
		return IsApproved;
	}

	public int getEventId() {
		return EventId;
	}

	public String getContent() {
		return Content;
	}

	public String getType() {
		return Type;
	}

	public String getCreated() {
		return Created;
	}

	public String getLastModified() {
		return LastModified;
	}

	public String getSource() {
		return Source;
	}

	public Creator getCreator() {
		return Creator;
	}

	public long getTwitterID() {
		return TwitterID;
	}

	public class Creator {
		private int Id=-1; 
		private String Name=""; 
		private String Avatar="";
		
		/**
		 * A null creator object gives Id -1 and empty Name and Avatar, the same as a missing key.
		 */
		public Creator(JSONObject fields) {
			if (fields != null) {
				Id = fields.optInt("Id", -1);				
				Name = (fields.isNull("Name")) ? "" : fields.optString("Name", "");				
				Avatar = (fields.isNull("Avatar")) ? "" : fields.optString("Avatar", "");
			} else {
				Id = -1;				
				Name = "";				
				Avatar = "";
			}
		}

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getAvatar() {
			return Avatar;
		}
	}
}
