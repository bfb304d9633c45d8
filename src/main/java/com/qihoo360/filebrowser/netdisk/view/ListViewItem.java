package com.qihoo360.filebrowser.netdisk.view;

import com.qihoo360.feichuan.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.widget.CheckBox;
import com.qihoo360.widget.RoundProgressBar;

/**
 * List row exposing child views found by id inside its own inflated layout.
 */
public class ListViewItem extends LinearLayout {

	private ImageView imageView;
	private ImageView downloadStatusimageView;
	private ImageView imgLine;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private LinearLayout mainLayout;
	private LinearLayout layout;
	/**
	 * Never looked up by id. It stays null until setButton is called.
	 */
	private Button button;
	private ImageView imgButton;
	private CheckBox checkBox;
	private RoundProgressBar imProgressView;

	public ListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// During construction the XML children are not attached yet. onFinishInflate runs findView
		// again after they are.
		findView();

	}

	public ListViewItem(Context context) {
		this(context, null);
	}

	private void findView() {
		imageView = (ImageView) findViewById(R.id.view_list_item_imageview);
		downloadStatusimageView = (ImageView) findViewById(R.id.view_list_item_download_status_icon);
		textView1 = (TextView) findViewById(R.id.view_list_item_textview1);
		textView2 = (TextView) findViewById(R.id.view_list_item_textview2);
		textView3 = (TextView) findViewById(R.id.view_list_item_textview3);
		mainLayout = (LinearLayout) findViewById(R.id.view_list_item_linearlayout);
		layout = (LinearLayout) findViewById(R.id.view_list_dir_item_linearlayout);
		imgButton = (ImageView) findViewById(R.id.view_list_item_button);
		imProgressView = (RoundProgressBar) findViewById(R.id.im_progress);
		checkBox=(CheckBox)findViewById(R.id.exlist_item_dir_checkbox);
		imgLine=(ImageView)findViewById(R.id.view_list_download_item_imageview);

	}

	@Override
	protected void onFinishInflate() {
		// Children are looked up before super.onFinishInflate(), so the getters return them from
		// then on.
		findView();
		super.onFinishInflate();
	}

	public ImageView getImageView() {
		return imageView;
	}
	
	public ImageView getDownloadStatusImageView(){
		return downloadStatusimageView;
	}

	public TextView getTextView1() {
		return textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}

	public TextView getTextView3() {
		return textView3;
	}

	public LinearLayout getMainLayout() {
		return mainLayout;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public ImageView getImgButton() {
		return imgButton;
	}
	
	public ImageView getImgLine(){
		return imgLine;
	}

	public RoundProgressBar getImgProgressView() {
		return imProgressView;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

}
