/*
 * Hosts a two-tab pager of received files and receive history, with a back button, status bar
 * styling and QdasUtil calls on resume and pause. The titles in mTabList set both the page count
 * and the titles used by TestAdapter. TestAdapter creates a file fragment for page 0 and a history
 * fragment for any other page. It keeps the history fragment in histroyFragment so onResume can
 * refresh it. The starting page is read from the application object when the screen is created.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.fragment.RecvedFileFragment;
import com.qihoo360.feichuan.activity.fragment.RecvedHistroyFragment;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.ui.engine.SystemBarTintManager;
import com.qihoo360.qiku.android.tab.tabanimation.ScrollTabPageIndicator;
import com.qihoo360.transfer.util.QdasUtil;

import java.util.ArrayList;
import java.util.List;

public class ReceivedActivity
  extends FragmentActivity
{
  private LayoutInflater inflate;
  /**
   * Order matters: the first title belongs to page 0 and the second to page 1, and the list size
   * is the page count.
   */
  List<String> mTabList = new ArrayList();
  private ScrollTabPageIndicator mScrollTabPageIndicator;
  private ViewPager viewPager;
  private RelativeLayout backButton = null;
  
  RecvedHistroyFragment histroyFragment;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130968621);
    setStatusBarTransparent();
    setDarkStatusIcon(true);
    this.mTabList.add(getString(2131296576));
    this.mTabList.add(getString(2131296599));
    this.viewPager = ((ViewPager)findViewById(2131755355));
    this.mScrollTabPageIndicator = ((ScrollTabPageIndicator)findViewById(2131755354));
    this.backButton = ((RelativeLayout)findViewById(2131755627));
    ((TextView)findViewById(2131755632)).setText(getString(2131296599));
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ReceivedActivity.this.finish();
      }
    });
    this.viewPager.setAdapter(new TestAdapter(getSupportFragmentManager()));
    this.mScrollTabPageIndicator.setViewPager(this.viewPager);
    this.mScrollTabPageIndicator.setTextSize(14);
    // A limit of 2 keeps both pages alive while swiping, so neither fragment is rebuilt when the
    // other tab is shown.
    this.viewPager.setOffscreenPageLimit(2);
    // The starting tab is whatever page index the application object holds at creation, reached
    // with a smooth scroll.
    this.viewPager.setCurrentItem(FastTransferApplication.getInstance().getShowWhichRecvPage(), true);
  }
  
  /**
   * Sets or clears only the light status bar bit on the decor view and leaves the other visibility
   * bits as they were; below API 23 it does nothing.
   */
  @TargetApi(11)
  public void setDarkStatusIcon(boolean bDark)
  {
    if (Build.VERSION.SDK_INT >= 23)
    {
      View decorView = getWindow().getDecorView();
      if (decorView != null)
      {
        int vis = decorView.getSystemUiVisibility();
        // 0x2000: light status bar, dark icons
        if (bDark) {
          vis |= 0x2000;
        } else {
          vis &= ~0x2000;
        }
        decorView.setSystemUiVisibility(vis);
      }
    }
  }
  
  /**
   * From API 21 the window paints the status bar itself in the colour resource and returns early;
   * older versions add window flags and let SystemBarTintManager tint both the status and
   * navigation bars with that same resource.
   */
  public void setStatusBarTransparent()
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      Window window = getWindow();
      window.clearFlags(67108864);
      window.getDecorView().setSystemUiVisibility(1280);
      window.addFlags(Integer.MIN_VALUE);
      getWindow().setStatusBarColor(getResources().getColor(2131623995));
      return;
    }
    getWindow().addFlags(67108864);
    getWindow().addFlags(134217728);
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setTintResource(2131623995);
    tintManager.setNavigationBarTintEnabled(true);
    tintManager.setNavigationBarTintResource(2131623995);
  }
  
  protected void onResume()
  {
    super.onResume();
    QdasUtil.onResume(this);
    // Opening this screen clears the red-point flag shared through DataCenter.
    DataCenter.getInstance().showRedPoint = false;
    // The field stays null until the pager creates the second page, so the refresh is skipped in
    // that case.
    if (this.histroyFragment != null) {
      this.histroyFragment.updateListView();
    }
  }
  
  protected void onPause()
  {
    QdasUtil.onPause(this);
    super.onPause();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public class TestAdapter
    extends FragmentPagerAdapter
  {
    public TestAdapter(FragmentManager fm)
    {
      super(fm);
    }
    
    /**
     * Any index other than 0 yields the history fragment, and the new instance is stored so
     * onResume can call updateListView on it.
     */
    public Fragment getItem(int index)
    {
      if (index == 0) {
        return new RecvedFileFragment();
      }
      ReceivedActivity.this.histroyFragment = new RecvedHistroyFragment();
      return ReceivedActivity.this.histroyFragment;
    }
    
    public CharSequence getPageTitle(int position)
    {
      return (CharSequence)ReceivedActivity.this.mTabList.get(position);
    }
    
    public int getCount()
    {
      return ReceivedActivity.this.mTabList.size();
    }
  }
}
