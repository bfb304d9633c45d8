/*
 * Empty package-private class with only a no-argument constructor and no state.
 */
package com.inmobi.ads;

final class EmptyMarker {
    EmptyMarker() {
    }
}
