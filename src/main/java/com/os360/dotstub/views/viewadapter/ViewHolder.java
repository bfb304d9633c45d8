package com.os360.dotstub.views.viewadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.os360.dotstub.R;
import com.os360.dotstub.views.DownloadProgressbarTextView;
import com.os360.dotstub.views.DownloadStateTextView;

/**
 * The views of one row of install_market_download_item_layout; tied to its row as the row's tag.
 */
class ViewHolder {
    View item_view;
    ImageView iv_icon;
    TextView tv_name;
    TextView tv_version;
    RatingBar tv_rating;
    View progressBarBackgroudLayout;
    DownloadProgressbarTextView progressBar;
    DownloadStateTextView progressTxt;

    ViewHolder(View view) {
        item_view = view.findViewById(R.id.item_layout);
        iv_icon = (ImageView) view.findViewById(R.id.task_img);
        tv_name = (TextView) view.findViewById(R.id.task_name_tv);
        tv_version = (TextView) view.findViewById(R.id.task_status_tv);
        tv_rating = (RatingBar) view.findViewById(R.id.task_status_rating);
        progressBarBackgroudLayout = view.findViewById(R.id.task_action_btn_progress_background_layout);
        progressBar = (DownloadProgressbarTextView) view.findViewById(R.id.task_action_btn_progress);
        progressTxt = (DownloadStateTextView) view.findViewById(R.id.task_action_btn_progress_txt);
        view.setTag(this);
    }
}
