/*
 * Holds the geometry and drawing style of one asset: four points for origin, offset, extent and
 * scale, plus border, line, fill, color, stroke and shadow settings. The no-argument constructor
 * gives zero points and fixed defaults. The full constructor takes every value but replaces an
 * empty border or background color with the same default, and the shorter constructor supplies
 * "fill" as the fill mode. Single-letter getters expose the stored values, and both colors are
 * returned lower-cased.
 */
package com.inmobi.ads;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * AssetStyle holds the layout and visual style properties of a native ad asset.
 */
public class AssetStyle {

    public Point origin;
    Point offset;
    Point extent;
    Point scale;
    protected float strokeWidth;
    protected String borderStyle;
    protected String backgroundColor;
    protected String lineStyle;
    protected String borderColor;
    protected String fillMode;
    protected AssetShadow shadow;

    AssetStyle() {
        this.origin = new Point(0, 0);
        this.offset = new Point(0, 0);
        this.scale = new Point(0, 0);
        this.extent = new Point(0, 0);
        this.borderStyle = "none";
        this.lineStyle = "straight";
        // Every constructor sets the stroke width to 10, and no parameter changes it.
        this.strokeWidth = 10.0f;
        this.borderColor = "#ff000000";
        this.backgroundColor = "#00000000";
        this.fillMode = "fill";
        this.shadow = null;
    }

    public AssetStyle(int offsetX,
                      int offsetY,
                      int originX,
                      int originY,
                      int scaleX,
                      int scaleY,
                      int extentX,
                      int extentY,
                      String fillMode,
                      String borderStyle,
                      String lineStyle,
                      @NonNull String borderColor,
                      @NonNull String backgroundColor,
                      @Nullable AssetShadow shadow) {
        this.origin = new Point(originX, originY);
        this.scale = new Point(scaleX, scaleY);
        this.offset = new Point(offsetX, offsetY);
        this.extent = new Point(extentX, extentY);
        this.borderStyle = borderStyle;
        this.lineStyle = lineStyle;
        this.strokeWidth = 10.0f;
        this.fillMode = fillMode;
        // An empty color falls back to the same default that the no-argument constructor uses, and
        // any other string is kept as given. Null is not allowed, because length() is called on
        // the value.
        this.borderColor = borderColor.length() == 0 ? "#ff000000" : borderColor;
        this.backgroundColor = backgroundColor.length() == 0 ? "#00000000" : backgroundColor;
        this.shadow = shadow;
    }

    public AssetStyle(int offsetX,
                      int offsetY,
                      int originX,
                      int originY,
                      int scaleX,
                      int scaleY,
                      int extentX,
                      int extentY,
                      String borderStyle,
                      String lineStyle,
                      @NonNull String borderColor,
                      @NonNull String backgroundColor,
                      @Nullable AssetShadow shadow) {
        this(offsetX, offsetY, originX, originY, scaleX, scaleY, extentX, extentY, "fill", borderStyle, lineStyle, borderColor, backgroundColor, shadow);
    }

    public final String a() {
        return borderStyle;
    }

    public final String b() {
        return lineStyle;
    }

    public final float c() {
        return strokeWidth;
    }

    public final String d() {
        // The color is lower-cased with Locale.US so the result does not depend on the device
        // locale, such as the Turkish dotted i. The stored field keeps its original case.
        return borderColor.toLowerCase(Locale.US);
    }

    public String e() {
        return backgroundColor.toLowerCase(Locale.US);
    }

    public final String f() {
        return fillMode;
    }

    public final AssetShadow g() {
        return shadow;
    }
}
