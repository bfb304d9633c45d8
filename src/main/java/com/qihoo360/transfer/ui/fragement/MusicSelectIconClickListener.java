package com.qihoo360.transfer.ui.fragement;

import android.view.View;

import com.qihoo360.feichuan.business.media.model.AudioInfo;

/**
 * Ticks or clears the song at a row position from its select icon, then refreshes the select-all
 * header.
 */
class MusicSelectIconClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    final int position;

    MusicSelectIconClickListener(MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AudioInfo audio = adapter.musicList.get(position);
        audio.setSelected(!audio.isSelected());
        v.setSelected(audio.isSelected());
        adapter.fragment.listenSelectItem();
    }
}
