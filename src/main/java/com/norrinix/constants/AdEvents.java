package com.norrinix.constants;

/**
 * The events reported for an ad; the numbers are those the sources' trackers switch on.
 */
public class AdEvents {
    public static final int SHOW = 0;
    public static final int CLICK = 1;
    public static final int CLOSE = 2;
    public static final int DOWNLOAD_START = 10;
    public static final int DOWNLOAD_COMPLETE = 12;
    public static final int INSTALL_START = 15;
    public static final int INSTALL_COMPLETE = 16;
    public static final int ACTIVE = 18;
    public static final int OPEN = 19;

    public static String getName(int event) {
        switch (event) {
            case SHOW: return "show";
            case CLICK: return "click";
            case CLOSE: return "close";
            case DOWNLOAD_START: return "download_start";
            case DOWNLOAD_COMPLETE: return "download_complete";
            case INSTALL_START: return "install_start";
            case INSTALL_COMPLETE: return "install_complete";
            case ACTIVE: return "active";
            case OPEN: return "open";
            default: return "event_" + event;
        }
    }
}
