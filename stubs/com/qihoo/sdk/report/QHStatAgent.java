package com.qihoo.sdk.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics service's client that the phone-moving app reports its events and
 * screen visits to (event name, values, count, upload level, sampling plan). It keeps them in
 * memory in the order they came, instead of uploading them.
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

    public static final List<Event> events = new ArrayList<Event>();
    public static final List<String> resumed = new ArrayList<String>();

    public static void onResume(Context context) {
        synchronized (resumed) {
            resumed.add(context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        synchronized (resumed) {
            resumed.remove(context.getClass().getName());
        }
    }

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
}
