/*
 * Reads one gallery image from JSON: an id that defaults to -1, and caption, French caption, photo
 * and thumbnail texts that default to empty strings when their keys are missing.
 */
package com.dorranix.hkfc.datamodel;

import java.io.Serializable;

import org.json.JSONObject;

public class EventGalleryImage implements Serializable
{
	private int id;
	private String caption;
	private String caption_fr;
	private String photo;
	private String photo_thumb;

	public EventGalleryImage(JSONObject jsonObject)
	{
		//generic/non nullable values
		id = jsonObject.optInt("id", -1);
		caption = jsonObject.optString("caption", "");
		caption_fr = jsonObject.optString("caption_fr", "");
		photo = jsonObject.optString("photo", "");
		photo_thumb = jsonObject.optString("photo_thumb", "");
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Any value other than "fr", ignoring case, returns the English caption, and language must not
	 * be null.
	 */
	public String getCaption(String language)
	{
		if (language.equalsIgnoreCase("fr")) return getCaption_fr();
		else
			return getCaption_en();
	}

	public String getCaption_en()
	{
		return caption;
	}

	public String getCaption_fr()
	{
		return caption_fr;
	}

	public String getPhoto()
	{
		return photo;
	}

	public String getPhoto_thumb()
	{
		return photo_thumb;
	}
}
