/*
 * Stand-in for the InMobi SDK's video view of a native ad; no video plays here, so it has no player.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

final class NativeVideoView extends View {
    NativeVideoView(Context context) {
        super(context);
    }

    VideoPlayer getMediaPlayer() {
        return null;
    }
}
