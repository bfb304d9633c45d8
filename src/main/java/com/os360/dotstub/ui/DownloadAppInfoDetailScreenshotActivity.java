package com.os360.dotstub.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.R;

import java.util.ArrayList;

/**
 * The app's screenshots full size, one a page, opened at the one tapped ("urls", "index"). A tap
 * on a screenshot goes back to the details.
 */
public class DownloadAppInfoDetailScreenshotActivity extends BaseActivity {
    private ArrayList<String> urls;
    private LinearLayout indicatorLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_app_details_screenshot_activity);
        setStatusBarTransparent();
        setDarkStatusIcon(false);

        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        indicatorLayout = (LinearLayout) findViewById(R.id.detail_screenshot_main_linear);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.view_indicator_selector);
            dot.setPadding(gap, 0, gap, 0);
            indicatorLayout.addView(dot);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.detail_screenshot_viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(DownloadAppInfoDetailScreenshotActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv);
                ImageLoader.getInstance().displayImage(urls.get(position), iv,
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                                .showImageOnLoading(R.drawable.change_nothing).build());
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index, false);
        selectIndicator(index);
    }

    final void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
