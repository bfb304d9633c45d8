/*
 * Runs an embedded HTTP server that answers three request paths: a received-file list, a file or
 * album download, and a thumbnail. serve routes each request by uri. The download and thumbnail
 * handlers read a byte offset from the Range header and build a fixed-length or chunked Response
 * from it, tagging the Response with the client ip, file name, type and md5. File downloads
 * register this server as the Response callback, so onSendOK and the other on* methods pass
 * transfer progress on to the externally set httpServerCallback. One shared instance is created
 * lazily by getInstance, and stop discards it.
 */
package com.qihoo360.xysdk.httpd.server;

import android.content.Context;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.httpd.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import com.qihoo360.xysdk.httpd.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.qihoo360.xysdk.httpd.callback.HttpServerCallback;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.qihoo360.xysdk.vendor.socket.util.IPUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class NanoHTTPServer extends NanoHTTPD implements
		HttpServerCallback {

	private static final String TAG = "NanoHTTPServer";
	/**
	 * Lazily created shared instance. getInstance builds it and stop sets it back to null.
	 */
	private static NanoHTTPServer mNanoHTTPServer = null;
	/**
	 * Set before super.start, so a second start call returns early, and reset to false when
	 * startup throws.
	 */
	public boolean mIsRunning = false;
	/**
	 * Holds the IOException from the last failed start and is cleared to null on a successful
	 * start, so callers can check why mIsRunning is false.
	 */
	public Exception runException;


	public HttpServerCallback getHttpServerCallback() {
		return httpServerCallback;
	}

	public void setHttpServerCallback(
			HttpServerCallback httpServerCallback) {
		this.httpServerCallback = httpServerCallback;
	}

	/**
	 * Receiver for the forwarded send events. Every on* method checks it for null, so events are
	 * dropped until setHttpServerCallback is called.
	 */
	private HttpServerCallback httpServerCallback;

	/**
	 * Synchronized so that concurrent first calls build only one server. After stop, the next call
	 * builds a new one on AppEnv.HTTP_PORT.
	 */
	public static synchronized NanoHTTPServer getInstance() {
		if (mNanoHTTPServer == null) {
			Log.e(TAG, "NanoHTTPServer init. ip = "
					+ IPUtil.getLocalIPAddress(true));
			// A null host is handed to the NanoHTTPD constructor together with the fixed port.
			mNanoHTTPServer = new NanoHTTPServer(null, AppEnv.HTTP_PORT);
		}
		return mNanoHTTPServer;
	}

	private NanoHTTPServer(String host, int port) {
		super(host, port);
	}

	@Override
	public synchronized void start() {
		// A repeated start on a running server is a no-op, so callers can invoke it without
		// checking state.
		if (mIsRunning) {

			return;
		}
		mIsRunning = true;
		try {
			super.start();
			runException = null;
		} catch (IOException e) {
			// Rolling back the flag lets a later start call retry the bind.
			mIsRunning = false;
			runException = e;
			Log.e(TAG, "", e);
		}
	}

	@Override
	public synchronized void stop() {
		super.stop();
		// Clearing the singleton makes the next getInstance construct a fresh server instead of
		// returning this stopped one.
		mNanoHTTPServer = null;
		mIsRunning = false;
	}

	@Override
	public Response serve(String uri, Method method,
						  Map<String, String> headers, Map<String, String> parms,
						  Map<String, String> files) {
		Log.d(TAG, "uri = " + uri);
		Log.d(TAG, "method = " + method);
		Log.d(TAG, "headers" + headers);
		Log.d(TAG, "parms" + parms);
		Log.d(TAG, "files" + files);

		// Matching is by exact path only. Any other uri falls through and null is returned.
		if ("/getRecvList".equals(uri)) {
			return serverRecvList();
		} else if ("/getFile".equals(uri)) {
			return serverFile(headers, parms);
		} else if ("/getFileThumbnail".equals(uri)) {
			return serverFileThumbnail(headers, parms);
		}

		return null;
	}

	private Response serverRecvList() {
		return null;
	}

	private Response serverFileThumbnail(Map<String, String> headers,
										 Map<String, String> parms) {
		String range = headers.get("range");
		String ip = headers.get("http-client-ip");

		long startFrom = 0;
		// Only the start of a "bytes=N-M" header is used. For example, "bytes=100-199" leaves
		// "100-199", minus is 3 and startFrom is 100. "bytes=-500" gives minus 0, so startFrom
		// stays 0. A non-numeric start is swallowed and also leaves 0.
		if (range != null && range.startsWith("bytes=")) {
			range = range.substring("bytes=".length());
			int minus = range.indexOf('-');
			if (minus > 0) {
				try {
					startFrom = Long.parseLong(range.substring(0, minus));
				} catch (NumberFormatException ex) {
				}
			}
		}
		String fileType = parms.get("fileType");
		String filePath = parms.get("data");
		String fileThumbnailPath = parms.get("fileThumbnailPath");
		String fileMd5 = parms.get("fileMd5");
		// The thumbnail path parameter is required by every branch below, so a request without it
		// gets 404 at once.
		if (fileThumbnailPath == null) {
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		}
		File thumb = null;
		// Each fileType branch resolves thumb to a cached thumbnail file. An unrecognised type
		// leaves thumb null, and the check after the branches turns that into 404.
		if (fileType.equals("APP")) {
			AppInfo AppInfo = AppAccessor.getAppInfo(
					FastTransferApplication.getInstance(), filePath);
			// The cache key is the md5 of the thumbnail path plus the app versionCode, so a new
			// version of the same app gets a new key. The icon is passed to drawable2Bitmap under
			// that key, and the key is then resolved with getFileFromThumb.
			String cachePath = fileThumbnailPath + "_"
					+ AppInfo.versionCode;
			cachePath = Md5Util.md5(cachePath);
			ImageUtils.drawable2Bitmap(cachePath, AppInfo.appIcon);
			thumb = ImageUtils.getFileFromThumb(cachePath);
		} else if (fileType.equals("IMAGE")) {
			File srcFile = new File(fileThumbnailPath);
			// After this check srcFile is known to exist, so the exists test below always passes.
			if (srcFile.isDirectory() || !(srcFile.exists())) {
				return newFixedLengthResponse(Status.NOT_FOUND,
						"text/plain", "");
			}
			String cachePath = null;
			if (srcFile.exists()) {
				int htmlWidth = Utils.dip2px(
						FastTransferApplication.getInstance(), 100);
				int htmlHeight = Utils.dip2px(
						FastTransferApplication.getInstance(), 100);
				// Key example: if dip2px returns 200 for 100dp, the key is md5("<path>_200X200").
				// A different screen density therefore yields a separate cache entry.
				cachePath = fileThumbnailPath + "_" + htmlWidth + "X"
						+ htmlHeight;
				cachePath = Md5Util.md5(cachePath);
				try{
					ImageUtils.createFromFile(
							FastTransferApplication.getInstance(),
							fileThumbnailPath, cachePath, htmlWidth, htmlHeight);
				}catch(Throwable e){
					return newFixedLengthResponse(Status.NOT_FOUND,
							"text/plain", "");
				}
			}
			thumb = ImageUtils.getFileFromThumb(cachePath);

		} else if (fileType.equals("VIDEO")) {
			int htmlWidth = 128;
			int htmlHeight = 104;
			htmlWidth = Utils.dip2px(FastTransferApplication.getInstance(),
					htmlWidth);
			htmlHeight = Utils.dip2px(FastTransferApplication.getInstance(),
					htmlHeight);
			String cachePath = fileThumbnailPath + "_" + htmlWidth + "X"
					+ htmlHeight;
			cachePath = Md5Util.md5(cachePath);
			thumb = ImageUtils.getFileFromThumb(cachePath);
			// Whenever the cached file is missing, thumb is replaced with the default video icon
			// copied into app storage.
			if (!(thumb != null && (thumb == null || thumb.exists()))) {
				thumb = copyDfVideoFileToDataFile(FastTransferApplication
						.getInstance());
			}

		} else if (fileType.equals("ALBUM")) {
			File srcFile = null;
			// The "data" parameter is matched against album display names, and the first match's
			// recent entry becomes the source image. No match leaves srcFile null, which gives
			// 404.
			for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
				if (info.disPlayName.equals(filePath)) {
					srcFile = new File(info.recent);
					break;
				}
			}

			if (srcFile == null || !(srcFile.exists())) {
				return newFixedLengthResponse(Status.NOT_FOUND,
						"text/plain", "");
			}
			int htmlWidth = Utils.dip2px(FastTransferApplication.getInstance(),
					100);
			int htmlHeight = Utils.dip2px(
					FastTransferApplication.getInstance(), 100);
			String cachePath = srcFile.getAbsolutePath() + "_" + htmlWidth + "X"
					+ htmlHeight;
			cachePath = Md5Util.md5(cachePath);
			try{
				ImageUtils.createFromFile(FastTransferApplication.getInstance(),
						srcFile.getAbsolutePath(), cachePath, htmlWidth, htmlHeight);
			}catch(Throwable e){
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			thumb = ImageUtils.getFileFromThumb(cachePath);
		}else if(fileType.equals("DIR_ALBUM")){
			// Here the source image comes from the database record for fileMd5, through its
			// fileThumbUrl, and not from the request's path parameters.
			History_FileInfo fileInfo = DataCenter.getInstance().getDbOperator().getFileInfosByMd5(fileMd5);
			if (fileInfo == null) {
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			File srcFile = new File(fileInfo.fileThumbUrl);
			if(!srcFile.exists()){
				return newFixedLengthResponse(Status.NOT_FOUND,
						"text/plain", "");
			}
			int htmlWidth = Utils.dip2px(FastTransferApplication.getInstance(),
					100);
			int htmlHeight = Utils.dip2px(
					FastTransferApplication.getInstance(), 100);
			String cachePath = srcFile.getAbsolutePath() + "_" + htmlWidth + "X"
					+ htmlHeight;
			cachePath = Md5Util.md5(cachePath);
			try{
				ImageUtils.createFromFile(FastTransferApplication.getInstance(),
						srcFile.getAbsolutePath(), cachePath, htmlWidth, htmlHeight);
			}catch(Throwable e){
				return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
			}
			thumb = ImageUtils.getFileFromThumb(cachePath);
		}
		// This covers the unknown-type case and any branch whose cache lookup returned no file on
		// disk.
		if (thumb == null || !thumb.exists()) {
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		}
		BufferedInputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(thumb));
			inputStream.available();
			if (inputStream.skip(startFrom) == -1)
				throw new RuntimeException("skip err");
		} catch (FileNotFoundException fe) {
			Response response = newFixedLengthResponse(Status.NOT_FOUND,
					"text/plain", "");
			return response;
		} catch (IOException e) {
			Response response = newFixedLengthResponse(
					Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
			return response;
		}

		// The MIME type is derived from the requested thumbnail path and not from the cached
		// file's name.
		String mime = HttpServerMIMEUtil
				.getMimeTypeForFile(fileThumbnailPath);
		long fileLen = thumb.length();
		Response response = null;
		// Thumbnail responses get a null callback, so their delivery produces no progress events
		// through this server.
		if (startFrom == 0) {
			response = newFixedLengthResponse(Status.OK, mime, inputStream,
					fileLen);
			response.setHttpServerCallBack(null);
			response.setFileName(thumb.getAbsolutePath());
			response.setClientIp(ip);
			response.setIsThumbnail(true);
			response.setFileType(fileType);
			response.setFileMd5(fileMd5);
			// Above the int range the fixed-length response is replaced by a chunked one over the
			// same stream. Content-Length is still added by hand.
			if (fileLen >= Integer.MAX_VALUE) {
				response = newChunkedResponse(Status.OK, mime, inputStream);
				response.addHeader("Content-Length", String.valueOf(fileLen));
				response.setChunkedTransfer(true);
			}
		} else {
			// The stream was already advanced by startFrom, so the body length is the remainder.
			// For example, a 5000-byte thumb with startFrom 1000 sends 4000 bytes. An offset at or
			// past the end closes the stream and answers 416.
			if (startFrom > 0 && startFrom < fileLen) {
				// the stream has already skipped startFrom bytes
				response = newFixedLengthResponse(Status.OK, mime, inputStream,
						fileLen - startFrom);
				response.setHttpServerCallBack(null);
				response.setClientIp(ip);
				response.setIsThumbnail(false);
				response.setFileType(fileType);
				response.setFileName(thumb.getAbsolutePath());
				response.setFileMd5(fileMd5);
				if (fileLen >= Integer.MAX_VALUE) {
					response = newChunkedResponse(Status.OK, mime, inputStream);
					response.addHeader("Content-Length",
							String.valueOf(fileLen - startFrom));
					response.setChunkedTransfer(true);
				}

			} else {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
				return newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE,
						"text/plain", "");
			}
		}
		return response;
	}

	/**
	 * The default icon is copied once into the app's files directory, and later calls return the
	 * existing copy.
	 */
	public static File copyDfVideoFileToDataFile(Context context) {
		File file = new File(context.getFilesDir() + "/fc_recv_vedio_icon.png");
		if (file.exists()) {
			return file;
		}
		try {
			// The drawable is looked up by name at runtime through getIdentifier, using the
			// application's package.
			int resId = FastTransferApplication
					.getInstance()
					.getResources()
					.getIdentifier(
							"fc_recv_vedio_icon",
							"drawable",
							FastTransferApplication.getInstance()
									.getPackageName());
			InputStream is = FastTransferApplication.getInstance()
					.getResources().openRawResource(resId);
			FileOutputStream fos = new FileOutputStream(file);
			FileUtils.copy(is, fos, -1L);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned even when the copy threw, so the caller gets a path whether or not
		// content was written.
		return file;
	}

	/**
	 * Two modes. ALBUM and DIR_ALBUM compute the total size of a framed multi-file body, and every
	 * other type serves one database-checked file from disk with resume support.
	 */
	private Response serverFile(Map<String, String> headers,
								Map<String, String> parms) {

		String range = headers.get("range");
		String ip = headers.get("http-client-ip");
		long startFrom = 0;
		if (range != null && range.startsWith("bytes=")) {
			range = range.substring("bytes=".length());
			int minus = range.indexOf('-');
			if (minus > 0) {
				try {
					startFrom = Long.parseLong(range.substring(0, minus));
				} catch (NumberFormatException ex) {
				}
			}
		}
		String filePath = parms.get("filePath");
		String fileType = parms.get("fileType");
		String md5 = parms.get("fileMd5");
		// Note that fileType is not checked for null before equals is called on it below.
		if (filePath == null) {
			return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
		}
		Log.e("serverFile", fileType + "   " + filePath);
		long len = 0;
		// Each child file recorded under the parent md5 counts as a frame header plus its raw
		// content. The header bytes are built here only to measure them.
		if(fileType.equals("ALBUM") || fileType.equals("DIR_ALBUM")){
			// total size = per-file header (marker, length, JSON) plus file content
			List<History_FileInfo> fileInfos =
					DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(md5);
			for(History_FileInfo fileInfo : fileInfos){
				File recvFile = new File(fileInfo.filePath);
				byte[] start = new byte[]{31, 31};
				StringBuffer sb = new StringBuffer();
				sb.append("{");
				if (recvFile.isDirectory()) {
					sb.append("\"isdir\":\"true\",");
				} else {
					sb.append("\"isdir\":\"false\",");
				}
				sb.append("\"filename\":\"" + recvFile.getName() + "\",")
						.append("\"filelength\":\"" + recvFile.length() + "\",")
						.append("\"filepath\":\"" + recvFile.getAbsolutePath() + "\",")
						.append("\"fileMd5\":\"" + fileInfo.md5 + "\"");
				sb.append("}");

				String tip = sb.toString();
				byte[] startdata = CharsetUtil.stringToData(tip, "UTF-8");
				// The header is the 2-byte marker, then the JSON byte length as 4 little-endian
				// bytes, then the UTF-8 JSON. For example, 80 JSON bytes give 2+4+80 = 86 header
				// bytes.
				byte[] lengthdata = int2bytes(startdata.length);
				byte[] sendbuf = new byte[lengthdata.length + start.length + startdata.length];
				System.arraycopy(start, 0, sendbuf, 0, start.length);
				System.arraycopy(lengthdata, 0, sendbuf, start.length, lengthdata.length);
				System.arraycopy(startdata, 0, sendbuf, start.length + lengthdata.length, startdata.length);
				// For a 1000-byte file with that 86-byte header, len grows by 1086. A directory
				// entry adds whatever File.length reports for it.
				len += sendbuf.length;
				len += recvFile.length();
			}

		}
		else {
			History_FileInfo fileInfo = DataCenter.getInstance().getDbOperator().getFileInfosByMd5(md5);
			// A file is served only when a database record exists for the md5, its state is at
			// most 3, and its recorded path canonically matches the requested one. Otherwise the
			// answer is 404, so arbitrary paths cannot be fetched.
			if (fileInfo != null && fileInfo.state <= 3
					&& isSamePath(filePath, fileInfo.filePath)) {
				File recvFile = new File(filePath);
				if (recvFile.isDirectory() || !(recvFile.exists())) {
					return newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
				}
				BufferedInputStream inputStream = null;
				try {
					inputStream = new BufferedInputStream(
							new FileInputStream(recvFile));
					// The stream is positioned at the resume offset before the Response takes it
					// over.
					if (inputStream.skip(startFrom) == -1)
						throw new RuntimeException("skip err");
				} catch (FileNotFoundException fe) {
					Response response = newFixedLengthResponse(Status.NOT_FOUND,
							"text/plain", "");
					return response;
				} catch (IOException e) {
					Response response = newFixedLengthResponse(
							Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
					return response;
				}
				String mime = HttpServerMIMEUtil.getMimeTypeForFile(filePath);
				long fileLen = recvFile.length();
				Response response = null;
				Log.i(TAG, filePath + " length=" + fileLen + " resumeFrom="
						+ startFrom);
				// All four single-file cases set this server as callback together with the ip,
				// name, type, md5 and resume offset, which the Response reports back through the
				// on* methods.
				if (startFrom == 0) {
					// Lengths at or above Integer.MAX_VALUE switch to chunked transfer, but
					// Content-Length is still set explicitly. Below that, a fixed-length response
					// is used.
					if (fileLen >= Integer.MAX_VALUE) {
						response = newChunkedResponse(Status.OK, mime,
								inputStream);
						response.setHttpServerCallBack(NanoHTTPServer.this);
						response.setFileName(recvFile.getAbsolutePath());
						response.setFileType(fileType);
						response.setClientIp(ip);
						response.setIsThumbnail(false);
						response.setFileMd5(md5);
						response.setResumeFrom(startFrom);
						response.addHeader("Content-Length", String.valueOf(fileLen));
						response.setChunkedTransfer(true);
					} else {
						response = newFixedLengthResponse(Status.OK, mime,
								inputStream, fileLen);
						response.setHttpServerCallBack(NanoHTTPServer.this);
						response.setFileName(recvFile.getAbsolutePath());
						response.setFileType(fileType);
						response.setClientIp(ip);
						response.setIsThumbnail(false);
						response.setFileMd5(md5);
						response.setResumeFrom(startFrom);
						response.addHeader("Content-Length", String.valueOf(fileLen));
					}
				} else {
					// Resume is valid only for 0 < startFrom < fileLen, and the body is fileLen -
					// startFrom bytes. Other offsets close the opened stream and return 416.
					if (startFrom > 0 && startFrom < fileLen) {
						if (fileLen >= Integer.MAX_VALUE) {
							response = newChunkedResponse(Status.OK, mime,
									inputStream);
							response.setHttpServerCallBack(NanoHTTPServer.this);
							response.setClientIp(ip);
							response.setFileType(fileType);
							response.setIsThumbnail(false);
							response.setFileName(recvFile.getAbsolutePath());
							response.setFileMd5(md5);
							response.setResumeFrom(startFrom);
							response.addHeader("Content-Length", String.valueOf(fileLen - startFrom));
							response.setChunkedTransfer(true);
						} else {
							response = newFixedLengthResponse(Status.OK, mime,
									inputStream, fileLen - startFrom);
							response.setHttpServerCallBack(NanoHTTPServer.this);
							response.setClientIp(ip);
							response.setFileType(fileType);
							response.setIsThumbnail(false);
							response.setFileName(recvFile.getAbsolutePath());
							response.setFileMd5(md5);
							response.setResumeFrom(startFrom);
							response.addHeader("Content-Length", String.valueOf(fileLen - startFrom));
						}
					} else {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
						return newFixedLengthResponse(
								Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
					}
				}
				return response;
			} else {
				return newFixedLengthResponse(Status.NOT_FOUND,
						"text/plain", "");
			}
		}

		// For albums no stream is opened. The Response gets a null stream plus filePath, type and
		// md5, and len is the precomputed framed total.
		Response response = null;
		Log.i(TAG, filePath + " length=" + len + " resumeFrom="
				+ startFrom);
		if (startFrom == 0) {
			if (len >= Integer.MAX_VALUE) {
				response = newChunkedResponse(Status.OK, "application/octet-stream",
						null);
				response.setHttpServerCallBack(NanoHTTPServer.this);
				response.setFileName(filePath);
				response.setFileType(fileType);
				response.setClientIp(ip);
				response.setFileMd5(md5);
				response.setResumeFrom(startFrom);
				response.addHeader("Content-Length", String.valueOf(len));
				response.setChunkedTransfer(true);
			} else {
				response = newFixedLengthResponse(Status.OK, "application/octet-stream",
						null, len);
				response.setHttpServerCallBack(NanoHTTPServer.this);
				response.setFileName(filePath);
				response.setFileType(fileType);
				response.setClientIp(ip);
				response.setFileMd5(md5);
				response.setResumeFrom(startFrom);
				response.addHeader("Content-Length", String.valueOf(len));
			}
		} else {
			// The same range rule is applied against the album total len. For example, len 1086
			// with startFrom 500 announces 586 bytes, and startFrom 1086 gives 416.
			if (startFrom > 0 && startFrom < len) {
				if (len >= Integer.MAX_VALUE) {
					response = newChunkedResponse(Status.OK, "application/octet-stream",
							null);
					response.setHttpServerCallBack(NanoHTTPServer.this);
					response.setFileName(filePath);
					response.setFileType(fileType);
					response.setClientIp(ip);
					response.setFileMd5(md5);
					response.setResumeFrom(startFrom);
					response.addHeader("Content-Length", String.valueOf(len - startFrom));
					response.setChunkedTransfer(true);
				} else {
					response = newFixedLengthResponse(Status.OK, "application/octet-stream",
							null, len - startFrom);
					response.setHttpServerCallBack(NanoHTTPServer.this);
					response.setFileName(filePath);
					response.setFileType(fileType);
					response.setClientIp(ip);
					response.setFileMd5(md5);
					response.setResumeFrom(startFrom);
					response.addHeader("Content-Length", String.valueOf(len - startFrom));
				}
			} else {
				return newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE,
						"text/plain", "");
			}
		}
		return response;
	}

	/**
	 * Comparing canonical paths resolves "..", "." and symbolic links, so differently spelled
	 * paths to the same file match. Null input or a resolution IOException counts as no match.
	 */
	private static boolean isSamePath(String requested, String recorded) {
		if (requested == null || recorded == null) {
			return false;
		}
		try {
			return new File(requested).getCanonicalPath().equals(
					new File(recorded).getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Packs the int little-endian, lowest byte first. For example, 300 (0x12C) becomes {0x2C,
	 * 0x01, 0x00, 0x00}.
	 */
	private byte[] int2bytes(int value) {
		byte[] intbuf = new byte[4];
		intbuf[0] = (byte) (value & 0xFF);
		intbuf[1] = (byte) ((value & 0xFF00) >> 8);
		intbuf[2] = (byte) ((value & 0xFF0000) >> 16);
		// The arithmetic shift may sign-extend, but the byte cast keeps only the low 8 bits, so
		// the top byte is still correct.
		intbuf[3] = (byte) ((value & 0xFF000000) >> 24);
		return intbuf;
	}

	/**
	 * Copies the arguments into a progress holder and then forwards them, doing nothing when no
	 * callback is set.
	 */
	@Override
	public void onSendOK(String ip, String fileName, String fileMd5) {
		HttpServerProgress progress = new HttpServerProgress();
		progress.ip = ip;
		progress.fileName = fileName;
		progress.fileMd5 = fileMd5;
		if (httpServerCallback != null) {
			httpServerCallback.onSendFileOK(progress.ip,
					progress.fileName, progress.fileMd5);
		}
	}

	@Override
	public void onSendProgress(String ip, String fileName, String fileMd5,
							   long currentSize, long totalSize, long speed) {

		HttpServerProgress progress = new HttpServerProgress();
		progress.currentSize = currentSize;
		progress.totalSize = totalSize;
		progress.speed = speed;
		progress.ip = ip;
		progress.fileName = fileName;
		progress.fileMd5 = fileMd5;
		if (httpServerCallback != null) {
			// The forwarded call passes totalSize before currentSize, which is the reverse of this
			// method's parameter order.
			httpServerCallback.onSendFileProgress(progress.ip,
					progress.fileName, progress.fileMd5,
					progress.totalSize, progress.currentSize,
					progress.speed);
		}
	}

	/**
	 * Relays one finished sub-file of a multi-file send: parent md5, sub-file md5 and the running
	 * count.
	 */
	@Override
	public void onSendCountOK(String ip, String filePath,
							  String parentFileMd5, int count, String subFileMd5) {
		HttpServerCountProgress progress = new HttpServerCountProgress();
		progress.ip = ip;
		progress.fileName = filePath;
		progress.parentFileMd5 = parentFileMd5;
		progress.subFileMd5 = subFileMd5;
		progress.currentCount = count;
		if (httpServerCallback != null){
			httpServerCallback.onSendFileCountOK(progress.ip,
					progress.fileName, progress.parentFileMd5, progress.currentCount, progress.subFileMd5);
		}

	}

	/**
	 * Relays the batch-level completion with the file list, count and parent md5. Nothing is
	 * forwarded if httpServerCallback is null.
	 */
	@Override
	public void onSendFilesCountOK(List<History_FileInfo> file,
								   int count, String parentMd5) {
		HttpServerFilesCountProgress progress = new HttpServerFilesCountProgress();
		progress.currentCount = count;
		progress.files = file;
		progress.parentFileMd5 = parentMd5;
		if (httpServerCallback != null){
			httpServerCallback.onSendFilesCountOK(progress.files,
					progress.currentCount, progress.parentFileMd5);
		}
	}

}
