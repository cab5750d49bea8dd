/*
 * Stand-in for Twitter's API server, which cannot be had here. A plain HTTP server on 127.0.0.1
 * for the calls the app makes through twitter4j: the OAuth token steps with an authorization page
 * that sends the user back to the app's callback, the user's credentials, the user's timeline, the
 * favourites list, favourite and unfavourite, retweet and delete status. Its state lives in
 * memory, so a retweet or favourite shows up in the next read. Starting it points twitter4j at it
 * through twitter4j's own configuration settings (system properties "twitter4j.*").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the OAuth steps and a few REST calls from in-memory maps under one lock. Unlike Twitter,
 * which answers a badly signed request with 401, it checks no OAuth signature, and every access
 * token gets the same fixed user.
 */
public class TwitterServer {
	public static final long USER_ID = 42;
	public static final String SCREEN_NAME = "hkfc_fan";
	/**
	 * Every user and status carries this one creation time, where Twitter gives each its own.
	 */
	private static final String DATE = "Wed Mar 05 20:00:00 +0000 2014";

	private final HttpServer mServer;
	private final String mBase;
	private final Map<String, String> mCallbacks = new HashMap<String, String>();
	private final Map<Long, JSONObject> mStatuses = new LinkedHashMap<Long, JSONObject>();
	/** The user's retweets: retweet id to the id of the status retweeted. */
	private final Map<Long, Long> mRetweets = new LinkedHashMap<Long, Long>();
	private final Set<Long> mFavorites = new LinkedHashSet<Long>();
	private long mNextId = 9000;
	private int mTokens = 0;

	private TwitterServer(int port) throws IOException, JSONException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		// Three tweets of the promoter; the user has already retweeted the first and liked the second.
		for (long id = 5001; id <= 5003; id++)
			mStatuses.put(id, status(id, "Fight night update " + (id - 5000), user(7, "HKFC", "hkfc")));
		mRetweets.put(mNextId++, 5001L);
		mFavorites.add(5002L);
		mServer.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "application/json", "{\"errors\":[{\"message\":\"" + e + "\"}]}");
			}
		});
		mServer.start();
		System.setProperty("twitter4j.restBaseURL", mBase + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", mBase + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", mBase + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", mBase + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", mBase + "oauth/access_token");
	}

	/** Starts the server on the given port, 0 for any free one, and points twitter4j at it. */
	public static TwitterServer start(int port) throws IOException, JSONException {
		return new TwitterServer(port);
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The ids of the statuses the user has retweeted. */
	public synchronized List<Long> getRetweeted() {
		return new ArrayList<Long>(mRetweets.values());
	}

	public synchronized Set<Long> getFavorites() {
		return new LinkedHashSet<Long>(mFavorites);
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = ApiServer.parse(exchange.getRequestURI().getRawQuery());
		params.putAll(ApiServer.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		// OAuth parameters come in the Authorization header or in the body.
		params.putAll(oauthHeader(exchange.getRequestHeaders().getFirst("Authorization")));
		Matcher idInPath = Pattern.compile("/(\\d+)\\.json$").matcher(path);
		long id = idInPath.find() ? Long.parseLong(idInPath.group(1)) : Long.parseLong(params.getOrDefault("id", "0"));

		if (path.equals("/oauth/request_token")) {
			String token = "request-" + (++mTokens);
			mCallbacks.put(token, params.get("oauth_callback"));
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret-" + token
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			// The user allows access at once: back to the app's callback with a verifier.
			String token = params.get("oauth_token");
			String back = mCallbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=verifier-" + token;
			exchange.getResponseHeaders().set("Location", back);
			send(exchange, 302, "text/html", "<html><body><a href=\"" + back + "\">Authorize HKFC MMA</a></body></html>");
		} else if (path.equals("/oauth/access_token")) {
			String token = params.get("oauth_token");
			if (!("verifier-" + token).equals(params.get("oauth_verifier"))) {
				send(exchange, 401, "text/plain", "Invalid verifier");
				return;
			}
			send(exchange, 200, "text/plain", "oauth_token=" + USER_ID + "-access&oauth_token_secret=access-secret&user_id="
					+ USER_ID + "&screen_name=" + SCREEN_NAME);
		} else if (path.equals("/1.1/account/verify_credentials.json")) {
			send(exchange, 200, "application/json", me().toString());
		} else if (path.equals("/1.1/statuses/user_timeline.json")) {
			// The user posts nothing but retweets.
			JSONArray timeline = new JSONArray();
			// Retweets come back oldest first and count, since_id and max_id are never read,
			// whereas Twitter returns newest first and pages by them.
			for (Map.Entry<Long, Long> retweet : mRetweets.entrySet())
				timeline.put(retweet(retweet.getKey(), retweet.getValue()));
			send(exchange, 200, "application/json", timeline.toString());
		} else if (path.equals("/1.1/favorites/list.json")) {
			JSONArray favorites = new JSONArray();
			for (long favorite : mFavorites)
				favorites.put(mStatuses.get(favorite));
			send(exchange, 200, "application/json", favorites.toString());
		} else if (path.equals("/1.1/favorites/create.json")) {
			// Favouriting a status twice answers 200 here, where Twitter answers 403 with error
			// code 139.
			mFavorites.add(id);
			send(exchange, 200, "application/json", mStatuses.get(id).toString());
		} else if (path.equals("/1.1/favorites/destroy.json")) {
			mFavorites.remove(id);
			send(exchange, 200, "application/json", mStatuses.get(id).toString());
		} else if (path.startsWith("/1.1/statuses/retweet/")) {
			// Retweeting the same status again adds another retweet here, where Twitter refuses
			// with error code 327.
			long retweetId = mNextId++;
			mRetweets.put(retweetId, id);
			send(exchange, 200, "application/json", retweet(retweetId, id).toString());
		} else if (path.startsWith("/1.1/statuses/destroy/") && mRetweets.containsKey(id)) {
			JSONObject deleted = retweet(id, mRetweets.remove(id));
			send(exchange, 200, "application/json", deleted.toString());
		} else {
			send(exchange, 404, "application/json", "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
		}
	}

	private JSONObject me() throws JSONException {
		return user(USER_ID, "HKFC Fan", SCREEN_NAME);
	}

	private JSONObject user(long id, String name, String screenName) throws JSONException {
		return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("name", name)
				.put("screen_name", screenName).put("created_at", DATE)
				.put("profile_image_url", mBase + "images/" + screenName + ".png")
				.put("profile_image_url_https", mBase + "images/" + screenName + ".png");
	}

	private JSONObject status(long id, String text, JSONObject user) throws JSONException {
		// Statuses carry no "favorited" or "retweeted" field, which Twitter sets for the
		// authenticating user.
		return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
				.put("created_at", DATE).put("user", user);
	}

	private JSONObject retweet(long retweetId, long originalId) throws JSONException {
		JSONObject original = mStatuses.get(originalId);
		return status(retweetId, "RT " + original.getString("text"), me()).put("retweeted_status", original);
	}

	private static Map<String, String> oauthHeader(String header) {
		Map<String, String> values = new HashMap<String, String>();
		if (header == null)
			return values;
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find())
			values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		ApiServer.send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
