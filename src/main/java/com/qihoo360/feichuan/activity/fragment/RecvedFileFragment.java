/*
 * Shows how many files of each type (app, image, video, music, other) have been received, and
 * makes each row open that type's list. onCreateView inflates the layout, gives the five rows one
 * shared click listener and keeps the five count TextViews. onResume reads the counts from the
 * database through DataCenter and writes them out, but only while the fragment is visible to the
 * user. setUserVisibleHint calls onResume again when the fragment becomes visible while already
 * resumed, as when it is paged to, so the counts refresh on each visit.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;

public class RecvedFileFragment extends Fragment {
   private RelativeLayout recv_app_view;
   private RelativeLayout recv_image_view;
   private RelativeLayout recv_music_view;
   private RelativeLayout recv_other_view;
   private RelativeLayout recv_video_view;
   private TextView appCountView;
   private TextView imageCountView;
   private TextView vedioCountView;
   private TextView musicCountView;
   private TextView otherCountView;
   
   /**
    * Holds the last counts read from the database. Only onResume writes them, right before they
    * are shown. Until then the count views keep whatever text the layout gives them.
    */
   private int appCount = 0;
   private int imageCount = 0;
   private int vedioCount = 0;
   private int musicCount = 0;
   private int otherCount = 0;

   /**
    * Built here, before the fragment is attached. This works because the listener reaches the
    * activity only when a row is clicked.
    */
   private View.OnClickListener onClickTouch = new RecvedFileClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_history_recv, container, false);
        
        recv_app_view=(RelativeLayout) view.findViewById(R.id.recv_app_view);
        recv_app_view.setOnClickListener(onClickTouch);
        recv_music_view=(RelativeLayout) view.findViewById(R.id.recv_music_view);
        recv_music_view.setOnClickListener(onClickTouch);
        recv_video_view=(RelativeLayout) view.findViewById(R.id.recv_video_view);
        recv_video_view.setOnClickListener(onClickTouch);
        recv_image_view=(RelativeLayout) view.findViewById(R.id.recv_image_view);
        recv_image_view.setOnClickListener(onClickTouch);
        recv_other_view=(RelativeLayout) view.findViewById(R.id.recv_other_view);
        recv_other_view.setOnClickListener(onClickTouch);
        
        appCountView = (TextView) view.findViewById(R.id.recv_app_count);
        imageCountView=(TextView) view.findViewById(R.id.recv_image_count);
        vedioCountView = (TextView) view.findViewById(R.id.recv_video_count);
        musicCountView = (TextView) view.findViewById(R.id.recv_music_count);
        otherCountView = (TextView) view.findViewById(R.id.recv_other_count);
        
        return view;
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        
        // A hidden page skips the five database queries. setUserVisibleHint calls onResume again
        // once the page becomes visible, so the counts are still filled in then.
        if(getUserVisibleHint()){
            // Each call counts the files of one type under the "recv" direction. The five queries
            // run one after another on the thread that calls onResume.
            appCount = DataCenter.getInstance().getDbOperator().getFileCountByType("APP", "recv");
            imageCount = DataCenter.getInstance().getDbOperator().getFileCountByType("IMAGE", "recv");
            vedioCount = DataCenter.getInstance().getDbOperator().getFileCountByType("VIDEO", "recv");
            musicCount = DataCenter.getInstance().getDbOperator().getFileCountByType("MUSIC", "recv");
            otherCount = DataCenter.getInstance().getDbOperator().getFileCountByType("OTHER", "recv");
        
            // Adding "" turns the int into text. setText(int) on its own would treat the number as
            // a string resource id.
            appCountView.setText(appCount+"");
            imageCountView.setText(imageCount+"");
            vedioCountView.setText(vedioCount+"");
            musicCountView.setText(musicCount+"");
            otherCountView.setText(otherCount+"");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isResumed() covers a hint that arrives before the fragment is resumed, when the views
        // may not exist yet. In that case the fragment's own onResume does the refresh.
        if (isVisibleToUser && this.isResumed()) {
            // This block happen after onResume()
            onResume();
        } else if(!isVisibleToUser){
            // Hiding the fragment calls onPause directly. This class does not override onPause, so
            // only the base Fragment's onPause runs.
            onPause();
        }
    }


}
