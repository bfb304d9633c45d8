/*
 * Binds AppInfo rows for AppFragment using one view holder per row view, and reads the list
 * reference that updateList takes from DataCenter. A selection change either rebuilds all rows
 * through notifyDataSetChanged or, through updateItem, touches only the icon of one visible row.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.transfer.R;

import java.util.List;

public class AppListViewAdapter extends BaseAdapter {

    final AppFragment fragment;

    /**
     * Null until updateList runs; getCount and getItem treat null as an empty list.
     */
    private List<AppInfo> appList;
    private Context mContext;

    public AppListViewAdapter(AppFragment fragment, Context context, List list) {
        this.fragment = fragment;
        this.mContext = context;
        this.appList = list;
    }

    @Override
    public int getCount() {
        return appList == null ? 0 : appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList == null ? null : appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    final void updateList() {
        // Holds the same list object as DataCenter, so flags changed there show on the next bind.
        appList = DataCenter.getInstance().sAppInfoList;
        notifyDataSetChanged();
    }

    public void updateItem(int position, AppInfo item) {
        // Turns an adapter position into a child index among the rows on screen; for example,
        // position 7 with first visible 5 gives child 2. Rows scrolled above the top give a
        // negative index and are skipped.
        int index = position - fragment.appListView.getFirstVisiblePosition();
        if (index >= 0) {
            View view = fragment.appListView.getChildAt(index);
            AppListViewHolder holder = (AppListViewHolder) view.getTag();
            holder.selectIcon.setSelected(item.selected);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AppListViewHolder holder;

        if (convertView == null) {
            holder = new AppListViewHolder(this);
            // Inflated without a parent; the holder stored as the tag lets a recycled convertView
            // skip the findViewById lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.app_listview_item, null);

            holder.image = (ImageView) view.findViewById(R.id.app_icon);
            holder.selectIcon = (ImageView) view.findViewById(R.id.app_selected_icon);
            holder.appName = (TextView) view.findViewById(R.id.app_name);
            holder.appSize = (TextView) view.findViewById(R.id.app_size);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppListViewHolder) view.getTag();
        }

        if (appList != null && appList.size() > 0) {
            AppInfo ai = appList.get(position);
            holder.selectIcon.setSelected(ai.selected);
            // A new listener is bound to the current item on every bind, because a recycled row
            // may now show a different app.
            holder.selectIcon.setOnClickListener(new AppSelectIconClickListener(this, ai));
            holder.appName.setText(ai.fileDisplayName);
            holder.appSize.setText(Utils.sizeToString(ai.fileSize));
            if (holder.image != null)
                holder.image.setImageDrawable(ai.appIcon);
        }
        return view;
    }
}
