package com.dalrira.android.widget.drawble;

/**
 * Geometry helpers for the widgets' drawing.
 */
public class QkMath {

	/**
	 * The point on the segment from (startX, startY) to (endX, endY) that lies at the given fraction
	 * of its length, measured from the start when fromStart is true, else from the end.
	 */
	public static QkPoint getLinePoint(float startX, float startY, float endX, float endY, float fraction, boolean fromStart) {
		float f = fromStart ? fraction : 1 - fraction;
		QkPoint point = new QkPoint();
		point.x = startX + (endX - startX) * f;
		point.y = startY + (endY - startY) * f;
		return point;
	}
}
