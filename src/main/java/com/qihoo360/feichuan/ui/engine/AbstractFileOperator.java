/*
 * Keeps three cache folders inside a hidden folder under the subclass's root directory: icons and
 * thumbnails saved as PNG bitmaps, and download entries saved as UTF-8 text. Saves create new
 * files, reads decode with BitmapFactory, and a failed operation deletes the file involved and
 * asks FileOperatorContext to update its file operation strategy. Each save schedules a prune
 * check through checkClear. The check adds one to a per-folder counter, and once the counter
 * passes the subclass maximum it sorts the folder by the number before the first dot of each name,
 * deletes the lower half and recounts from disk. Pruning, recounting and clearAllFile all lock on
 * this instance.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件缓存操作的基类, 管理 icon、thumbnail 与 download 三个缓存文件夹.<br/>
 * 操作出错时通知 {@link FileOperatorContext} 更新文件操作策略.
 */
public abstract class AbstractFileOperator implements FileCacheManager
{

    /**
     * Set by calling the abstract getFileOperatorTag while the base class is still being
     * constructed, so an implementation must not depend on the subclass's own fields, which are
     * not yet assigned at that point.
     */
    private final String tag = getFileOperatorTag();

    private final FileOperatorContext mFileOperatorContext;

    /**
     * reset assigns these folder paths only while they are null, so later resets and the getters
     * keep the same paths and only re-create the folders on disk.
     */
    File mIconDir;
    File mThumbDir;

    private File mDownloadDir;

    /**
     * 检查清除内容 Task
     */
    IconCheckClearTask$TaskTemplate mIconCheckClearTask;
    /**
     * checkClear replaces the matching field with a fresh template on each call. The field is what
     * keeps that template strongly reachable while IconCheckClearTask holds only a WeakReference
     * to it, until the next call replaces it.
     */
    IconCheckClearTask$TaskTemplate mThumbCheckClearTask;

    /**
     * 返回文件操作的tag
     */
    protected abstract String getFileOperatorTag();

    /**
     * 返回根文件夹
     */
    protected abstract File getRootDir();

    /**
     * 返回 icon 文件的 最多保存个数
     */
    protected abstract int getIconFileMax();

    /**
     * 返回 thumbnail 文件的 最多保存个数
     */
    protected abstract int getThumbnailFileMax();

    /**
     * 返回 other 文件的 最多保存个数
     */
    protected abstract int getOtherFileMax();

    /**
     * The context is stored before reset so that later failure handlers can reach it. reset calls
     * the abstract getRootDir from this constructor, so getRootDir must also work before the
     * subclass constructor body has run.
     */
    public AbstractFileOperator(FileOperatorContext fileOperatorContext)
    {
        this.mFileOperatorContext = fileOperatorContext;
        reset();
    }

    /**
     * These count prune checks, not exact files. reset and each prune set them from a folder
     * listing, and each check task adds one before comparing with the maximum.
     */
    final AtomicInteger mIconFileCount = new AtomicInteger(0);
    final AtomicInteger mThumbFileCount = new AtomicInteger(0);

    /**
     * Creates the hidden folder and its three subfolders when they are absent, then reloads both
     * counters. The results of mkdirs are not checked; a folder that is missing gives null from
     * listFiles, and the recount treats that as zero.
     */
    private void reset()
    {
        File rootDir = getRootDir();

        // The same hidden folder name is built again in both cache-folder getters, so all three
        // places must agree or the caches would end up in different locations.
        File hidenFile = new File(rootDir, ".dir_com.qihoo360.transfer");
        if (!hidenFile.exists())
        {
            hidenFile.mkdirs();
        }
        if (mIconDir == null)
        {
            mIconDir = new File(hidenFile, "dir_icon");
        }
        if (!mIconDir.exists())
        {
            mIconDir.mkdirs();
        }
        if (mThumbDir == null)
        {
            mThumbDir = new File(hidenFile, "dir_thumbnail");
        }
        if (!mThumbDir.exists())
        {
            mThumbDir.mkdirs();
        }

        if (mDownloadDir == null)
        {
            mDownloadDir = new File(hidenFile, "dir_download");
        }
        if (!mDownloadDir.exists())
        {
            mDownloadDir.mkdirs();
        }

        reSetIconFileCount();
        reSetThumbFileCount();
    }

    /**
     * Returns the icon folder. It runs reset when the path was never set, and re-creates the
     * hidden parent and the folder when they have been deleted since.
     */
    public File getIconCacheDir()
    {
        if (mIconDir == null)
        {
            reset();
        }
        if (!mIconDir.exists())
        {
            File rootDir = getRootDir();
            File hidenFile = new File(rootDir, ".dir_com.qihoo360.transfer");
            if (!hidenFile.exists())
            {
                hidenFile.mkdirs();
            }
            mIconDir.mkdirs();
        }
        return mIconDir;
    }

    /**
     * Same behaviour as getIconCacheDir, applied to the thumbnail folder.
     */
    public File getThumbCacheDir()
    {
        if (mThumbDir == null)
        {
            reset();
        }
        if (!mThumbDir.exists())
        {
            File rootDir = getRootDir();
            File hidenFile = new File(rootDir, ".dir_com.qihoo360.transfer");
            if (!hidenFile.exists())
            {
                hidenFile.mkdirs();
            }
            mThumbDir.mkdirs();
        }
        return mThumbDir;
    }

    /**
     * Writes bmp as a PNG named fileName in the icon folder. False means that a file of that name
     * already existed and was left untouched, or that the write failed. On failure any partial
     * file is removed and the strategy is updated. The finally block schedules an icon prune check
     * on every call, so the counter advances even when nothing was written.
     */
    @Override
    public boolean saveIconToFile(String fileName, Bitmap bmp)
    {
        File file = null;

        try
        {
            file = new File(mIconDir, fileName);
            return saveBitampToFile(bmp, file);
        } catch (Exception e)
        {
            try
            {
                if (file != null && file.exists())
                {
                    file.delete();
                }
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
            mFileOperatorContext.updateFileOperateStrategy();
            e.printStackTrace();
        } finally
        {
            checkClear(true);
        }
        return false;

    }
    /**
     * Follows the same flow as saveIconToFile for the thumbnail folder. It logs the folder and the
     * name, then schedules a thumbnail prune check.
     */
    @Override
    public boolean saveThumbnailToFile(String fileName, Bitmap bmp)
    {
        File file = null;
        try
        {
            file = new File(mThumbDir, fileName);
            Log.e("SAVE", mThumbDir +" "+fileName);
            return saveBitampToFile(bmp, file);
        } catch (Exception e)
        {
            try
            {
                if (file != null && file.exists())
                {
                    file.delete();
                }
            } catch (Exception e1)
            {
            }

            mFileOperatorContext.updateFileOperateStrategy();
            e.printStackTrace();
        } finally
        {
            checkClear(false);
        }
        return false;
    }


    /**
     * Refuses to overwrite: an existing file returns false before anything is opened. Otherwise it
     * creates the file and compresses the bitmap into it; PNG is lossless, so the quality value 70
     * has no effect. An IOException from createNewFile or from opening the stream propagates to
     * the caller, which deletes the file.
     */
    private boolean saveBitampToFile(Bitmap bmp, File file) throws IOException
    {
        if (file.exists())
        {
            return false;
        }
        file.createNewFile();
        FileOutputStream outStream = null;
        try
        {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 70, outStream);
        } finally
        {
            if (outStream != null)
            {
                try
                {
                    outStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Stores fileMD5 as UTF-8 text in the download folder, replacing any file of that name because
     * FileOutputStream truncates it. A failure deletes the file and updates the strategy. The
     * finally block schedules the thumbnail prune check, so download entries also advance the
     * thumbnail counter even though they live in another folder.
     */
    @Override
    public Boolean saveOtherFileContentToFile(String fileName, String fileMD5)
    {
        File file = null;
        try
        {
            file = new File(mDownloadDir, fileName);

            OutputStreamWriter outSw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            outSw.write(fileMD5);
            outSw.close();
            return true;
        } catch (Exception e)
        {
            try
            {
                if (file != null && file.exists())
                {
                    file.delete();
                }
            } catch (Exception e1)
            {
            }
            mFileOperatorContext.updateFileOperateStrategy();
        } finally
        {
            checkClear(false);
        }
        return false;
    }

    /**
     * Decodes an icon at full size in RGB_565 and returns null when the file is missing. An
     * exception during decoding is treated as a damaged file: the file is deleted and the strategy
     * is updated.
     */
    @Override
    public Bitmap readAppItemIcon(String name)
    {
        Bitmap bmp = null;
        File file = null;
        try
        {
            file = new File(mIconDir, name);
            bmp = decodeBitmapFile(file);
        } catch (Exception e)
        {
            if (file != null && file.exists())
            {
                file.delete();
            }
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }

        return bmp;
    }

    /**
     * Reads a download entry back as a string, decoding each 1024-byte chunk as UTF-8. Any
     * exception returns null and updates the strategy, and that includes a missing file. A file
     * that exists but fails to read is also deleted.
     */
    @Override
    public String readOtherFileContent(String name)
    {
        StringBuffer result = new StringBuffer("");
        FileInputStream inputStream = null;
        File file = null;
        try
        {
            file = new File(mDownloadDir, name);
            inputStream = new FileInputStream(file);
            byte[] rd = new byte[1024];
            int len;
            while ((len = inputStream.read(rd)) != -1)
            {
                result.append(new String(rd, 0, len, "utf-8"));
            }
            return result.toString();
        } catch (Exception e)
        {
            if (file != null && file.exists())
            {
                file.delete();
            }
            mFileOperatorContext.updateFileOperateStrategy();
        } finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            } catch (IOException e)
            {
            }
        }
        return null;
    }

    /**
     * Decodes a thumbnail at full size, with the same null and failure handling as
     * readAppItemIcon.
     */
    @Override
    public Bitmap readThumbnailBitmap(String name)
    {
        Bitmap bmp = null;
        File file = null;
        try
        {
            file = new File(mThumbDir, name);
            bmp = decodeBitmapFile(file);
        } catch (Exception e)
        {
            if (file != null && file.exists())
            {
                file.delete();
            }
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }
        return bmp;
    }

    /**
     * Returns the absolute path only when the thumbnail exists, and null otherwise. It does not
     * decode or check the file contents.
     */
    public String getThumbnailPath(String name)
    {
        File file = new File(mThumbDir, name);
        if (file.exists())
        {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * sampleSize becomes inSampleSize, so a value of 2 gives half the width and half the height, a
     * quarter of the pixels. Errors are handled as in readThumbnailBitmap.
     */
    @Override
    public Bitmap readScaledThumbnailBitmap(String name, int sampleSize)
    {
        Bitmap bmp = null;
        File file = null;
        try
        {
            file = new File(mThumbDir, name);
            bmp = decodeScaleBitmapFile(file, sampleSize);
        } catch (Exception e)
        {
            if (file != null && file.exists())
            {
                file.delete();
            }
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
        }

        return bmp;
    }

    /**
     * Builds a new prune template for the icon folder when the argument is true, or for the
     * thumbnail folder when it is false, and hands it to IconCheckClearTask through a
     * WeakReference. The template prunes only when the incremented counter exceeds the maximum,
     * and the recount in its finally block runs whether pruning succeeded or not.
     */
    public void checkClear(boolean isAppItem)
    {
        if (isAppItem)
        {
            mIconCheckClearTask = new IconCheckClearTask$TaskTemplate()
            {

                @Override
                public Void doInBackground(Void... params)
                {
                    synchronized (AbstractFileOperator.this)
                    {
                        // The increment happens inside the lock. With a maximum of 100, a counter
                        // of 100 becomes 101 and the folder is pruned; a counter of 99 becomes 100
                        // and the task returns without pruning.
                        if (mIconFileCount.addAndGet(1) > getIconFileMax())
                        {
                            List<File> files = null;
                            try
                            {
                                try
                                {
                                    files = Arrays.asList(mIconDir.listFiles());
                                    // The comparator never returns 0 and returns 1 for an
                                    // unparsable name in either order. The sort may therefore
                                    // reject it with IllegalArgumentException, and that path
                                    // deletes every listed file. A missing or unreadable folder
                                    // lists null, which ends in the same handler with nothing to
                                    // delete.
                                    Collections.sort(files, fileComparator);
                                    // Half the size is truncated: 7 files give 3.5 and so 3
                                    // deletions, and 1 file gives 0. Because the order is
                                    // ascending, the smallest numeric names are deleted first.
                                    float delta = 0.5f;
                                    float temp = delta * files.size();
                                    int index = (int) temp;

                                    // 删除排序靠前的一半文件
                                    for (int i = 0; i < index; i++)
                                    {
                                        try
                                        {
                                            files.get(i).delete();
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    // 排序失败时删除全部文件
                                    if (files != null && files.size() != 0)
                                    {
                                        for (int i = 0, size = files.size(); i < size; i++)
                                        {
                                            try
                                            {
                                                files.get(i).delete();
                                            } catch (Exception e5)
                                            {
                                                e5.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } finally
                            {
                                // The recount replaces the running count with the files actually
                                // left on disk, including any whose delete failed.
                                reSetIconFileCount();
                            }
                        }
                        return null;
                    }

                }
            };
            new IconCheckClearTask(new WeakReference<IconCheckClearTask$TaskTemplate>(mIconCheckClearTask)).execute();
        } else
        {
            mThumbCheckClearTask = new IconCheckClearTask$TaskTemplate()
            {

                @Override
                public Void doInBackground(Void... params)
                {
                    synchronized (AbstractFileOperator.this)
                    {
                        // Mirrors the icon branch using the thumbnail folder, its counter and
                        // getThumbnailFileMax. Calls from saveOtherFileContentToFile also reach
                        // this branch.
                        if (mThumbFileCount.addAndGet(1) > getThumbnailFileMax())
                        {
                            List<File> files = null;
                            try
                            {
                                try
                                {
                                    files = Arrays.asList(mThumbDir.listFiles());
                                    Collections.sort(files, fileComparator);
                                    // For example, 10 thumbnails give 5 deletions and 9 give 4.
                                    float delta = 0.5f;
                                    float temp = delta * files.size();
                                    int index = (int) temp;

                                    // 删除排序靠前的一半文件
                                    for (int i = 0; i < index; i++)
                                    {
                                        try
                                        {
                                            files.get(i).delete();
                                        } catch (Exception e2)
                                        {
                                            e2.printStackTrace();
                                        }
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();

                                    // 出错时删除全部文件
                                    if (files != null && files.size() != 0)
                                    {
                                        for (int i = 0, size = files.size(); i < size; i++)
                                        {
                                            try
                                            {
                                                files.get(i).delete();
                                            } catch (Exception e5)
                                            {
                                                e5.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } finally
                            {
                                // The recount reflects the files actually left in the thumbnail
                                // folder, whatever happened above.
                                reSetThumbFileCount();
                            }
                        }

                    }
                    return null;
                }
            };
            new IconCheckClearTask(new WeakReference<IconCheckClearTask$TaskTemplate>(mThumbCheckClearTask)).execute();
        }

    }

    /**
     * 升序排列 file 文件名为长整型 如果不是命名为此方式则都是最后一个
     */
    final Comparator<File> fileComparator = new Comparator<File>()
    {

        // For "12.png" against "9.png" it parses 12 and 9 and returns 1, so 9.png sorts first and
        // is deleted earlier.
        @Override
        public int compare(File file1, File file2)
        {
            try
            {
                String name1 = file1.getName();
                name1 = name1.substring(0, name1.indexOf('.'));
                String name2 = file2.getName();
                name2 = name2.substring(0, name2.indexOf('.'));
                long index1 = Long.valueOf(name1);
                long index2 = Long.valueOf(name2);
                return index1 >= index2 ? 1 : -1;
            } catch (Exception e)
            {
                return 1;
            }
        }
    };

    /**
     * Sets the icon counter to the number of entries now in the folder, or to 0 when the folder is
     * unset or listFiles gives null. It is synchronized on this, the same lock the prune task
     * already holds when it calls this method, so that call re-enters the lock without blocking.
     */
    final synchronized void reSetIconFileCount()
    {
        try
        {
            int count = 0;
            if (mIconDir != null)
            {
                File[] files = mIconDir.listFiles();
                if (files != null)
                {
                    count = files.length;
                }
            }
            mIconFileCount.set(count);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Thumbnail counterpart of reSetIconFileCount, with the same zero fallback and lock.
     */
    final synchronized void reSetThumbFileCount()
    {
        try
        {
            int count = 0;
            if (mThumbDir != null)
            {
                File[] files = mThumbDir.listFiles();
                if (files != null)
                {
                    count = files.length;
                }
            }
            mThumbFileCount.set(count);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every entry in the icon and thumbnail folders and leaves the download folder as it
     * is. It is synchronized on this, so it cannot interleave with a prune task. It returns false
     * only when something escapes the per-file handlers, for example when listFiles gives null,
     * which makes Arrays.asList throw.
     */
    @Override
    public synchronized boolean clearAllFile()
    {
        try
        {
            // 检查 icon cache
            if (mIconDir != null && mIconDir.exists())
            {
                List<File> files = Arrays.asList(mIconDir.listFiles());
                for (int i = 0; i < files.size(); i++)
                {
                    try
                    {
                        files.get(i).delete();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // 检查 thumbnail cache
            if (mThumbDir != null && mThumbDir.exists())
            {
                List<File> files = Arrays.asList(mThumbDir.listFiles());
                for (int i = 0; i < files.size(); i++)
                {
                    try
                    {
                        files.get(i).delete();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks only that a file of that name exists in the icon folder, not that it decodes. An
     * exception, such as a null fileName reaching the File constructor, returns false and updates
     * the strategy.
     */
    @Override
    public boolean existsIconBitmap(String fileName)
    {
        try
        {
            return new File(mIconDir, fileName).exists();
        } catch (Exception e)
        {
            e.printStackTrace();
            mFileOperatorContext.updateFileOperateStrategy();
            return false;
        }
    }

    /**
     * Decodes at full size, with sample size 1, in RGB_565.
     */
    public Bitmap decodeBitmapFile(File file) throws FileNotFoundException
    {
        return decodeScaleBitmapFile(file, 1);
    }

    private Bitmap decodeScaleBitmapFile(File file, int sampleSize) throws FileNotFoundException
    {
        return decodeScaleBitmapFile(file, sampleSize, false);
    }

    /**
     * 将图片文件解码到内存, 使用 {@link BitmapFactory.Options}
     * 
     * @param file
     *            文件
     * @param sampleSize
     *            尺寸伸缩
     * @param needARGB8888
     *            是否使用 ARGB_8888, 否则使用 RGB_565
     * @return 返回图片
     * @throws FileNotFoundException
     */
    public Bitmap decodeScaleBitmapFile(File file, int sampleSize, boolean needARGB8888)
            throws FileNotFoundException
    {
        // A null or missing file returns null before anything is opened. The declared
        // FileNotFoundException therefore arises only if the file disappears between this check
        // and the open.
        if (file == null || !file.exists())
        {
            return null;
        }
        Bitmap bmp = null;
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            if (needARGB8888)
            {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else
            {
                // RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, and drops alpha. A 1000
                // by 1000 image needs about 2 MB instead of 4 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            options.inInputShareable = true;
            options.inSampleSize = sampleSize;
            options.inDither = true;
            // Turning off inScaled keeps the decoded size independent of screen density, so only
            // inSampleSize shrinks the image.
            options.inScaled = false;
            try
            {
                bmp = BitmapFactory.decodeStream(fileInputStream, null, options);
            } catch (OutOfMemoryError e)
            {
                try
                {
                    // 内存不足时先回收, 再以更大的采样率重试
                    System.gc();
                    // For example, a sample size of 2 is retried at 8, which is one sixty-fourth
                    // of the source pixels. A second OutOfMemoryError leaves bmp null.
                    options.inSampleSize = sampleSize * 4;
                    bmp = BitmapFactory.decodeStream(fileInputStream, null, options);
                } catch (OutOfMemoryError e1)
                {
                    e1.printStackTrace();
                }
            }
        } finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Calls checkClear and swallows any Exception it throws, so a failure while scheduling the
     * prune check does not reach callers.
     */
    @Override
    public void checkClearFile(boolean isAppItemFile)
    {
        try
        {
            checkClear(isAppItemFile);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
