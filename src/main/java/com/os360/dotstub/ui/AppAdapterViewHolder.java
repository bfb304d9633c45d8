/*
 * Caches the views of one task row and stores itself as that row's tag, so AppAdapter gets the
 * same holder back from recycled views through getTag. Button look and label go through
 * setButtonStyle and setButtonText, and both do nothing when the layout has no action button.
 */
package com.os360.dotstub.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.os360.dotstub.R;

class AppAdapterViewHolder{
	ImageView iv_icon;
	TextView tv_name;
	ProgressBar progressBar;
	Button button;
	TextView speed;
	TextView downSize;
	final AppAdapter adapter;
	
	public AppAdapterViewHolder(final AppAdapter adapter, View view){
		this.adapter = adapter;
		iv_icon = (ImageView) view.findViewById(R.id.task_img);
		tv_name = (TextView) view.findViewById(R.id.task_name_tv);
		progressBar = (ProgressBar) view.findViewById(R.id.task_pb);
		button = (Button) view.findViewById(R.id.task_action_btn);
		speed = (TextView) view.findViewById(R.id.task_speed);
		downSize = (TextView) view.findViewById(R.id.task_status_tv);
		view.setTag(this);
	}

	/**
	 * Type 1 gives the white background, with black_80 text above API 19 and white text otherwise.
	 * Type 2 gives the default background, and any other value the orange one, both with white
	 * text.
	 */
	public void setButtonStyle(int type){
		if(button == null){
			return;
		}
		if (type == 1) {
			button.setBackgroundResource(R.drawable.btn_backgroup_ui3_white);
			if(android.os.Build.VERSION.SDK_INT > 19){
				button.setTextColor(adapter.activity.getResources().getColor(R.color.black_80));
			}else{
				button.setTextColor(adapter.activity.getResources().getColor(R.color.white));
			}
		}else if(type == 2){
			button.setBackgroundResource(R.drawable.btn_backgroup_ui3);
			button.setTextColor(adapter.activity.getResources().getColor(R.color.white));
		}else{
			button.setBackgroundResource(R.drawable.btn_backgroup_ui3_orange);
			button.setTextColor(adapter.activity.getResources().getColor(R.color.white));
		}
	}
	public void setButtonText(String showText){
		if(button == null){
			return;
		}
		button.setText(showText);
	}
}
