/*
 * Stand-in for the app's backend API server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 that serves the endpoints APIClient calls from the data file api-data.json beside it:
 * programs, episodes paged by limit and offset, search by title words, the schedule of today and
 * tomorrow (days counted from the day it runs), the stream events live now, offline image URLs,
 * poll votes counted per option, and plain placeholder images that it draws itself.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	public static final File DATA_FILE = new File("stubs/standin/api-data.json");

	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	private final HttpServer mServer;
	private final String mBase;
	private final JSONObject mData;
	private final Map<Integer, Integer> mVotes = new HashMap<Integer, Integer>();

	private ApiServer(int port) throws IOException, JSONException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		String text = new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8);
		mData = new JSONObject(text.replace("${base}", mBase));
		mServer.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		mServer.start();
	}

	/** Starts the server on the given port, 0 for any free one. */
	public static ApiServer start(int port) throws IOException, JSONException {
		return new ApiServer(port);
	}

	/** The base URL for APIClient. */
	public String getApiUrl() {
		return mBase + "api/";
	}

	/** The data it serves; a change shows in the next answer. */
	public JSONObject getData() {
		return mData;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestMethod().equals("POST")) {
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String[] parts = path.split("/");
		Object answer;
		if (path.startsWith("/images/")) {
			send(exchange, 200, "image/png", placeholderPng(path.hashCode()));
			return;
		} else if (path.equals("/api/stream_events")) {
			answer = streamEvents();
		} else if (path.equals("/api/offline_images")) {
			answer = offlineImages();
		} else if (path.equals("/api/episodes")) {
			answer = page(latestEpisodes(null), params);
		} else if (path.equals("/api/schedule")) {
			answer = schedule();
		} else if (path.equals("/api/search_episodes")) {
			answer = search(params.get("title"));
		} else if (path.equals("/api/programs")) {
			answer = new JSONObject().put("programs", mData.getJSONArray("programs"));
		} else if (parts.length == 5 && path.startsWith("/api/programs/") && parts[4].equals("episodes")) {
			answer = page(latestEpisodes(parts[3]), params);
		} else if (parts.length == 5 && path.startsWith("/api/polls/") && parts[4].equals("vote")) {
			answer = vote(Integer.parseInt(parts[3]), Integer.parseInt(params.get("option_id")));
		} else {
			send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Each channel's event that is live now, under "cpac1" to "cpac3"; a channel without one is left out. */
	private JSONObject streamEvents() throws JSONException {
		JSONObject channels = new JSONObject();
		JSONArray events = mData.getJSONArray("stream_events");
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = new JSONObject(events.getJSONObject(i).toString());
			int starts = event.getInt("starts_in_hours");
			int ends = event.getInt("ends_in_hours");
			if (starts <= 0 && ends > 0) {
				event.put("start_date_time", hoursFromNow(starts));
				event.put("end_date_time", hoursFromNow(ends));
				channels.put("cpac" + event.getInt("channel"), new JSONArray().put(event));
			}
		}
		return new JSONObject().put("stream_events", channels);
	}

	private String hoursFromNow(int hours) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, hours);
		return mDateFormat.format(cal.getTime());
	}

	/** One image for channels 2 and 3 in each language and density, keyed as the app asks. */
	private JSONObject offlineImages() throws JSONException {
		JSONObject images = new JSONObject();
		for (int cpac = 2; cpac <= 3; cpac++) {
			for (String language : new String[] {"english", "french"}) {
				for (String density : new String[] {"normal", "retina"}) {
					String key = "cpac" + cpac + "_" + language + "_" + density;
					images.put(key, mBase + "images/offline_" + key + ".png");
				}
			}
		}
		return new JSONObject().put("offline_images", images);
	}

	/** The episodes of one program, or of all when programId is null, newest first. */
	private List<JSONObject> latestEpisodes(String programId) throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray episodes = mData.getJSONArray("episodes");
		for (int i = 0; i < episodes.length(); i++) {
			JSONObject episode = episodes.getJSONObject(i);
			if (programId == null || programId.equals(episode.getString("program_id")))
				result.add(episode);
		}
		Collections.sort(result, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("event_date").compareTo(a.optString("event_date"));
			}
		});
		return result;
	}

	/** "count" is the number of episodes in this page: 0 past the end. */
	private JSONObject page(List<JSONObject> episodes, Map<String, String> params) throws JSONException {
		int limit = Integer.parseInt(params.getOrDefault("limit", "15"));
		int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < Math.min(offset + limit, episodes.size()); i++)
			page.put(episodes.get(i));
		return new JSONObject().put("count", page.length()).put("episode", page);
	}

	/** Entries of day 0 (today) and later days, with their air time on that day. */
	private JSONObject schedule() throws JSONException {
		JSONArray result = new JSONArray();
		JSONArray entries = mData.getJSONArray("schedule");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
			String[] time = entry.getString("time").split(":");
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, entry.getInt("day"));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(time[1]));
			cal.set(Calendar.SECOND, 0);
			entry.put("air_time", mDateFormat.format(cal.getTime()));
			result.put(entry);
		}
		return new JSONObject().put("schedule", result);
	}

	/**
	 * Episodes whose title holds every word of the query, as search results. Nothing found gives
	 * an object with a message instead of an array.
	 */
	private Object search(String title) throws JSONException {
		String[] words = (title == null ? "" : title.trim().toLowerCase(Locale.ROOT)).split("\\s+");
		JSONArray result = new JSONArray();
		for (JSONObject episode : latestEpisodes(null)) {
			String text = (episode.getString("episode_title_en") + " " + episode.getString("episode_title_fr") + " "
					+ episode.getString("show_title_en") + " " + episode.getString("show_title_fr")).toLowerCase(Locale.ROOT);
			boolean all = words.length > 0 && !words[0].isEmpty();
			for (String word : words)
				all &= text.contains(word);
			if (all) {
				JSONArray videos = episode.getJSONArray("videos");
				JSONObject first = videos.getJSONObject(0);
				for (int i = 1; i < videos.length(); i++)
					if (videos.getJSONObject(i).getInt("segment") < first.getInt("segment"))
						first = videos.getJSONObject(i);
				result.put(new JSONObject().put("id", episode.getInt("id"))
						.put("program_id", episode.getInt("program_id"))
						.put("episode_id", episode.getInt("episode_id"))
						.put("title_en", episode.getString("episode_title_en"))
						.put("title_fr", episode.getString("episode_title_fr"))
						.put("title_short_en", episode.getString("show_title_en"))
						.put("title_short_fr", episode.getString("show_title_fr"))
						.put("description_en", episode.getString("description_en"))
						.put("description_fr", episode.getString("description_fr"))
						.put("file_path", first.getString("file_path")));
			}
		}
		if (result.length() == 0)
			return new JSONObject().put("message", "No episodes found");
		return result;
	}

	/** Counts the vote and answers with every option's votes and percentage of the total. */
	private synchronized JSONObject vote(int pollId, int optionId) throws JSONException {
		JSONArray polls = mData.getJSONArray("polls");
		JSONArray options = null;
		for (int i = 0; i < polls.length(); i++)
			if (polls.getJSONObject(i).getInt("id") == pollId)
				options = polls.getJSONObject(i).getJSONArray("options");
		if (options == null)
			throw new IllegalArgumentException("no poll " + pollId);
		mVotes.merge(optionId, 1, Integer::sum);
		int total = 0;
		for (int i = 0; i < options.length(); i++)
			total += mVotes.getOrDefault(options.getJSONObject(i).getInt("id"), 0);
		JSONObject results = new JSONObject().put("total_votes", total);
		String votedFor = "";
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			int votes = mVotes.getOrDefault(option.getInt("id"), 0);
			results.put(option.getString("name"), String.valueOf(votes));
			results.put("percentage_votes_" + option.getString("name"), Math.round(votes * 100f / total));
			if (option.getInt("id") == optionId)
				votedFor = option.getString("name");
		}
		JSONObject vote = new JSONObject().put("voted_for", votedFor)
				.put("vote", new JSONObject().put("id", total).put("event_poll_relationship_id", pollId))
				.put("voting_results", results);
		return new JSONObject().put("vote", vote);
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 64x48 PNG of one solid colour taken from the seed. */
	static byte[] placeholderPng(int seed) throws IOException {
		int width = 64, height = 48;
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int at = y * (1 + width * 3) + 1 + x * 3;
				raw[at] = (byte) (64 + (seed & 0x7f));
				raw[at + 1] = (byte) (64 + ((seed >> 8) & 0x7f));
				raw[at + 2] = (byte) (64 + ((seed >> 16) & 0x7f));
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			idat.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(png, data.length);
		png.write(typeBytes);
		png.write(data);
		writeInt(png, crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, long value) {
		out.write((int) (value >> 24));
		out.write((int) (value >> 16));
		out.write((int) (value >> 8));
		out.write((int) value);
	}
}
