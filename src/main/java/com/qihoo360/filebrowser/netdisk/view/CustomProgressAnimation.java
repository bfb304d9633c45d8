/*
 * Shows a sliding-image progress effect: the container holds a single ImageView that moves once
 * across the parent and then hides the whole container. init builds the view tree and the
 * animation and starts it at once. startProgressAnimation can be called again later to show the
 * container and replay the slide. The listener registered in init is what hides the container when
 * the slide ends.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomProgressAnimation extends LinearLayout {
	private ImageView loadingImg;
	private TranslateAnimation animation;
	private float density;
	
	public CustomProgressAnimation(Context context) {
		this(context, null);
    }
	
	public CustomProgressAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	
	public void init(Context context){
		// Clears any children first so that calling init again does not stack a second image.
		this.removeAllViews();
        // Initialize density
        density = getResources().getDisplayMetrics().density;
        
        LinearLayout.LayoutParams loadingLp = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        setBackgroundResource(2130837768);
        setLayoutParams(loadingLp);
        
        LinearLayout.LayoutParams loadingImgLp = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingImg = new ImageView(context);
        loadingImg.setBackgroundResource(2130837768);
        loadingImg.setLayoutParams(loadingImgLp);
        
        addView(loadingImg);
        // The offsets are fractions of the parent's size. With a parent 1000 px wide, the image
        // starts at x = -300 and ends at x = 1000. Its y stays at 0.1 of the parent's height
        // throughout.
        animation=new TranslateAnimation(
        		Animation.RELATIVE_TO_PARENT,-0.3f, 
        		Animation.RELATIVE_TO_PARENT,1.0f, 
        		Animation.RELATIVE_TO_PARENT, 0.1f,
        		Animation.RELATIVE_TO_PARENT, 0.1f);
        animation.setRepeatCount(0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the container after the single 500 ms pass, so each run ends with the bar
				// invisible until startProgressAnimation is called again.
				CustomProgressAnimation.this.setVisibility(INVISIBLE);
			}
		});
        
        startProgressAnimation();
	}
	
	/**
	 * The view must be made visible first, because the end listener left it INVISIBLE after the
	 * previous run.
	 */
	public void startProgressAnimation(){
		setVisibility(View.VISIBLE);
		loadingImg.startAnimation(animation);
	}
	
	public ImageView getloadingImg(){
		return loadingImg;
	}
}
