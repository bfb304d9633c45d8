package com.norrinix.cache;

import android.content.Context;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The order in which a position's ad sources are tried. getSense(0) is the source to ask now;
 * the next indexes are the ones to fall back on.
 */
public abstract class CachePolicy {
    protected final String advPosId;
    protected List<ReaperAdSense> senses = new ArrayList<>();

    protected CachePolicy(String advPosId) {
        this.advPosId = advPosId;
    }

    public void init(Context context) {
        List<ReaperAdSense> configured = ReaperConfigManager.getReaperAdSenses(context, advPosId);
        senses = configured == null ? new ArrayList<ReaperAdSense>() : new ArrayList<>(configured);
    }

    public int size() {
        return senses.size();
    }

    public abstract ReaperAdSense getSense(int index);
}
