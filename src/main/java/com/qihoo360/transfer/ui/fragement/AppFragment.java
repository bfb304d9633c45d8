/*
 * Shows the installed-app list from DataCenter.sAppInfoList for selection and keeps a select-all
 * header in step with each AppInfo's selected flag. onCreateView builds the views, registers for
 * DataCenter change and load-end callbacks, then either fills the list at once or waits for
 * onDataLoadAppEnd; onDestroyView unregisters. Row clicks, the select-all view and DataCenter
 * events all write or read the shared selected flags. They then refresh the adapter and the header
 * through listenSelectItem or initSelectState.
 */
package com.qihoo360.transfer.ui.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferSettingCenter;

public class AppFragment extends Fragment implements DataCenterChangedCallBack,
        DataLoadTaskEndCallBack {

    /**
     * Package-private so AppListViewAdapter.updateItem can map a position to a visible row view.
     */
    ListView appListView;
    CheckBox checkbox;
    private LinearLayout ll_bar_loading;
    private LinearLayout nodata;
    private TextView selectedCountText;
    private TextView selectAllText;
    private LinearLayout selectAllView;
    private ImageView selecedallImageView;

    AppListViewAdapter appListViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looked up in the hosting activity's view tree, not in rootView, so the activity must
        // already hold a view with this id; MusicFragment looks up the same id.
        selectAllText = (TextView) (getActivity()).findViewById(R.id.choose_all_selected);
        View rootView = inflater.inflate(R.layout.activity_send_app, container, false);

        View shaebao_flash_switch = rootView.findViewById(R.id.shaebao_flash_switch);
        // The switch row is hidden, but its checkbox is still initialised from
        // TransferSettingCenter and given a listener.
        shaebao_flash_switch.setVisibility(View.GONE);
        checkbox = (CheckBox) rootView.findViewById(R.id.shaebao_switch_checkbox);
        checkbox.setChecked(TransferSettingCenter.getInstance().getFlashSwitch());
        checkbox.setOnCheckedChangeListener(new AppFlashSwitchListener(this));

        ll_bar_loading = (LinearLayout) rootView.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout) rootView.findViewById(R.id.nodata);

        selectAllView = (LinearLayout) rootView.findViewById(R.id.choose_all_selected_layout);
        selectedCountText = (TextView) rootView.findViewById(R.id.selected_count);
        selecedallImageView = (ImageView) rootView.findViewById(R.id.selected_all);
        selectAllView.setOnClickListener(new AppSelectAllListener(this));

        appListView = (ListView) rootView.findViewById(R.id.app_listview);
        // The adapter starts with no list and shows zero rows until updateList points it at
        // DataCenter's list.
        appListViewAdapter = new AppListViewAdapter(this, getActivity(), null);
        appListView.setAdapter(appListViewAdapter);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                if (appListViewAdapter != null) {
                    AppInfo ai = (AppInfo) appListViewAdapter.getItem(position);
                    // Flips the flag on the AppInfo held in DataCenter's list, then redraws only
                    // that row's icon and recomputes the header instead of rebuilding every row.
                    ai.selected = !ai.selected;
                    appListViewAdapter.updateItem(position, ai);
                    listenSelectItem();
                }
            }
        });

        // Registering before the checks below means a load that finishes after this point still
        // reaches onDataLoadAppEnd.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

        // Apps already present are shown at once. An empty list after a finished load
        // (hasAppLoaded) is handled by calling onDataLoadAppEnd directly, since that callback will
        // not fire again. Otherwise the loading bar stays until the callback arrives.
        if (DataCenter.getInstance().sAppInfoList.size() > 0) {
            ll_bar_loading.setVisibility(View.GONE);
            appListView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sAppInfoList.size() <= 0)
                nodata.setVisibility(View.VISIBLE);
            appListViewAdapter.updateList();
            // The label is the file_total string followed by the size in full-width parentheses;
            // for example, 12 apps gives the suffix "（12）".
            selectedCountText.setText(getString(R.string.file_total) +
                    "（" + DataCenter.getInstance().sAppInfoList.size() + "）");
        } else {
            if (DataCenter.getInstance().hasAppLoaded) {
                onDataLoadAppEnd();
            }
        }

        initSelectState();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops DataCenter from calling into views that are being torn down.
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    private void initSelectState() {
        // hasSelected ends up true when the list is empty or any app is unselected, and false only
        // when every app is selected. For example, three apps with one unselected give true, so
        // the label reads selectAll and the icon is cleared.
        boolean hasSelected = DataCenter.getInstance().sAppInfoList.isEmpty();
        for (AppInfo itemInfo : DataCenter.getInstance().sAppInfoList) {
            if (!itemInfo.selected) {
                hasSelected = true;
                break;
            }
        }
        if (hasSelected) {
            selectAllText.setText(getString(android.R.string.selectAll));
            selecedallImageView.setSelected(false);
        } else {
            selecedallImageView.setSelected(true);
            selectAllText.setText(getString(R.string.choose_all_reverse));
        }
    }

    public void selectAllViewTouch() {
        // The icon's selected state picks the direction: unselected selects every app, selected
        // clears every app.
        if (!selecedallImageView.isSelected()) {
            for (AppInfo item : DataCenter.getInstance().sAppInfoList) {
                item.selected = true;
            }
            selecedallImageView.setSelected(true);
            selectAllText.setText(getString(R.string.choose_all_reverse));
        } else {
            for (AppInfo item : DataCenter.getInstance().sAppInfoList) {
                item.selected = false;
            }
            selectAllText.setText(getString(android.R.string.selectAll));
            selecedallImageView.setSelected(false);
        }
        appListViewAdapter.updateList();

        DataCenter.getInstance().changeSelectedFile();
    }

    final void listenSelectItem() {
        // Any exception, such as getString failing while the fragment is detached, is swallowed so
        // this method does not throw.
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.choose_all_reverse));
                selecedallImageView.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                selecedallImageView.setSelected(false);
            }
        } catch (Exception e) {
        }
    }

    private boolean checkAllIsSelected() {
        // Runs changeSelectedFile before scanning, so every listenSelectItem call also reports the
        // selection to DataCenter.
        DataCenter.getInstance().changeSelectedFile();
        // A null or empty list returns false, so the header offers select-all when there are no
        // apps.
        if (DataCenter.getInstance().sAppInfoList != null
                && DataCenter.getInstance().sAppInfoList.size() > 0) {
            for (AppInfo info : DataCenter.getInstance().sAppInfoList) {
                if (!info.selected)
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSelectedDataChanged() {
        // The header is recomputed first, then the adapter rebinds to DataCenter's list so the row
        // icons match flags changed elsewhere.
        listenSelectItem();
        appListViewAdapter.updateList();
    }

    @Override
    public void onDataLoadAppEnd() {
        try {
            // reSelectedApp runs before the adapter and header refresh, so both read the flags as
            // that call leaves them.
            DataCenter.getInstance().reSelectedApp();
            ll_bar_loading.setVisibility(View.GONE);
            appListView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sAppInfoList.size() <= 0)
                nodata.setVisibility(View.VISIBLE);
            appListViewAdapter.updateList();
            initSelectState();
            selectedCountText.setText(getString(R.string.file_total) +
                    "（" + DataCenter.getInstance().sAppInfoList.size() + "）");
            Log.i("Load", "App loadEnd size= " + DataCenter.getInstance().sAppInfoList.size());
        } catch (Exception e) {
            Log.e(AppFragment.class.getSimpleName(), e.getLocalizedMessage());
        }
    }


    /**
     * The remaining load-end callbacks are empty; only the app load affects this fragment.
     */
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
    public void onDataLoadMusicEnd() {
    }

    @Override
    public void onDataLoadImageEnd() {
    }

    @Override
    public void onDataLoadContactEnd() {
    }

}
