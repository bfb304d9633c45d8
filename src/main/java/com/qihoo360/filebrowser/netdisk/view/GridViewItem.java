package com.qihoo360.filebrowser.netdisk.view;

import com.qihoo360.feichuan.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Grid cell with an image, cover texts and a check image whose background shows the checked state.
 */
public class GridViewItem extends LinearLayout {
	
	private RelativeLayout relativeLayout;
	private ImageView imageView;
	private ImageView imageView1;
	private ImageView imageView2;
	private TextView textViewLeft;
	private TextView textViewRight;
	private TextView textView1;
	private LinearLayout coverTextViewLayout;
	private LinearLayout imageLayout;
	
	private Button button;
	boolean isChecked;
	
	/**
	 * Read when the image layout is tapped, not when the listener is installed. The owner must
	 * keep it current.
	 */
	public int position;
	
	public GridViewItem(Context context) {
		this(context, null);
	}
	public GridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children added from XML do not exist yet during construction. onFinishInflate repeats
		// the lookup once they do.
		findView();
	}
	public void findView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.view_grid_item_relativeLayout);
		imageView = (ImageView) findViewById(R.id.view_grid_item_imageview);
		imageView1 = (ImageView) findViewById(R.id.view_grid_item_imageview1);
		imageLayout = (LinearLayout) findViewById(R.id.view_grid_item_imageview_layout);
		imageView2 = (ImageView) findViewById(R.id.view_grid_item_checkbox);
		coverTextViewLayout = (LinearLayout) findViewById(R.id.view_grid_item_textview_linearlayout);
		textViewLeft = (TextView) findViewById(R.id.view_grid_item_textview_left);
		textViewRight = (TextView) findViewById(R.id.view_grid_item_textview_right);
		textView1 = (TextView) findViewById(R.id.view_grid_item_textview1);
	}
	@Override
	protected void onFinishInflate() {
		// Looks the children up before super.onFinishInflate(), so the fields are set by the time
		// it returns.
		findView();
		super.onFinishInflate();
	}
	
	public void setChecked(boolean bo) {
		this.isChecked = bo;
		// Each call also reinstalls the tap listener on the image layout. Tapping calls toggle
		// with the position value at that moment.
		imageView2.setBackgroundResource(isChecked ? 2130837669
				: 2130837668);
		imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});
	}
	
	public boolean isChecked() {
        return isChecked;
    }
	
	
	/**
     * Change the checked state of the view to the inverse of its current state
     */
    public void toggle(int position) {
    	// setChecked itself never notifies. Only toggle reports to the listener, passing the new
    	// state.
    	setChecked(!isChecked);
        if(onCheckedChangeListener != null){
        	onCheckedChangeListener.onCheckedChanged(position, this, isChecked);
        }
    }
    
	public LinearLayout getImageLayout() {
		return imageLayout;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public ImageView getImageView1() {
		return imageView1;
	}
	public ImageView getImageView2() {
		return imageView2;
	}
	
	public LinearLayout getCoverTextViewLayout() {
		return coverTextViewLayout;
	}
	public TextView getTextViewLeft() {
		return textViewLeft;
	}
	public TextView getTextViewRight() {
		return textViewRight;
	}
	public TextView getTextView1() {
		return textView1;
	}
	
	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	public boolean ismChecked() {
		return isChecked;
	}
	
	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		// Null is ignored, so once a listener is set it cannot be cleared through this method.
		if(onCheckedChangeListener!=null){
			this.onCheckedChangeListener = onCheckedChangeListener;
		}
	}
	
	OnCheckedChangeListener onCheckedChangeListener;
	public static interface OnCheckedChangeListener{
		public void onCheckedChanged(int position, GridViewItem gridViewItem,boolean ischecked);
	}
	
}
