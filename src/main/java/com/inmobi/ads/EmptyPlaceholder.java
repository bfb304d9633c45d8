/*
 * Empty public final class that declares no members and has no behaviour.
 */
package com.inmobi.ads;

public final class EmptyPlaceholder {
}
