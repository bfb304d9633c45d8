package com.qihoo360.transfer.ui.fragement;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.feichuan.business.media.model.AudioInfo;

/**
 * A tap on a song row ticks or clears it, redraws that row's icon and refreshes the select-all
 * header.
 */
class MusicItemClickListener implements AdapterView.OnItemClickListener {
    final MusicFragment fragment;

    MusicItemClickListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioInfo audio = fragment.musicListAdapter.musicList.get(position);
        audio.setSelected(!audio.isSelected());
        fragment.musicListAdapter.updateItem(position, audio);
        fragment.listenSelectItem();
    }
}
