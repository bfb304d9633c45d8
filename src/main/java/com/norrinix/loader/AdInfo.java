package com.norrinix.loader;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * What an ad shows and what it reports back when it is shown or clicked.
 */
public interface AdInfo {

    interface Image {
        String getUrl();

        File getFile();

        int getWidth();

        int getHeight();
    }

    String getTitle();

    String getDesc();

    String getBtnText();

    String getAppIconUrl();

    File getAppIconFile();

    String getImgUrl();

    File getImgFile();

    List<Image> getImages();

    String getAdFlag();

    void onAdShow(View view);

    void onAdClicked(View view, int downX, int downY, int upX, int upY, Map<String, Object> extraInfo);

    /** A click on the ad's view in the given screen, at the touch's coordinates. */
    default void onAdClicked(Activity activity, View view, int downX, int downY, int upX, int upY) {
        onAdClicked(view, downX, downY, upX, upY, null);
    }
}
