/*
 * Finds the device's storage volumes and reports their state, capacity and how much space media
 * and apps use on each. getDiskList builds the list in a fixed order: primary external storage,
 * then readable and writable mounted entries from CommonDefine.sUserSdcardFileList, then "/data",
 * then vfat mounts added by getDiskListEx from OSUtils.mountsList. Each entry comes from
 * DiskInfo.fromMountpoint, which reads state through getExternalStorageState and sizes through
 * StatFs. When asked, MediaStore rows and installed package files are summed into each entry whose
 * path prefixes them. Each entry can then be written as JSON or as a block of text lines.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONValue;

public class EnvironmentUtils
{
	private static final String		EXT_SDCARD_ENV_SAMSUNG	= "EXTERNAL_STORAGE2";

	private static final String		EXT_SDCARD_ENV_SAMSUNG3	= "PHONE_STORAGE";
	private static final String		EXT_SDCARD_ENV_MOTO		= "EXTERNAL_ALT_STORAGE";

	/**
	 * Tries EXTERNAL_STORAGE2, then PHONE_STORAGE; only when neither variable is set does it fall
	 * back to "external_sd" under the primary external storage directory.
	 */
	public static File getSamsungExternalStorageDirectory2()
	{
		String extpath = System.getenv(EXT_SDCARD_ENV_SAMSUNG);

		if (extpath == null) {
			extpath = System.getenv(EXT_SDCARD_ENV_SAMSUNG3);
		}

		if (extpath == null)
			return new File(Environment.getExternalStorageDirectory(), "external_sd");
		else
			return new File(extpath);
	}

	// 摩托罗拉
	public static File getMotoExternalStorageDirectory2()
	{
		// Uses the EXTERNAL_ALT_STORAGE variable when it is set, otherwise the fixed mount path.
		return getDirectory(EXT_SDCARD_ENV_MOTO, new File("/mnt/sdcard-ext/"));
	}

	public static File getHuaweiU9200ExternalStorageDirectory2()
	{
		return new File("/mnt/ext_sdcard");
	}

	public static File getHuaweiU8860ExternalStorageDirectory2()
	{
		return new File("/mnt/sdcard2");
	}

	static File getDirectory(String variableName, File defaultPath)
	{
		String path = System.getenv(variableName);
		if (path != null)
			return new File(path);
		else
			return defaultPath;
	}

	public static String getExternalStorageState(File file)
	{
		// Any Throwable is caught here, including errors from platform methods the running release
		// lacks, so callers always get a state string.
		try {
			// On M and later the primary storage state comes from Environment, and anything other
			// than mounted is reported as removed; other paths go through the storage volume
			// that holds them.
			if (Environment.getExternalStorageDirectory().toString().equals(file.getPath())
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String state = Environment.getExternalStorageState();
				return Environment.MEDIA_MOUNTED.equals(state) ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED;
			} else {
				return Environment.getExternalStorageState(file);
			}
		} catch (Throwable t) {
			Log.d("EnvironmentUtils", "getExternalStorageState " + t.getClass().getSimpleName() + ":" + t.getMessage());

			return getExternalStorageState2(file);
		}
	}

	private static String getExternalStorageState2(File file)
	{
		// The fallback can only judge the primary storage path, which it reads from a system
		// property that defaults to removed; any other path is reported as removed.
		if (TextUtils.equals(Environment.getExternalStorageDirectory().getPath(), file.getPath())) {
			return SystemProperties.get("EXTERNAL_STORAGE_STATE", Environment.MEDIA_REMOVED);
		} else {
			return Environment.MEDIA_REMOVED;
		}
	}

	/**
	 * Appends to the caller's list rather than returning one, so getDiskList's entries are already
	 * present when the mount scan runs.
	 */
	public static void getDiskListEx(Context context, List<DiskInfo> diskInfoList)
	{
		if (diskInfoList == null)
			diskInfoList = new ArrayList<EnvironmentUtils.DiskInfo>();

		// 有加密sdcard的情况 取得加密sdcard的真实路径
		final String asecSDCARD = OSUtils.queryAsecSdcard();

		final String SDCARD = Environment.getExternalStorageDirectory().getPath();

		final List<MountItem> mountList = OSUtils.mountsList();

		for (MountItem item : mountList) {

			final String path = item.mountPoint;

			if (!"vfat".equalsIgnoreCase(item.fileSystem))
				continue;

			if ("/mnt/secure/asec".equalsIgnoreCase(path))
				continue;

			// Any vfat mount other than the primary storage path, compared without case, is typed
			// as an external card; matching the encrypted card path sets the install flag that
			// fromMountpoint keeps only when the volume is mounted.
			final boolean is_sdcard_ext = false == SDCARD.equalsIgnoreCase(path);
			final boolean is_sdcard_ins = path.equalsIgnoreCase(asecSDCARD);

			final DiskInfo diskInfo = DiskInfo.fromMountpoint(context, path, is_sdcard_ext ? DiskInfo.TYPE_SDCARD_EXT
							: DiskInfo.TYPE_SDCARD, is_sdcard_ins);

			// contains uses DiskInfo.equals, which compares only path, so a mount already added by
			// getDiskList is not listed twice.
			if (diskInfoList.contains(diskInfo)) {
				continue;
			}

			diskInfoList.add(diskInfo);
		}
	}

	public static List<DiskInfo> getDiskList(Context context, boolean computeMediaSize)
	{
		List<DiskInfo> diskInfoList = new ArrayList<EnvironmentUtils.DiskInfo>();

		// 有加密sdcard的情况 取得加密sdcard的真实路径
		final String asecSDCARD = OSUtils.queryAsecSdcard();

		final String SDCARD = Environment.getExternalStorageDirectory().getPath();
		// Primary storage is marked as able to install apps only when it is itself the encrypted
		// card path.
		final boolean is_sdcard_ins = SDCARD.equalsIgnoreCase(asecSDCARD);

		diskInfoList.add(DiskInfo.fromMountpoint(context, SDCARD, DiskInfo.TYPE_SDCARD, is_sdcard_ins));

		for (File ext : CommonDefine.sUserSdcardFileList) {
			final String state = getExternalStorageState(ext);
			// A card is listed only if it exists, is a directory, is readable and writable, and
			// reports a mounted state.
			if (ext.exists() && ext.isDirectory() && ext.canRead() && ext.canWrite()
							&& Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {

				final boolean extPathIsInstall = ext.getPath().equalsIgnoreCase(asecSDCARD);

				DiskInfo info = DiskInfo.fromMountpoint(context, ext.getPath(), DiskInfo.TYPE_SDCARD_EXT,
								extPathIsInstall);

				if (!diskInfoList.contains(info)) {
					diskInfoList.add(info);
				}
			}
		}

		// "/data" is added without a duplicate check and with the install flag set; its type is
		// not a card type, so fromMountpoint treats it as mounted and always asks StatFs for its
		// sizes.
		diskInfoList.add(DiskInfo.fromMountpoint(context, "/data", DiskInfo.TYPE_SYSTEM_DATA, true));

		getDiskListEx(context, diskInfoList);

		if (computeMediaSize) {
			ContentResolver contentResolver = context.getContentResolver();
			// 计算媒体文件大小
			Cursor cursor = null;

			// 音频
			try {
				// Only rows with is_music=1 count. Each file's size is added to every entry whose
				// path is a prefix of the file path. A total still at -1 is first reset to 0, so
				// it stays -1 if no file matched. Example: a 3000-byte "/storage/sdcard0/a.mp3"
				// moves the "/storage/sdcard0" entry from -1 to 0, then to 3000.
				cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
								MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE }, "is_music=1",
								null, "title_key");
				if (cursor != null) {

					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						long size = cursor.getLong(1);
						for (DiskInfo diskInfo : diskInfoList) {
							if (path.startsWith(diskInfo.path)) {
								if (diskInfo.audioSize < 0)
									diskInfo.audioSize = 0;
								diskInfo.audioSize += size;
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure, such as a null DATA value reaching startsWith, stops counting for
				// this media type only; sums added before it remain, and the next query still
				// runs.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
					cursor = null;
				}
			}

			// 视频
			try {
				// Counted the same way as audio, but with no selection, so every video row is
				// included.
				cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
								MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE }, null, null,
								null);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						long size = cursor.getLong(1);
						for (DiskInfo diskInfo : diskInfoList) {
							if (path.startsWith(diskInfo.path)) {
								if (diskInfo.videoSize < 0)
									diskInfo.videoSize = 0;
								diskInfo.videoSize += size;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
					cursor = null;
				}
			}

			// 图片
			try {
				// Counted the same way as video, over every image row.
				cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
								MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE }, null, null,
								null);
				if (cursor != null) {

					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						long size = cursor.getLong(1);
						for (DiskInfo diskInfo : diskInfoList) {
							if (path.startsWith(diskInfo.path)) {
								if (diskInfo.imgSize < 0)
									diskInfo.imgSize = 0;
								diskInfo.imgSize += size;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
					}
					cursor = null;
				}
			}

			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
			// 计算app
			for (PackageInfo pkg : packageInfoList) {
				String sourceDir = pkg.applicationInfo.sourceDir;
				for (DiskInfo diskInfo : diskInfoList) {
					// Package files under "/mnt/asec" are added to every entry outside "/data"
					// that can install apps, and files under "/data" to entries whose path starts
					// with "/data". Example: a 5 MB file in "/mnt/asec" with two such card entries
					// adds 5 MB to both.
					if (sourceDir.startsWith("/mnt/asec") && diskInfo.canInstallApk && diskInfo.path != null
									&& !diskInfo.path.startsWith("/data")) {
						if (diskInfo.appSize < 0)
							diskInfo.appSize = 0;
						diskInfo.appSize += new File(sourceDir).length();
					} else if (diskInfo.path != null && diskInfo.path.startsWith("/data")
									&& sourceDir.startsWith("/data")) {
						if (diskInfo.appSize < 0)
							diskInfo.appSize = 0;
						diskInfo.appSize += new File(sourceDir).length();
					}
				}
			}

		}

		return diskInfoList;
	}

	/**
	 * One volume's path, type, state and byte counts; a size of -1 means it was not measured.
	 */
	public static class DiskInfo
	{
		public static final String	TYPE_SYSTEM_DATA	= "DATA";
		public static final String	TYPE_SDCARD			= "SDCARD";
		public static final String	TYPE_SDCARD_EXT		= "SDCARD_EXT";
		public static final String	TYPE_SYSTEM			= "SYSTEM";

		public String				path;
		public String				type;
		public String				state;
		public boolean				canInstallApk		= false;

		public long					totleSize			= -1L;
		public long					freeSize			= -1L;
		public long					availableSize		= -1L;
		public long					appSize				= -1L;
		public long					imgSize				= -1L;
		public long					audioSize			= -1L;
		public long					videoSize			= -1L;

		public static DiskInfo fromMountpoint(Context context, String mountpoint, String type, boolean isInstallAsec)
		{
			DiskInfo diskInfo = new DiskInfo();

			diskInfo.path = mountpoint;
			diskInfo.type = type;
			File f = new File(mountpoint);

			// Only the two card types have their state queried; any other type is assumed to be
			// mounted.
			boolean isSystem = TYPE_SDCARD.equals(type) || TYPE_SDCARD_EXT.equals(type);

			diskInfo.state = isSystem ? getExternalStorageState(f) : Environment.MEDIA_MOUNTED;

			if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(diskInfo.state)) {
				StatFs stat = null;
				try {
					// Block counts are multiplied by a long block size, so large volumes do not
					// overflow int. Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000. If
					// StatFs throws, the sizes stay -1, but the install flag is still set below.
					stat = new StatFs(mountpoint);
					long blockSize = stat.getBlockSize();
					long totleBlock = stat.getBlockCount();
					long freeBlock = stat.getFreeBlocks();
					long availableBlock = stat.getAvailableBlocks();

					diskInfo.totleSize = totleBlock * blockSize;
					diskInfo.freeSize = freeBlock * blockSize;
					diskInfo.availableSize = availableBlock * blockSize;

				} catch (Exception e) {
					e.printStackTrace();
				}

				diskInfo.canInstallApk = isInstallAsec;

			} else {
				diskInfo.totleSize = -1L;
				diskInfo.freeSize = -1L;
				diskInfo.availableSize = -1L;
				diskInfo.canInstallApk = false;
			}

			return diskInfo;
		}

		/**
		 * Equality compares only path, with case, and the list contains checks depend on this.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (o instanceof DiskInfo) {
				return TextUtils.equals(((DiskInfo) o).path, this.path);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		/**
		 * Keys copy the field names as spelled, and unmeasured sizes are written as -1.
		 */
		public String toJSONString()
		{
			ArrayMap<String, Object> map = new ArrayMap<String, Object>();
			map.put("path", path);
			map.put("type", type);
			map.put("state", state);
			map.put("canInstallApk", canInstallApk);
			map.put("totleSize", totleSize);
			map.put("freeSize", freeSize);
			map.put("availableSize", availableSize);

			map.put("appSize", appSize);
			map.put("imgSize", imgSize);
			map.put("audioSize", audioSize);
			map.put("videoSize", videoSize);

			return JSONValue.toJSONString(map);
		}

		/**
		 * Writes one KEY:VALUE line per field, each ending in CRLF, between BEGIN:DISK and
		 * END:DISK; sizes are decimal, with -1 for unknown.
		 */
		public String toResponseString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("BEGIN:DISK").append("\r\n");
			sb.append("TYPE:").append(type).append("\r\n");
			sb.append("PATH:").append(path).append("\r\n");
			sb.append("STATE:").append(state).append("\r\n");
			sb.append("CAN_INSTALL_APK:").append(canInstallApk ? "TRUE" : "FALSE").append("\r\n");
			sb.append("TOTLE_SIZE:").append("" + totleSize).append("\r\n");
			sb.append("FREE_SIZE:").append("" + freeSize).append("\r\n");
			sb.append("AVAILABLE_SIZE:").append("" + availableSize).append("\r\n");

			sb.append("APP_SIZE:").append("" + appSize).append("\r\n");
			sb.append("IMG_SIZE:").append("" + imgSize).append("\r\n");
			sb.append("AUDIO_SIZE:").append("" + audioSize).append("\r\n");
			sb.append("VIDEO_SIZE:").append("" + videoSize).append("\r\n");
			sb.append("END:DISK").append("\r\n");

			return sb.toString();
		}
	}
}
