package com.os360.dotstub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.querry.BullQueryHelper;
import com.os360.dotstub.views.listview.SwipeMenuListView;
import com.os360.dotstub.views.viewadapter.ListViewDataCallbackAdapter;
import com.os360.dotstub.views.viewadapter.ListViewDataCallbackAdapter.ListViewDataCallbackAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that the market recommends for a package, each with its download button
 * (ListViewDataCallbackAdapter). Shows a loading pane while the market is asked, and a no-network
 * pane with a refresh button when there is no network.
 */
public class DownloadListView extends FrameLayout {
    private final boolean userCacheDatas;
    private final SwipeMenuListView listView;
    private final View loadView;
    private final View noWifiView;
    private ListViewDataCallbackAdapterListener listener;
    private String packageName;

    public DownloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadListView);
        userCacheDatas = a.getBoolean(R.styleable.DownloadListView_userCacheDatas, false);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_download_list, this, true);
        listView = (SwipeMenuListView) findViewById(R.id.dot_stub_down_listview);
        loadView = findViewById(R.id.dot_stub_down_querry_load);
        noWifiView = findViewById(R.id.dot_stub_down_querry_load_nowifi);
        findViewById(R.id.dot_stub_down_querry_load_nowifi_refresh_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildDownPackageName(packageName);
            }
        });
    }

    public void buildListViewDataCallbackAdapterListener(ListViewDataCallbackAdapterListener listener) {
        this.listener = listener;
    }

    /** Asks the market for the apps recommended for packageName and lists them. */
    public void buildDownPackageName(String packageName) {
        this.packageName = packageName;
        noWifiView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        BullQueryHelper helper = new BullQueryHelper(getContext());
        helper.setQueryPackageName(packageName);
        // With the cached-data flag the list reports each app shown itself.
        helper.setisAutoIMPFlag(!userCacheDatas);
        helper.setQueryListener(new QueryCallbackListenerAdapter() {
            @Override
            public void noNet() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadView.setVisibility(View.GONE);
                        noWifiView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void response(int errorCode, String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void responseAppInfo(final List<DataInfo> data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadView.setVisibility(View.GONE);
                        new ListViewDataCallbackAdapter(getContext())
                                .bindControllerView(listView)
                                .buildCacheDataUserFlag(userCacheDatas)
                                .buildListViewDataCallbackAdapterListener(listener)
                                .buildDataList(new ArrayList<DataInfo>(data));
                    }
                });
            }
        });
        helper.executeQerryByPkgNames();
    }
}
