/*
 * A node of type "CONTAINER" that holds its children in an array with a separate live count, plus
 * a maxChildren limit and a timestamp. Iteration goes through ContainerIterator. getChild returns
 * null for any index outside 0..count-1 instead of throwing.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * NativeAdContainer is a NativeAdNode that holds child nodes.
 */
public final class NativeAdContainer extends NativeAdNode implements Iterable<NativeAdNode> {

    long timestamp = 0;

    NativeAdNode[] children;
    int count;
    int maxChildren;

    public NativeAdContainer(@NonNull String type, @NonNull String name,
                             @NonNull AssetStyle style, int order, JSONObject json, int maxChildren) {
        // The first argument is passed through as the asset id; the node type is always CONTAINER.
        this(type, name, style, new LinkedList<NativeTracker>(), order, json, maxChildren);
    }

    public NativeAdContainer(@NonNull String assetId,
                             @NonNull String name,
                             @NonNull AssetStyle style,
                             List<NativeTracker> allTrackers,
                             int order,
                             JSONObject json, int maxChildren) {
        super(assetId, name, "CONTAINER", style, allTrackers);
        this.json = json;
        // The array starts with one slot and count 0, so an empty container iterates nothing and
        // getChild returns null.
        children = new NativeAdNode[1];
        sequence = order;
        count = 0;
        this.maxChildren = maxChildren;
    }

    @NonNull
    @Override
    public final Iterator<NativeAdNode> iterator() {
        return new ContainerIterator(this);
    }

    public final NativeAdNode getChild(int index) {
        if (index < 0 || index >= count) {
            return null;
        }
        return children[index];
    }
}
