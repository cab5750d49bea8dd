/*
 * Helpers that save text into the app's private files directory, turn date strings into Calendar
 * values, and build ACTION_SEND share intents for programs and event tiles. Share text is a fixed
 * prefix, then the item's fields, then the R.string.sharing footer. When an image goes with the
 * share, the method hands the intent to ImageLoader with an ImageLoadingListenerIntentStarter,
 * which starts the activity once the load ends. Otherwise the method starts the activity itself.
 * Event shares choose their fields by tile type, in the language returned by CPACLanguageUtils.
 */
package com.dorranix.hkfc.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.dorranix.hkfc.HKFCApp;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.datamodel.EventContentTile;
import com.dorranix.hkfc.datamodel.EventGalleryImage;
import com.dorranix.hkfc.datamodel.EventPoll;
import com.dorranix.hkfc.datamodel.EventPollVotingOption;
import com.dorranix.hkfc.datamodel.Program;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CPACUtils {
	
	/**
	 * Log tag, used only by writeStringToFile.
	 */
	private static final String TAG = "CPAC Utils";


	/**
	 * Writes fileContent to filename inside getFilesDir(), and FileUtils.write replaces any
	 * earlier content. A failure is only logged and printed, so the caller gets no sign that the
	 * write did not happen.
	 */
	public static void writeStringToFile(Context context, String fileContent, String filename){
		File file = new File(context.getFilesDir().getAbsolutePath()+"/"+filename);
		try {
			FileUtils.write(file,fileContent);
			Log.d(TAG,"Text written to file: "+file.getAbsolutePath());
		} catch (IOException e) {
			Log.d(TAG,"Error writing to file: "+file.getAbsolutePath());
			e.printStackTrace();
		}
	}

	/**
	 * Uses a fallback of 0, so a date that cannot be parsed gives a Calendar at the epoch start.
	 */
	public static Calendar getCalendarFromJSONTime(String date) {
		return CPACUtils.getCalendarFromJSONTime(date,0);
	}
	
	/**
	 * Returns a Calendar in the default time zone, set to the instant parsed by
	 * HKFCApp.JSON_DATE_FORMAT. fieldValue is the millisecond value left in place when parsing
	 * throws ParseException.
	 */
	public static Calendar getCalendarFromJSONTime(String date, long fieldValue) {
	

		Calendar cal = Calendar.getInstance();
        // The fallback is set first, so the catch path returns it unchanged.
        cal.setTimeInMillis(fieldValue);
        
        try {
        	cal.setTimeInMillis(HKFCApp.JSON_DATE_FORMAT.parse(date).getTime());
        } catch (ParseException e) {
	        e.printStackTrace();
        }
        return cal;
	}
	
	/**
	 * Shares a program as plain text only. For example, title "Finals", title_ep "" and
	 * description "Main card" give "HKFC MMA | Finals\n\nMain card\n\n" followed by the sharing
	 * string. A non-empty title_ep gets its own line right after the title. The prefixed title is
	 * also used for the subject and title extras.
	 */
	public static void shareProgram(Context c, String title, String title_ep,
			String description){
		
		String desc_title = "HKFC MMA | "+title;
		String desc_to_send = desc_title
				+ (title_ep.equals("") ? "" : "\n")
				+ title_ep
				+ "\n\n"
				+ description + "\n\n"
				+ c.getString(R.string.sharing);

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, desc_to_send);
		i.putExtra(Intent.EXTRA_TITLE, desc_title);
		i.putExtra(Intent.EXTRA_SUBJECT, desc_title);
		i.setType("text/plain");
		
		c.startActivity(i);
	}
	

	public static void shareProgram(Context c, String program_id,
			String title, String date, String description, Program mProgram) {
		
		String desc_title = "HKFC MMA | "+title;
		String desc_to_send = desc_title
				+ (date.equals("") ? "" : "\n")
				+ date
				+ "\n\n"
				+ description + "\n\n"
				+ c.getString(R.string.sharing);

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, desc_to_send);
		i.putExtra(Intent.EXTRA_TITLE, desc_title);
		i.putExtra(Intent.EXTRA_SUBJECT, desc_title);

		ImageLoader.getInstance().loadImage(mProgram.getThumbnail_en(),
				new ImageLoadingListenerIntentStarter(c, i));
	}
	

	/**
	 * Logs a Flurry "Share Event" with the tile id before anything else. It then builds a send
	 * intent whose subject and text depend on the tile type; a type with no case does nothing
	 * after the log.
	 */
	public static void shareEvent(Context context, EventContentTile e) {
		
		HashMap<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put("ID",""+e.getId());
		FlurryAgent.logEvent("Share Event",flurryParams);
        String lang = CPACLanguageUtils.getLanguage(context);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// FACT, PHOTO_GALLERY, DOCUMENT, POLL and TRIVIA start the activity directly. TREND, BIO
		// and MAP hand it to the image listener, so a picture can be attached first.
		switch (e.getContent_tile_type().getTileType()) {
            case FACT:
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+e.getTitle(lang));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "CPAC | "+e.getTitle(lang)+"\n\n"+e.getText(lang)+"\n\n" + context.getString(R.string.sharing));
                context.startActivity(intent);
                break;
            case TREND:
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+e.getContentTypeTitle(context));
                StringBuilder sb = new StringBuilder();
                sb.append("CPAC | "+e.getContentTypeTitle(context)+"\n");
                sb.append(e.getTitle(lang)+"\n\n");
                String text = e.getText(lang);
                // The body text is skipped when it is null, empty or the literal "null" in any
                // case. In that case the footer follows straight after the title's blank line.
                if(text != null && text.equals("") == false && text.equalsIgnoreCase("null") == false) {
                    sb.append(text);
                    sb.append("\n");
                    sb.append("\n");
                }
                sb.append(context.getString(R.string.sharing));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
                ImageLoader.getInstance().loadImage(e.getImage_url(lang),new ImageLoadingListenerIntentStarter(context, intent));
                break;
            case BIO:
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+e.getTitle(lang));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "CPAC | "+e.getTitle(lang)+"\n"+e.getSubtitle(lang)+"\n\n"+e.getText(lang)+"\n\n" + context.getString(R.string.sharing));
                ImageLoader.getInstance().loadImage(e.getImage_url(lang),new ImageLoadingListenerIntentStarter(context, intent));
                break;
            case PHOTO_GALLERY:
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+e.getContentTypeTitle(context));
                StringBuilder galleryText = new StringBuilder("CPAC | "+e.getContentTypeTitle(context)+"\n"+e.getTitle(lang)+"\n\n");
                // Each gallery photo value goes on its own line, and one extra blank line
                // separates the list from the footer.
                for (EventGalleryImage ei : e.getGallery_images()) {
                    galleryText.append(ei.getPhoto());
                    galleryText.append("\n");
                }
                galleryText.append("\n");
                galleryText.append(context.getString(R.string.sharing));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, galleryText.toString());
                context.startActivity(intent);
                break;
            case DOCUMENT:
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+e.getTitle(lang));
                StringBuilder documentText = new StringBuilder("CPAC | "+e.getTitle(lang)+"\n\n");
                documentText.append(e.getClick_url(lang)+"\n\n");
                documentText.append(e.getSubtitle(lang)+"\n\n");
                documentText.append(context.getString(R.string.sharing));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, documentText.toString());
                context.startActivity(intent);
                break;
            case MAP:
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+e.getTitle(lang));
                StringBuilder locationText = new StringBuilder("CPAC | "+e.getTitle(lang)+"\n\n");
                locationText.append(context.getString(R.string.sharing));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, locationText.toString());
                // Map tiles share a static map image centred on "latitude,longitude" at zoom 14,
                // with a red marker at the same point. %7C is the URL-encoded "|" separator inside
                // the markers value.
                String location = e.getLatitude()+","+e.getLongitude();
                ImageLoader.getInstance().loadImage("http://maps.googleapis.com/maps/api/staticmap?center="+location+"&zoom=14&size=1024x768&markers=color:red%7C"+location,new ImageLoadingListenerIntentStarter(context, intent));
                break;
            case POLL:
                intent.setType("text/plain");
                EventPoll poll = e.getPoll();
                // With no poll, nothing is started, although the share event has already been
                // logged.
                if(poll != null) {
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+poll.getQuestion(lang));
                    StringBuilder pollText = new StringBuilder("CPAC | "+poll.getQuestion(lang));
                    // Each voting option is listed as a "- name" line under the question, in the
                    // language chosen above.
                    List<EventPollVotingOption.VotingOption> votingOptions = e.getPoll_voting_options().getVoting_options();
                    pollText.append("\n");
                    for(EventPollVotingOption.VotingOption p : votingOptions) {
                        pollText.append("- "+p.getName(lang));
                        pollText.append("\n");
                    }
                    pollText.append("\n");
                    pollText.append(context.getString(R.string.sharing));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, pollText.toString());
                    context.startActivity(intent);

                }
                break;
            // Trivia tiles are shared exactly like polls: the question, then one line per option,
            // then the footer.
            case TRIVIA:
                intent.setType("text/plain");
                EventPoll trivia = e.getPoll();
                if(trivia != null) {
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CPAC | "+trivia.getQuestion(lang));
                    StringBuilder triviaText = new StringBuilder("CPAC | "+trivia.getQuestion(lang));
                    List<EventPollVotingOption.VotingOption> votingOptions = e.getPoll_voting_options().getVoting_options();
                    triviaText.append("\n");
                    for(EventPollVotingOption.VotingOption p : votingOptions) {
                        triviaText.append("- "+p.getName(lang));
                        triviaText.append("\n");
                    }
                    triviaText.append("\n");
                    triviaText.append(context.getString(R.string.sharing));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, triviaText.toString());
                    context.startActivity(intent);
                }
                break;
            default:
                break;
		}
	}
}
