/*
 * Shows a popup window that slides in with a dimming black shade over the host window, then
 * dismisses with a matching exit animation. It either rises from the bottom above an anchor or
 * drops down below one. The shade appears only after setParentWindow has supplied a window; its
 * decor view is cast to FrameLayout and receives the shade as a child while the content view plays
 * its enter animation. isDropDown records which show method ran last, so dismiss can pick the
 * matching exit animation, and dismiss holds back the real close until that animation ends.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dalrira.android.app.R;

public class QKPopouWindow extends PopupWindow{
	
	private int mStartShadeAlpha = 0;
	private int mEndShadeAlpha = 123;
	private View mContentView;
	private Context mContext;
	private boolean isDropDown;
	private int[] mAnchorLoc;
	/**
	 * Black full-size view added to the host decor view behind the popup; each show removes the
	 * previous one before adding a new one, and dismiss removes it once the exit animation ends.
	 */
	View mShade;
	Animation mWindowShowAnim;
	Animation mWindowExitAnim;
	FrameLayout mParent;
	/**
	 * Uptime in milliseconds of the last dismiss that went ahead; it starts at 0, so a first
	 * dismiss proceeds once uptime passes 185 ms.
	 */
	private long  mLastDismissTime;
	private Window mAttatchWindow;
	/**
	 * Does not call init, so mContext stays null until setContentView supplies one from the
	 * content view.
	 */
	public QKPopouWindow() {
		super();
	}
	public QKPopouWindow(Context context){
		super(context);
		init(context);
	}
	
	public QKPopouWindow(Context context,int width,int height){
		super(width,height);
		init(context);
	}
	public QKPopouWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QKPopouWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public QKPopouWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	public QKPopouWindow(Context context, View contentView) {
		super(contentView);
		init(context);
		this.mContentView = contentView;
	}
	
	public QKPopouWindow(Context context, View contentView, int width, int height) {
		super(contentView, width, height);
		init(context);
		this.mContentView = contentView;
	}
	public QKPopouWindow(Context context, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		init(context);
	}
	public void init(Context con){
		mContext = con;
		// Animation style 0 turns off the platform window animation, leaving only the view
		// animations started by the show methods and dismiss.
		setAnimationStyle(0);
		
		mAnchorLoc = new int[2];
	}
	/**
	 * 显示为自下向上弹起
	 */
	public void showRiseUp(View anchor){
		isDropDown = false;
		// Gravity.BOTTOM with a y offset equal to the anchor height places the popup's bottom edge
		// that far above the bottom of the window.
		showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
		if(mAttatchWindow != null){
			mParent = (FrameLayout) mAttatchWindow.getDecorView();
			if(mShade != null){
				mParent.removeView(mShade);
			}
			mShade = new View(mContext);
			mShade.setBackgroundColor(Color.BLACK);
			FrameLayout.LayoutParams shadeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The bottom margin leaves a strip of the anchor's height undimmed at the bottom; a
			// 120 px anchor, for example, leaves the lowest 120 px of the decor view uncovered.
			shadeLp.bottomMargin = anchor.getHeight();
			mParent.addView(mShade, shadeLp);
			// The show animation is loaded on each show, so it always matches this direction.
			mWindowShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.popou_view_rise_up_show);
			mContentView.startAnimation(mWindowShowAnim);
			startShadeShowAnimation();
		}
	}
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}
	@SuppressLint("NewApi")
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// Below KitKat this overload returns without showing anything, and isDropDown keeps its
		// old value.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return;
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		isDropDown = true;
		try {
			if(mAttatchWindow != null){
				mParent = (FrameLayout) mAttatchWindow.getDecorView();
				if(mShade != null){
					mParent.removeView(mShade);
				}
				mShade = new View(mContext);
				mShade.setBackgroundColor(Color.BLACK);
				FrameLayout.LayoutParams shadeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// Anchor position within its window; with y = 300 and a measured height of 80, the
				// shade starts 380 px from the top, leaving the anchor and everything above it
				// undimmed.
				anchor.getLocationInWindow(mAnchorLoc);
				shadeLp.topMargin = mAnchorLoc[1] + anchor.getMeasuredHeight();
				mParent.addView(mShade, shadeLp);
				mWindowShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.popou_view_drop_down_show);
				mContentView.startAnimation(mWindowShowAnim);
				startShadeShowAnimation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void setParentWindow(Window window){
		mAttatchWindow = window;
	}
	
	@Override
	public void dismiss() {
		final long now = SystemClock.uptimeMillis();
		// Calls within 185 ms of the last accepted one return at once, so repeated dismisses do
		// not restart the exit animation; at 1000 ms and then 1100 ms, the gap of 100 is under 185
		// and the second call is ignored.
		if (now - mLastDismissTime < 185) {
			return;
		}
		mLastDismissTime = now;
		if (isDropDown) {
			mWindowExitAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.popou_view_drop_down_exit);
		} else {
			mWindowExitAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.popou_view_rise_up_exit);
		}
		// Fill-after keeps the content in its exit end state until the real dismiss runs, so it
		// does not jump back before the window closes.
		mWindowExitAnim.setFillAfter(true);
		mWindowExitAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The real dismiss runs only here, after the exit animation; the shade is removed
				// from the same parent it was added to at show time.
				QKPopouWindow.super.dismiss();
				if (mShade != null) {
					mParent.removeView(mShade);
				}
			}
		});
		mContentView.startAnimation(mWindowExitAnim);
		startShadeExitAnimation();
	}
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
		this.mContentView = contentView;
		// Fills in the context when the no-argument constructor left it null.
		if (mContext == null && contentView != null) {
			init(contentView.getContext());
		}
	}
	/**
	 * Both shade animations are loaded from resources with fill-after, so the shade holds its
	 * final look until it is removed.
	 */
	private void startShadeShowAnimation() {
		if (mShade != null) {
			Animation shadeShowAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.popou_shader_show);
			shadeShowAnim.setFillAfter(true);
			mShade.startAnimation(shadeShowAnim);
		}
	}

	private void startShadeExitAnimation() {
		if (mShade != null) {
			Animation shadeExitAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.popou_shader_exit);
			shadeExitAnim.setFillAfter(true);
			mShade.startAnimation(shadeExitAnim);
		}
	}
}
