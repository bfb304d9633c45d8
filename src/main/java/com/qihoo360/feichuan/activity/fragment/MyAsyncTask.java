/*
 * Runs one listing or count job for FileFragment as an AsyncTask. A task built with the
 * three-argument constructor only recomputes the three per-type counts; the other loads a folder
 * or, when its path is empty, a type listing, through the fragment's loaders, which fill
 * fragment.tempData. onPostExecute then copies tempData into the static FileFragment.data, clears
 * it, applies any pending share-mode checks and redraws.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;

class MyAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Fragment whose fields and loaders this task reads and writes directly.
     */
    final FileFragment fragment;
    
    
    String path = "";
    int fileType = 0;
    boolean onlyCount = false;
    Context context;

    /**
     * Count-only task; fileType is stored, but doInBackground counts all three codes regardless.
     */
    public MyAsyncTask(FileFragment fileFragment, Context context, int fileType) {
        this.fragment = fileFragment;
        this.path = "";
        this.onlyCount = true;
        this.fileType = fileType;
        this.context = context;
    }

    public MyAsyncTask(FileFragment fragment, Context context, String path, int fileType) {
        this.fragment = fragment;
        this.path = path;
        this.fileType = fileType;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... args) {
        // Counts codes 3601, 3602 and 3603 on the background thread, then posts them to the
        // fragment's text views; a detached fragment makes the posting fail inside the try.
        if (onlyCount) {
            fragment.appCount = FileUtils.getWantedFilesCountEx(context, 3601);
            fragment.docCount = FileUtils.getWantedFilesCountEx(context, 3602);
            fragment.zipCount = FileUtils.getWantedFilesCountEx(context, 3603);

            try {
                fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        fragment.tv_app_count.setText(fragment.appCount + "");
                        fragment.tv_doc_count.setText(fragment.docCount + "");
                        fragment.tv_zip_count.setText(fragment.zipCount + "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            // An empty path selects the type loader, anything else the folder loader.
            if (TextUtils.isEmpty(path)) {
                fragment.loadDataFromLocalByType(context, fileType);
            } else {
                fragment.loadDataFromLocalByPath(context, path);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the thread that called execute, which may be a GlobalThread worker,
        // so the loading panel is shown through runOnUiThread; it stays hidden for the
        // storage-root list.
        if (!onlyCount) {
            try {
                fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!"/NetdiskLocalRootPath".equalsIgnoreCase(fragment.currentPath) && !onlyCount) {
                            fragment.loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                 
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
       
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Set even for count-only tasks, which stop here without touching data.
        fragment.pageLoadEnd = true;
        if (onlyCount) {
            return;
        }
        // Copies the loaded beans into the shared list before clearing the buffer for the next
        // load.
        if (FileFragment.data != null) {
            FileFragment.data.clear();
            FileFragment.data.addAll(fragment.tempData);
        }
        if (fragment.tempData != null) {
            fragment.tempData.clear();
        }
        // Each bean whose local path is in shareFileList is checked through checkedChanged, which
        // records it in DataCenter; the list is cleared and share mode ends whether or not that
        // step throws.
        if (fragment.isShareMode) {
            try {
                int position = 0;
                for (CommonFileInfoBean bean : FileFragment.data) {
                    for (String path : fragment.shareFileList) {
                        if (TextUtils.equals(bean.getLocalPath(), path)) {
                            fragment.checkedChanged(position, true);
                        }
                    }
                    position++;
                }
                fragment.shareFileList.clear();
            } catch (Exception e) {
                fragment.shareFileList.clear();
            }

            fragment.isShareMode = false;
            DataCenter.getInstance().clearFromShareFiles();
        }
        fragment.refresh();
    }

}
