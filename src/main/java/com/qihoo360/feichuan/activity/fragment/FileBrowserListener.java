/*
 * Routes clicks on the file browser's home rows into FileFragment. Each row either starts a
 * listing by a numeric type code or opens a storage root by path, and when that works it swaps the
 * fragment's main panel for its file-list panel. It keeps no state of its own: sdCardList and the
 * two panels it reads and changes belong to the fragment it was built with, which creates one
 * instance per clickable row in onCreateView.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;

public class FileBrowserListener implements View.OnClickListener {

    /**
     * Fragment whose views, lists and loaders this listener reaches directly through package
     * access.
     */
    final FileFragment fragment;

    public FileBrowserListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id; any id not listed here is ignored.
        switch (v.getId()) {
        case R.id.rl_go_fb_app:
            // The empty path later sends MyAsyncTask to the by-type loader, so this lists files
            // matching code 3601 rather than a folder; the 3602 and 3603 rows below work the same
            // way.
            fragment.initWithType(3601, "");
            fragment.fb_main_view.setVisibility(View.GONE);
            fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
            break;
        case R.id.rl_go_fb_doc:
            fragment.initWithType(3602, "");
            fragment.fb_main_view.setVisibility(View.GONE);
            fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
            break;
        case R.id.rl_go_fb_zip:
            fragment.initWithType(3603, "");
            fragment.fb_main_view.setVisibility(View.GONE);
            fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
            break;

        case R.id.rl_mem_inner:
            // Inner storage is opened without any check, in folder mode.
            String path = FileUtils.getInnerSDCardPath();
            fragment.init(path);
            fragment.fb_main_view.setVisibility(View.GONE);
            fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
            break;
        case R.id.rl_mem_sd1:
            // Row sd1 reads index 0 of sdCardList, so it needs at least one entry; with a null or
            // shorter list the click does nothing and shows no message.
            if (fragment.sdCardList != null && fragment.sdCardList.size() > 0) {
                String path1 = fragment.sdCardList.get(0);
                if (!TextUtils.isEmpty(path1)) {
                    fragment.init(path1);
                    fragment.fb_main_view.setVisibility(View.GONE);
                    fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
                } else {
                    // An empty entry at that index shows a toast instead of opening a folder, and
                    // both panels stay as they are.
                    Toast.makeText(FastTransferApplication.getInstance(), fragment.getString(R.string.no_out_sdcard), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.rl_mem_sd2:
            // Same as the first card but reads index 1, so it needs two entries; the sd3 and sd4
            // rows below need three and four.
            if (fragment.sdCardList != null && fragment.sdCardList.size() > 1) {
                String path2 = fragment.sdCardList.get(1);
                if (!TextUtils.isEmpty(path2)) {
                    fragment.init(path2);
                    fragment.fb_main_view.setVisibility(View.GONE);
                    fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(FastTransferApplication.getInstance(), fragment.getString(R.string.no_out_sdcard), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.rl_mem_sd3:
            if (fragment.sdCardList != null && fragment.sdCardList.size() > 2) {
                String path3 = fragment.sdCardList.get(2);
                if (!TextUtils.isEmpty(path3)) {
                    fragment.init(path3);
                    fragment.fb_main_view.setVisibility(View.GONE);
                    fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(FastTransferApplication.getInstance(), fragment.getString(R.string.no_out_sdcard), Toast.LENGTH_SHORT).show();
                }

            }
            break;
        case R.id.rl_mem_sd4:
            if (fragment.sdCardList != null && fragment.sdCardList.size() > 3) {
                String path4 = fragment.sdCardList.get(3);
                if (!TextUtils.isEmpty(path4)) {
                    fragment.init(path4);
                    fragment.fb_main_view.setVisibility(View.GONE);
                    fragment.fragment_fb_fileview.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(FastTransferApplication.getInstance(), fragment.getString(R.string.no_out_sdcard), Toast.LENGTH_SHORT).show();
                }
            }
            break;

        default:
            break;
        }
    }

}
