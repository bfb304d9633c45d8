/*
 * Combines a progress ring, a center image and a wipe animation inside one frame. onFinishInflate
 * looks up the three children by id, and the other methods delegate to them. Setting an image
 * stops and hides the wipe animation, and setPadding hides the ring when the padding is 0.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.transfer.R;

public class ProgressImageView2 extends FrameLayout {

	private ImageView mCenterView;

	private CircleProgressView mProgressView;

	private WipeAnimView mWipeAnimView;

	public ProgressImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The children are found only after inflation has finished. Every method except startWiping
	 * uses them without a null check, so calls made before this point fail.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mProgressView = (CircleProgressView) findViewById(R.id.progress_view);
		mCenterView = (ImageView) findViewById(R.id.center_view);
		mWipeAnimView = (WipeAnimView) findViewById(R.id.wipeanim_view);
	}

	public void setProgress(int progress) {
		mProgressView.setProgress(progress);
	}

	public void setMax(int max) {
		mProgressView.setMax(max);
	}

	public int getProgress() {
		return mProgressView.getProgress();
	}

	public int getMax() {
		return mProgressView.getMax();
	}

	/**
	 * Hides and stops the wipe overlay before changing the image, so setting an image always ends
	 * a wipe begun by startWiping.
	 */
	public void setImageResource(int drawableResId) {
		mWipeAnimView.setVisibility(View.GONE);
		mWipeAnimView.stop();
		mCenterView.setImageResource(drawableResId);
	}

	/**
	 * The same padding is applied to the image on all four sides and passed to the ring. A value
	 * of 0 also hides the ring, and any other value shows it again.
	 */
	public void setPadding(int padding) {
		if (padding == 0) mProgressView.setVisibility(GONE);
		else mProgressView.setVisibility(VISIBLE);
		mCenterView.setPadding(padding, padding, padding, padding);
		mProgressView.setPadding(padding);
	}

	/**
	 * Only this method checks that the wipe view was found. If it is missing the call does
	 * nothing.
	 */
	public void startWiping() {
		if (mWipeAnimView != null) {
			mWipeAnimView.setVisibility(View.VISIBLE);
			mWipeAnimView.start();
		}
	}
}
