/*
 * Wraps one shared AsyncHttpClient with a static method per endpoint. Each method builds the full
 * URL from the base and a relative path, adds query or form parameters where needed, and passes on
 * the caller's handler, which receives the answer asynchronously. Because the base is looked up on
 * every call, a test can point the client at its own server by setting the property before a
 * request, as AppTest does.
 */
package com.dorranix.hkfc.apiclient;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's backend API. The base URL is the system property "hkfc.api.url", read on every call.
 */
public class APIClient {

	public static final String BASE_URL_PROPERTY = "hkfc.api.url";
	/**
	 * Used when the property is not set.
	 */
	private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Plain concatenation, so the base must end in a slash: a base ".../api/" with "episodes"
	 * gives ".../api/episodes".
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + relativeUrl;
	}

	/**
	 * Paging parameters sent as strings; for example limit 20 and offset 40 send limit=20 and
	 * offset=40.
	 */
	private static RequestParams page(int limit, int offset) {
		RequestParams params = new RequestParams();
		params.put("limit", String.valueOf(limit));
		params.put("offset", String.valueOf(offset));
		return params;
	}

	public static void getStreamEvents(AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl("stream_events"), handler);
	}

	public static void getOfflineImagesURL(AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl("offline_images"), handler);
	}

	public static void getEpisodesWithLimit(AsyncHttpResponseHandler handler, int limit, int offset) {
		client.get(getAbsoluteUrl("episodes"), page(limit, offset), handler);
	}

	public static void getSchedule(AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl("schedule"), handler);
	}

	public static void getSearchEpisodes(Context context, AsyncHttpResponseHandler handler, String title) {
		RequestParams params = new RequestParams();
		params.put("title", title);
		// The overload that takes a Context; it is the only request here tied to one.
		client.get(context, getAbsoluteUrl("search_episodes"), params, handler);
	}

	public static void getPrograms(AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl("programs"), handler);
	}

	public static void getProgramEpisodes(AsyncHttpResponseHandler handler, String programId, int limit, int offset) {
		// programId is inserted into the path as given.
		client.get(getAbsoluteUrl("programs/" + programId + "/episodes"), page(limit, offset), handler);
	}

	public static void voteOnPollId(int pollId, int optionId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("option_id", String.valueOf(optionId));
		// Sent as a POST whose only parameter is option_id.
		client.post(getAbsoluteUrl("polls/" + pollId + "/vote"), params, handler);
	}
}
