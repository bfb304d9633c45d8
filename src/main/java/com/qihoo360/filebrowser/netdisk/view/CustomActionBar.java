package com.qihoo360.filebrowser.netdisk.view;

import com.qihoo360.feichuan.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left image and text, a center text layout, and a right text layout with images
 * beside it. All of these are inflated from one layout into this view.
 */
public class CustomActionBar extends RelativeLayout {

	private Context mContext;
	private RelativeLayout actionbar_center_layout;
	private RelativeLayout actionbar_right_layout;
	private RelativeLayout actionbar_right_imageview_relativelayout;
	private TextView actionbar_center_textview;
	private TextView actionbar_right_textview;
	private TextView actionbar_left_textview;
	private ImageView actionbar_right_second_imageview;
	private ImageView actionbar_left_imageview;
	private ImageView actionbar_right_textview_top_image;

	private boolean isMultipleMode = false;

	public CustomActionBar(Context context) {
		this(context, null);
	}

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// init() runs after super() because inflating attaches children to this view, which must
		// already be constructed.
		init();
	}

	LayoutInflater mLayoutInflater;


	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_MULTIPLE_CHOICE = 2;
	public static final int TYPE_SEARCH = 3;

	private void init() {
		// Passing this as root attaches the inflated children directly under this RelativeLayout,
		// so the findViewById calls below resolve inside it.
		LayoutInflater.from(mContext).inflate(
				2130968679, this);

		actionbar_center_layout = (RelativeLayout) findViewById(R.id.actionbar_center_layout);
		actionbar_right_layout = (RelativeLayout) findViewById(R.id.actionbar_right_layout);
		actionbar_right_imageview_relativelayout = (RelativeLayout) findViewById(R.id.actionbar_right_imageview_relativelayout);
		actionbar_center_textview = (TextView) findViewById(R.id.actionbar_center_textview);
		actionbar_right_textview = (TextView) findViewById(R.id.actionbar_right_textview);
		actionbar_left_textview=(TextView) findViewById(R.id.actionbar_left_textview);
		actionbar_right_second_imageview=(ImageView) findViewById(R.id.actionbar_right_second_imageview);
		actionbar_left_imageview=(ImageView) findViewById(R.id.actionbar_left_imageview);
		actionbar_right_textview_top_image=(ImageView) findViewById(R.id.actionbar_right_textview_top_image);
		// Left and right text colors are forced to black here, overriding any color the layout
		// sets.
		actionbar_left_textview.setTextColor(Color.BLACK);
		actionbar_right_textview.setTextColor(Color.BLACK);
		// Must come after the lookups above, because defset() dereferences the left image view.
		defset();
		bringToFront();
	}
	
	private void defset(){
		setLeftImageVisibility(true);
		setCenterImageVisibility(true);
	}

	/**
	 * Targets the same view as setLeftImageClickListener. A view holds one click listener, so
	 * whichever of the two is called last wins.
	 */
	public void setLeftLayoutClickListener(OnClickListener onClickListener) {
		actionbar_left_imageview.setOnClickListener(onClickListener);
	}

	public void setCenterLayoutClickListener(OnClickListener onClickListener) {
		actionbar_center_layout.setOnClickListener(onClickListener);
	}

	public void setLeftImageClickListener(OnClickListener onClickListener) {
		actionbar_left_imageview.setOnClickListener(onClickListener);
	}

	public void setRightSecondImageClickListener(OnClickListener onClickListener) {
		actionbar_right_second_imageview.setOnClickListener(onClickListener);
	}

	public void setCenterTextViewClickListener(OnClickListener onClickListener) {
		actionbar_center_textview.setOnClickListener(onClickListener);
	}
	
	
	public void setCenterImageClickListener(OnClickListener onClickListener){
	}

	public void setRightTextViewClickListener(OnClickListener onClickListener) {
		// The listener goes on the whole right layout, so taps anywhere in that area fire it, not
		// only taps on the text.
		actionbar_right_layout.setOnClickListener(onClickListener);
	}

	public RelativeLayout getRightActionBar() {
		return actionbar_right_layout;
	}

	/**
	 * Returns the container of the right-hand images.
	 */
	public RelativeLayout getCenterImageRelativelayout() {
		return actionbar_right_imageview_relativelayout;
	}
	
	public ImageView getRightTextViewTopImage(){
		return actionbar_right_textview_top_image;
	}
	
	public void setRightTextViewTopImage(int id){
		actionbar_right_textview_top_image.setImageResource(id);
	}

	public void setLeftLayoutCanClick(boolean canClick) {
		actionbar_left_imageview.setClickable(canClick);
	}

	public void setCenterLayoutCanClick(boolean canClick) {
		actionbar_center_layout.setClickable(canClick);
	}

	public void setCenterText(String text) {
		actionbar_center_textview.setText(text);
	}

	public void setLeftText(String text) {
		// A null or empty string hides the left text and clears it. The int overload below always
		// shows the text.
		if (text==null || "".equals(text)){
			actionbar_left_textview.setVisibility(GONE);
			actionbar_left_textview.setText("");
		}else{
			actionbar_left_textview.setVisibility(VISIBLE);
			actionbar_left_textview.setText(text);
		}
	}
	public void setLeftText(int resid) {
		actionbar_left_textview.setVisibility(VISIBLE);
		actionbar_left_textview.setText(resid);
	}

	public void setRightText(String text) {
		// Always makes the right text visible, even when the text is null or empty.
		actionbar_right_textview.setVisibility(VISIBLE);
		actionbar_right_textview.setText(text);
	}

	public void setCenterText(int id){
		actionbar_center_textview.setText(id);
	}
	
	public void setType(int type){
	}
	public void setRightText(int id) {
		actionbar_right_textview.setVisibility(VISIBLE);
		actionbar_right_textview.setText(id);
	}

	public String getCenterTextview() {
		return actionbar_center_textview.getText().toString();
	}	
	
	
	public void setCenterImage(int id){
	}
	public void setCenterImage(Drawable d){
	}
	
	public void setCenterImageVisibility(boolean isvisible){
	}

	public TextView getCenterTextView() {
		return actionbar_center_textview;
	}
	public TextView getLeftTextView() {
		return actionbar_left_textview;
	}

	public String getRightTextview() {
		return actionbar_right_textview.getText().toString();
	}

	public void setRightLayoutVisibility(boolean isvisiable) {
		// INVISIBLE keeps the layout's space. switchMultipleChoiceMode uses GONE, which releases
		// it.
		actionbar_right_layout.setVisibility(isvisiable ? VISIBLE : INVISIBLE);
	}

	public void setLeftImageVisibility(boolean isvisiable) {
		actionbar_left_imageview.setVisibility(isvisiable ? VISIBLE : INVISIBLE);
	}

	public void setLeftImage(Drawable left_drawable) {
		actionbar_left_imageview.setImageDrawable(left_drawable);
	}
	
	public void setRightSecondImage(int id){
		actionbar_right_second_imageview.setImageResource(id);
	}

	public void setLeftImage(int id) {
		actionbar_left_imageview.setImageResource(id);
	}

	public void setRightSecondImage(Drawable left_drawable) {
		actionbar_right_second_imageview.setImageDrawable(left_drawable);
	}
	
	public ImageView getRightSecondImageView(){
		return actionbar_right_second_imageview;
	}

	public View getNavigationLayout() {
		return actionbar_center_layout;
	}

	/**
	 * True shows the right text layout, removes the second image and the image container, and
	 * makes the center layout unclickable. False reverses all of this. It does not change
	 * isMultipleMode, which only setMultipleChoiceMode sets.
	 */
	public void switchMultipleChoiceMode(boolean b) {
		actionbar_right_layout.setVisibility(b? VISIBLE:GONE);
		actionbar_right_second_imageview.setVisibility(b? GONE:VISIBLE);
		actionbar_right_imageview_relativelayout.setVisibility(b? GONE:VISIBLE);
		setCenterLayoutCanClick(!b);
		
	}

	void setMultipleChoiceMode(boolean b) {
		this.isMultipleMode = b;
	}

	public boolean isMultipleChoiceMode() {
		return isMultipleMode;
	}

	public void switchMultipleChoiceMode2(boolean b) {
		switchMultipleChoiceMode(b);
	}

	/**
	 * GONE releases the container's space, unlike the INVISIBLE used by setRightLayoutVisibility.
	 */
	public void setRightImageVisibility(boolean b) {
		if(b){
			actionbar_right_imageview_relativelayout.setVisibility(View.VISIBLE);
		}else{
			actionbar_right_imageview_relativelayout.setVisibility(View.GONE);
		}
	}

	public void centerImageRotate(boolean b){
		if(b){
			RotateAnimation animation =
		            new RotateAnimation(0.0f, 180.0f, 
		    		Animation.RELATIVE_TO_SELF,0.5f,
		            Animation.RELATIVE_TO_SELF,0.5f);
			animation.setRepeatCount(0);
			animation.setDuration(500);
		}else{
			RotateAnimation animation =
		            new RotateAnimation(180.0f, 0.0f, 
		    		Animation.RELATIVE_TO_SELF,0.5f,
		            Animation.RELATIVE_TO_SELF,0.5f);
			animation.setRepeatCount(0);
			animation.setDuration(500);
		}
	}

}
