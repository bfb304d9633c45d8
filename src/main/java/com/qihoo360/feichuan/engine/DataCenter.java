/*
 * Holds, as one process-wide instance, the phone's loaded media and data lists, the user's send
 * selection, per-category send and receive tallies, the queues of files to receive and the
 * transfer history read from the database. Loader callbacks fill the lists and set the loaded
 * flags, and selection calls flip item flags. changeSelectedFile then rebuilds selectedList,
 * numbering each entry and summing sizes into the s* aggregates before telling the count listener.
 * On the receive side, changeRecvDataObj grows the r* aggregates as files are announced and
 * saveRecvCountWithType counts them off, and the calc* and recovery methods read the results back.
 * Two md5-deduplicated queues, each locked on itself, hand out files and thumbnails to receive.
 */
package com.qihoo360.feichuan.engine;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.CallLogInfo;
import com.qihoo360.feichuan.business.media.model.ContactInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.OtherFileInfo;
import com.qihoo360.feichuan.business.media.model.SMSInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.business.task.AppInfoLoadTask;
import com.qihoo360.feichuan.business.task.AudioInfoLoadTask;
import com.qihoo360.feichuan.business.task.CallLogInfoLoadTask;
import com.qihoo360.feichuan.business.task.ContactInfoLoadTask;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread;
import com.qihoo360.feichuan.business.task.SMSInfoLoadTask;
import com.qihoo360.feichuan.business.task.VideoInfoLoadTask;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主要放各种传输数据的管理 单例
 */
public class DataCenter {
	private static final String TAG = "DataCenter";
	/**
	 * Created lazily by getInstance. Many methods below reach state through getInstance() rather
	 * than this, so they read the singleton's fields.
	 */
	private static DataCenter instance = null;
	/**
	 * Loaded music, replaced wholesale by reloadAudio. Each item's own selected flag is what
	 * changeSelectedFile reads.
	 */
	public List<AudioInfo> sMusicList = new ArrayList<>();
	public List<AudioInfo> selectedMuisicList = new ArrayList<>();
	// 音乐文件路径到音乐的映射
	public Map<String, AudioInfo> musicMap = new HashMap<>();
	// 传输完成后要启动的应用包名
	public String curPackageName;

	/**
	 * Albums from the image loader. Each album's disPlayName is the key into allImageListMap.
	 */
	public List<AlbumInfo> sAlbumList = new ArrayList<>();
	// 全部媒体文件
	public Map<String, List<ImageInfo>> allImageListMap = new HashMap<>();
	/**
	 * Installed apps from the app loader. reloadApp clears and refills this list in place instead
	 * of replacing it.
	 */
	public List<AppInfo> sAppInfoList = new ArrayList<>();
	/**
	 * Loaded videos. reloadVideo swaps in the loader's list object.
	 */
	public List<VideoInfo> sVideoInfoList = new ArrayList<>();
	/**
	 * Other files ticked in the file browser. Unlike the media lists, being in this list is the
	 * selection itself, with no flag.
	 */
	public List<OtherFileInfo> sFileInfoList = new ArrayList<>();
	// 选择的文件
	public List<FileBaseInfo> selectedList = new ArrayList<>();
	// WEB TRANSFER 选择的文件
	public List<FileBaseInfo> selectedForWebList = new ArrayList<>();
	public List<FileBaseInfo> sSendFileList = new ArrayList<>();
	// 各种数据信息
	public BaseDataInfo sContactInfo = new BaseDataInfo();
	/**
	 * Send aggregates. For contacts, SMS and call logs one object describes the whole bundle. The
	 * image, video, music, app, flash-app and other ones hold totals that changeSelectedFile
	 * recomputes from the selected items.
	 */
	public BaseDataInfo sSMSInfo = new BaseDataInfo();
	public BaseDataInfo sCallLogInfo = new BaseDataInfo();
	public BaseDataInfo sImgInfo = new BaseDataInfo();
	public BaseDataInfo sAppInfo = new BaseDataInfo();
	public BaseDataInfo sAppFlashInfo = new BaseDataInfo();
	public BaseDataInfo sVideoInfo = new BaseDataInfo();
	public BaseDataInfo sAudioInfo = new BaseDataInfo();
	public BaseDataInfo sOtherInfo = new BaseDataInfo();
	public BaseDataInfo sSettingsInfo = new BaseDataInfo();


	/**
	 * Receive counterparts of the s* aggregates, one per category. initRecvDataObj rebuilds them
	 * empty and retagged, and changeRecvDataObj grows them as the peer announces files.
	 */
	public BaseDataInfo rContactInfo = new BaseDataInfo();
	public BaseDataInfo rSMSInfo = new BaseDataInfo();
	public BaseDataInfo rCallLogInfo = new BaseDataInfo();
	public BaseDataInfo rImgInfo = new BaseDataInfo();
	public BaseDataInfo rAppInfo = new BaseDataInfo();
	public BaseDataInfo rAppFlashInfo = new BaseDataInfo();
	public BaseDataInfo rVideoInfo = new BaseDataInfo();
	public BaseDataInfo rAudioInfo = new BaseDataInfo();
	public BaseDataInfo rOtherInfo = new BaseDataInfo();
	public BaseDataInfo rSettingsInfo = new BaseDataInfo();
	// 保存下载记录的列表
	public List<History_FileInfo> fileInfos = new ArrayList<>();
	// 待接收文件的队列
	public LinkedList<History_FileInfo> recvLinkedList = new LinkedList<>();
	// 待接收缩略图的队列
	public LinkedList<History_FileInfo> recvFileThumbLinkedList = new LinkedList<>();
	// 当前被选中的文件的数量
	public int currentSelectedFileCount = 0;
	// 当前被选中的文件的大小
	public long currentSelectedFileTotalSize = 0;

	public ApShareCircleInfo apShareCircleInfo;

	/**
	 * Flat list built by refreshAllHistoryItemFromDB: each group header followed by its file rows.
	 * getHistoryItems hands out this same list object.
	 */
	private List<History_Item> historyItems = new ArrayList<>();

	/**
	 * Opened once in the constructor. The history methods call it directly.
	 */
	private DBOperator dbOperator = null;

	public boolean hasNewVersion; //true 有新版本

	// 显示状态条小红点 默认false
	public boolean showRedPoint = false;
	public boolean isGroupOwner= false;
	// 是否展示首页的引导选项 默认false
	public boolean showGuide = false;
	// 当前是否连接了WiFi
	public boolean curIsConnected = false;

	// 标记当前终端是否支持5G
	public boolean support5g = false;

	public boolean stoppingWifiAp = false;
	// 当前正在下载的文件
	public History_FileInfo currentDownloadFileInfo;

	public long totalTime = 0;
	public long curDownSize = 0;
	public long curTaskTime = 0;
	public long downSelfId;
	// MD5 that the update server gave for the self-update package (downSelfId)
	public String downSelfMd5;
	public boolean hasAppLanuched = false;
	public boolean hasAppLoaded = false;

	// 管理传输数据加载完毕状态，与对应的Loader绑定
	boolean mContactLoaded = false;
	/**
	 * Each loader callback writes its flag true inside synchronized(this), and checkAllDataLoaded
	 * reads these flags together.
	 */
	boolean mCallLogLoaded = false;
	boolean mSMSLoaded = false;
	boolean mAppLoaded = false;
	boolean mImageLoaded = false;
	boolean mVideoLoaded = false;
	boolean mMusicLoaded = false;
	/**
	 * This flag and mOtherLoaded are not part of checkAllDataLoaded.
	 */
	private boolean mSettingsLoaded = false;
	private boolean mOtherLoaded = false;
	// WebTransfer 用于保存选择的文件的路径
	public ArrayList<String> fileSelectedList = new ArrayList<>();
	// WebTransfer 用于保存文件选择状态
	public ArrayMap<String, Boolean> fileCheckedItems = new ArrayMap<>();

	/**
	 * Paths handed in from a share. setFromShareFiles swaps the list object, so
	 * clearFromShareFiles empties whichever list was set last.
	 */
	private List<String> fromShareFiles = new ArrayList<>();
	/**
	 * A single listener. It is told the rebuilt entry count after changeSelectedFile and 0 after
	 * clearSelectAll.
	 */
	private DataCenterFileCountCallBack dataCenterFileCountCallBack = null;

	/**
	 * Listeners told when a selection flag changes. Adding the same one twice is ignored, so each
	 * is notified once per change.
	 */
	private List<DataCenterChangedCallBack> dataCenterChangedCallBacks = new ArrayList<>();

	public boolean isNeedDown = false;

	public List<String> getFromShareFiles() {
		return fromShareFiles;
	}

	public void setFromShareFiles(List<String> fromShareFiles) {
		this.fromShareFiles = fromShareFiles;
	}
	public void clearFromShareFiles() {
		this.fromShareFiles.clear();
	}

	/**
	 * Queues a file to receive unless one with the same md5 is already downloading or waiting. The
	 * check and the append run under the queue's lock, and getFileFromRecvList writes
	 * currentDownloadFileInfo under that same lock. So two threads cannot both append one md5, and
	 * the file just taken is also refused.
	 */
	public void addFileToRecvList(History_FileInfo fileInfo) {
		synchronized (recvLinkedList) {
			boolean isExist = false;
			if (null != currentDownloadFileInfo && currentDownloadFileInfo.md5.equals(fileInfo.md5)) {
				Log.i(TAG, "任务正在下载，不再添加" + fileInfo.md5);
				return;
			}
			// Linear scan over the waiting files. Each queued entry's md5 is dereferenced, so
			// entries need a non-null md5.
			for (History_FileInfo info : recvLinkedList) {
				if (info.md5.equals(fileInfo.md5)) {
					isExist = true;
					Log.i(TAG, "任务已存在，不再添加" + fileInfo.md5);
					break;
				}
			}
			if (!isExist) {
				recvLinkedList.addLast(fileInfo);
			}
		}
	}
	/**
	 * Takes the oldest queued file (FIFO, matching addLast) and records it as the one downloading,
	 * so addFileToRecvList refuses its md5. On an empty queue it returns null and leaves
	 * currentDownloadFileInfo as it was.
	 */
	public History_FileInfo getFileFromRecvList() {
		History_FileInfo fileInfo = null;
		synchronized (recvLinkedList) {
			if (recvLinkedList.size() > 0) {
				fileInfo = recvLinkedList.removeFirst();
				currentDownloadFileInfo = fileInfo;
			}
		}

		return fileInfo;
	}

	/**
	 * Same md5 deduplication for thumbnails, but checked only against the waiting queue, not
	 * against anything in progress.
	 */
	public void addFileThumbToRecvList(History_FileInfo fileInfo) {
		synchronized (recvFileThumbLinkedList) {
			boolean isExist = false;
			for (History_FileInfo info : recvFileThumbLinkedList) {
				if (info.md5.equals(fileInfo.md5)) {
					isExist = true;
					Log.i(TAG, "任务已存在，不再添加" + fileInfo.md5);
					break;
				}
			}
			if (!isExist) {
				recvFileThumbLinkedList.addLast(fileInfo);
			}
		}
	}

	/**
	 * Returns the oldest thumbnail first, or null when the queue is empty.
	 */
	public History_FileInfo getFileThumbFromRecvList() {
		History_FileInfo fileInfo = null;
		synchronized (recvFileThumbLinkedList) {
			if (recvFileThumbLinkedList.size() > 0) {
				fileInfo = recvFileThumbLinkedList.removeFirst();
			}
		}

		return fileInfo;
	}

	public DataCenterFileCountCallBack getDataCenterFileCountCallBack() {
		return dataCenterFileCountCallBack;
	}

	public void setDataCenterFileCountCallBack(DataCenterFileCountCallBack dataCenterFileCountCallBack) {
		this.dataCenterFileCountCallBack = dataCenterFileCountCallBack;
	}

	public void addDataCenterChangedCallBack(DataCenterChangedCallBack dataCenterChangedCallBack) {
		if (!dataCenterChangedCallBacks.contains(dataCenterChangedCallBack)) {
			dataCenterChangedCallBacks.add(dataCenterChangedCallBack);
		}
	}

	public void removeDataCenterChangedCallBack(DataCenterChangedCallBack dataCenterChangedCallBack) {

		if (dataCenterChangedCallBacks.contains(dataCenterChangedCallBack)) {
			dataCenterChangedCallBacks.remove(dataCenterChangedCallBack);
		}
	}

	/**
	 * Lazy singleton. It is synchronized so that concurrent first calls build only one instance,
	 * whose constructor opens the database.
	 */
	public static synchronized DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}

	/**
	 * Opens the history database at construction. Because methods inside reach lists through
	 * getInstance(), an object built here directly would mix its own fields with the singleton's.
	 */
	public DataCenter() {
		dbOperator = DBOperator.getInstance(FastTransferApplication.getInstance());
		dbOperator.open();
	}

	/** True on a phone whose system is not the maker's own (360UI): groups go through Wi-Fi Direct or a join. */
	public boolean isForeingRomAbout() {
		return !OSUtils.is360OS();
	}

	/** 0: this phone opens the group itself (Wi-Fi Direct, from Android 7 or when set); 1: it joins one instead. */
	public int getRequestWifiDirectType() {
		return DirectUtils.isVersion7() || SettingCenter.getInstance().getIsDirect() ? 0 : 1;
	}

	/**
	 * Fetches the operator again if the field is null. That path does not call open() the way the
	 * constructor does.
	 */
	public DBOperator getDbOperator() {
		if (dbOperator == null) {
			dbOperator = DBOperator.getInstance(FastTransferApplication.getInstance());
		}
		return dbOperator;
	}

	/**
	 * Undoes one item's selection according to its fileType. Media items get their flag cleared in
	 * the loaded list, matched by package name, album display name or file path. An OTHER file is
	 * dropped from sFileInfoList, from the web transfer path list and from the check map.
	 * Listeners are then told and the selection is rebuilt. The cast in each branch requires
	 * fileType to match the object's class.
	 */
	public void removeDataFromCenter(FileBaseInfo fileInfo) {
		if (fileInfo.fileType.equals("APP")) {
			AppInfo selectedAppinfo = (AppInfo) fileInfo;
			for (AppInfo a : sAppInfoList) {
				if (TextUtils.equals(selectedAppinfo.pkgName, a.pkgName)) {
					a.selected = false;
					break;
				}
			}
		} else if (fileInfo.fileType.equals("ALBUM")) {
			AlbumInfo selectedAlbuminfo = (AlbumInfo) fileInfo;
			for (AlbumInfo a : sAlbumList) {
				// Deselecting an album also clears every image in it, so changeSelectedFile will
				// not pick them up one by one.
				if (TextUtils.equals(selectedAlbuminfo.disPlayName, a.disPlayName)) {
					a.selected = false;

					if (DataCenter.getInstance().allImageListMap.size() > 0) {
						List<ImageInfo> list = DataCenter.getInstance().allImageListMap
								.get(a.disPlayName);
						for (ImageInfo i : list) {
							i.selected = false;
						}
					}
					break;
				}
			}
		} else if (fileInfo.fileType.equals("IMAGE")) {
			ImageInfo selectedImageinfo = (ImageInfo) fileInfo;
			// An image is found through its albumName key, then matched by path inside that
			// album's list.
			if (DataCenter.getInstance().allImageListMap.size() > 0) {
				List<ImageInfo> list = DataCenter.getInstance().allImageListMap
						.get(selectedImageinfo.albumName);
				for (ImageInfo i : list) {
					if (TextUtils.equals(i.filePath, selectedImageinfo.filePath)) {
						i.selected = false;
						break;
					}
				}
			}
		} else if (fileInfo.fileType.equals("VIDEO")) {
			VideoInfo selectedVideoinfo = (VideoInfo) fileInfo;
			for (VideoInfo v : sVideoInfoList) {
				if (TextUtils.equals(selectedVideoinfo.filePath, v.filePath)) {
					v.selected = false;
					break;
				}
			}
		} else if (fileInfo.fileType.equals("MUSIC")) {
			AudioInfo selectedAudioinfo = (AudioInfo) fileInfo;
			for (AudioInfo a : sMusicList) {
				if (TextUtils.equals(selectedAudioinfo.filePath, a.filePath)) {
					a.setSelected(false);
					break;
				}
			}
		} else if (fileInfo.fileType.equals("OTHER")) {
			// Breaking right after the remove stops the for-each from advancing over a changed
			// list, which would throw ConcurrentModificationException.
			for (OtherFileInfo f : sFileInfoList) {
				if (TextUtils.equals(fileInfo.filePath, f.filePath)) {
					sFileInfoList.remove(f);
					break;
				}
			}

			if (DataCenter.getInstance().fileCheckedItems.containsKey(fileInfo.filePath)) {
				DataCenter.getInstance().fileCheckedItems.remove(fileInfo.filePath);
			}

			// Same break-after-remove rule for the path list.
			for (String eraseFilePath : DataCenter.getInstance().fileSelectedList) {
				if (TextUtils.equals(eraseFilePath, fileInfo.filePath)) {
					DataCenter.getInstance().fileSelectedList.remove(eraseFilePath);
					break;
				}
			}
		}

		// Listeners are told first, and then changeSelectedFile recomputes selectedList, the
		// totals and the count callback.
		if (dataCenterChangedCallBacks != null) {
			for (DataCenterChangedCallBack dataCenterChangedCallBack : dataCenterChangedCallBacks) {
				dataCenterChangedCallBack.onSelectedDataChanged();
			}
		}
		changeSelectedFile();
	}

	/**
	 * Deselects everything. Bundle aggregates lose their flag and transfer count, per-file
	 * aggregates are zeroed, every loaded item flag is cleared and other files are dropped.
	 * Listeners get a change, and the count callback gets 0.
	 */
	public void clearSelectAll() {
		if (null != sContactInfo) {
			sContactInfo.selected = false;
			sContactInfo.transferCount = 0;
		}
		if (null != sCallLogInfo) {
			sCallLogInfo.selected = false;
			sCallLogInfo.transferCount = 0;
		}
		if (null != sSMSInfo) {
			sSMSInfo.selected = false;
			sSMSInfo.transferCount = 0;
		}
		if (null != sVideoInfo) {
			sVideoInfo.selected = false;
			sVideoInfo.fileSize = 0;
			sVideoInfo.dataCount = 0;
			sVideoInfo.transferCount = 0;
			sVideoInfo.detailCount = 0;
		}
		if (null != sAudioInfo) {
			sAudioInfo.selected = false;
			sAudioInfo.fileSize = 0;
			sAudioInfo.dataCount = 0;
			sAudioInfo.transferCount = 0;
			sAudioInfo.detailCount = 0;
		}
		if (null != sImgInfo) {
			sImgInfo.selected = false;
			sImgInfo.fileSize = 0;
			sImgInfo.dataCount = 0;
			sImgInfo.transferCount = 0;
			sImgInfo.detailCount = 0;
		}
		if (null != sSettingsInfo) {
			sSettingsInfo.selected = false;
			sSettingsInfo.fileSize = 0;
			sSettingsInfo.dataCount = 0;
			sSettingsInfo.transferCount = 0;
			sSettingsInfo.detailCount = 0;
		}
		if (null != sOtherInfo) {
			sOtherInfo.selected = false;
			sOtherInfo.fileSize = 0;
			sOtherInfo.dataCount = 0;
			sOtherInfo.transferCount = 0;
			sOtherInfo.detailCount = 0;
		}
		if (null != sAppInfo) {
			sAppInfo.selected = false;
			sAppInfo.fileSize = 0;
			sAppInfo.dataCount = 0;
			sAppInfo.transferCount = 0;
			sAppInfo.detailCount = 0;
		}
		if (null != sAppFlashInfo) {
			sAppFlashInfo.selected = false;
			sAppFlashInfo.fileSize = 0;
			sAppFlashInfo.dataCount = 0;
			sAppFlashInfo.transferCount = 0;
			sAppFlashInfo.detailCount = 0;
		}

		for (AudioInfo a : sMusicList) {
			a.setSelected(false);
		}
		for (AlbumInfo a : sAlbumList) {
			a.selected = false;
		}
		// Images are reached through each album's disPlayName key. The map-size check skips this
		// when images were never loaded.
		if (DataCenter.getInstance().allImageListMap.size() > 0) {
			for (AlbumInfo a : DataCenter.getInstance().sAlbumList) {
				List<ImageInfo> list = DataCenter.getInstance().allImageListMap
						.get(a.disPlayName);
				for (ImageInfo i : list) {
					i.selected = false;
				}
			}
		}
		for (AppInfo a : sAppInfoList) {
			a.selected = false;
		}
		for (VideoInfo v : sVideoInfoList) {
			v.selected = false;
		}
		// Emptying the list, with the web transfer path list and check state, is how other files
		// are deselected.
		if (null != sFileInfoList) {
			sFileInfoList.clear();
		}
		fileSelectedList.clear();
		fileCheckedItems.clear();

		// Emptied directly, with no rebuild, which is why currentSelectedFileTotalSize is zeroed
		// by hand at the end.
		selectedList.clear();

		if (dataCenterChangedCallBacks != null) {
			for (DataCenterChangedCallBack dataCenterChangedCallBack : dataCenterChangedCallBacks) {
				dataCenterChangedCallBack.onSelectedDataChanged();
			}
		}

		if (dataCenterFileCountCallBack != null) {
			dataCenterFileCountCallBack.onSendFileCountChanged(0);
		}

		currentSelectedFileTotalSize = 0;
	}

	/**
	 * An other file counts as checked only if its path is in sFileInfoList. An empty or null list
	 * gives false.
	 */
	public boolean getFileChecked(String path) {
		if (null != sFileInfoList && sFileInfoList.size() > 0) {
			for (OtherFileInfo f : sFileInfoList) {
				if (TextUtils.equals(f.filePath, path)) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * Replaces the seven per-file aggregates with fresh objects but keeps the contact, SMS and
	 * call log ones, so their loaded size and counts survive. All ten are then retagged with their
	 * type string and marked selected.
	 */
	public void initSendDataObj() {
		sImgInfo = new BaseDataInfo();
		sAppInfo = new BaseDataInfo();
		sAppFlashInfo = new BaseDataInfo();
		sVideoInfo = new BaseDataInfo();
		sAudioInfo = new BaseDataInfo();
		sOtherInfo = new BaseDataInfo();
		sSettingsInfo = new BaseDataInfo();

		sContactInfo.fileType = "CONTACT";
		sSMSInfo.fileType = "SMS";
		sCallLogInfo.fileType = "CALLLOG";
		sImgInfo.fileType = "IMAGE";
		sAppInfo.fileType = "APP";
		sAppFlashInfo.fileType = "AppFlash";
		sVideoInfo.fileType = "VIDEO";
		sAudioInfo.fileType = "MUSIC";
		sOtherInfo.fileType = "OTHER";
		sSettingsInfo.fileType = "SETTINGS";

		sContactInfo.selected = true;
		sCallLogInfo.selected = true;
		sSMSInfo.selected = true;
		sVideoInfo.selected = true;
		sAudioInfo.selected = true;
		sImgInfo.selected = true;
		sSettingsInfo.selected = true;
		sOtherInfo.selected = true;
		sAppInfo.selected = true;
		sAppFlashInfo.selected = true;
	}

	/**
	 * Sets one category's item flags without touching its aggregate or rebuilding. IMAGE, ALBUM
	 * and DIR_ALBUM all flip albums and their images, and APP and AppFlash flip the same app list.
	 * OTHER, SETTINGS or an unknown type do nothing.
	 */
	public void selectAllDataByType(String fileType, boolean selected) {
		switch (fileType) {
			case "CONTACT":
				sContactInfo.selected = selected;
				break;
			case "SMS":
				sSMSInfo.selected = selected;
				break;
			case "CALLLOG":
				sCallLogInfo.selected = selected;
				break;
			case "IMAGE":
			case "ALBUM":
			case "DIR_ALBUM":
				for (AlbumInfo a : DataCenter.getInstance().sAlbumList) {
					a.selected = selected;
				}
				for (AlbumInfo a : DataCenter.getInstance().sAlbumList) {
					// 如果点开了，就设置下面的全部状态
					List<ImageInfo> list = DataCenter.getInstance().allImageListMap
							.get(a.disPlayName);
					// A null or empty image list is skipped, so albums whose images are not loaded
					// only get the album flag.
					if (null != list && list.size() > 0) {
						for (ImageInfo i : list) {
							i.selected = selected;
						}
					}
				}
				break;
			case "AppFlash":
			case "APP":
				for (AppInfo a : DataCenter.getInstance().sAppInfoList) {
					a.selected = selected;
				}
				break;
			case "VIDEO":
				for (VideoInfo v : DataCenter.getInstance().sVideoInfoList) {
					v.setSelected(selected);
				}
				break;
			case "MUSIC":
				for (AudioInfo a : DataCenter.getInstance().sMusicList) {
					a.setSelected(selected);
				}
				break;
		}
	}

	/**
	 * Ticks or clears a whole category: its aggregate flag and every loaded item, then rebuilds
	 * the selection.
	 */
	public void checkFileItemByType(String fileType, boolean selected) {
		// getSendInfoWithType maps the type to its aggregate, so the type must be one of that
		// method's cases.
		getSendInfoWithType(fileType).selected = selected;
		selectAllDataByType(fileType, selected);
		changeSelectedFile();
	}

	/**
	 * Flips one video's flag and tells the listeners, which redraw and rebuild the selection.
	 */
	public void toggleVideoList(VideoInfo videoInfo) {
		videoInfo.setSelected(!videoInfo.isSelected());
		for (DataCenterChangedCallBack dataCenterChangedCallBack : dataCenterChangedCallBacks) {
			dataCenterChangedCallBack.onSelectedDataChanged();
		}
	}

	/**
	 * The file browser's tick: keeps the checked map, the path list and sFileInfoList in step.
	 * Returns false, changing nothing, when the file is gone.
	 */
	public boolean setFileSelectedState(CommonFileInfoBean fileInfo, boolean selected) {
		String path = fileInfo.getLocalPath();
		// A file that no longer exists is refused before any state changes, so none of the three
		// structures receives a path missing from disk at tick time.
		if (!new File(path).exists()) {
			return false;
		}
		fileCheckedItems.put(path, selected);
		// The contains check stops a repeated tick of the same path from creating a second
		// OtherFileInfo.
		if (selected && !fileSelectedList.contains(path)) {
			fileSelectedList.add(path);
			OtherFileInfo info = new OtherFileInfo();
			info.filePath = path;
			info.fileSize = fileInfo.getFileSize();
			info.fileName = fileInfo.getFileName();
			info.otherType = fileInfo.getFileType();
			sFileInfoList.add(info);
		} else if (!selected && fileSelectedList.remove(path)) {
			for (OtherFileInfo f : sFileInfoList) {
				if (TextUtils.equals(f.filePath, path)) {
					sFileInfoList.remove(f);
					break;
				}
			}
		}
		// The rebuild runs on every accepted call, including a tick that changed nothing.
		changeSelectedFile();
		return true;
	}

	/**
	 * Reports whether a category has any loaded items. Contacts, SMS and call logs read the
	 * aggregate's dataCount, images sum the lengths of every album's list, and apps, videos and
	 * music use list sizes. Other types give false. Example: albums holding 3 and 0 images give 3,
	 * so the result is true.
	 */
	public boolean itemHasDataByType(String fileType) {
		int dataCount = 0;
		switch (fileType) {
			case "CONTACT":
				dataCount = (int) DataCenter.getInstance().sContactInfo.dataCount;
				break;
			case "SMS":
				dataCount = (int) DataCenter.getInstance().sSMSInfo.dataCount;
				break;
			case "CALLLOG":
				dataCount = (int) DataCenter.getInstance().sCallLogInfo.dataCount;
				break;
			case "ALBUM":
			case "IMAGE":
				for (AlbumInfo a : DataCenter.getInstance().sAlbumList) {
					List<ImageInfo> list = DataCenter.getInstance().allImageListMap
							.get(a.disPlayName);
					if (null != list && list.size() > 0) {
						dataCount += list.size();
					}
				}
				break;
			case "AppFlash":
			case "APP":
				dataCount = DataCenter.getInstance().sAppInfoList.size();
				break;
			case "VIDEO":
				dataCount = DataCenter.getInstance().sVideoInfoList.size();
				break;
			case "MUSIC":
				dataCount = DataCenter.getInstance().sMusicList.size();
				break;
		}

		return dataCount > 0;
	}

	/**
	 * Selects every category. initSendDataObj sets the aggregate flags, then the loaded app,
	 * music, album, image and video items are flagged. No rebuild runs, so selectedList stays as
	 * it was until changeSelectedFile is called.
	 */
	public void selectAllData() {
		initSendDataObj();

		selectAllDataByType("APP", true);
		selectAllDataByType("MUSIC", true);
		selectAllDataByType("ALBUM", true);
		selectAllDataByType("VIDEO", true);
	}

	/**
	 * Fresh, zeroed receive aggregates with their type tags, so a new receive starts every count
	 * from zero.
	 */
	public void initRecvDataObj() {

		rContactInfo = new BaseDataInfo();
		rSMSInfo = new BaseDataInfo();
		rCallLogInfo = new BaseDataInfo();
		rImgInfo = new BaseDataInfo();
		rAppInfo = new BaseDataInfo();
		rAppFlashInfo = new BaseDataInfo();
		rVideoInfo = new BaseDataInfo();
		rAudioInfo = new BaseDataInfo();
		rOtherInfo = new BaseDataInfo();
		rSettingsInfo = new BaseDataInfo();

		rContactInfo.fileType = "CONTACT";
		rSMSInfo.fileType = "SMS";
		rCallLogInfo.fileType = "CALLLOG";
		rImgInfo.fileType = "IMAGE";
		rAppInfo.fileType = "APP";
		rAppFlashInfo.fileType = "AppFlash";
		rVideoInfo.fileType = "VIDEO";
		rAudioInfo.fileType = "MUSIC";
		rOtherInfo.fileType = "OTHER";
		rSettingsInfo.fileType = "SETTINGS";
	}

	/**
	 * Bundles count only when selected. The other aggregates are added as they stand, because
	 * changeSelectedFile sets their fileSize to the sum over selected items only. Example:
	 * contacts 40000 selected, SMS 9000 unselected and images 2000000 give 2040000.
	 */
	public long getTotalSelectedSize() {
		long size = 0;
		if (sContactInfo.selected) {
			size += DataCenter.getInstance().sContactInfo.fileSize;
		}
		if (sSMSInfo.selected) {
			size += DataCenter.getInstance().sSMSInfo.fileSize;
		}
		if (sCallLogInfo.selected) {
			size += DataCenter.getInstance().sCallLogInfo.fileSize;
		}
		size += DataCenter.getInstance().sSettingsInfo.fileSize;
		size += DataCenter.getInstance().sImgInfo.fileSize;
		size += DataCenter.getInstance().sVideoInfo.fileSize;
		size += DataCenter.getInstance().sAudioInfo.fileSize;
		size += DataCenter.getInstance().sAppInfo.fileSize;
		size += DataCenter.getInstance().sAppFlashInfo.fileSize;
		size += DataCenter.getInstance().sOtherInfo.fileSize;

		return size;
	}

	/**
	 * Sums every receive aggregate's size as grown by changeRecvDataObj.
	 */
	public long getTotalRecvSize() {
		long recvSize = 0;

		recvSize += DataCenter.getInstance().rContactInfo.fileSize;
		recvSize += DataCenter.getInstance().rSMSInfo.fileSize;
		recvSize += DataCenter.getInstance().rCallLogInfo.fileSize;
		recvSize += DataCenter.getInstance().rSettingsInfo.fileSize;
		recvSize += DataCenter.getInstance().rImgInfo.fileSize;
		recvSize += DataCenter.getInstance().rVideoInfo.fileSize;
		recvSize += DataCenter.getInstance().rAudioInfo.fileSize;
		recvSize += DataCenter.getInstance().rAppInfo.fileSize;
		recvSize += DataCenter.getInstance().rAppFlashInfo.fileSize;
		recvSize += DataCenter.getInstance().rOtherInfo.fileSize;

		return recvSize;
	}

	/**
	 * Records one successful send of the given type.
	 */
	public void saveSendCountWithType(String fileType) {
		saveSendCountWithType(fileType, true);
	}

	/**
	 * Records one finished send. Per-file types (images, apps, videos, music, other, settings) add
	 * one per call, and a failure also adds one to failedCount. Contacts, SMS, call logs and the
	 * flash app list go as a single bundle, so one call marks all dataCount entries as
	 * transferred, and a failure counts the bundle as one. Example: 250 contacts give
	 * transferCount 250 after one call.
	 */
	public void saveSendCountWithType(String fileType, boolean isSuccess) {
		BaseDataInfo info = getSendInfoWithType(fileType);
		// 根据数据类型保存已传输的数量
		switch (fileType) {
			case "DIR_ALBUM":
			case "ALBUM":
			case "IMAGE":
			case "APP":
			case "VIDEO":
			case "MUSIC":
			case "OTHER":
			case "SETTINGS":
				info.transferCount += 1;
				if (!isSuccess) {
					info.failedCount += 1;
				}
				break;
			case "CONTACT":
			case "CALLLOG":
			case "SMS":
			case "AppFlash":
				info.transferCount = info.dataCount;
				if (!isSuccess) {
					info.failedCount = 1;
				}

				break;
		}

		if (null == info) {
			return;
		}
		Log.e(TAG, "[saveSendCountWithType][type]" + info.fileType + "[transferCount]" + info.transferCount);
	}


	//hadRecv
	public int calcHadRecvCountTotal() {
		// Files received so far. Each bundle type with any transfer counts as one, and per-file
		// types add their transferCount. Example: contacts done (transferCount 250), 4 images and
		// 1 video give 1 + 4 + 1 = 6.
		int recvTotal = 0;
		if (rContactInfo.transferCount > 0) {
			recvTotal += 1;
		}
		if (rSMSInfo.transferCount > 0) {
			recvTotal += 1;
		}
		if (rCallLogInfo.transferCount > 0) {
			recvTotal += 1;
		}

		if (rAppFlashInfo.transferCount > 0) {
			recvTotal += 1;
		}

		recvTotal += rImgInfo.transferCount;
		recvTotal += rAppInfo.transferCount;
		recvTotal += rVideoInfo.transferCount;
		recvTotal += rAudioInfo.transferCount;
		recvTotal += rOtherInfo.transferCount;
		recvTotal += rSettingsInfo.transferCount;

		return recvTotal;
	}

	//recv
	public int calcRecvCountTotal() {

		// Same shape over detailCount, i.e. how many files were announced. Paired with
		// calcHadRecvCountTotal it gives receive progress.
		int recvTotal = 0;

		if (rContactInfo.detailCount > 0) {
			recvTotal += 1;
		}
		if (rSMSInfo.detailCount > 0) {
			recvTotal += 1;
		}
		if (rCallLogInfo.detailCount > 0) {
			recvTotal += 1;
		}

		if (rAppFlashInfo.detailCount > 0) {
			recvTotal += 1;
		}

		recvTotal += rImgInfo.detailCount;
		recvTotal += rAppInfo.detailCount;
		recvTotal += rVideoInfo.detailCount;
		recvTotal += rAudioInfo.detailCount;
		recvTotal += rOtherInfo.detailCount;
		recvTotal += rSettingsInfo.detailCount;

		return recvTotal;
	}

	/**
	 * A bundle's failures count only when that bundle was announced. saveRecvCountWithType stores
	 * a failed bundle as 1, while per-file failures add one per file.
	 */
	public int calcRecvFailedTotal() {
		int failedCount = 0;

		if (rContactInfo.detailCount > 0) {
			failedCount += rContactInfo.failedCount;
		}
		if (rSMSInfo.detailCount > 0) {
			failedCount += rSMSInfo.failedCount;
		}
		if (rCallLogInfo.detailCount > 0) {
			failedCount += rCallLogInfo.failedCount;
		}
		if (rAppFlashInfo.detailCount > 0) {
			failedCount += rAppFlashInfo.failedCount;
		}

		failedCount += rImgInfo.failedCount;
		failedCount += rAppInfo.failedCount;
		failedCount += rVideoInfo.failedCount;
		failedCount += rAudioInfo.failedCount;
		failedCount += rOtherInfo.failedCount;
		failedCount += rSettingsInfo.failedCount;

		return failedCount;
	}

	/**
	 * Same rule for sends. As on receive, saveSendCountWithType stores a failed bundle as 1.
	 */
	public int calcSendFailedTotal() {
		int failedCount = 0;

		if (sContactInfo.detailCount > 0) {
			failedCount += sContactInfo.failedCount;
		}
		if (sSMSInfo.detailCount > 0) {
			failedCount += sSMSInfo.failedCount;
		}
		if (sCallLogInfo.detailCount > 0) {
			failedCount += sCallLogInfo.failedCount;
		}
		if (sAppFlashInfo.detailCount > 0) {
			failedCount += sAppFlashInfo.failedCount;
		}

		failedCount += sImgInfo.failedCount;
		failedCount += sAppInfo.failedCount;
		failedCount += sVideoInfo.failedCount;
		failedCount += sAudioInfo.failedCount;
		failedCount += sOtherInfo.failedCount;
		failedCount += sSettingsInfo.failedCount;

		return failedCount;
	}

	/**
	 * Resets the tallies of unselected categories. Bundle types keep detailCount, which
	 * calcSendCountTotal ignores unless selected. Per-file types also lose detailCount, because
	 * the totals add it without a selection check.
	 */
	public void clearAllUnSelectData() {

		if (!sContactInfo.selected) {
			sContactInfo.transferCount = 0;
		}
		if (!sSMSInfo.selected) {
			sSMSInfo.transferCount = 0;
		}
		if (!sCallLogInfo.selected) {
			sCallLogInfo.transferCount = 0;
		}

		if (!sAppFlashInfo.selected) {
			sAppFlashInfo.transferCount = 0;
			sAppFlashInfo.detailCount = 0;
		}
		if (!sImgInfo.selected) {
			sImgInfo.transferCount = 0;
			sImgInfo.detailCount = 0;
		}
		if (!sAppInfo.selected) {
			sAppInfo.transferCount = 0;
			sAppInfo.detailCount = 0;
		}
		if (!sVideoInfo.selected) {
			sVideoInfo.transferCount = 0;
			sVideoInfo.detailCount = 0;
		}
		if (!sAudioInfo.selected) {
			sAudioInfo.transferCount = 0;
			sAudioInfo.detailCount = 0;
		}
		if (!sOtherInfo.selected) {
			sOtherInfo.transferCount = 0;
			sOtherInfo.detailCount = 0;
		}
		if (!sSettingsInfo.selected) {
			sSettingsInfo.transferCount = 0;
			sSettingsInfo.detailCount = 0;
		}
	}

	//hadSend
	public int calcHadSendCountTotal() {
		// Send counterpart of calcHadRecvCountTotal, except that bundles must also be selected to
		// count.
		int total = 0;

		if (sContactInfo.selected && sContactInfo.transferCount > 0) {
			total += 1;
			Log.e(TAG, "[calcHadSendCountTotal][contact][transferCount]" + sContactInfo.transferCount);
		}
		if (sSMSInfo.selected && sSMSInfo.transferCount > 0) {
			total += 1;

			Log.e(TAG, "[calcHadSendCountTotal][sms][transferCount]" + sSMSInfo.transferCount);
		}
		if (sCallLogInfo.selected && sCallLogInfo.transferCount > 0) {
			total += 1;

			Log.e(TAG, "[calcHadSendCountTotal][calllog][transferCount]" + sCallLogInfo.transferCount);
		}

		if (sAppFlashInfo.selected &&
				sAppFlashInfo.transferCount > 0) {
			total += 1;

			Log.e(TAG, "[calcHadSendCountTotal][FlashApp][transferCount]" + sAppFlashInfo.transferCount);
		}

		total += sImgInfo.transferCount;
		total += sAppInfo.transferCount;
		total += sVideoInfo.transferCount;
		total += sAudioInfo.transferCount;
		total += sOtherInfo.transferCount;
		total += sSettingsInfo.transferCount;

		Log.e(TAG, "[calcHadSendCountTotal][sImgInfo][transferCount]" + sImgInfo.transferCount +
				"\n[sAppInfo][transferCount]" + sAppInfo.transferCount +
				"\n[sVideoInfo][transferCount]" + sVideoInfo.transferCount +
				"\n[sAudioInfo][transferCount]" + sAudioInfo.transferCount +
				"\n[sOtherInfo][transferCount]" + sOtherInfo.transferCount +
				"\n[sSettingsInfo][transferCount]" + sSettingsInfo.transferCount
		);

		return total;
	}

	/**
	 * Number of files the send will carry: one per selected, non-empty bundle plus each per-file
	 * detailCount. Example: contacts and SMS selected with 3 images and 2 songs gives 2 + 3 + 2 =
	 * 7.
	 */
	public int calcSendCountTotal() {
		int sendTotal = 0;

		if (sContactInfo.selected && sContactInfo.detailCount > 0) {
			sendTotal += 1;
		}
		if (sSMSInfo.selected && sSMSInfo.detailCount > 0) {
			sendTotal += 1;
		}
		if (sCallLogInfo.selected && sCallLogInfo.detailCount > 0) {
			sendTotal += 1;
		}
		if (sAppFlashInfo.selected && sAppFlashInfo.detailCount > 0) {
			sendTotal += 1;
		}
		sendTotal += sImgInfo.detailCount;
		sendTotal += sAppInfo.detailCount;
		sendTotal += sVideoInfo.detailCount;
		sendTotal += sAudioInfo.detailCount;
		sendTotal += sOtherInfo.detailCount;
		sendTotal += sSettingsInfo.detailCount;

		return sendTotal;
	}

	/**
	 * Maps a type string to its send aggregate. DIR_ALBUM, ALBUM and IMAGE share sImgInfo, and an
	 * unknown type gives null.
	 */
	public BaseDataInfo getSendInfoWithType(String type) {
		BaseDataInfo info = null;
		switch (type) {
			case "CONTACT":
				info = sContactInfo;
				break;
			case "SMS":
				info = sSMSInfo;
				break;
			case "CALLLOG":
				info = sCallLogInfo;
				break;
			case "DIR_ALBUM":
			case "ALBUM":
			case "IMAGE":
				info = sImgInfo;
				break;
			case "AppFlash":
				info = sAppFlashInfo;
				break;
			case "APP":
				info = sAppInfo;
				break;
			case "VIDEO":
				info = sVideoInfo;
				break;
			case "MUSIC":
				info = sAudioInfo;
				break;
			case "OTHER":
				info = sOtherInfo;
				break;
			case "SETTINGS":
				info = sSettingsInfo;
				break;
		}

		return info;
	}

	/**
	 * Receive version of the same mapping, with null for an unknown type.
	 */
	public BaseDataInfo getRecvInfoWithType(String type) {
		BaseDataInfo info = null;
		switch (type) {
			case "CONTACT":
				info = rContactInfo;
				break;
			case "SMS":
				info = rSMSInfo;
				break;
			case "CALLLOG":
				info = rCallLogInfo;
				break;
			case "DIR_ALBUM":
			case "ALBUM":
			case "IMAGE":
				info = rImgInfo;
				break;
			case "AppFlash":
				info = rAppFlashInfo;
				break;
			case "APP":
				info = rAppInfo;
				break;
			case "VIDEO":
				info = rVideoInfo;
				break;
			case "MUSIC":
				info = rAudioInfo;
				break;
			case "OTHER":
				info = rOtherInfo;
				break;
			case "SETTINGS":
				info = rSettingsInfo;
				break;
		}

		return info;
	}

	/**
	 * Records one successfully received file of the given type.
	 */
	public void saveRecvCountWithType(String fileType) {
		saveRecvCountWithType(fileType, true, 1);
	}
	/**
	 * Counts received files. Per-file types add detailCount to transferCount, and on failure to
	 * failedCount too. Bundles set transferCount to the announced dataCount and mark failedCount
	 * as 1. Example: a DIR_ALBUM of 12 images received in one call adds 12. An unknown type
	 * returns early.
	 */
	public void saveRecvCountWithType(String fileType, boolean isSuccess, int detailCount) {
		BaseDataInfo info = getRecvInfoWithType(fileType);

		if (null == info) {
			return;
		}
		// 根据数据类型保存已传输的数量
		switch (fileType) {
			case "ALBUM":
			case "DIR_ALBUM":
			case "IMAGE":
			case "APP":
			case "VIDEO":
			case "MUSIC":
			case "OTHER":
			case "SETTINGS":
				info.transferCount += detailCount;
				if (!isSuccess) {
					info.failedCount += detailCount;
				}
				break;
			case "CONTACT":
			case "CALLLOG":
			case "SMS":
			case "AppFlash":
				info.transferCount = info.dataCount;
				if (!isSuccess) {
					info.failedCount = 1;
				}

				break;
		}
		Log.e(TAG, "[saveRecvCountWithType][type]" + info.fileType + "[transferCount]" + info.transferCount + "[failedCount]" + info.failedCount);
	}

	/**
	 * Grows the receive aggregates for one announced file, with subTotalCount giving how many
	 * items it holds. Example: subTotalCount "12" on a DIR_ALBUM adds 12 to rImgInfo's dataCount
	 * and detailCount and the file's size to its fileSize, while a missing value counts as 1.
	 */
	public void changeRecvDataObj(History_FileInfo fileInfo) {
		//IMAGE, ALBUM，DIR_ALBUM，APP，AppFlash，VIDEO，MUSIC，OTHER，CONTACT，SMS，CALLLOG，SETTINGS
		isNeedDown = false;
		long detailCount = 0;
		// A null or unparsable subTotalCount throws here and leaves detailCount at 0, which the
		// next step turns into 1.
		try {
			detailCount = Long.parseLong(fileInfo.subTotalCount);
		} catch (Throwable tr) {

		}
		if (detailCount <= 0) {
			detailCount += 1;
		}

		// The type string is first mapped to a local code, and the second switch groups album,
		// image and directory album into rImgInfo. Per-file types and SETTINGS accumulate across
		// calls. Contact, SMS, call log and flash app overwrite, since each arrives as one bundle.
		int type = -1;
		switch (fileInfo.fileType) {
			case "ALBUM":
				type = 3;
				break;
			case "IMAGE":
				type = 4;
				break;
			case "DIR_ALBUM":
				type = 5;
				break;
			case "APP":
				type = 7;
				break;
			case "AppFlash":
				type = 6;
				break;
			case "VIDEO":
				type = 8;
				break;
			case "MUSIC":
				type = 9;
				break;
			case "OTHER":
				type = 10;
				break;
			case "CONTACT":
				type = 0;
				break;
			case "SMS":
				type = 1;
				break;
			case "CALLLOG":
				type = 2;
				break;
			case "SETTINGS":
				type = 11;
				break;
		}


		switch (type) {
			case 3:
			case 4:
			case 5:
				rImgInfo.fileSize += fileInfo.fileSize;
				rImgInfo.dataCount += detailCount;
				rImgInfo.detailCount += detailCount;
				break;
			case 7:
				rAppInfo.fileSize += fileInfo.fileSize;
				rAppInfo.dataCount += detailCount;
				rAppInfo.detailCount += detailCount;
				break;
			case 8:
				rVideoInfo.fileSize += fileInfo.fileSize;
				rVideoInfo.dataCount += detailCount;
				rVideoInfo.detailCount += detailCount;
				break;
			case 9:
				rAudioInfo.fileSize += fileInfo.fileSize;
				rAudioInfo.dataCount += detailCount;
				rAudioInfo.detailCount += detailCount;
				break;
			case 10:
				rOtherInfo.fileSize += fileInfo.fileSize;
				rOtherInfo.dataCount += detailCount;
				rOtherInfo.detailCount += detailCount;
				break;
			case 0:
				rContactInfo.fileSize = fileInfo.fileSize;
				rContactInfo.dataCount = detailCount;
				rContactInfo.detailCount = detailCount;
				break;
			case 1:
				rSMSInfo.fileSize = fileInfo.fileSize;
				rSMSInfo.dataCount = detailCount;
				rSMSInfo.detailCount = detailCount;
				break;
			case 2:
				rCallLogInfo.fileSize = fileInfo.fileSize;
				rCallLogInfo.dataCount = detailCount;
				rCallLogInfo.detailCount = detailCount;
				break;
			case 6:
				rAppFlashInfo.fileSize = fileInfo.fileSize;
				rAppFlashInfo.dataCount = detailCount;
				rAppFlashInfo.detailCount = detailCount;
				break;
			case 11:
				rSettingsInfo.fileSize += fileInfo.fileSize;
				rSettingsInfo.dataCount += detailCount;
				rSettingsInfo.detailCount += detailCount;
				break;
		}
	}


	/**
	 * Rebuilds selectedList from scratch in a fixed order: contacts, SMS, call log, albums and
	 * images, videos, music, apps or the flash app list, then other files. Each entry gets a
	 * fileId equal to its position, and currentSelectedFileTotalSize and the per-file aggregates
	 * are recomputed. Items whose file is missing are skipped. Example: contacts plus one album
	 * and two videos gives fileIds 0, 1, 2 and 3 and returns 4.
	 */
	public int changeSelectedFile() {

		selectedList.clear();

		int fileCount = 0;

		currentSelectedFileTotalSize = 0;
		// Contacts can only be first, hence the literal id "0". A bundle with zero size is left
		// out even if selected.
		if (sContactInfo.fileSize > 0 && sContactInfo.selected) {
			sContactInfo.fileId = "0";
			sContactInfo.fileName = "contactexport";
			selectedList.add(sContactInfo);
			currentSelectedFileTotalSize += sContactInfo.fileSize;
			fileCount += 1;
		}
		if (sSMSInfo.fileSize > 0 && sSMSInfo.selected) {
			sSMSInfo.fileId = String.valueOf(fileCount);
			sSMSInfo.fileName = "mmssmsexport.zip";
			selectedList.add(sSMSInfo);
			currentSelectedFileTotalSize += sSMSInfo.fileSize;
			fileCount += 1;
		}
		if (sCallLogInfo.fileSize > 0 && sCallLogInfo.selected) {
			sCallLogInfo.fileId = String.valueOf(fileCount);
			sCallLogInfo.fileName = "calllogexport";
			selectedList.add(sCallLogInfo);
			currentSelectedFileTotalSize += sCallLogInfo.fileSize;
			fileCount += 1;
		}

		// Zeroed before the loop so that repeated rebuilds never double count.
		sImgInfo.fileSize = 0;
		sImgInfo.dataCount = 0;
		sImgInfo.detailCount = 0;

		// A selected album goes as one entry whose fileData is its picture count. Images of an
		// unselected album go one by one when flagged.
		for (AlbumInfo a : sAlbumList) {
			// 相册全选情况
			if (a.selected) {

				// 判断图片文件是否存在，相册中没有存在的图片时将相册本身置为未选中
				List<ImageInfo> tempList = DataCenter.getInstance().allImageListMap.get(a.disPlayName);
				boolean hasData = false;
				long albumSize = 0;
				if (null != tempList && tempList.size() > 0) {
					for (ImageInfo info : tempList) {
						albumSize += info.fileSize;
						// 简单判空统计
						File imageFile = new File(info.filePath);
						if (imageFile.exists()) {
							hasData = true;
							// detailCount counts existing images while dataCount counts the album
							// once. An album of 20 present pictures therefore adds 1 to dataCount
							// and 20 to detailCount.
							sImgInfo.detailCount += 1;
						} else {
							info.selected = false;
						}
					}
				}

				if (!hasData) {
					a.selected = false;
					continue;
				}

				// filePath is set to the display name, which is how reloadImage and
				// reSelectedImage find the album again in selectedList.
				a.fileId = String.valueOf(fileCount);
				a.fileSize = albumSize;
				a.filePath = a.disPlayName;
				a.fileName = a.disPlayName;
				a.fileType = "ALBUM";
				a.fileDisplayName = a.disPlayName;
				a.fileData = "" + a.picNum;

				selectedList.add(a);
				currentSelectedFileTotalSize += a.fileSize;
				fileCount += 1;

				{
					// 统计选中的图片大小、数量信息
					sImgInfo.selected = true;
					sImgInfo.fileSize += a.fileSize;
					sImgInfo.dataCount += 1;
				}
			} else {
				List<ImageInfo> tempList = DataCenter.getInstance().allImageListMap.get(a.disPlayName);
				// 统计相册中选中的图片
				if (null != tempList && tempList.size() > 0) {
					for (ImageInfo info : tempList) {
						if (info.selected) {
							// The id is written before the existence check. A missing file is not
							// added and fileCount does not advance, so the ids in selectedList
							// stay sequential.
							info.fileId = String.valueOf(fileCount);
							info.fileType = "IMAGE";
							// 简单判空统计
							File imageFile = new File(info.filePath);
							if (imageFile.exists()) {
								selectedList.add(info);
								currentSelectedFileTotalSize += info.fileSize;
								fileCount += 1;
								{
									sImgInfo.selected = true;
									sImgInfo.fileSize += info.fileSize;
									sImgInfo.dataCount += 1;
									sImgInfo.detailCount += 1;
								}
							} else {
								info.selected = false;
							}
						}
					}
				}
			}
		}

		sVideoInfo.fileSize = 0;
		sVideoInfo.dataCount = 0;
		sVideoInfo.detailCount = 0;
		// A selected video whose file is gone is unflagged, which keeps it out of later rebuilds.
		for (VideoInfo v : sVideoInfoList) {
			if (v.isSelected()) {
				// 简单判空统计
				File videoFile = new File(v.filePath);
				if (videoFile.exists()) {
					v.fileId = String.valueOf(fileCount);
					v.fileType = "VIDEO";
					selectedList.add(v);
					currentSelectedFileTotalSize += v.fileSize;
					fileCount += 1;

					{
						sVideoInfo.selected = true;
						sVideoInfo.fileSize += v.fileSize;
						sVideoInfo.dataCount += 1;
						// detailCount follows dataCount, so both end as the number of videos to
						// send.
						sVideoInfo.detailCount = sVideoInfo.dataCount;
					}
				} else {
					v.selected = false;
				}
			}
		}

		sAudioInfo.fileSize = 0;
		sAudioInfo.dataCount = 0;
		sAudioInfo.detailCount = 0;
		for (AudioInfo a : sMusicList) {
			if (a.isSelected()) {
				// 简单判空统计
				File musicFile = new File(a.filePath);
				if (musicFile.exists()) {
					a.fileId = String.valueOf(fileCount);
					a.fileType = "MUSIC";
					selectedList.add(a);
					currentSelectedFileTotalSize += a.fileSize;
					fileCount += 1;

					{
						sAudioInfo.selected = true;
						sAudioInfo.fileSize += a.fileSize;
						sAudioInfo.dataCount += 1;
						sAudioInfo.detailCount = sAudioInfo.dataCount;
					}
				}
			}
		}

		sAppInfo.fileSize = 0;
		sAppInfo.dataCount = 0;
		sAppInfo.detailCount = 0;
		sAppFlashInfo.fileSize = 0;
		sAppFlashInfo.dataCount = 0;
		sAppFlashInfo.detailCount = 0;

		// With the flash switch on, selected apps are not sent as packages. Each contributes a
		// package name and display name to a JSON array, and the array is written to one file sent
		// as a single AppFlash entry.
		JSONArray appArray = new JSONArray();
		for (AppInfo a : sAppInfoList) {
			if (a.selected) {
				// 闪传开关打开时只记录包名和显示名
				if (TransferSettingCenter.getInstance().getFlashSwitch()) {
					try {
						JSONObject appObj = new JSONObject();
						appObj.put("pkgName", a.pkgName);
						appObj.put("showName", a.fileDisplayName);
						appArray.put(appObj);

						sAppFlashInfo.selected = true;
						sAppFlashInfo.fileSize += 100;//只传输包名和显示名称，大小记为100byte
						sAppFlashInfo.dataCount += 1;
						sAppFlashInfo.detailCount = sAppFlashInfo.dataCount;
					} catch (Throwable tr) {
						Log.e(TAG, "[appObj.put][Throwable]" + tr);
					}
				} else {
					// 简单判空统计
					File appFile = new File(a.filePath);
					if (appFile.exists()) {
						a.fileType = "APP";
						a.fileId = String.valueOf(fileCount);
						selectedList.add(a);
						currentSelectedFileTotalSize += a.fileSize;

						sAppInfo.selected = true;
						sAppInfo.fileSize += a.fileSize;
						sAppInfo.dataCount += 1;
						sAppInfo.detailCount = sAppInfo.dataCount;

						fileCount += 1;
					} else {
						a.selected = false;
					}
				}
			}
		}

		// The written file's length replaces the running sum, and the entry takes the next fileId.
		// If writing throws, no AppFlash entry is added to selectedList.
		if (appArray.length() > 0 && TransferSettingCenter.getInstance().getFlashSwitch()) {
			try {
				String flashAppStr = appArray.toString();
				String flashAppFilePath = TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "//flashApp.dat";
				File jsonFile = new File(flashAppFilePath);
				FileUtils.writeJsonToFile(flashAppStr, jsonFile);

				sAppFlashInfo.fileSize = jsonFile.length();
				sAppFlashInfo.fileType = "AppFlash";
				sAppFlashInfo.fileId = String.valueOf(fileCount);
				sAppFlashInfo.fileDisplayName = "flashApp";
				sAppFlashInfo.filePath = jsonFile.getPath();
				sAppFlashInfo.fileName = "flashApp";
				sAppFlashInfo.detailCount = appArray.length();
				sAppFlashInfo.dataCount = appArray.length();
				selectedList.add(sAppFlashInfo);
				currentSelectedFileTotalSize += sAppFlashInfo.fileSize;

				fileCount += 1;
			} catch (Throwable tr) {
				Log.e(TAG, "[createFlashJson][writeJsonToFile]" + tr);
			}
		}

		sOtherInfo.fileSize = 0;
		sOtherInfo.dataCount = 0;
		sOtherInfo.detailCount = 0;
		// Every entry in sFileInfoList is selected by being there. Files deleted since they were
		// ticked are skipped but stay in the list.
		for (OtherFileInfo f : sFileInfoList) {
			// 简单判空统计
			File otherFile = new File(f.filePath);
			if (otherFile.exists()) {
				f.fileId = String.valueOf(fileCount);
				f.fileType = "OTHER";
				selectedList.add(f);
				currentSelectedFileTotalSize += f.fileSize;
				fileCount += 1;

				{
					sOtherInfo.selected = true;
					sOtherInfo.fileSize += f.fileSize;
					sOtherInfo.dataCount += 1;
					sOtherInfo.detailCount = sOtherInfo.dataCount;
				}
			}
		}

		// Told the final count after every rebuild.
		if (dataCenterFileCountCallBack != null) {
			dataCenterFileCountCallBack.onSendFileCountChanged(fileCount);
		}

		return fileCount;
	}

	/**
	 * Rebuilds historyItems from the database. Groups come in the reverse of the order
	 * getAllGroupInfo returns, each followed by its file rows matched on groupMd5, and the query
	 * leaves out rows in state "4". Groups with no rows left are dropped from the list and deleted
	 * in the database by md5. The work grows with groups times files.
	 */
	public List<History_Item> refreshAllHistoryItemFromDB() {
		historyItems.clear();
		List<History_GroupInfo> tempGroupList =  dbOperator.getAllGroupInfo();
		Collections.reverse(tempGroupList);
		List<History_FileInfo> tempFileInfoList = dbOperator.getAllFileInfoExceptState("4");
		List<History_Item> deleteItemList = new ArrayList<>();
		List<String> deleteGroupMd5List = new ArrayList<>();
		for (History_GroupInfo groupInfo : tempGroupList) {
			History_Item groupItem = new History_Item();
			// dataType 0 marks a group header row and 1 a file row. fileInfo is null on headers.
			groupItem.dataType = 0;
			groupItem.groupInfo = groupInfo;
			groupItem.fileInfo = null;
			historyItems.add(groupItem);
			boolean hasFileInfo = false;
			for (History_FileInfo fileInfo : tempFileInfoList) {
				if (groupInfo.md5.equals(fileInfo.groupMd5)) {
					History_Item fileItem = new History_Item();
					fileItem.dataType = 1;
					fileItem.groupInfo = groupInfo;
					fileItem.fileInfo = fileInfo;
					historyItems.add(fileItem);
					hasFileInfo = true;
				}
			}
			// 没有文件的分组从列表和数据库中删除
			if (!hasFileInfo) {
				deleteItemList.add(groupItem);
				deleteGroupMd5List.add(groupItem.groupInfo.md5);
			}
		}

		if (deleteItemList.size() > 0) {
			// The headers removed are the very objects added above, so removeAll finds them.
			historyItems.removeAll(deleteItemList);
			DataCenter.getInstance().getDbOperator().deleteFileByMd5s(deleteGroupMd5List);
		}
		return historyItems;
	}



	public void updateGroupStateById(String id, String groupState) {
		dbOperator.updateGroupStateByUserId(id , groupState);
	}

	public List<History_Item> getHistoryItems() {
		return historyItems;
	}

	/**
	 * Two lookups: first the image md5s in the group, then their file rows. The result is null,
	 * not an empty list, when the group has no images.
	 */
	public List<History_FileInfo> getAllImageByGpMd5 (String groupMd5) {
		List<History_FileInfo> resultList = null;
		List<String> tempMd5List = dbOperator.getAllImageByGpMd5(groupMd5);
		if (null != tempMd5List && tempMd5List.size() > 0) {
			resultList = dbOperator.getAllFilePathByMd5(tempMd5List);
			Log.e(TAG, String.valueOf(resultList));
		}
		return resultList;
	}

	/**
	 * Same two-step lookup for the group's videos, also null when there are none.
	 */
	public List<History_FileInfo> getAllVideByGpMd5 (String groupMd5) {
		List<History_FileInfo> resultList = null;
		List<String> tempMd5List = dbOperator.getAllVideoByGpMd5(groupMd5);
		if (null != tempMd5List && tempMd5List.size() > 0) {
			resultList = dbOperator.getAllFilePathByMd5(tempMd5List);
			Log.e(TAG, String.valueOf(resultList));
		}
		return resultList;
	}
	/**
	 * Listeners for loader completion. Each reload method notifies all of them through its own end
	 * callback.
	 */
	List<DataLoadTaskEndCallBack> dataLoadTaskEndCallBacks = new ArrayList<>();


	/***************************************************************
	 * DataLoader重新加载相关处理
	 ***************************************************************/
	public void addDataLoadTaskEndCallBack(DataLoadTaskEndCallBack dataLoadTaskEndCallBack) {
		if (!dataLoadTaskEndCallBacks.contains(dataLoadTaskEndCallBack)) {
			dataLoadTaskEndCallBacks.add(dataLoadTaskEndCallBack);
		}
	}

	public void removeDataLoadTaskEndCallBack(DataLoadTaskEndCallBack dataLoadTaskEndCallBack) {
		if (dataLoadTaskEndCallBacks.contains(dataLoadTaskEndCallBack)) {
			dataLoadTaskEndCallBacks.remove(dataLoadTaskEndCallBack);
		}
	}
	/**
	 * Reruns the loaders picked by the code: 1 apps, 2 images, 3 videos, 4 music, 5 contacts, SMS
	 * and call log, 12 call log only, 9 images, video and music, 10 contacts and 11 SMS. Any other
	 * code does nothing.
	 */
	public void reloadAllData(int type) {
		switch (type) {
			case 1:
				reloadApp();
				break;
			case 2:
				reloadImage();
				break;
			case 3:
				reloadVideo();
				break;
			case 4:
				reloadAudio();
				break;
			case 5:
				reloadContact();
				reloadSMS();
				// 继续执行，同时重新加载通话记录
			case 12:
				reloadCallLog();
				break;
			case 9:
				reloadImage();
				reloadVideo();
				reloadAudio();
				break;
			case 10:
				reloadContact();
				break;
			case 11:
				reloadSMS();
				break;
		}
	}


	/**
	 * 检查所有数据加载状态
	 */
	public boolean checkAllDataLoaded() {
		// True only when all seven loaders checked here have finished since their last reload.
		// Each reload clears its own flag before starting.
		return mContactLoaded && mCallLogLoaded && mSMSLoaded &&
				mImageLoaded && mAppLoaded && mVideoLoaded && mMusicLoaded;
	}

	/**
	 * Clears the flag, then loads contacts asynchronously. The callback replaces sContactInfo with
	 * a new object, so a reference to the old one, with its flags and transfer count, no longer
	 * reflects the load.
	 */
	private void reloadContact() {
		mContactLoaded = false;
		ContactInfoLoadTask contactInfoLoadTask =
				new ContactInfoLoadTask(FastTransferApplication.getInstance());
		contactInfoLoadTask.addLoadedCallback(
				new ContactInfoLoadTask.ContactInfoLoadedCallback() {

					@Override
					public void onContactListLoaded(List<ContactInfo> result) {
						DataCenter.getInstance().sContactInfo =
								new BaseDataInfo();
						float bytes = 0;
						int v = 0;
						for (ContactInfo c : result) {
							// Each contact's size is its vCard bytes in KB, while the aggregate
							// sums raw bytes. Example: vCards of 2048 and 1024 bytes give sizes
							// 2.0 and 1.0 and a fileSize of 3072.
							v = c.vCardData.getBytes().length;
							c.size = v / 1024f;
							bytes = bytes + v;
						}
						// Selected by default whenever at least one contact exists.
						if (result.size() > 0) {
							DataCenter.getInstance().sContactInfo.selected =
									true;
						} else {
							DataCenter.getInstance().sContactInfo.selected =
									false;
						}
						DataCenter.getInstance().sContactInfo.fileType =
								"CONTACT";
						DataCenter.getInstance().sContactInfo.fileData =
								String.valueOf(result.size());
						DataCenter.getInstance().sContactInfo.fileSize = (long) bytes;
						DataCenter.getInstance().sContactInfo.dataCount =
								result.size();
						DataCenter.getInstance().sContactInfo.detailCount = result.size();
						// The flag is set before listeners run, so checkAllDataLoaded called from
						// a listener counts this loader as done.
						synchronized (DataCenter.this) {
							mContactLoaded = true;
						}
						if (dataLoadTaskEndCallBacks != null) {
							for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
								d.onDataLoadContactEnd();
							}
						}
					}
				});
		contactInfoLoadTask.execute();
	}

	/**
	 * Same flow as contacts, for SMS: each message's vSMSData byte length gives its fileSize in
	 * KB, and the aggregate holds the byte total.
	 */
	private void reloadSMS() {
		mSMSLoaded = false;
		SMSInfoLoadTask smsInfoLoadTask =
				new SMSInfoLoadTask(FastTransferApplication.getInstance());
		smsInfoLoadTask.addLoadedCallback(
				new SMSInfoLoadTask.SMSInfoLoadedCallback() {

					@Override
					public void onSMSListEndLoaded(List<SMSInfo> result) {
						DataCenter.getInstance().sSMSInfo = new BaseDataInfo();
						float bytes = 0;
						int v = 0;
						for (SMSInfo s : result) {
							v = s.vSMSData.getBytes().length;
							s.fileSize = v / 1024f;
							bytes = bytes + v;
						}
						if (result.size() > 0) {
							DataCenter.getInstance().sSMSInfo.selected = true;
						} else {
							DataCenter.getInstance().sSMSInfo.selected = false;
						}
						DataCenter.getInstance().sSMSInfo.fileType =
								"SMS";
						DataCenter.getInstance().sSMSInfo.fileData =
								String.valueOf(result.size());
						DataCenter.getInstance().sSMSInfo.fileSize = (long) bytes;
						DataCenter.getInstance().sSMSInfo.dataCount =
								result.size();
						DataCenter.getInstance().sSMSInfo.detailCount = result.size();
						synchronized (DataCenter.this) {
							mSMSLoaded = true;
						}
						if (dataLoadTaskEndCallBacks != null) {
							for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
								d.onDataLoadSMSEnd();
							}
						}
					}
				});
		smsInfoLoadTask.execute();
	}

	/**
	 * Same flow for call logs. The callback assigns the field directly rather than through
	 * getInstance(), which is the same object for the singleton.
	 */
	private void reloadCallLog() {
		mCallLogLoaded = false;
		CallLogInfoLoadTask callLogInfoLoadTask =
				new CallLogInfoLoadTask(FastTransferApplication.getInstance());
		callLogInfoLoadTask.addLoadedCallback(
				new CallLogInfoLoadTask.CallLogInfoLoadedCallback() {

					@Override
					public void onCallLogListEndLoaded(List<CallLogInfo> result) {
						sCallLogInfo = new BaseDataInfo();
						float bytes = 0;
						int v = 0;
						for (CallLogInfo c : result) {
							v = c.vCallLogData.getBytes().length;
							c.fileSize = v / 1024f;
							bytes = bytes + v;
						}
						if (result.size() > 0) {
							DataCenter.getInstance().sCallLogInfo.selected = true;
						} else {
							DataCenter.getInstance().sCallLogInfo.selected = false;
						}
						DataCenter.getInstance().sCallLogInfo.fileType =
								"CALLLOG";
						DataCenter.getInstance().sCallLogInfo.fileData =
								String.valueOf(result.size());
						DataCenter.getInstance().sCallLogInfo.fileSize = (long) bytes;
						DataCenter.getInstance().sCallLogInfo.dataCount =
								result.size();
						DataCenter.getInstance().sCallLogInfo.detailCount = result.size();
						synchronized (DataCenter.this) {
							mCallLogLoaded = true;
						}
						if (dataLoadTaskEndCallBacks != null) {
							for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
								d.onDataLoadCallLogEnd();
							}
						}
					}
				});
		callLogInfoLoadTask.execute();
	}

	/**
	 * The app list is cleared and refilled in place, so references to sAppInfoList held elsewhere
	 * see the new apps. Earlier selection flags are not carried over here; reSelectedApp does that
	 * from selectedList.
	 */
	private void reloadApp() {
		mAppLoaded = false;
		AppInfoLoadTask appInfoLoadTask = new AppInfoLoadTask(FastTransferApplication.getInstance());
		appInfoLoadTask.addLoadedCallback(new AppInfoLoadTask.AppInfoLoadedCallback() {
			@Override
			public void onAppListEndLoaded(List<AppInfo> listData) {
				DataCenter.getInstance().sAppInfoList.clear();
				if (null != listData && listData.size() > 0) {
					DataCenter.getInstance().sAppInfoList.addAll(listData);
				}

				synchronized (DataCenter.this) {
					mAppLoaded = true;
					hasAppLoaded = true;
				}
				if (dataLoadTaskEndCallBacks != null) {
					for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
						d.onDataLoadAppEnd();
					}
				}
			}
		});
		appInfoLoadTask.execute();
	}

	/**
	 * The loader's list replaces sVideoInfoList. Any video whose path is in selectedList is
	 * flagged again, so a reload keeps the user's picks. Flags are only set here, never cleared.
	 */
	public void reloadVideo() {
		mVideoLoaded = false;
		VideoInfoLoadTask videoInfoLoadTask = new VideoInfoLoadTask(FastTransferApplication.getInstance());
		videoInfoLoadTask.addLoadedCallback(new VideoInfoLoadTask.VideoInfoLoadedCallback() {

					@Override
					public void onVideoListEndLoaded(List<VideoInfo> result) {
						sVideoInfoList = result;
						synchronized (DataCenter.this) {
							mVideoLoaded = true;
						}
						// 有选状态的视频需要重置起来
						if(sVideoInfoList != null) {
							for (VideoInfo vi : sVideoInfoList) {
								for (FileBaseInfo f : DataCenter.getInstance().selectedList) {
									if (TextUtils.equals(vi.filePath, f.filePath)) {
										vi.setSelected(true);
									}
								}
							}
						}
						if (dataLoadTaskEndCallBacks != null) {
							for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
								d.onDataLoadVideoEnd();
							}
						}
					}
				});
		videoInfoLoadTask.execute();
	}

	/**
	 * Same replace-and-reflag flow for music, matched against selectedList by path.
	 */
	public void reloadAudio() {
		mMusicLoaded = false;
		AudioInfoLoadTask audioInfoLoadTask = new AudioInfoLoadTask(FastTransferApplication.getInstance());
		audioInfoLoadTask.addLoadedCallback(new AudioInfoLoadTask.AudioInfoLoadedCallback() {
					@Override
					public void onMusicEndLoaded(List<AudioInfo> result) {
						sMusicList = result;
						synchronized (DataCenter.this) {
							mMusicLoaded = true;
						}
						if(sMusicList != null) {
							for (AudioInfo ai : sMusicList) {
								for (FileBaseInfo f : DataCenter.getInstance().selectedList) {
									if (TextUtils.equals(ai.filePath, f.filePath)) {
										ai.setSelected(true);
									}
								}
							}
						}
						if (dataLoadTaskEndCallBacks != null) {
							for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
								d.onDataLoadMusicEnd();
							}
						}
					}

				});
		audioInfoLoadTask.execute();
	}

	/**
	 * Albums and the image map are both swapped for the loader's. Albums are reflagged by
	 * filePath, which changeSelectedFile sets to the display name for selected albums, and images
	 * are reflagged by path. Nothing here rebuilds selectedList.
	 */
	private void reloadImage() {
		mImageLoaded = false;
		ImageInfoLoadThread thread = new ImageInfoLoadThread(FastTransferApplication.getInstance());
		thread.getAllImages(new ImageInfoLoadThread.ImageInfoLoadedCallback() {

			@Override
			public void onAlbumEndLoaded(Map<String, List<ImageInfo>> map, List<AlbumInfo> albumList) {
				DataCenter.getInstance().sAlbumList =
						albumList;
				DataCenter.getInstance().allImageListMap = map;
				synchronized (DataCenter.this) {
					mImageLoaded = true;
				}
				//对已经被选中的文件进行选中状态的重置
				if(null != sAlbumList) {
					for (AlbumInfo ai : sAlbumList) {
						for (FileBaseInfo f : DataCenter.getInstance().selectedList) {
							if (TextUtils.equals(ai.filePath, f.filePath)) {
								ai.selected = true;
							}
						}
					}
				}
				if (allImageListMap != null && allImageListMap.size() > 0) {
					for (AlbumInfo ai : sAlbumList) {
						List<ImageInfo> list = allImageListMap.get(ai.disPlayName);
						if (null != list && list.size() > 0) {
							for (ImageInfo ii : list) {
								for (FileBaseInfo f : DataCenter.getInstance().selectedList) {
									if (TextUtils.equals(ii.filePath, f.filePath)) {
										ii.selected = true;
									}
								}
							}
						}
					}
				}
				if (dataLoadTaskEndCallBacks != null) {
					for (DataLoadTaskEndCallBack d : dataLoadTaskEndCallBacks) {
						d.onDataLoadImageEnd();
					}
				}
			}
		});
	}

	/**
	 * Reapplies selectedList to the current music list by path, then rebuilds. The read has to
	 * come first, because changeSelectedFile clears selectedList.
	 */
	public void reSelectedAudio() {
		for (FileBaseInfo fileBaseInfo : DataCenter.getInstance().selectedList) {
			for (AudioInfo ai : DataCenter.getInstance().sMusicList) {
				if (TextUtils.equals(ai.filePath, fileBaseInfo.filePath)) {
					ai.setSelected(true);
				}
			}
		}
		changeSelectedFile();
	}
	/**
	 * Same reapply-then-rebuild for videos.
	 */
	public void reSelectedVideo() {
		for (FileBaseInfo fileBaseInfo : DataCenter.getInstance().selectedList) {
			for (VideoInfo vi : DataCenter.getInstance().sVideoInfoList) {
				if (TextUtils.equals(vi.filePath, fileBaseInfo.filePath)) {
					vi.setSelected(true);
				}
			}
		}
		changeSelectedFile();
	}

	/**
	 * Reflags albums by filePath and images by path for every selected entry, then rebuilds.
	 */
	public void reSelectedImage() {
		for (FileBaseInfo fileBaseInfo : DataCenter.getInstance().selectedList) {

			for (AlbumInfo ai : DataCenter.getInstance().sAlbumList) {
				if (TextUtils.equals(ai.filePath,fileBaseInfo.filePath)) {
					ai.selected = true;
				}
			}

			for (AlbumInfo ai : DataCenter.getInstance().sAlbumList) {
				List<ImageInfo> list =
						DataCenter.getInstance().allImageListMap.get(ai.disPlayName);
				if (null != list && list.size() > 0) {
					for (ImageInfo ii : list) {
						if (TextUtils.equals(ii.filePath,fileBaseInfo.filePath)) {
							ii.selected = true;
						}
					}
				}
			}
		}
		changeSelectedFile();
	}

	/**
	 * Reflags apps whose filePath appears in selectedList, then rebuilds.
	 */
	public void reSelectedApp() {
		for (FileBaseInfo fileBaseInfo : DataCenter.getInstance().selectedList) {
			for (AppInfo ai : DataCenter.getInstance().sAppInfoList) {
				if (TextUtils.equals(ai.filePath, fileBaseInfo.filePath)) {
					ai.selected = true;
				}
			}
		}
		changeSelectedFile();
	}

	/**
	 * True when contacts, SMS or call logs were announced for receipt.
	 */
	public boolean getNeedRecovery() {
		if (rContactInfo.detailCount > 0) {
			return true;
		} else if (rSMSInfo.detailCount > 0) {
			return true;
		} else if (rCallLogInfo.detailCount > 0) {
			return true;
		}
		return false;
	}

	/**
	 * False when none of the three bundles was announced. Otherwise it is true when some announced
	 * bundle also has a nonzero transferCount, as set by saveRecvCountWithType.
	 */
	public boolean getCanRecovery() {

		if (rContactInfo.detailCount > 0 ||
				rSMSInfo.detailCount > 0 ||
				rCallLogInfo.detailCount > 0) {

		} else {
			Log.e("dbgtag", "[getCanRecovery][all < 0]"
					+ rContactInfo.transferCount + "  "
					+ rSMSInfo.transferCount + "  "
					+ rCallLogInfo.transferCount);
			return false;
		}

		if (rContactInfo.detailCount > 0 &&
				rContactInfo.transferCount > 0) {
			return true;
		} else if (rSMSInfo.detailCount > 0 &&
				rSMSInfo.transferCount > 0) {
			return true;
		} else if (rCallLogInfo.detailCount > 0 &&
				rCallLogInfo.transferCount > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Receives the number of entries in the send selection.
	 */
	public static interface DataCenterFileCountCallBack {

		public void onSendFileCountChanged(int fileCount);
	}

	public static interface DataCenterChangedCallBack {
		public void onSelectedDataChanged();
	}

	/**
	 * One end call per loader, fired after that loader's data and loaded flag are in place.
	 */
	public interface DataLoadTaskEndCallBack {

		void onDataLoadContactEnd();

		void onDataLoadSMSEnd();

		void onDataLoadCallLogEnd();

		void onDataLoadAppEnd();

		void onDataLoadImageEnd();

		void onDataLoadVideoEnd();

		void onDataLoadMusicEnd();

	}
}
