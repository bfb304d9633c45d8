/*
 * Stand-in for the InMobi SDK's render view (the web view that shows an ad's markup). No markup is
 * rendered here: the view takes its settings and loads and shows nothing.
 */
package com.inmobi.rendering;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.AdContainer;
import com.inmobi.ads.AdController;
import com.inmobi.ads.ViewableAd;

import java.util.Map;

public class RenderView extends View implements AdContainer {
    public boolean isAd;
    private final ViewableAd viewableAd = new ViewableAd();

    public RenderView(Context context, RenderingProperties properties, RenderViewEventListener listener, String impressionId) {
        super(context);
    }

    public void configure(Map<String, String> renderParams, AdController.Configs config) {
    }

    public void setBlobProvider(AdController provider) {
    }

    public void setIsPreload(boolean preload) {
    }

    public void setPlacementId(long placementId) {
    }

    public void setCreativeId(String creativeId) {
    }

    public void setAllowAutoRedirection(boolean allow) {
    }

    public void loadAdUrl(String url) {
    }

    public void loadAdHtml(String html) {
    }

    public ViewableAd getViewableAd() {
        return viewableAd;
    }

    @Override
    public Object getApkDownloader() {
        return null;
    }
}
