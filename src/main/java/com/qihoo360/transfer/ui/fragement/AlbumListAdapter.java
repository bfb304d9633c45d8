/*
 * Backs the album list with one row per album from DataCenter's album list, showing a thumbnail of
 * the album's recent image, its name, its image count and a selection toggle. Toggling an album
 * writes the new state into the album and into each of its images in DataCenter's image map. It
 * then asks the owning ImageFragment to recompute counts and refresh both lists.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.R;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * Holds DataCenter's list reference; getCount and getItem treat a null list as empty.
     */
    List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
    private LayoutInflater mInflater = null;
    final ImageFragment fragment;

    public AlbumListAdapter(ImageFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Re-reads the list so that a list object replaced in DataCenter is picked up before the rows
     * are redrawn.
     */
    final void updateList() {
        albumList = DataCenter.getInstance().sAlbumList;
        notifyDataSetChanged();

        //刷新选中信息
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
    public AlbumInfo getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (albumList == null || position < 0 || position >= albumList.size()) {
            return null;
        }
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder = null;
        if (convertView == null) {
            holder = new AlbumHolder();
            convertView = mInflater.inflate(R.layout.listview_image_album_item,
                    null);

            holder.icon = (ImageView) convertView.findViewById(R.id.album_icon);
            holder.name = (TextView) convertView.findViewById(R.id.album_name);
            holder.count = (TextView) convertView.findViewById(R.id.album_count);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.selected_icon);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }

        // The thumbnail reloads only when the icon's tag holds a different path than this album's
        // recent image, so a recycled row already showing that picture is left alone. A null path
        // always reloads. The placeholder goes in first so a recycled row does not show the
        // previous album's picture while loading.
        if (albumList.get(position).recent == null
                || null == holder.icon.getTag()
                || !holder.icon.getTag().equals(albumList.get(position).recent)) {
            holder.icon.setImageResource(R.drawable.image_loading_default);
            ImageLoader.getInstance().displayImage(
                    "file://" + albumList.get(position).recent,
                    holder.icon);
        }
        // The position is kept on the toggle so the click handler acts on the album this view
        // shows now, even after recycling.
        holder.selectIcon.setTag(position);
        holder.icon.setTag(albumList.get(position).recent);

        holder.name.setText(albumList.get(position).disPlayName);
        int picCount = albumList.get(position).picNum;
        int selectedCount = albumList.get(position).selectCount;
        // A partial selection shows as selected/total, e.g. 3 of 10 gives "3/10"; none or all 10
        // selected both show "10".
        if (selectedCount > 0 && selectedCount < picCount) {
            holder.count.setText("" + selectedCount + "/" + picCount);
        } else {
            holder.count.setText(String.valueOf(picCount));
        }
        holder.selectIcon.setSelected(albumList.get(position).selected);

        holder.selectIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // The new state is the opposite of what the toggle shows. It goes to the album
                // flag and to every image listed under the album's display name, so the map needs
                // a list for that name.
                albumList.get(position).selected = !v.isSelected();
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumList.get(position).disPlayName)) {
                    imageInfo.selected = !v.isSelected();
                }
                v.setSelected(!v.isSelected());
                // The fragment then recomputes each album's flag and count from its images and
                // refreshes both lists.
                fragment.listenSelectItem();
            }
        });
        return convertView;
    }
}
