/*
 * Receives file-send events from the HTTP server and mirrors them into the shared state held by
 * DataCenter, UserCenter and the DataTransferCenter passed to the constructor. Each event finds
 * the matching History_Item by comparing its fileInfo.md5 with the fileName argument. It then
 * updates send counters, progress fields or database rows. Last, it fans the event out to every
 * registered SendOrRecvFileProgressCallback. Progress events also add to the per-peer totals keyed
 * by the sender IP and to the local user's stored send size.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.NanoHTTPD.HttpServerCallback;

import java.util.List;

class DataTransferCenterHttpCallback implements HttpServerCallback {

    /**
     * Owning center; its sendOrRecvFileProgressCallbacks list is read at the end of every event,
     * and a null list just skips notification.
     */
    final DataTransferCenter center;

    DataTransferCenterHttpCallback(DataTransferCenter center) {
        this.center = center;
    }
    @Override
    public void onSendFileOK(String fromIp, String filepath, String fileName) {
        Log.i(DataTransferCenter.TAG, "onSendFileOK" + filepath + ":" + fileName);
        // 文件发送成功了，保存发送记录
        for (final History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 0) {
                continue;
            }
            if (item.fileInfo.subFileInfos != null && item.fileInfo.subFileInfos.size() > 0) {
                continue;
            }
            if (item.fileInfo.md5.equals(fileName)) {
                DataCenter.getInstance().saveSendCountWithType(item.fileInfo.fileType);
                break;
            }
        }

        if (center.sendOrRecvFileProgressCallbacks != null) {
            for (DataTransferCenter.SendOrRecvFileProgressCallback callback : center.sendOrRecvFileProgressCallbacks) {
                // The argument layout differs from onSendFileCountOK: here the third argument is
                // empty, the count is fixed at 1, and the matched fileName goes in the last slot,
                // where that method passes the type.
                callback.onDownLoadOrSendCountProgress(fromIp, filepath, "", 1, fileName);
            }
        }
    }

    @Override
    public void onSendFileProgress(String fromIp, String filepath, String fileName, long totalSize, long currentSize, long increaseSpeed) {
        if (currentSize >= totalSize) {
            Log.i(DataTransferCenter.TAG, "Send OK " + filepath + " totalSize=" + totalSize + " currentSize=" + currentSize);
        }

        //更新总发送进度
        UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(fromIp);
        if (progress != null) {
            progress.currentDownloadSize += increaseSpeed;
            DataCenter.getInstance().curDownSize += increaseSpeed;
            progress.updateTaskTime = System.currentTimeMillis();
        }
        // Reads the local user's row, adds this delta to totalSendSize and writes it back on every
        // progress callback; totalRecvSize is overwritten with -1 before the write.
        final User userSelf = DataCenter.getInstance().getDbOperator().getUserInfo(UserCenter.getInstance().getSelf().userId);
        userSelf.totalSendSize += increaseSpeed;
        userSelf.totalRecvSize = -1;
        DataCenter.getInstance().getDbOperator().updateUserSRSizeInfo(userSelf);
        // 1.更新内存的记录
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            // Only dataType 1 items match here, and unlike onSendFileOK, items with sub-files are
            // not skipped.
            if (item.dataType != 1) {
                continue;
            }
            if (item.fileInfo.md5.equals(fileName)) {
                item.fileInfo.downloadSize = currentSize;
                item.fileInfo.state = 1;
                item.fileInfo.speed = increaseSpeed;
                // Completion case, e.g. totalSize 1000 and currentSize 1000: fileSize becomes
                // 1000, state goes from 1 to 2, isSucceed is set, and the send count is saved
                // unless fileType is ALBUM or DIR_ALBUM.
                if (currentSize >= totalSize) {
                    item.fileInfo.fileSize = totalSize;
                    item.fileInfo.state = 2;
                    UserCenter.getInstance().isSucceed = true;
                    if (!TextUtils.equals("ALBUM", item.fileInfo.fileType)
                            && !TextUtils.equals("DIR_ALBUM", item.fileInfo.fileType)) {
                        DataCenter.getInstance().saveSendCountWithType(item.fileInfo.fileType);
                    }
                }
                // 2.更新DB
                Log.i(DataTransferCenter.TAG, "Send OK updateFileInfoStateAndSize" + filepath + " totalSize=" + totalSize + " currentSize=" + currentSize);
                // The row is written on every progress callback for the matched item, not only
                // when the file completes.
                DataCenter.getInstance().getDbOperator().updateFileInfoStateAndSize(item.fileInfo);
                break;
            }
        }


        if (center.sendOrRecvFileProgressCallbacks != null) {
            for (DataTransferCenter.SendOrRecvFileProgressCallback callback : center.sendOrRecvFileProgressCallbacks) {
                // Listeners get the bare file name taken from filepath as well as the md5-style
                // fileName used for matching.
                callback.onSendProgress(
                        fromIp,
                        FileUtils.getFileName(filepath),
                        fileName,
                        totalSize,
                        currentSize,
                        increaseSpeed);
            }
        }
    }

    @Override
    public void onSendFileCountOK(String fromIp, String filepath, String fileName, int totalCount, String type) {
        // The first dataType 1 item whose md5 matches stores totalCount as a string in
        // subDownCount and saves one send count for its fileType.
        for (final History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileName)) {
                item.fileInfo.subDownCount = String.valueOf(totalCount);
                Log.i(DataTransferCenter.TAG, "[currentCount]" + totalCount);
                DataCenter.getInstance().saveSendCountWithType(item.fileInfo.fileType);
                break;
            }
        }

        if (center.sendOrRecvFileProgressCallbacks != null) {
            for (DataTransferCenter.SendOrRecvFileProgressCallback callback : center.sendOrRecvFileProgressCallbacks) {
                callback.onDownLoadOrSendCountProgress(fromIp, filepath, fileName, totalCount, type);
            }
        }
    }

    @Override
    public void onSendFilesCountOK(List<History_FileInfo> fileInfo, int currentCount, String type) {
    }


}
