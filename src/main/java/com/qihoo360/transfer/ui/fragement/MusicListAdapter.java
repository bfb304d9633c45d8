/*
 * Binds DataCenter's music list to rows for MusicFragment, keeping one holder per row view. The
 * list reference is taken from DataCenter when the adapter is created and again in updateList.
 * updateItem repaints the select icon of one visible row, while updateList rebinds all of them.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.transfer.R;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    final MusicFragment fragment;

    /**
     * Set when the field is initialised, so entries loaded before any updateList call still show.
     */
    List<AudioInfo> musicList = DataCenter.getInstance().sMusicList;
    private LayoutInflater mInflater = null;

    public MusicListAdapter(MusicFragment fragment, Context context) {
        this.fragment = fragment;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void updateList() {
        try {
            musicList = DataCenter.getInstance().sMusicList;
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception while rebinding is printed rather than thrown to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {

        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public AudioInfo getItem(int position) {
        if (musicList != null) {
            // Positions outside 0..size-1 give null instead of an IndexOutOfBoundsException; for
            // example, with 3 tracks, position 3 gives null.
            if (position >= 0 && position < musicList.size()) {
                return musicList.get(position);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateItem(int position, AudioInfo audio) {
        // Maps the adapter position to a ListView child; for example, position 10 with first
        // visible 8 gives child 2. A negative index means the row has scrolled off above and is
        // skipped.
        int index = position - fragment.musicListView.getFirstVisiblePosition();
        if (index >= 0) {
            View view = fragment.musicListView.getChildAt(index);
            MusicHolder holder = (MusicHolder) view.getTag();
            holder.selectIcon.setSelected(audio.isSelected());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MusicHolder holder;
        if (convertView == null) {
            holder = new MusicHolder();
            convertView = mInflater.inflate(R.layout.activity_send_music_item_icon, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.music_icon_pic);
            holder.name = (TextView) convertView.findViewById(R.id.music_name);
            holder.size = (TextView) convertView.findViewById(R.id.music_size);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.music_selected_icon);
            convertView.setTag(holder);
        } else {
            holder = (MusicHolder) convertView.getTag();
        }
        // The default icon is set on every bind, so a recycled row shows the same picture whatever
        // it held before.
        holder.icon.setImageResource(R.drawable.music_default_icon);
        holder.name.setText(musicList.get(position).getFileName());
        holder.size.setText(Utils.sizeToString(musicList.get(position).getFileSize()));
        holder.selectIcon.setSelected(musicList.get(position).isSelected());
        // The listener takes the position rather than the AudioInfo, and is replaced on each bind
        // because a recycled row may show another track.
        holder.selectIcon.setOnClickListener(new MusicSelectIconClickListener(this, position));
        return convertView;
    }
}
