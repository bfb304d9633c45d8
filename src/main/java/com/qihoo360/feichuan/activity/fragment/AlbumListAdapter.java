/*
 * Binds the shared album list from DataCenter to album rows that show a cover thumbnail, a name, a
 * picture count and a select toggle. The list reference is read from DataCenter at construction
 * and again in updateList, which also redraws and calls changeSelectedFile. Tapping a row's select
 * icon flips the album and every image filed under its display name in allImageListMap. When
 * selecting, it also reports the cover's window position to the share listener. It then lets the
 * owning ImageFragment2 refresh its select-all state.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * Holds the same list object DataCenter exposes, and no copy is made here, so selection flags
     * written through it are seen by the fragment and the image adapter.
     */
    List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;

    final ImageFragment2 fragment;

    ShareContentItemClicked mShareContentItemClickedListener = null;

    public AlbumListAdapter(ImageFragment2 fragment, Context context) {
        super();
        this.fragment = fragment;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setShareContentItemClickedListener(ShareContentItemClicked mShareContentItemClickedListener) {
        this.mShareContentItemClickedListener = mShareContentItemClickedListener;
    }

    public void removeListener() {
        mShareContentItemClickedListener = null;
    }

    private LayoutInflater mInflater = null;

    /**
     * Re-reads sAlbumList so the adapter follows whatever list DataCenter currently holds, then
     * redraws and reports the selection change; the notify must follow the reassignment so rows
     * are built from that list.
     */
    final void updateList() {
        albumList = DataCenter.getInstance().sAlbumList;
        notifyDataSetChanged();
        DataCenter.getInstance().changeSelectedFile();
    }

    @Override
    public int getCount() {
        if (albumList == null) {
            return 0;
        }
        return albumList.size();
    }

    @Override
    public AlbumInfo getItem(int arg0) {
        // An out-of-range position or a missing list yields null instead of throwing.
        if (albumList == null || arg0 < 0 || arg0 >= albumList.size()) {
            return null;
        }
        return albumList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * position is used as an index into albumListView's current children, so it must name a child
     * that is laid out; only the select icon is updated, without rebinding the row.
     */
    public void updateItem(int position, AlbumInfo albumInfo) {
        AlbumHolder holder = (AlbumHolder) fragment.albumListView.getChildAt(position).getTag();
        holder.selectIcon.setSelected(albumInfo.selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final AlbumHolder holder;
        View v = convertView;
        if (convertView == null) {
            holder = new AlbumHolder();
            v = mInflater.inflate(R.layout.list_item_album, null);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.count = (TextView) v.findViewById(R.id.count);
            holder.selectIcon = (ImageView) v.findViewById(R.id.select_icon);
            v.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        // The cover is reloaded only when its path differs from the one cached in the icon tag, so
        // a recycled view already showing the same album keeps its bitmap; a null path always goes
        // through the placeholder reset.
        if (albumList.get(position).recent == null || holder.icon.getTag() == null
                || !holder.icon.getTag().equals(albumList.get(position).recent)) {
            holder.icon.setImageResource(R.drawable.recent_default);
            ImageLoader.getInstance().displayImage("file://" + albumList.get(position).recent, holder.icon);
        }
        // The position is stored on the icon because the click handler reads it back from the
        // clicked view.
        holder.selectIcon.setTag(position);
        holder.icon.setTag(albumList.get(position).recent);
        holder.name.setText(albumList.get(position).disPlayName);
        int count = albumList.get(position).picNum;
        holder.count.setText(String.valueOf(count));
        holder.selectIcon.setSelected(albumList.get(position).selected);
        holder.selectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // The new state is the inverse of the icon's current state, read before the icon
                // itself is flipped below; for example, an unselected icon makes the album and all
                // its images selected, and then the icon becomes selected.
                albumList.get(position).selected = !v.isSelected();
                if (albumList.get(position).selected) {
                    // The cover's window coordinates and size go to the listener only on
                    // selection, not on deselection.
                    int location[] = new int[2];
                    holder.icon.getLocationInWindow(location);
                    if (mShareContentItemClickedListener != null) {
                        mShareContentItemClickedListener.onItemClicked(location[0], location[1],
                                holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
                    }
                }
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumList.get(position).disPlayName)) {
                    imageInfo.selected = !v.isSelected();
                }
                v.setSelected(!v.isSelected());
                // Refreshes the select-all header; through checkAllIsSelected this also recomputes
                // every album flag from its images and rebuilds both lists.
                fragment.listenSelectItem();
            }
        });
        return v;
    }

}
