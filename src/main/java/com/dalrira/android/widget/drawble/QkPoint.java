package com.dalrira.android.widget.drawble;

/**
 * A point with float coordinates, as returned by {@link QkMath#getLinePoint}.
 */
public class QkPoint {
	public float x;
	public float y;
}
