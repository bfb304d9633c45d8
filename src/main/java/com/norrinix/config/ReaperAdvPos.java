package com.norrinix.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad position of the app as the platform configures it.
 */
public class ReaperAdvPos {
    public String adv_pos_id;
    /** The position's ad type: banner_adv, insert_adv, original_adv, openapp_adv, ... */
    public String adv_type;
    /** "1": ads of this position may be kept and served from the cache. */
    public String adv_cache_enable;
    /** How the sources take turns: first, loop, or weight:w1:w2:... */
    public String adv_exposure;
    /** How many ads one request wants. */
    public int adv_cmn;
    /** How long a kept ad stays valid, in seconds. */
    public long adv_cache_time;
    public List<ReaperAdSense> adv_senses = new ArrayList<>();

    public int getCmn() {
        return adv_cmn > 0 ? adv_cmn : 1;
    }
}
