/*
 * Caches one row's widgets and its click listener so the adapter can rebind or patch a row without
 * looking views up again, and uses the activity's resources to apply the button background and
 * text colour.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class PreDownLoadActiviry$ViewHodler {
        ProgressBar bar;
        ImageView img;
        TextView titleView, task_status_tv, task_speed, note;
        Button task_action_btn;
        PreDownLoadActiviry$ItemClickListener listener;
        final PreDownLoadActiviry activity;

        PreDownLoadActiviry$ViewHodler(PreDownLoadActiviry activity) {
            this.activity = activity;
        }

        //目前所有状态使用同一种按钮样式
        public void setButtonStyle(int status) {
            // Returns quietly while the button field is still unset.
            if(task_action_btn==null){
                return;
            }
            
            task_action_btn.setBackgroundResource(2130837883);
            task_action_btn.setTextColor(activity.getResources().getColor(2131624139));
        }
    }
