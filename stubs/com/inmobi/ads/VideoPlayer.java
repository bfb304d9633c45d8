/*
 * Stand-in for the InMobi SDK's video player: its state (3 while it plays).
 */
package com.inmobi.ads;

final class VideoPlayer {
    int currentState;
}
