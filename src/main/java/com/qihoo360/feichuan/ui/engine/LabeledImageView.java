package com.qihoo360.feichuan.ui.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button whose art is a placeholder: its word (the content description) is written over
 * the picture, so it shows and hides with the button.
 */
public class LabeledImageView extends ImageView {

	private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabeledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wordPaint.setColor(0xFF222222);
		wordPaint.setTextAlign(Paint.Align.CENTER);
		wordPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word != null) {
			float baseline = (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f;
			canvas.drawText(word.toString(), getWidth() / 2f, baseline, wordPaint);
		}
	}
}
