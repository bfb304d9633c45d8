/*
 * Callback contract for the progress and status of several download tasks, reported by package
 * name, as a DataInfo, or as a map of DataInfo objects.
 */
package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;

import java.util.Map;

public interface DownloadMultiTaskListener {

    public void updateStatus(String pkgName, Status status, int progress);

    public void update(Map<String, DataInfo> taskMap);

    public void updateProgress(DataInfo dataInfo);

    public void updateStatus(DataInfo dataInfo);
}
