package com.qihoo360.feichuan.business.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.feichuan.business.media.ImageAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images on a worker thread, groups them into albums by folder name and hands
 * the albums to the callback on the UI thread.
 */
public class ImageInfoLoadThread {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageInfoLoadThread(Context context) {
        mContext = context;
    }

    public void getAllImages(final ImageInfoLoadedCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final Map<String, List<ImageInfo>> map = new LinkedHashMap<>();
                final List<AlbumInfo> albumList = new ArrayList<>();
                loadAlbums(map, albumList);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlbumEndLoaded(map, albumList);
                    }
                });
            }
        }.start();
    }

    /**
     * The screens read the albums from DataCenter, so they are stored there with the choices
     * already made marked again.
     */
    public void getAllImages(final OnAllImageLoadedListener listener) {
        getAllImages(new ImageInfoLoadedCallback() {
            @Override
            public void onAlbumEndLoaded(Map<String, List<ImageInfo>> map, List<AlbumInfo> albumList) {
                DataCenter.getInstance().allImageListMap = map;
                DataCenter.getInstance().sAlbumList = albumList;
                DataCenter.getInstance().reSelectedImage();
                listener.onAllImageLoaded(albumList);
            }
        });
    }

    /**
     * Albums keep the order of their newest image; each album's key in map is its display name.
     */
    private void loadAlbums(Map<String, List<ImageInfo>> map, List<AlbumInfo> albumList) {
        for (ImageInfo image : ImageAccessor.getImages(mContext)) {
            List<ImageInfo> images = map.get(image.albumName);
            if (images == null) {
                images = new ArrayList<>();
                map.put(image.albumName, images);
                AlbumInfo album = new AlbumInfo();
                album.disPlayName = image.albumName;
                album.fileDisplayName = image.albumName;
                album.recent = image.filePath;
                albumList.add(album);
            }
            images.add(image);
        }
        for (AlbumInfo album : albumList) {
            List<ImageInfo> images = map.get(album.disPlayName);
            album.picNum = images.size();
            for (ImageInfo image : images) {
                album.fileSize += image.fileSize;
            }
        }
    }

    public interface ImageInfoLoadedCallback {
        void onAlbumEndLoaded(Map<String, List<ImageInfo>> map, List<AlbumInfo> albumList);
    }

    public interface OnAllImageLoadedListener {
        void onAllImageLoaded(List<AlbumInfo> albumList);
    }
}
