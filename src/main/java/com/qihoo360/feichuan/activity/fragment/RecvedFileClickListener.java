/*
 * Sends a tap on one of the five received-file rows to its own screen. The tapped view's id picks
 * the activity class, and the Intent is started through the owning fragment. The activity context
 * is read from the fragment only at click time.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.ReceivedAppActivity;
import com.qihoo360.feichuan.activity.ReceivedImageActivity;
import com.qihoo360.feichuan.activity.ReceivedMusicActivity;
import com.qihoo360.feichuan.activity.ReceivedOtherActivity;
import com.qihoo360.feichuan.activity.ReceivedVideoActivity;

class RecvedFileClickListener implements View.OnClickListener {
    final RecvedFileFragment fragment;

    /**
     * One listener serves all five rows, so the view id is the only thing that tells them apart.
     * An id that matches none of the cases falls through the switch, and nothing starts.
     */
    public void onClick(View v) {
        Intent intent;
      switch (v.getId()) {
          case R.id.recv_app_view:
        	  intent = new Intent(fragment.getActivity(),ReceivedAppActivity.class);
        	  fragment.startActivity(intent); 
        	  break;
          case R.id.recv_image_view:
        	  intent = new Intent(fragment.getActivity(),ReceivedImageActivity.class);
        	  fragment.startActivity(intent); 
        	  break;
          case R.id.recv_video_view:
        	  intent = new Intent(fragment.getActivity(),ReceivedVideoActivity.class);
        	  fragment.startActivity(intent); 
        	  break;
          case R.id.recv_music_view:
        	  intent = new Intent(fragment.getActivity(),ReceivedMusicActivity.class);
        	  fragment.startActivity(intent); 
        	  break;  
          case R.id.recv_other_view:
        	  intent = new Intent(fragment.getActivity(),ReceivedOtherActivity.class);
        	  fragment.startActivity(intent); 
        	  break;      	  
        	  
      }
    }

    /**
     * Only the fragment is kept. The owner builds this listener in a field initializer, before the
     * fragment is attached, so getActivity() is left until a click happens.
     */
    RecvedFileClickListener(RecvedFileFragment recvedFileFragment) {
        super();
        fragment = recvedFileFragment;
    }
}
