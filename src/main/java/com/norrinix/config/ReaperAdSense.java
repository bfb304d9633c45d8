package com.norrinix.config;

/**
 * One ad source configured for a position: which network, its app id and placement.
 */
public class ReaperAdSense {
    public String ads_name;
    public String ads_appid;
    public String ads_posid;
    /** How many ads one request to this source brings. */
    public int adn;
    public int ads_width;
    public int ads_height;

    public int getAdn() {
        return adn > 0 ? adn : 1;
    }
}
