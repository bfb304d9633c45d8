/*
 * Handles taps on a row's action button and picks the action by comparing the button's current
 * text with string resources, not by a stored status. The adapter fills the per-row fields through
 * the setters on each bind. onClick then cancels a download by package, queues a download of the
 * entry at the stored position, installs the downloaded file, or launches the installed package.
 * Any other label does nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;

/**
 * 给下载的listener的OnClick响应事件传递动态查询的参数，注意：用于给按钮设置点击事件
 */
class PreDownLoadActiviry$ItemClickListener implements View.OnClickListener {
    private String url;
    private String pkgName;
    /**
     * Adapter position, used as an index into activity.downInfoList and passed on to the install
     * flow.
     */
    private int    possition;
    private String filePath;
    private long   fileSize;
    /**
     * Bytes downloaded so far; installing is refused while this is below fileSize.
     */
    private long   downSize;
    final PreDownLoadActiviry activity;
    
    PreDownLoadActiviry$ItemClickListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }
    
    public String getFilePath() {
        return this.filePath;
    }
    
    @Override
    public void onClick(View view) {
        // The view is cast to Button to read its label, so this listener may only be attached to a
        // Button.
        final String strDownTip = ((Button) view).getText().toString();
        if (activity.getResources().getString(2131296666).equals(strDownTip)) {
            if (!TextUtils.isEmpty(pkgName)) {
                activity.multiTaskBuiler.cancel(pkgName);
            }
        } else if ((activity.getResources().getString(2131296448).equals(strDownTip)) || activity.getResources().getString(2131296486).equals(strDownTip)) {
            // The redownload label also makes prepareAddDownFile record a dot for the package.
            boolean isBtnRedownTip = activity.getResources().getString(2131296486).equals(strDownTip);
            if (NetUtils.getNetworkStatus() == 0) {// 网络断掉
                Toast.makeText(activity, activity.getString(2131296689), Toast.LENGTH_SHORT).show();
                return;
            }
            
            // The stored position can be stale after the list changes, so it is checked against
            // the activity's list before use.
            if (activity.downInfoList == null || activity.downInfoList.size() <= possition) {
                return;
            }
            activity.prepareAddDownFile(activity.downInfoList.get(possition), isBtnRedownTip);
        } else if (activity.getResources().getString(2131296664).equals(strDownTip)) {
            if (!TextUtils.isEmpty(filePath)) {
                File fp = new File(filePath);
                // Example: downSize 900 with fileSize 1000 shows the toast and stops, even if the
                // file exists.
                if (!fp.exists() || downSize < fileSize) {
                    //弹出提示文件不存在
                    Toast.makeText(activity,
                            activity.getString(2131296535), Toast.LENGTH_SHORT).show();
                    Log.e("PreDownLoadActiviry", "[File Not Found][downSize != fileSize]");
                    return;
                }
            } else {
                Log.e("PreDownLoadActiviry", "[filePath][isEmpty]");
                return;
            }
            // Type 2 and the row position are passed on so the install flow can post a waiting
            // state for this row.
            activity.installAppByNomal(filePath, pkgName, 2, possition);
        } else if (activity.getResources().getString(2131296404).equals(strDownTip)) {
            try {
                TransferApplication appManager = TransferApplication.getInstance();
                // getLaunchIntentForPackage returns null for a package with no launcher entry, so
                // setFlags then throws into the catch, as does any failure to start the activity.
                Intent LaunchIntent = appManager.getPackageManager().getLaunchIntentForPackage(pkgName);
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(LaunchIntent);
            } catch (Exception e) {
                //检查手机管家黑名单
                //不允许则弹出吐司
                if (activity.getItInFreezon(pkgName)) {
                    Toast.makeText(activity,
                            activity.getString(2131296597), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity,
                            activity.getString(2131296566), Toast.LENGTH_SHORT).show();
                    Log.e("PreDownLoadActiviry", "Open App error " + pkgName);
                }
            }
        }
    }
    
    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
    
    public void setPossition(int possition) {
        this.possition = possition;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
}
