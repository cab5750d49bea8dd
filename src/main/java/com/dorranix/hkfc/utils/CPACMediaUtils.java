/*
 * Builds media URLs and launches the video player. Live stream URLs and ids are picked by channel
 * number, floor flag and the French-or-not test. Image URLs join a fixed base, a program or
 * thumbnail name, a language suffix and a size chosen from screen density and the tablet flag. The
 * two start methods pack episode or live stream details into an Intent for VideoPlayerActivity.
 */
package com.dorranix.hkfc.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.dorranix.hkfc.FrontScreenActivity;
import com.dorranix.hkfc.R;
import com.dorranix.hkfc.VideoPlayerActivity;
import com.dorranix.hkfc.datamodel.CPACVideo;
import com.dorranix.hkfc.datamodel.Episode;
import com.dorranix.hkfc.datamodel.SortedEpisodeVideoList;
import com.dorranix.hkfc.datamodel.StreamEvent;

import java.util.ArrayList;

public class CPACMediaUtils {
    public static final String CPAC_DISPLAY_IMAGE_URL = "http://media.broadcaster.example/_app_images/home_";
    public static final String CPAC_PROGRAM_IMAGE_URL = "http://media.broadcaster.example/_app_images/program_";
    public static final String CPAC_MEDIA_URL = "http://media.broadcaster.example/";
    public static final String CPAC_MEDIA_IMAGES_URL = "http://media.broadcaster.example/_app_images/";

    /**
     * The %s is filled by getCPACOfflineImageURL with 1080x1000 or 540x500.
     */
    public static final String CPAC_OFFLINE_URL = CPAC_MEDIA_URL + "_app_images/promo_offline_%s.jpg";

    /**
     * Per-channel, per-feed stream ids returned by getLiveStreamId. They are public and non-final,
     * so any code can reassign them.
     */
    public static String kCPAC1LiveStreamEnglish = "3739970252001";
    public static String kCPAC1LiveStreamFrench = "3739933632001";
    public static String kCPAC1LiveStreamFloor = "3739970250001";
    public static String kCPAC2LiveStreamEnglish = "3739970249001";
    public static String kCPAC2LiveStreamFrench = "3739970248001";
    public static String kCPAC2LiveStreamFloor = "3739970247001";
    public static String kCPAC3LiveStreamEnglish = "3739970246001";
    public static String kCPAC3LiveStreamFrench = "3739970245001";
    public static String kCPAC3LiveStreamFloor = "3739970244001";

    public static String CPAC1_URL_EN = "http://bcliveuniv-lh.akamaihd.net/i/chan1eng2014_01@119330/index_800_av-p.m3u8?sd=10&rebase=on";
    public static String CPAC1_URL_FR = "http://bcliveuniv-lh.akamaihd.net/i/chan1fre2014_01@119331/index_800_av-p.m3u8?sd=10&rebase=on";
    public static String CPAC1_URL_FL = "http://bcliveuniv-lh.akamaihd.net/i/chan1flr2014_01@51230/index_800_av-p.m3u8?sd=10&rebase=on";

    /**
     * Channels 2 and 3 hold empty URLs, so getCPACVideoURL returns an empty string for them.
     */
    public static String CPAC2_URL_EN = "";
    public static String CPAC2_URL_FR = "";
    public static String CPAC2_URL_FL = "";

    public static String CPAC3_URL_EN = "";
    public static String CPAC3_URL_FR = "";
    public static String CPAC3_URL_FL = "";

    /**
     * Any channel other than 2 or 3, including zero or negatives, falls to channel 1. The floor
     * feed ignores language; otherwise isFrench picks FR or EN. Example: cpac 5, floor false,
     * French preference gives CPAC1_URL_FR.
     */
    public static String getCPACVideoURL(Context context, int cpac, boolean floor) {
        String result = "";
        if (floor) {
            switch (cpac) {
                case 2:
                    result = CPAC2_URL_FL;
                    break;
                case 3:
                    result = CPAC3_URL_FL;
                    break;
                default:
                    result = CPAC1_URL_FL;
            }
        } else {
            switch (cpac) {
                case 2:
                    result = CPACLanguageUtils.isFrench(context) ? CPAC2_URL_FR : CPAC2_URL_EN;
                    break;
                case 3:
                    result = CPACLanguageUtils.isFrench(context) ? CPAC3_URL_FR : CPAC3_URL_EN;
                    break;
                default:
                    result = CPACLanguageUtils.isFrench(context) ? CPAC1_URL_FR : CPAC1_URL_EN;
            }
        }
        return result;
    }

    /**
     * Same channel and feed selection as getCPACVideoURL, returning a stream id instead of a URL.
     */
    public static String getLiveStreamId(Context context, int cpac, boolean floor) {
        String result = "";
        if (floor) {
            switch (cpac) {
                case 2:
                    result = kCPAC2LiveStreamFloor;
                    break;
                case 3:
                    result = kCPAC3LiveStreamFloor;
                    break;
                default:
                    result = kCPAC1LiveStreamFloor;
            }
        } else {
            switch (cpac) {
                case 2:
                    result = CPACLanguageUtils.isFrench(context) ? kCPAC2LiveStreamFrench
                            : kCPAC2LiveStreamEnglish;
                    break;
                case 3:
                    result = CPACLanguageUtils.isFrench(context) ? kCPAC3LiveStreamFrench
                            : kCPAC3LiveStreamEnglish;
                    break;
                default:
                    result = CPACLanguageUtils.isFrench(context) ? kCPAC1LiveStreamFrench
                            : kCPAC1LiveStreamEnglish;
            }
        }
        return result;
    }

    /**
     * The large image needs both a tablet and density of at least 1.8. A 2.0-density phone still
     * gets 540x500.
     */
    public static String getCPACOfflineImageURL(Context c) {
        return String.format(CPAC_OFFLINE_URL,
                (CPACInterfaceUtils.isRetina() && CPACInterfaceUtils.isTablet(c)) ? "1080x1000"
                        : "540x500");
    }

    /**
     * Example: channel 2, English, density 1.5 gives cpac2_english_normal, because 1.5 is below
     * the retina threshold.
     */
    public static String getOfflineImageKey(Context context, int cpac) {
        String result = "";
        if (CPACLanguageUtils.isFrench(context)) {
            result += "_french";
        } else {
            result += "_english";
        }
        if (CPACInterfaceUtils.isRetina()) {
            result += "_retina";
        } else {
            result += "_normal";
        }
        return "cpac" + cpac + result;
    }

    /**
     * Program 49 uses program 51's images, so "49" in French gives "51_FR". program_id must be
     * non-null.
     */
    private static String getProgramURL(Context context, String program_id) {
        if (program_id.equals("49")) {
            program_id = "51";
        }
        String result = program_id;
        if (CPACLanguageUtils.isFrench(context)) {
            result += "_FR";
        } else {
            result += "_EN";
        }
        return result;
    }

    public static String getMediaURLHome(Context context, String program_id) {
        String result = getProgramURL(context, program_id);
        result += "_640x480.jpg";
        return CPAC_DISPLAY_IMAGE_URL + result;
    }
    /**
     * Takes everything after the last slash as the video id, so .../abc123 gives abc123. With no
     * slash, lastIndexOf returns -1 and the whole string is used.
     */
    public static String getYouTubeVideoThumbnail(Context context, String stream_url) {
        String video_id = stream_url.substring(stream_url.lastIndexOf("/") + 1,
                stream_url.length());
        String thumbnail_url = "http://img.youtube.com/vi/" + video_id + "/0.jpg";
        return thumbnail_url;
    }

    /**
     * Picks 400x300 at density 1.8 or more, else 200x150, with no tablet check.
     */
    public static String getMediaURLProgram(Context context, String program_id) {
        String result = getProgramURL(context, program_id);
        if (CPACInterfaceUtils.isRetina()) {
            result += "_400x300.jpg";
        } else {
            result += "_200x150.jpg";
        }
        return CPAC_PROGRAM_IMAGE_URL + result;
    }

    /**
     * Uses the lower 1.5 density threshold, unlike the Normal and Small variants. An HDPI tablet
     * gets 800x600 and everything else gets 640x480.
     */
    public static String getMediaURLProgramLarge(Context context, String program_id) {
        return (CPACInterfaceUtils.isHDPI() && CPACInterfaceUtils.isTablet(context)) ?
                getMediaURLProgram(context, program_id, 800, 600)
                : getMediaURLProgram(context, program_id, 640, 480);
    }

    public static String getMediaURLProgramNormal(Context context, String program_id) {
        return (CPACInterfaceUtils.isRetina() && CPACInterfaceUtils.isTablet(context)) ?
                getMediaURLProgram(context, program_id, 640, 480)
                : getMediaURLProgram(context, program_id, 400, 300);
    }

    public static String getMediaURLProgramSmall(Context context, String program_id) {
        return (CPACInterfaceUtils.isRetina() && CPACInterfaceUtils.isTablet(context)) ?
                getMediaURLProgram(context, program_id, 400, 300)
                : getMediaURLProgram(context, program_id, 320, 240);
    }

    /**
     * Picks the largest known size that fits within width by height, checked from largest to
     * smallest. Inputs below 200x150 fall back to 400x300. Example: 700x500 fails 800x600 and
     * passes 640x480.
     */
    public static String getMediaURLProgram(Context context, String program_id, int width,
            int height) {
        String result = getProgramURL(context, program_id);
        // The extra pixel is needed because Rect.contains excludes the right and bottom edges.
        // With it, a point equal to width,height counts, so 640x480 matches itself.
        Rect rect = new Rect(0, 0, width + 1, height + 1);
        if (rect.contains(800, 600)) {
            result += "_800x600";
        } else if (rect.contains(640, 480)) {
            result += "_640x480";
        } else if (rect.contains(400, 300)) {
            result += "_400x300";
        } else if (rect.contains(320, 240)) {
            result += "_320x240";
        } else if (rect.contains(200, 150)) {
            result += "_200x150";
        } else {
            result += "_400x300";
        }
        return CPAC_PROGRAM_IMAGE_URL + result+".jpg";
    }

    /**
     * Every ".png" in the path gets the size inserted, and a path without one is used unchanged.
     * Example: ep/1.png on a retina phone becomes ep/1-640x480.png.
     */
    public static String getEpisodeThumbnailURL(Context context, String path) {
        if (CPACInterfaceUtils.isRetina() || (CPACInterfaceUtils.isHDPI() && CPACInterfaceUtils.isTablet(context))) {
            path = path.replace(".png", "-640x480.png");
        } else {
            path = path.replace(".png", "-320x240.png");
        }
        return CPAC_MEDIA_URL + path;
    }
    /**
     * Builds the name from the end backwards. Example: pos 7, House, English, non-tablet gives (7
     * % 5) + 1 = 3 and HOC3_EN_320x240.jpg. Images cycle through five numbers. A negative pos
     * gives a number of zero or less, since Java's % keeps the sign.
     */
    public static String getParliamentThumbnailURL(Context c, boolean isSenate, int pos) {
        String result = ".jpg";
        if (CPACInterfaceUtils.isRetina() && CPACInterfaceUtils.isTablet(c)) {
            result = genStrResolution(640, 480) + result;
        } else {
            result = genStrResolution(320, 240) + result;
        }
        if (CPACLanguageUtils.isFrench(c)) {
            result = "FR_" + result;
        } else {
            result = "EN_" + result;
        }
        int num = (pos % 5) + 1;
        result = num + "_" + result;

        if (isSenate) {
            result = "SEN" + result;
        } else {
            result = "HOC" + result;
        }
        return CPAC_MEDIA_IMAGES_URL + result;
    }

    /**
     * Same size matching as getMediaURLProgram, but without the leading underscore.
     */
    private static String genStrResolution(int width, int height) {
        String result = "";
        Rect rect = new Rect(0, 0, width + 1, height + 1);

        if (rect.contains(800, 600)) {
            result += "800x600";
        } else if (rect.contains(640, 480)) {
            result += "640x480";
        } else if (rect.contains(400, 300)) {
            result += "400x300";
        } else if (rect.contains(320, 240)) {
            result += "320x240";
        } else if (rect.contains(200, 150)) {
            result += "200x150";
        } else {
            result += "400x300";
        }
        return result;
    }

    public static String getHomeGenericImage(Context c) {
        String result = "";

        if (CPACInterfaceUtils.isTablet(c)) {
            if (CPACInterfaceUtils.isRetina()) {

            }
        }

        return result;
    }

    /**
     * Copies the episode's videos into a SortedEpisodeVideoList, so a null array gives an empty
     * list. Titles and description use getLanguage, which falls back to en or fr when no
     * preference is stored.
     */
    public static void startVideoPlayer(Context c, Episode e) {
        CPACVideo[] v = e.getVideos();
        SortedEpisodeVideoList videos = new SortedEpisodeVideoList();
        if (v != null) {
            for (int i = 0; i < v.length; i++) {
                videos.add(v[i]);
            }
        }
        String lang = CPACLanguageUtils.getLanguage(c);
        Intent i = new Intent(c, VideoPlayerActivity.class);
        i.putExtra(c.getString(R.string.key_id), e.getEpisode_id());
        i.putExtra(c.getString(R.string.key_videos), videos);
        i.putExtra(c.getString(R.string.key_program_title), e.getShow_title(lang));
        i.putExtra(c.getString(R.string.key_episode_title), e.getEpisode_title(lang));
        i.putExtra(c.getString(R.string.key_description), e.getDescription(lang));
        c.startActivity(i);
    }

    /**
     * The stream list holds the language feed first, then the floor feed. The id always comes from
     * the English feed, whatever the language.
     */
    public static void startVideoPlayerStream(Context c, StreamEvent stream, boolean return_home) {
        String lang = CPACLanguageUtils.getLanguage(c);
        ArrayList<String> streams = new ArrayList<String>();
        streams.add(stream.getStream_url(lang));
        streams.add(stream.getStream_url_flr());
        Intent i = new Intent(c, VideoPlayerActivity.class);
        i.putExtra(c.getString(R.string.key_id), stream.getStream_feed("en"));
        i.putExtra(c.getString(R.string.key_program_title), stream.getProgram_title(lang));
        i.putExtra(c.getString(R.string.key_episode_title), stream.getEpisode_title(lang));
        i.putExtra(c.getString(R.string.key_description), stream.getDescription(lang));
        i.putStringArrayListExtra(c.getString(R.string.key_streams), streams);
        // Only a FrontScreenActivity launch asks for a result; REQUEST_WATCH_LIVE identifies it
        // in that activity's onActivityResult.
        if ((c instanceof FrontScreenActivity) && return_home) {
            ((FrontScreenActivity) c).startActivityForResult(i, FrontScreenActivity.REQUEST_WATCH_LIVE);
        } else {
            // Any other context, or return_home false, starts the player without asking for a
            // result.
            c.startActivity(i);
        }
    }
}
