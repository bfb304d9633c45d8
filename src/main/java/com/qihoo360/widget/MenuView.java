/*
 * A 48dp-square menu icon that toggles between two bitmaps: three points that fade and turn, and a
 * line that grows, turns and fades in over them. startAction debounces taps and picks start to
 * open or end to close. Each runs a 500 ms ValueAnimator whose update listener rewrites the shared
 * paint alphas, scale and angles and calls invalidate, and onDraw reads those fields. isOpen and
 * isRunning are set by the animation listeners and gate the next startAction.
 */
package com.qihoo360.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.transfer.R;

public class MenuView extends View{
		private int backgroudWidth=dpToPx(48);

	    private int imageWidth=dpToPx(24);
	    private  Bitmap mPointBitmap,mLineBitmap;

	    Paint mPointPaint,mLinePaint;
	    private Rect mViewRect;// 显示矩形.
	    Matrix matrix =new Matrix();//矩阵
	    /**
	     * isOpen becomes true only when the open animation ends or is cancelled, and false after
	     * the close animation; startAction reads it to choose the direction.
	     */
	    boolean isOpen =false;
	    boolean isClose=true;
	    static final int duration=500;
	    /**
	     * The animators write these fields and onDraw reads them. All start at zero, so until the
	     * first open the line is drawn at scale zero and the points are unrotated.
	     */
	    float lineScale,angle,lineAngle;
	    static final float lineMaxScale=0.8f;
	    
		/**
		 * True from the moment an animation begins until its end or cancel callback; startAction
		 * ignores calls while it is set.
		 */
		boolean isRunning=false;
		/**
		 * Set at construction, so a startAction within 500 ms of creating the view is ignored as
		 * well.
		 */
		private double lastStartTime=System.currentTimeMillis();

	public MenuView(Context context) {
        super(context);
        init();

    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
    	mPointBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.refresh_main_img1);
    	mLineBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.refresh_main_img2);

    	mPointPaint=new Paint();
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        mLinePaint=new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);

        // Centers the image square in the background square: at density 2, widths of 96px and 48px
        // give start 24 and a rect of (24,24)-(72,72).
        int start=(backgroudWidth-imageWidth)/2;
        this.mViewRect=new Rect(start, start, start+imageWidth, start+imageWidth);

    }


    @Override
    protected void onDraw(Canvas canvas) {

    	// Points are drawn before the line so the line appears on top of them.
    	drawThreePoint(canvas);
    	drawAngleLine(canvas);
    	
        super.onDraw(canvas);
    }
    public void drawAngleLine(Canvas canvas){
    	// save and restore keep the rotation and scale out of later drawing calls; both transforms
    	// pivot on the rect's center so the bitmap turns and shrinks in place.
    	canvas.save();
    	canvas.rotate(lineAngle, mViewRect.centerX(), mViewRect.centerY());
        canvas.scale(this.lineScale, this.lineScale,mViewRect.centerX(), mViewRect.centerY());
    	canvas.drawBitmap(mLineBitmap,null,this.mViewRect,this.mLinePaint);    	
    	canvas.restore();
    }
    public void drawThreePoint(Canvas canvas){
    	canvas.save();
    	canvas.rotate(this.angle, mViewRect.centerX(), mViewRect.centerY());

    	canvas.drawBitmap(mPointBitmap,null,mViewRect,mPointPaint);
    	canvas.restore();
    }
    public int dpToPx(float dps){
	    // The cast truncates toward zero, so 24dp at density 1.5 gives 36, and 1dp at density 0.75
	    // gives 0.
	    return (int) (getResources().getDisplayMetrics().density*dps);
	    }
	    public void setAngle(float angle){
    	this.angle=angle;
    	invalidate();
    }
    public void startAction(){
    	// Despite its name this holds the milliseconds elapsed since the last accepted call; a
    	// call is accepted only after at least 500 ms and only when no animation is running.
    	double percent=System.currentTimeMillis()-lastStartTime;
    	if(percent >=duration && !isRunning){
    		lastStartTime=System.currentTimeMillis();
    		 if(isOpen){
    	    		this.end();
    	    		
    	    	}else{
    	    		this.start();
    	    	}
    		
    	}
    	
    }
     @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
   public void start(){
    // property动画只能运行在android api 12以上
		if( Build.VERSION.SDK_INT <= 11){
			 // On API 11 and lower nothing happens and isRunning stays false, so the open state
			 // never changes.
			 return;
		}
    	isRunning=true;

    	//通过ValueAnimator.ofFloat()方法获得一个ValueAnimator实例
    	ValueAnimator mAlphaAnim = ObjectAnimator.ofFloat(1.0f, 100.0f);
    	mAlphaAnim.setDuration(duration);
    	//动画的监听变化
    	mAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

    		@Override
    		public void onAnimationUpdate(ValueAnimator animation) {
    			 float cVal=animation.getAnimatedFraction();
    			// At fraction 0.5 the point alpha 255-127.5 truncates to 127, with line alpha 127,
    			// line scale 0.4, line angle 90 and point angle 45. At the end the points are
    			// transparent and the line is fully shown at 0.8 scale and 180 degrees.
    			float alpha=cVal*255;
    			mPointPaint.setAlpha((int)(255-alpha));    			
    			mLinePaint.setAlpha((int)(alpha));
    	    	//设置三原点的透明度
    			lineScale=cVal*lineMaxScale;
    			//设置线长度    
    			lineAngle=cVal*180;
    			angle=cVal*90;
	   	    			//设置三个点转动的角度
    	    		invalidate();
    	    		}
    		
    	});

    	//avator 动画的各种监听
    	mAlphaAnim.addListener(new Animator.AnimatorListener(){

    		//动画开始执行
    		@Override
    		public void onAnimationStart(Animator animation) {
    		
    		}

    		//动画重复执行 After an animation is repeated, this method is called.
    		@Override
    		public void onAnimationRepeat(Animator animation) {
    		}

    		//动画执行完毕
    		@Override
    		public void onAnimationEnd(Animator animation) {
    			isOpen=true;
    			isRunning=false;
    		}

    		//动画执行被取消
    		@Override
    		public void onAnimationCancel(Animator animation) {
    			// Cancel also marks the view open, so an interrupted opening is treated as
    			// finished.
    			isOpen=true;
    			isRunning=false;
    		}

    	});
    	mAlphaAnim.start();
    }
     @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
     public void end(){
    	 if( Build.VERSION.SDK_INT <= 11){
 			 return;
 		}
    	 // Closing only runs from the open state; only then is an animation running.
    	 if(this.isOpen){
    		 // Set before the animator starts so that startAction rejects taps during the close.
    		 this.isRunning=true;
    		 final ValueAnimator mFadeAnim = ObjectAnimator.ofFloat(1.0f, 100.0f);

    			mFadeAnim.setDuration(duration);
    			mFadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener (){

    		   	   	    		@Override
    		   	    		public void onAnimationUpdate(ValueAnimator animation) {
    		   	    		 float cVal=animation.getAnimatedFraction();
    		   	    				
    		   	    				float alpha=	   cVal*255;
    		   	    				mPointPaint.setAlpha((int)(alpha));
    		   	    				mLinePaint.setAlpha((int)(255-alpha));
    		   	    		    	lineScale=lineMaxScale-(cVal)*lineMaxScale;
    		   	    		    	// Reverses the open state: at fraction 0.5 both alphas are
    		   	    		    	// 127, line scale 0.4, line angle 270 and point angle 90. At 1
    		   	    		    	// the line is gone at 360 degrees and the points are opaque at
    		   	    		    	// 180.
    		   	    		    	lineAngle=180+(cVal)*180;
    		   	    		    	angle=(cVal)*180;
    		   	    		    	invalidate();
    		   	    		}
    		   	    		
    		   	    });
    			
    			mFadeAnim.addListener(new Animator.AnimatorListener(){

    		   	   	@Override
    		   	   	public void onAnimationCancel(Animator animation) {
    		   	    		 	// Cancelling also leaves the view closed, matching a normal end.
    		   	    		 	isOpen=false;
    		   	    		 	isRunning=false;
    		   	    		}

    		   	   	@Override
    		   	    	public void onAnimationEnd(Animator animation) {
    		   	    		 
    		   	    		 	 	isOpen=false;
    		   	    		 	isRunning=false;
    		   	    	}
    		   	    	@Override
    		   	    	public void onAnimationRepeat(Animator animation) {
    		   	    		
    		   	    	}
    		   	    	
    		   	   	@Override
    		   	    	public void onAnimationStart(Animator animation) {
    		   	    		
    		   	    	}
    				
    			});
    			mFadeAnim.start();
    			
    			
    		}

    		 
     }
}
