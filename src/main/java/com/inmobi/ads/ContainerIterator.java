/*
 * Walks a container's children array from index 0 up to its count, ignoring slots past count.
 * Removal throws UnsupportedOperationException.
 */
package com.inmobi.ads;

import java.util.Iterator;

final class ContainerIterator implements Iterator {
    private int index;
    final NativeAdContainer adContainer;

    public ContainerIterator(final NativeAdContainer container) {
        adContainer = container;
        index = 0;
    }

    @Override
    public final boolean hasNext() {
        return index < adContainer.count;
    }

    @Override
    public final Object next() {
        return adContainer.children[index++];
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
