package com.os360.dotstub.statagent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics service's client that the download kit and the app (QdasUtil)
 * report their events to
 * (event name, values, count, upload level and sampling plan). It keeps the events in memory in
 * the order they came, instead of uploading them.
 */
public class QHStatAgent {

    public enum DataUploadLevel { L1, L2, L3, L4, L5 }

    public enum SamplingPlan { A, B, C }

    /** One reported event. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;
        public final int count;

        Event(String name, Map<String, Object> values, int count) {
            this.name = name;
            this.values = values;
            this.count = count;
        }
    }

    private static final List<Event> events = new ArrayList<Event>();

    /** A screen came to the front: kept as an event named after the screen's class. */
    public static void onResume(Context context) {
        onEvent(context, "onResume:" + context.getClass().getName(), 1);
    }

    public static void onPause(Context context) {
        onEvent(context, "onPause:" + context.getClass().getName(), 1);
    }

    public static void onEvent(Context context, String name) {
        onEvent(context, name, 1);
    }

    public static void onEvent(Context context, String name, int count) {
        synchronized (events) {
            events.add(new Event(name, new HashMap<String, Object>(), count));
        }
    }

    @SuppressWarnings("unchecked")
    public static void onEvent(Context context, String name, HashMap map, int count,
                               DataUploadLevel level, SamplingPlan plan) {
        synchronized (events) {
            events.add(new Event(name, new HashMap<String, Object>(map), count));
        }
    }
}
