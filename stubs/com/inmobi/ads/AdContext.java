/*
 * Stand-in for the InMobi SDK's ad context type.
 */
package com.inmobi.ads;

final class AdContext {
}
