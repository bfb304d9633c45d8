/*
 * Represents one node of a native ad tree: an asset id, name, type, style, value, layout and text
 * fields, parent and root links, extras and a tracker list. Every constructor chains down to the
 * five-argument one, which fills fixed defaults. Trackers are filtered by event type when added or
 * fired. Firing replaces macros in each URL using the extras map and pings it with the tracker's
 * timestamp. createNode builds a bare root-style node with a caption, an optional label and a tag.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.commons.core.utilities.MacroUtils;
import com.inmobi.rendering.tracking.PingManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class for internal data representation of native ad
 */

public class NativeAdNode {
    private final static String TAG = "da";
    public NativeAdNode root;
    public Map<String, Object> extras;
    public AssetStyle style;

    Object value;
    Object tag;
    NativeAdNode parent;

    String assetId;
    String name;
    String type;
    String url;
    boolean clickable;
    int sequence;
    String description;
    int minWidth;
    int minHeight;
    String text;
    int cornerRadius;
    int sizeMode;
    int version;
    int order;
    String hint;
    String caption;
    int level;
    List<NativeTracker> trackers;
    JSONObject json;

    public NativeAdNode() {
        // The no-argument node has an empty id, the name "root", type CONTAINER and a default
        // AssetStyle.
        this("", "root", "CONTAINER");
    }

    private NativeAdNode(@NonNull String assetId, @NonNull String name, @NonNull String type) {
        this(assetId, name, type, new AssetStyle());
    }

    public NativeAdNode(@NonNull String assetId, @NonNull String name, @NonNull String type, @NonNull AssetStyle style) {
        this(assetId, name, type, style, new LinkedList<NativeTracker>());
    }

    public NativeAdNode(@NonNull String assetId,
                        @NonNull String name,
                        @NonNull String type,
                        @NonNull AssetStyle style, List<NativeTracker> allTrackers) {
        this.assetId = assetId;
        this.name = name;
        this.type = type;
        this.style = style;
        this.value = null;
        this.url = "";
        this.clickable = false;
        this.sequence = 0;
        this.description = "";
        this.minWidth = 0;
        this.minHeight = 0;
        this.cornerRadius = 0;
        this.sizeMode = 2;
        this.version = 0;
        this.order = -1;
        this.hint = "";
        this.caption = "";
        this.json = new JSONObject();
        this.trackers = new LinkedList<>();
        // The trackers are copied into a fresh list, so later changes to allTrackers do not touch
        // this node's list.
        this.trackers.addAll(allTrackers);
        this.extras = new HashMap<>();
    }

    final void addTrackersOfType(@NonNull List<NativeTracker> allTrackers, @NonNull NativeTracker.TrackerEventType trackerEventType) {
        for (NativeTracker eachTracker : allTrackers) {
            // Only trackers whose event type matches exactly are appended. No check is made for
            // duplicates that are already present.
            if (trackerEventType == eachTracker.eventType) {
                this.trackers.add(eachTracker);
            }
        }
    }

    final void addTrackers(@NonNull List<NativeTracker> allTrackers) {
        trackers.addAll(allTrackers);
    }

    final void setCaption(@NonNull String caption) {
        // Leading and trailing whitespace is trimmed, and a null caption would throw.
        this.caption = caption.trim();
    }

    final void setLabel(@NonNull String label) {
        this.text = label.trim();
    }

    /**
     * Method for firing tracking events associated to an asset
     *
     * @param trackerEventType Type of event to be fired
     * @param extras           Map of key-value pairs for macros
     */
    public final void fireTrackers(@NonNull NativeTracker.TrackerEventType trackerEventType, @Nullable Map<String, String> extras) {
        if (this.trackers.size() == 0) {
            return;
        }
        for (NativeTracker eachTracker : trackers) {
            // Each matching tracker is pinged, so two trackers of the same type fire twice.
            if (trackerEventType == eachTracker.eventType) {
                fireTracker(eachTracker, extras);
            }
        }
    }

    static void fireTracker(@NonNull NativeTracker eachTracker, @Nullable Map<String, String> extras) {
        // The URL goes through macro replacement with the caller's extras, and the tracker's own
        // timestamp is sent with the ping.
        final String trackerUrl = MacroUtils.replaceMacros(eachTracker.url, extras);
        final long timeStamp = eachTracker.timestamp;
        PingManager.getInstance().ping(trackerUrl, timeStamp);
    }

    public static NativeAdNode createNode(@NonNull String type,
                                          @Nullable String label,
                                          @Nullable String text) {
        NativeAdNode child = new NativeAdNode();
        child.setCaption(type);
        if (label != null) {
            child.setLabel(label);
        }
        // The third argument is stored as the tag object, not as text. A null label leaves text
        // unset.
        child.tag = text;
        return child;
    }
}
