package com.qihoo.sdk.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's statistics service client (com.qihoo.sdk.report), which uploads the
 * app's events and page sessions to the maker's statistics servers. It keeps the events and the
 * resumed/paused pages in memory in the order they came, instead of uploading them.
 */
public class QHStatAgent {

    public enum DataUploadLevel { L1, L2, L3, L4, L5 }

    public enum SamplingPlan { A, B, C }

    /** One reported event. */
    public static class Event {
        public final String name;
        public final Map<String, String> values;
        public final int count;

        Event(String name, Map<String, String> values, int count) {
            this.name = name;
            this.values = values;
            this.count = count;
        }
    }

    private static final List<Event> events = new ArrayList<Event>();
    private static final List<String> sessions = new ArrayList<String>();

    public static void onEvent(Context context, String name) {
        onEvent(context, name, 1);
    }

    public static void onEvent(Context context, String name, int count) {
        synchronized (events) {
            events.add(new Event(name, new HashMap<String, String>(), count));
        }
    }

    public static void onEvent(Context context, String name, HashMap<String, String> map, int count,
                               DataUploadLevel level, SamplingPlan plan) {
        synchronized (events) {
            events.add(new Event(name, new HashMap<String, String>(map), count));
        }
    }

    public static void onResume(Context context) {
        synchronized (sessions) {
            sessions.add("resume:" + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        synchronized (sessions) {
            sessions.add("pause:" + context.getClass().getName());
        }
    }

    /** The events reported so far, oldest first. */
    public static List<Event> events() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }
}
