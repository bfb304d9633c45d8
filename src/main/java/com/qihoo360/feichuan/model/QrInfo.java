package com.qihoo360.feichuan.model;

/**
 * What the group's QR code carries, as JSON: t network type ("WPA", "WEP", "NO_PASSWD", "P2P"),
 * s network name, p key, c app version code, e, b brand, m model, S SDK level, g hotspot mode,
 * w user icon.
 */
public class QrInfo {
    public String t;
    public String s;
    public String p;
    public int c;
    public int e;
    public String b;
    public String m;
    public int S;
    public int g;
    public String w;
}
