/*
 * Wraps a tile type record from JSON and turns its name into a ContentTileType constant, falling
 * back to NONE when the name matches no constant.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;

import org.json.JSONObject;

public class EventContentTileType implements Serializable
{
	public enum ContentTileType
	{
		ARTICLE("ARTICLE"),
		FACT("FACT"),
		TREND("TREND"),
		BIO("BIO"),
		PHOTO_GALLERY("PHOTO_GALLERY"),
		DOCUMENT("DOCUMENT"),
		MAP("MAP"),
		POLL("POLL"),
		TRIVIA("TRIVIA"),
		CONTENT_TILE_VIDEO("CONTENT_TILE_VIDEO"),
		VIDEO_REPLAY("VIDEO_REPLAY"),
		NONE("");

		private String type;

		private ContentTileType(String s)
		{
			type = s;
		}

		/**
		 * Returns the text given to the constant, which equals the constant's name for every type
		 * except NONE, whose text is empty.
		 */
		public final String getType(){
			return type;
		}
	}

	private int id;
	private String name;
	private String created_at;
	private String updated_at;
	private ContentTileType tileType;

	public EventContentTileType(JSONObject jsonObject)
	{
		id = jsonObject.optInt("id", -1);
		name = ( jsonObject.isNull("name") ) ? "" : jsonObject.optString("name", "");
		created_at = ( jsonObject.isNull("created_at") ) ? "" : jsonObject.optString("created_at", "");
		updated_at = ( jsonObject.isNull("updated_at") ) ? "" : jsonObject.optString("updated_at", "");
		try
		{
			// valueOf matches constant names exactly and case-sensitively, so "fact" or an empty
			// name throws and yields NONE. tileType is therefore never null.
			tileType = ContentTileType.valueOf(name);
		}catch(Exception e)
		{
			tileType = ContentTileType.NONE;
			e.printStackTrace();
		}
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getCreated_at()
	{
		return created_at;
	}

	public String getUpdated_at()
	{
		return updated_at;
	}

	public ContentTileType getTileType()
	{
		return tileType;
	}
}
