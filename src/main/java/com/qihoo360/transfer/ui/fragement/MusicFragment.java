/*
 * Lists the music files in DataCenter.sMusicList for selection, with a select-all header that
 * mirrors the selected state of every AudioInfo. onCreateView wires the header, the list and its
 * click listeners, registers for DataCenter callbacks and shows the list from whatever DataCenter
 * already holds. onDataLoadMusicEnd later refreshes the adapter, the header, the count and the
 * empty view, and onDestroyView unregisters. Header toggles and DataCenter change events both end
 * in changeSelectedFile and a header refresh.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.io.File;

public class MusicFragment extends Fragment implements DataCenterChangedCallBack,
        DataLoadTaskEndCallBack {
    MusicListAdapter musicListAdapter;
    /**
     * Package-private so MusicListAdapter.updateItem can reach the visible row views.
     */
    ListView musicListView;
    private LinearLayout nodata;
    private TextView selectedCountText;
    private TextView selectAllText;
    private LinearLayout selectAllView;
    private ImageView music_selectedall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looked up in the hosting activity rather than in rootView; AppFragment uses the same id.
        selectAllText = (TextView) (getActivity()).findViewById(R.id.choose_all_selected);
        View rootView = inflater.inflate(R.layout.activity_send_music, container, false);

        View music_flash_switch = rootView.findViewById(R.id.music_flash_switch);
        music_flash_switch.setVisibility(View.GONE);

        View flashgap = rootView.findViewById(R.id.flashgap);
        flashgap.setVisibility(View.GONE);

        selectAllView = (LinearLayout) rootView.findViewById(R.id.music_choose_all_selected_layout);
        selectedCountText = (TextView) rootView.findViewById(R.id.music_selected_count);
        music_selectedall = (ImageView) rootView.findViewById(R.id.music_selected_all);
        selectAllView.setOnClickListener(new MusicSelectAllListener(this));

        musicListView = (ListView) rootView.findViewById(R.id.music_listview);
        // The adapter reads DataCenter's music list when it is built, so existing entries show
        // without waiting for a load callback.
        musicListAdapter = new MusicListAdapter(this, getActivity());
        musicListView.setAdapter(musicListAdapter);

        musicListView.setOnItemClickListener(new MusicItemClickListener(this));

        ll_bar_loading = (LinearLayout) rootView.findViewById(R.id.music_ll_bar_loading);
        nodata = (LinearLayout) rootView.findViewById(R.id.nodata);

        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

        // Unlike AppFragment, the loading bar is hidden straight away and the count label is
        // filled in only by onDataLoadMusicEnd; an empty list shows nodata.
        initSelectState();
        ll_bar_loading.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        if (DataCenter.getInstance().sMusicList.size() <= 0)
            nodata.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    private void initSelectState() {
        if (checkAllIsSelected()) {
            music_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.choose_all_reverse));
        } else {
            selectAllText.setText(getString(android.R.string.selectAll));
            music_selectedall.setSelected(false);
        }
    }

    private LinearLayout ll_bar_loading;

    public void selectAllViewTouch() {
        // The header icon's state picks the direction: unselected selects every track, selected
        // clears every track. The adapter is then rebound and changeSelectedFile is called.
        if (!music_selectedall.isSelected()) {
            for (AudioInfo item : DataCenter.getInstance().sMusicList) {
                item.setSelected(true);
            }
            music_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.choose_all_reverse));
        } else {
            for (AudioInfo item : DataCenter.getInstance().sMusicList) {
                item.setSelected(false);
            }
            music_selectedall.setSelected(false);
            selectAllText.setText(getString(android.R.string.selectAll));
        }
        musicListAdapter.updateList();

        DataCenter.getInstance().changeSelectedFile();
    }


    private void play(String filePath) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "audio/*");
            startActivity(intent);
        } catch (Exception e) {
            Log.e("VideoFragment", "播放音乐出错 " + e.getLocalizedMessage());
        }
    }

    private boolean checkAllIsSelected() {
        // A null or empty list returns false, so the header shows select-all when there is no
        // music; otherwise a single unselected track is enough to return false.
        if (DataCenter.getInstance().sMusicList != null
                && DataCenter.getInstance().sMusicList.size() > 0) {
            for (AudioInfo info : DataCenter.getInstance().sMusicList) {
                if (!info.isSelected())
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    final void listenSelectItem() {
        // changeSelectedFile runs before the check, so DataCenter hears of the selection on every
        // call.
        DataCenter.getInstance().changeSelectedFile();
        // Exceptions while updating the header, such as getString on a detached fragment, are
        // ignored.
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.choose_all_reverse));
                music_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                music_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        // The header comes first, then the rows rebind to DataCenter's list so the icons match
        // flags changed elsewhere.
        musicListAdapter.updateList();
    }

    @Override
    public void onDataLoadMusicEnd() {
        try {
            // reSelectedAudio runs first, so the adapter, the header and the count all read the
            // flags and size as that call leaves them.
            DataCenter.getInstance().reSelectedAudio();
            musicListAdapter.updateList();
            initSelectState();
            selectedCountText.setText(getString(R.string.file_total) +
                    "（" + DataCenter.getInstance().sMusicList.size() + "）");
            ll_bar_loading.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sMusicList.size() <= 0)
                nodata.setVisibility(View.VISIBLE);
            Log.i("Load", "Music loadEnd size= " + DataCenter.getInstance().sMusicList.size());
        } catch (Exception e) {
            // Any failure in this refresh is logged under the class's simple name rather than
            // propagated.
            Log.e(MusicFragment.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    /**
     * The other load-end callbacks are empty; only the music load concerns this fragment.
     */
    @Override
    public void onDataLoadAppEnd() {
    }

    @Override
    public void onDataLoadVideoEnd() {
    }

    @Override
    public void onDataLoadSMSEnd() {
    }

    @Override
    public void onDataLoadCallLogEnd() {
    }

    @Override
    public void onDataLoadImageEnd() {
    }

    @Override
    public void onDataLoadContactEnd() {
    }
}
