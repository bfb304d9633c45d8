/*
 * Static helpers for files, zip archives, size and date text, and the Android media database.
 * Zipping starts in the public zipFile, which opens the archive stream; the private overload then
 * walks the tree and adds each non-empty file under a path relative to the source. The two unzip
 * methods send each entry's target through isInsideDir before writing it. Size text runs through
 * genDecimalStr and rounding, and several path helpers reduce their input with getFileName first.
 * The class keeps no mutable state, only constants, so its methods can be called in any order.
 */
package com.qihoo360.feichuan.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Number of buffer writes zipFile makes before a 50 ms pause; the pause comes on the block
     * after this many, so one block in every eleven.
     */
    private static final int SLEEP_MAX_COUNT = 10;

    /**
     * Renders the drawable at its intrinsic size, using ARGB_8888 when the drawable may have
     * transparency and RGB_565 when it reports OPAQUE. A drawable without an intrinsic size
     * reports -1, and createBitmap throws for that width or height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Lower-cased text after the last dot of the name: "Photo.JPG" gives "jpg", ".nomedia" gives
     * "nomedia", and a name with no dot gives "". A null file gives null.
     */
    public static String getExtension(File file) {
        if (file == null) {
            return null;
        }
        int dotPosition = file.getName().lastIndexOf('.');
        if (0 <= dotPosition) {
            return file.getName().substring(dotPosition + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Works like the File overload but searches the whole string, so a null or empty path gives
     * null rather than "".
     */
    public static String getExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        int dotPosition = filePath.lastIndexOf('.');
        if (0 <= dotPosition) {
            return filePath.substring(dotPosition + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Any existing file is deleted first, and the stream opens in overwrite mode. A null or empty
     * json therefore leaves an empty file. If a write fails, the partly written file is removed.
     */
    public static void writeJsonToFile(String json, File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        if (AppEnv.bAppdebug) {
            Log.i("MGR", "writeJsonToFile json =" + json);
        }
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream (new FileOutputStream (file, false));
            if (!TextUtils.isEmpty(json)) {
            	out.write(json.toString().getBytes("utf-8"));
                out.flush();
            }
        } catch (Throwable e) {
        	Log.e("writeJsonToFile", "[writeJsonToFile] Exception >>>", e);
            if (file.exists()) {
                file.delete();
            }
        } finally {
            try {
            	if (out != null) {
            		out.close();
            	}
            } catch (IOException e) {
            }
        } 
    }

    // 复制文件
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        FileInputStream input = new FileInputStream(sourceFile);

        FileOutputStream output = null;

        try {
            output = new FileOutputStream(targetFile);
            copy(input, output, -1);
        } finally {
            close(input);
            close(output);
        }
    }

    /**
     * Closes quietly: null is ignored and an IOException is only printed, so cleanup in finally
     * blocks never replaces the original exception.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chunk size copy uses for its reads.
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * A negative size copies until the end of the stream. Otherwise at most size bytes are
     * written, with each read asking for min(size, 8192) bytes. For size 10000, the first read of
     * 8192 is written and leaves 1808; the next read returns more than 1808, so only 1808 bytes
     * are written, and any extra bytes from that read are not written. Size 0 asks for a
     * zero-length read, which returns 0 and ends the loop with nothing written.
     */
    public static void copy(InputStream in, OutputStream out, long size) throws IOException {
        if (size < 0) {
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } else {
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int count = Math.min((int) size, IO_BUFFER_SIZE);
            int len = -1;
            while ((len = in.read(buffer, 0, count)) != -1) {
                if (size <= len) {
                    out.write(buffer, 0, (int) size);
                    break;
                } else {
                    out.write(buffer, 0, len);
                    size -= len;
                }

            }
        }
        out.flush();
    }

    // 压缩文件
    // src: 源文件
    // dest: 压缩文件
    private static final int BUFF_SIZE = 1024 * 512;

    /**
     * Returns true only when both the tree walk and the final close succeed. Closing the
     * ZipOutputStream writes the archive's closing records, so a failure there also means the
     * archive is unusable. On an earlier failure the stream is closed, and whatever was written to
     * dest is left there.
     */
    public static boolean zipFile(File src, File dest) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest), BUFF_SIZE));

            FileUtils.zipFile(src, out, "");
            if (AppEnv.bAppdebug) {
                Log.i("REC", "zipFile finish");
            }
            // Complete the ZIP file
            try {
                out.close();
            } catch (Exception e) {
                Log.e("REC", "Exception", e);
                return false;
            }

            return true;
        } catch (Exception e) {
            Log.e("REC", "Exception", e);
            close(out);
            return false;
        }
    }

    // 压缩一个文件
    // file: 需要压缩的文件
    // zipOut: 需要压缩的文件以流的形式放入
    // parPath: 需要压缩的文件相对路径
    private static void zipFile(File file, ZipOutputStream zipOut, String parPath) throws IOException {
        String filePath = parPath + (parPath.trim().length() == 0 ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when the directory can't be read; such a
            // directory is skipped.
            File fileList[] = file.listFiles();
            // 如果是文件夹的话需要调用递归
            if (fileList != null && fileList.length > 0) {
                for (File f : fileList) {
                    zipFile(f, zipOut, filePath);
                }
            }
        } else {
            byte[] buf = new byte[BUFF_SIZE];
            if (file.length() > 0) {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
                try {
                zipOut.putNextEntry(new ZipEntry(filePath)); // 设置ZipEntry对象
                int len = -1;
                int sleepCount = 0;
                while ((len = bis.read(buf)) != -1) {
                    zipOut.write(buf, 0, len);
                    // 每写入若干块后暂停一下
                    if (sleepCount < SLEEP_MAX_COUNT) {
                        sleepCount++;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                        sleepCount = 0;
                    }
                }
                } finally {
                    bis.close();
                }
            }
            zipOut.flush();
            zipOut.closeEntry();
        }
    }

    // 解压缩
    // zipPath: zip源文件
    // descDir: 解压后的目标文件夹
    public static void upZipFile(File zipPath, String descDir) throws IOException {
        if (AppEnv.bAppdebug) {
            Log.i("REC", "Begin unzip");
        }
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        if (AppEnv.bAppdebug) {
            Log.i("REC", "desDir=>" + pathFile.getAbsolutePath());
        }
        ZipFile zip = new ZipFile(zipPath);
        try {
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            String zipEntryName = descDir + File.separator + entry.getName();
            // Entry names are read as UTF-8, the form that zipFile writes them in.
            File desFile = new File(zipEntryName);
            if (!isInsideDir(descDir, desFile)) {
                Log.e("REC", "skip zip entry outside target dir: " + entry.getName());
                continue;
            }
            if (entry.isDirectory()) {
                desFile.mkdirs();
                continue;
            }
            // The entry stream is opened before the parent directories and file are created.
            InputStream in = zip.getInputStream(entry);
            if (AppEnv.bAppdebug) {
                Log.i("REC", "unzip entry =>" + desFile.getAbsolutePath());
            }
            if (!desFile.exists()) {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(desFile);
                byte buff[] = new byte[BUFF_SIZE];
                int realLength;
                // The loop stops on a read of 0 or -1, which for a zip entry stream means the
                // entry is finished.
                while ((realLength = in.read(buff)) > 0) {
                    out.write(buff, 0, realLength);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }
        } finally {
            zip.close();
        }
        if (AppEnv.bAppdebug) {
            Log.i("REC", "End unzip");
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. With descDir
     * "/sdcard/out", the entry "../x" resolves to "/sdcard/x/" and is rejected. A trailing
     * separator is put on both sides: on the base, so "/sdcard/outer" does not pass as inside
     * "/sdcard/out"; on the target, so an entry that resolves to descDir itself still matches.
     */
    private static boolean isInsideDir(String descDir, File desFile) throws IOException {
        String base = descDir + File.separator;
        String basePath = new File(base).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        String destPath = desFile.getCanonicalPath() + File.separator;
        return destPath.startsWith(basePath);
    }

    /**
     * Deletes only direct children whose names end in ".apk" or ".zpk"; the match is
     * case-sensitive and subdirectories are not searched. A path that is not a readable directory
     * gives null from listFiles and is left alone.
     */
    public static void deleteAllApkFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            if (item.getName().endsWith(".apk") || item.getName().endsWith(".zpk")) {
                item.delete();
            }
        }
    }

    // 解压缩名称包含关键字的文件
    // source: zip源文件
    // descDir: 解压后的目标文件夹
    // key: 关键字
    public static ArrayList<File> upZipSelectedFile(File source, String descDir, String key) throws IOException {
        ArrayList<File> fileList = new ArrayList<File>();
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdir();
        }
        ZipFile zip = new ZipFile(source);
        try {
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (!entry.getName().contains(key)) {
                continue;
            }
            File desFile = null;
            OutputStream out = null;
            String zipEntryName = descDir + File.separator + entry.getName();
            desFile = new File(zipEntryName);
            if (!isInsideDir(descDir, desFile)) {
                Log.e("REC", "skip zip entry outside target dir: " + entry.getName());
                continue;
            }
            if (entry.isDirectory()) {
                desFile.mkdirs();
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            if (!desFile.exists()) {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists()) {
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            try {
                out = new FileOutputStream(desFile);
                byte buff[] = new byte[BUFF_SIZE];
                int realLength;
                while ((realLength = in.read(buff)) > 0) {
                    out.write(buff, 0, realLength);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            fileList.add(desFile);
        }
        } finally {
            zip.close();
        }
        return fileList;
    }

    // 加载assets目录下文本文件
    public static String loadAssetsFile(Context context, String filePath) {
        String json = "";
        AssetManager am = context.getAssets();
        try {
            InputStream inputStream = am.open(filePath);
            json = readTextFile(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Buffers the whole stream in memory and decodes it as UTF-8, closing inputStream after a
     * successful read. Any exception yields "".
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();

            return outputStream.toString("utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatFileSize(long size) {
        return formatFileSize(size, 2);
    }

    public static String formatFileSize(String size, int decimalDigits) {
        return formatFileSize(Long.parseLong(size), decimalDigits);
    }

    /**
     * A negative size gives a zero with decimalDigits zeros, for example "0.00B". Otherwise the
     * largest unit below the next threshold is chosen. The value is first rounded to one decimal
     * place and then padded to decimalDigits: 1536 gives 1.5 and then "1.50KB". At the edge,
     * 1048575 bytes is 1023.999 KB, which rounds to 1024.0, giving "1024.00KB".
     */
    public static String formatFileSize(long size, int decimalDigits) {
        if (size < 0) {
            String sizeStr = "0.";
            for (int i = 0; i < decimalDigits; i++) {
                sizeStr = sizeStr + "0";
            }
            sizeStr = sizeStr + "B";
            return sizeStr;
        }
        DecimalFormat df = new DecimalFormat(genDecimalStr(decimalDigits));
        String fileSizeString;
        if (size < 1024) {
            fileSizeString = df.format(rounding(size)) + "B";
        } else if (size < 1024 * 1024) {
            fileSizeString = df.format(rounding(size / 1024.0)) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = df.format(rounding(size / (1024.0 * 1024))) + "MB";
        } else {
            fileSizeString = df.format(rounding(size / (1024.0 * 1024 * 1024))) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Builds the DecimalFormat pattern: 0 or fewer digits gives "##0", and 3 gives "##0.000".
     * Because the fraction digits are '0', trailing zeros are always shown.
     */
    private static String genDecimalStr(int decimalDigits) {
        String str;
        if (decimalDigits <= 0) {
            str = "##0";
        } else {
            str = "##0.";
            for (int i = 0; i < decimalDigits; i++) {
                str = str + "0";
            }
        }
        return str;
    }

    /**
     * Rounds half up to one decimal place, whatever the caller's digit count: 2.25 becomes 2.3.
     * The result passes through float, so it can carry float precision when widened back to
     * double.
     */
    public static double rounding(double value) {
        int decimalDigits = 1;
        BigDecimal bd = new BigDecimal(value);
        BigDecimal bd1 = bd.setScale(decimalDigits, RoundingMode.HALF_UP);
        return bd1.floatValue();
    }

    // 获取文件扩展名
    public static String getExtName(String name) {
        if (name.indexOf(File.separator) >= 0) {
            name = getFileName(name);
        }
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            return name.substring(dot + 1);
        }
        return null;
    }

    // 获取不带扩展名的文件名
    public static String getFileNameWithoutSuffix(String name) {
        if (name.indexOf(File.separator) >= 0) {
            name = getFileName(name);
        }
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            return name.substring(0, dot);
        }
        return null;
    }

    // 获取文件夹上级文件路径
    public static String getParentPathNotSep(String path) {
        if (path != null && path.length() > 0) {
            path = path.substring(0, path.length() - 1);
            return path.substring(0, path.lastIndexOf(File.separator));
        }
        return "";
    }

    /**
     * Like getParentPathNotSep but keeps the trailing separator: "/a/b/" gives "/a/". With no
     * other separator the index becomes 0, so the result is "".
     */
    public static String getParentPath(String path) {
        if (path != null && path.length() > 0) {
            path = path.substring(0, path.length() - 1);
            return path.substring(0, path.lastIndexOf(File.separator) + 1);
        }
        return "";
    }

    // 获取文件夹上级文件夹名
    public static String getParentDirName(String path) {
        try {
            path = path.substring(0, path.lastIndexOf(File.separator));
            return path.substring(path.lastIndexOf(File.separator) + 1, path.length());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取文件名
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }

        try {
            int dot = path.lastIndexOf(File.separator);
            return path.substring(dot + 1, path.length());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 获取上级文件名
    public static String getParentFileName(String path) {
        if (path == null) {
            return "";
        }

        try {
            int dot = path.lastIndexOf(File.separator);
            path = path.substring(0, dot);
            dot = path.lastIndexOf(File.separator);
            return path.substring(dot + 1, path.length()) + ".apk";
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 格式化文件时间
    public static String formatFileDate(long time) {
        String fileDateString;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        fileDateString = df.format(new Date(time));
        return fileDateString;
    }

    // 判断文件是否隐藏
    public static boolean isHidden(File file) {
        // A file counts as hidden if the file system says so or its name starts with a dot.
        return file.isHidden() || isHidden(file.getName());
    }

    // 判断文件是否隐藏
    public static boolean isHidden(String fileName) {
        return fileName.startsWith(".");
    }

    // 获取文件扩展名
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public static Bitmap getPhotoThumbnail(Context context, String filePath) {
        return getPhotoThumbnail(context, filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /**
     * Finds the image's MediaStore id by matching the "_data" column to filePath, and returns null
     * when there is no row or no id. The first getThumbnail call only fills outHeight. The sample
     * size is outHeight / 200, truncated and at least 1: an outHeight of 512 gives 2 and 150 gives
     * 1. The second call decodes with that size.
     */
    public static Bitmap getPhotoThumbnail(Context context, String filePath, int kind) {
        Bitmap retBitmap = null;
        long imageId = 0;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Uri url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver mContentResolver = context.getContentResolver();
        final Cursor cursor = mContentResolver.query(url, new String[] { "title", "_id", "_display_name", "_data" }, "_data = ? ",
                new String[] { filePath }, null);
        try {
            if (cursor == null) {
                return retBitmap;
            }
            if (cursor.getCount() == 0) {
                return retBitmap;
            }
            cursor.moveToFirst();
            String strid = cursor.getString(cursor.getColumnIndex("_id"));
            if (strid == null) {
                return retBitmap;
            } else {
                imageId = Long.parseLong(strid);
            }
            // 先只读取尺寸，再按高度计算采样率
            MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, kind, options);
            options.inJustDecodeBounds = false;
            int scale = (int) (options.outHeight / (float) 200);
            if (scale <= 0) {
                scale = 1;
            }
            options.inSampleSize = scale;
            
            retBitmap = MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, imageId, kind, options);
        } finally {
            if (cursor != null) {
           	    cursor.close();
			}
        }

        return retBitmap;
    }
    
    public static String readFileToString(File file) {
    	return readFileToString(file, null);
    }

	/**
	 * Decodes with UTF-8 unless another encoding is named. Returns null when the file does not
	 * exist or reading fails, so null marks failure while "" means an empty file.
	 */
	public static String readFileToString(File file, String encoding) {
		String resultValue = null;
		if (file.exists()) {
			StringWriter sw = new StringWriter();
			BufferedReader in = null;
			BufferedWriter out = null;
			InputStreamReader reader = null;
			try {
				if (encoding == null) {
					reader = new InputStreamReader(new FileInputStream(file), "utf-8");
				} else {
					reader = new InputStreamReader(new FileInputStream(file), encoding);
				}
				in = new BufferedReader(reader);
				out = new BufferedWriter(sw);
				char[] buffer = new char[8192];
				int n = 0;
				while (-1 != (n = in.read(buffer, 0, 8192))) {
					out.write(buffer, 0, n);
				}
				out.flush();
				resultValue =  sw.toString();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException iox) {
				iox.printStackTrace();
			} finally {
				try {
					if (null != out) out.close();
					if (null != in) in.close();
					if (null != reader) reader.close();
					sw.close();
				} catch (IOException iox) {
					iox.printStackTrace();
				}
			}
		}
		if (AppEnv.bAppdebug) {
		}
		return resultValue;
	}
    
    /**
     * Writes to the app's private internal storage, replacing any file of that name. Errors,
     * including a null json, are only logged.
     */
    public static void writeFileToData(Context context, String filename, String json) {
    	try {
			FileOutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
			os.write(json.getBytes("utf-8"));
			os.close();
		} catch (Exception e) {
			Log.e("FileUtils", "[writeFileToData][Exception]" + e);
		}
    }
    
    /**
     * Asks the media scanner to index one file so it appears in the media database.
     */
    public static void refreshFileToMediaDB(Context context, File jpgFile) {
    	
    	Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri contentUri = Uri.fromFile(jpgFile);
		mediaScanIntent.setData(contentUri);
    	context.sendBroadcast(mediaScanIntent);
    }
    
    /**
     * From SDK 19 the directory is passed to the single-file scan broadcast; older versions send
     * ACTION_MEDIA_MOUNTED with the path to start a wider rescan. The application instance
     * supplies the context, so no Context parameter is needed.
     */
    public static void refreshDirToMediaDB(File file) {
        final Context context = FastTransferApplication.getInstance();
        if (Build.VERSION.SDK_INT >= 19) {
            final Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(mediaScanIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath()));
            context.sendBroadcast(intent);
        }
	}
    
    /**
     * date must be a 13-character millisecond timestamp; any other length returns without a
     * change. The full value goes to "datetaken" and its first 10 characters to "date_added" as
     * seconds: "1500000000123" gives "1500000000". The row whose "_data" equals the path is
     * updated in the video or image table, and any count other than one is logged.
     */
    private static void updatePicData(File file, String date, boolean isVideo) {
    	try {
    		if (file == null || !file.exists()) {
    			return;
    		}
    		ContentValues values = new ContentValues();
    		if (date.length() == 13) {
    			values.put("datetaken", date);
    		} else {
    			return;
    		}
    		
    		date = date.length() > 10 ? date.substring(0, 10) : date;
    		
    		int result = 0;
    		if (isVideo) {
				values.put("date_added", date); //毫秒级转秒级
				result = TransferApplication.getInstance().getContentResolver().update(
	        			MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
	        			values, "_data =?", new String[] { file.getPath() });
			} else {
				values.put("date_added", date); //毫秒级转秒级
				result = TransferApplication.getInstance().getContentResolver().update(
	        			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	        			values, "_data =?", new String[] { file.getPath() });
			}
    		
    		if (1 != result) {
    			Log.e("FileUtils", "[updatePicData][result]" + result + "[path]" + file.getPath() + "[date]" + date);
    		}
		} catch (Throwable e) {
			Log.e("FileUtils", "[updatePicData][Throwable]" + e);
		}
    }
    
    /**
     * Ignores an empty path; otherwise wraps it in a File, and the private overload returns early
     * if that file does not exist.
     */
    public static void updatePicData(String path, String date, boolean isVideo) {
    	if (TextUtils.isEmpty(path)) {
    		return;
    	}
    	File file = new File(path);
    	updatePicData(file, date, isVideo);
    }
}
