/*
 * Keeps a single set of feed details in static fields, so every part of the program that touches
 * Feed reads and writes the same values, and there are no instances to create. Each setter
 * overwrites the shared value. Each getter returns whatever was last set, or null if nothing has
 * been. print writes every value except streaming to standard output on one line.
 */
package com.dorranix.hkfc.datamodel;

public class Feed {

    public static String getId() {
        return id;
    }

    public static void setId(String id) {
        Feed.id = id;
    }

    public static String getStreaming() {
        return streaming;
    }

    public static void setStreaming(String streaming) {
        Feed.streaming = streaming;
    }

    public static String getFeedEN() {
        return feedEN;
    }

    public static void setFeedEN(String feedEN) {
        Feed.feedEN = feedEN;
    }

    public static String getFeedFL() {
        return feedFL;
    }

    public static void setFeedFL(String feedFL) {
        Feed.feedFL = feedFL;
    }

    public static String getFeedFR() {
        return feedFR;
    }

    public static void setFeedFR(String feedFR) {
        Feed.feedFR = feedFR;
    }

    public static String getTimeEN() {
        return timeEN;
    }

    public static void setTimeEN(String timeEN) {
        Feed.timeEN = timeEN;
    }

    public static String getTimeFR() {
        return timeFR;
    }

    public static void setTimeFR(String timeFR) {
        Feed.timeFR = timeFR;
    }

    public static String getDescFR() {
        return descFR;
    }

    public static void setDescFR(String descFR) {
        Feed.descFR = descFR;
    }

    public static String getDescEN() {
        return descEN;
    }

    public static void setDescEN(String descEN) {
        Feed.descEN = descEN;
    }

    /**
     * These fields are public as well as static, so they can also be changed directly without
     * going through the setters.
     */
    public static String id = null;
    public static String streaming = null;
    public static String feedEN = null;
    public static String feedFL = null;
    public static String feedFR = null;
    public static String timeEN = null;
    public static String timeFR = null;
    public static String descEN = null;
    public static String descFR = null;

    // Print all the data of the Feed
    public static void print(){
        // Any field still unset appears as the text "null" through string concatenation.
        System.out.println("Id: " + getId() + " feed en: " + getFeedEN() + "feed fr: " + getFeedFR() + "feed fl: " + getFeedFL() + " time en: " + getTimeEN() + " time fr: " + getTimeFR() + "desc en: " + getDescEN() + " desc fr: " + getDescFR());
    }
}
