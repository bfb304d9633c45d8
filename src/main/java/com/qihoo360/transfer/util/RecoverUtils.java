/*
 * Restores contacts, SMS and call logs from exported files on a background thread and reports
 * progress to one RecoverListener. startRecover picks the types to run. With progress saving on,
 * it queues each type whose DataCenter detailCount is above zero. Otherwise it runs the single
 * type set by setCurTypeAndPath. doRecover sends each type to a work method, which finds the file
 * and hands it to a parse routine that writes in batches. Counters and progress fields are shared
 * between the worker thread, the parse callbacks and a main-looper Handler, which delivers the end
 * signal and auto-run progress. The volatile isStopRecover flag is checked between records to
 * cancel.
 */
package com.qihoo360.transfer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.calllog.CalllogAccessor;
import com.qihoo360.transfer.data.calllog.CalllogAccessor.CalllogLoadHandle;
import com.qihoo360.transfer.data.sms.SmsDataAccessor;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.data.sms.SmsParseResultReceiver;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.data.vcard.ContactAccessor;
import com.qihoo360.transfer.data.vcard.VCardEntryCommitter;
import com.qihoo360.transfer.data.vcard.VCardParser_V21;
import com.qihoo360.transfer.data.vcard.VNodeBuilder;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.message.SmsRestoreHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Holds one recovery session. Its counters are reset per type inside each recover routine, while
 * curProgress keeps accumulating across types.
 */
public class RecoverUtils {
	private static final String TAG = "RecoverUtils";
	/**
	 * Set by each parse callback to the type in progress. autoRunListener reads it to decide which
	 * counts to report.
	 */
	String mCurFileType;// 当前类型
	/**
	 * Message codes handled by mHandler on the main looper. MSG_RECOVER_NEXT is accepted but does
	 * nothing.
	 */
	private final int MSG_RECOVER_FINISH = 101;
	private final int MSG_RECOVER_NEXT = 102;
	private final int MSG_RECOVER_AUTOPROGRESS = 103;
	private final int MSG_RECOVER_END_AUTOPROGRESS = 104;
	/**
	 * Volatile because stopRecover writes it from another thread while the worker reads it.
	 * Nothing in this class sets it back to false, so later startRecover calls on this instance
	 * return early.
	 */
	volatile boolean isStopRecover = false;

	public RecoverUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * Overall progress base on a 0..maxProgress scale. Each recover routine adds percent in its
	 * finally block, so the next type starts after the previous type's share.
	 */
	int curProgress = 0;
	int maxProgress = 100;

	/**
	 * Share of maxProgress given to one type. Routines add percent * done / total to curProgress;
	 * for example, percent 40 with 10 of 20 done reports curProgress + 20.
	 */
	float percent = 0;
	/**
	 * When true, the queue is built from DataCenter, files come from DataTransferCenter's save
	 * path, and totals and progress go to SharedPreferences. When false, only curRecvType is read
	 * from recvFolderPath and nothing is persisted.
	 */
	boolean needSaveProgress = true;// 是否需要保存进度

	public void setNeedSaveProgress(boolean need) {
		needSaveProgress = need;
	}

	String curRecvType = "";

	/**
	 * Only consulted when needSaveProgress is false, both for the type to run and for the folder
	 * holding its export file.
	 */
	public void setCurTypeAndPath(String type, String path) {
		this.curRecvType = type;
		this.recvFolderPath = path;
	}

	private String recvFolderPath = "";
	Context mContext;
	private Thread mRecoverThread = null;

	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void addListener(RecoverListener listener) {
		mListener = listener;
	}

	public void startRecover() {
		if (needSaveProgress) {
			// The queue is rebuilt on every call, always in the order contacts, SMS, call log.
			// Each queued type's total is stored under the key "<TYPE>total".
			mRecoverQueue.clear();
			if (DataCenter.getInstance().rContactInfo.detailCount > 0) {
				mRecoverQueue.add("CONTACT");
				recordRecoveryTotal("CONTACT",
						(int) DataCenter.getInstance().rContactInfo.detailCount);
			}
			if (DataCenter.getInstance().rSMSInfo.detailCount > 0) {
				mRecoverQueue.add("SMS");
				recordRecoveryTotal("SMS", (int) DataCenter.getInstance().rSMSInfo.detailCount);
			}
			if (DataCenter.getInstance().rCallLogInfo.detailCount > 0) {
				mRecoverQueue.add("CALLLOG");
				recordRecoveryTotal("CALLLOG",
						(int) DataCenter.getInstance().rCallLogInfo.detailCount);
			}

		}
		Log.e(TAG, "开始恢复--->");
		recoverEnd = false;

		if (isStopRecover) {
			return;
		}
		// A call while the worker is alive returns here. The running worker iterates its own
		// clone, so refilling the queue above does not change its work.
		if (mRecoverThread != null) {
			if (mRecoverThread.isAlive()) {
				return;
			}
		}
		mRecoverThread = new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (needSaveProgress) {
					ArrayList<String> clone;
					// Iterates a copy so a later startRecover that clears and refills
					// mRecoverQueue cannot disturb this loop.
					clone = (ArrayList<String>) mRecoverQueue.clone();
					for (String tmp : clone) {
						doRecover(tmp);
					}
				} else {
					if (!TextUtils.isEmpty(curRecvType)) {
						doRecover(curRecvType);
					}
				}
				// The listener gets onRecoverEnd once, on the main thread through
				// MSG_RECOVER_FINISH.
				recoverEnd = true;
				// Posting MSG_RECOVER_FINISH moves onRecoverEnd onto the main thread; it is called
				// directly on the worker only when there is no handler.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_RECOVER_FINISH);
				} else if (mListener != null) {
					mListener.onRecoverEnd();
				}
			}
		});
		mRecoverThread.start();
	}

	/**
	 * Runs one type synchronously on the caller's thread. Empty or unrecognised type strings do
	 * nothing.
	 */
	final void doRecover(String recoverType) {
		if (TextUtils.isEmpty(recoverType)) {
			return;
		}
		switch (recoverType) {
		case "SMS": {
			// 检查默认短信应用，失败时再检查一次
			boolean bRet = true ;
			// From API 19 only the default SMS app may write messages, so the check runs up to
			// twice. If both attempts fail, the SMS restore is skipped entirely.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				bRet = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mContext, true);
				if(!bRet){
					bRet = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mContext, true);
				}
			}
			if (bRet == true) {
				doRecoverSMSWork();
			}
			break;
		}
		case "CONTACT": {
			doRecoverContactWork();
			break;
		}
		case "CALLLOG": {
			doRecoverCallLogWork();
			break;
		}
		}
	}

	/**
	 * 执行短信恢复操作
	 */
	private void doRecoverSMSWork() {
		Log.i(TAG, "开始恢复--->" + "短信");
		int result = 0;
		File currentZipFile = null;
		try {
			String zipFolderPath = "";
			if (needSaveProgress) {
				// The zip is looked up in the folder returned for "CONTACT", the same folder the
				// contact and call log exports are read from.
				zipFolderPath = DataTransferCenter.getInstance().getSavePath("CONTACT")
						+ File.separator;
			} else {
				zipFolderPath = recvFolderPath + File.separator;
			}
			final String zipFilename = "mmssmsexport.zip";
			final String zipFilePath = zipFolderPath + zipFilename;
			currentZipFile = new File(zipFilePath);

			boolean existFlag = currentZipFile.exists();

			if (existFlag) {
				// A missing file leaves result at 0. recoverSms returns the parser's count, or -1
				// after an exception it caught.
				result = recoverSms(currentZipFile, 0);
			}
		} catch (Throwable e) {
			Log.e(TAG, "[rec sms][Throwable]" + e);
		}
		Log.i(TAG, "恢复结束--->" + "短信 >> 成功数：" + result);
	}

	ArrayList<String> mRecoverQueue = new ArrayList<String>();
	/**
	 * Set true by the worker just before the finish message is posted, and reset to false by each
	 * startRecover.
	 */
	public Boolean recoverEnd = false;

	/**
	 * 执行恢复联系人操作
	 */
	public void doRecoverContactWork() {
		Log.i(TAG, "开始恢复--->" + "联系人");
		int recoverCount = 0;
		File currentVCardFile = null;
		try {
			String vcardFolderPath = "";
			if (needSaveProgress) {
				vcardFolderPath = DataTransferCenter.getInstance().getSavePath("CONTACT")
						+ File.separator;
			} else {
				vcardFolderPath = recvFolderPath + File.separator;
			}
			final String vcardFilename = "contactexport";
			final String vcardFilePath = vcardFolderPath + vcardFilename;
			currentVCardFile = new File(vcardFilePath);
			boolean existFlag = currentVCardFile.exists();
			// A missing "contactexport" file is not an error; the logged count stays 0.
			if (existFlag) {
				recoverCount = recoverContacts(currentVCardFile, 0);
			}
		} catch (Throwable e) {
			Log.e(TAG, "[rec contact][Throwable]" + e);
		}
		Log.i(TAG, "恢复结束--->" + "联系人 >> 成功数：" + recoverCount);
	}

	/**
	 * 执行恢复通话记录操作
	 */
	private void doRecoverCallLogWork() {
		Log.e(TAG, "开始恢复--->" + "通话记录");
		int recoverCount = 0;
		File currentVCardFile = null;
		try {
			String vcardFolderPath = "";
			if (needSaveProgress) {
				vcardFolderPath = DataTransferCenter.getInstance().getSavePath("CONTACT")
						+ File.separator;
			} else {
				vcardFolderPath = recvFolderPath + File.separator;
			}
			final String vcardFilename = "calllogexport";
			final String vcardFilePath = vcardFolderPath + vcardFilename;
			currentVCardFile = new File(vcardFilePath);
			boolean existFlag = currentVCardFile.exists();
			// recoverCallLog returns the summed insert counts, or 0 when a stop was already
			// requested.
			if (existFlag) {
				recoverCount = recoverCallLog(currentVCardFile);
			}
		} catch (Throwable e) {
			Log.e(TAG, "[rec contact][Throwable]" + e);
		}
		Log.i(TAG, "恢复结束--->" + "通话记录 >> 成功数：" + recoverCount);
	}

	/**
	 * Static and reset per recoverContacts run. It counts entries for which the committer returned
	 * an id of zero or less.
	 */
	public static int mSameContactCount;

	/**
	 * Makes two passes over the file. The first counts lines equal to BEGIN:VCARD, ignoring case,
	 * to get the total; the second parses and commits. skip is passed to the parser and also
	 * pre-added to the handled count. Returns the rows reported by buffer flushes, or -1 on an
	 * exception.
	 */
	private int recoverContacts(final File currentContactsFile, final int skip) {
		Log.i(TAG, "[recoverContacts]" + currentContactsFile.getPath() + "[skip]" + skip);
		final ContactAccessor instance = ContactAccessor.getInstance();
		mTotalContactCount = 0;
		mDealedContactCount = 0;
		mContactSuccessedCount = 0;
		try {
			mTotalContactCount = 0;
			{
				BufferedReader myInput = null;
				try {
					myInput = new BufferedReader(new FileReader(currentContactsFile), 8192);
					for (String token = myInput.readLine(); token != null; token = myInput.readLine()) {
						if (token.equalsIgnoreCase("BEGIN:VCARD")) {
							mTotalContactCount++;
						}
					}
				} finally {
					if (myInput != null) {
						try {
							myInput.close();
						} catch (IOException e) {
						}
					}
				}
			}

			final VCardParser_V21 parser = new VCardParser_V21();
			final VNodeBuilder builder = new VNodeBuilder(-1073741816);
			final ContentResolver contentResolver = mContext.getContentResolver();
			final ArrayList contactEntityList = new ArrayList<>();
			Log.i("REC", "mTotalContactCount =" + mTotalContactCount);
			mDealedContactCount += skip;
			mContactSuccessedCount = 0;
			mSameContactCount = 0;
			recordRecoveryProgress("CONTACT", mDealedContactCount);
			// Called once per parsed contact. Inserts are buffered by ContactAccessor and flushed
			// when the buffer reaches 400 operations or when the last contact arrives. Only flush
			// results add to mContactSuccessedCount.
			final VCardEntryCommitter commitEntry = new VCardEntryCommitter(instance, contentResolver, contactEntityList) {

				@Override
				public int onContactCreated(ContactInfo contactInfo) {
					int contactsId = super.onContactCreated(contactInfo);

					mCurFileType = "CONTACT";
					mDealedContactCount++;
					mSucceedCount++;
					if (contactsId <= 0) {
						mSameContactCount++;
					}

					if (instance.getOperationsBuffer().size() >= 400) {
						List res = instance.flushContactBuffer(contentResolver);
						if (res != null && res.size() > 0) {
							mContactSuccessedCount += res.size();
						}
						recordRecoveryProgress(mCurFileType, mContactSuccessedCount);
						Log.i("REC", "mDealedContactCount =" + mDealedContactCount);
					} else if (mDealedContactCount == mTotalContactCount) {
						List res = instance.flushContactBuffer(contentResolver);
						if (res != null && res.size() > 0) {
							mContactSuccessedCount += res.size();
						}
						recordRecoveryProgress(mCurFileType, mContactSuccessedCount);

						Log.i("REC", "mDealedContactCount =" + mDealedContactCount);
					}

					// 进度回调
					if (mListener != null) {
						int prog = (int) (percent * mContactSuccessedCount / mTotalContactCount);
						mListener.onRecoverProgress(maxProgress, curProgress + prog, mCurFileType, mTotalContactCount,
								mContactSuccessedCount, null);
					}
					// Checked after the current contact is committed, so that contact is kept;
					// cancelling the parser and ending the builder stop further entries.
					if (isStopRecover) {
						parser.cancel();
						builder.end();
					}
					return contactsId;
				}
			};
			commitEntry.setCurrentContactID();

			builder.addEntryHandler(commitEntry);
			InputStream is = new FileInputStream(currentContactsFile);
			try {
				parser.parse(is, null, builder, skip);
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			return mContactSuccessedCount;
		} catch (Exception e) {
			Log.e("REC", "recoverContacts >>>", e);
			return -1;
		} finally {
			// Runs on success and on failure, so the listener always gets a last progress value.
			// curProgress then moves on by this type's share.
			int prog = (int) (percent * mContactSuccessedCount / mTotalContactCount);
			if (mListener != null) {
				mListener.onRecoverProgress(maxProgress, curProgress + prog, mCurFileType, mTotalContactCount,
						mContactSuccessedCount, null);
			}
			curProgress += percent;
		}
	}

	int mTotalContactCount = 0;
	int mDealedContactCount = 0;
	int mContactSuccessedCount = 0;
	int mDealedCallLogCount = 0;
	int mCallLogSuccessedCount = 0;
	int mSucceedCount = 0;
	ArrayList<SmsInfo> smsInfos = new ArrayList<SmsInfo>();

	/**
	 * Parses the whole file into callLogEntityList first and writes only in endParse. The
	 * DataCenter total is used here only for logging.
	 */
	private int recoverCallLog(final File currentCallLogFile) {
		if (isStopRecover) {
			return 0;
		}
		mCallLogSuccessedCount = 0;
		mDealedCallLogCount = 0;
		FileInputStream is = null;
		final ArrayList<CallLogInfo> callLogEntityList = new ArrayList<CallLogInfo>();
		try {
			int mTotalCallLogCount = (int) DataCenter.getInstance().rCallLogInfo.detailCount;
			is = new FileInputStream(currentCallLogFile);

			Log.e("CallLog", "CALLLOG Total" + mTotalCallLogCount);

			final CalllogAccessor instance = CalllogAccessor.getInstance();

			final ContentResolver contentResolver = mContext.getContentResolver();
			// 先收集全部记录，解析结束后批量写入
			CalllogAccessor.getInstance().paseInput(is, new CalllogLoadHandle() {

				@Override
				public void onInfoCreated(CallLogInfo callInfo, int currentCount, int totalCount) {
					// Once a stop is requested, later records are dropped instead of collected.
					if (isStopRecover) {
						return;
					}
					callLogEntityList.add(callInfo);
					mDealedCallLogCount++;
					mCurFileType = "CALLLOG";
				}

				@Override
				public void endParse() {
					mCurFileType = "CALLLOG";
					int cnt = 0;
					int size = callLogEntityList.size();
					for (CallLogInfo callInfo : callLogEntityList) {
						// Returning here leaves any operations already buffered unflushed.
						if (isStopRecover) {
							return;
						}
						cnt++;
						mCallLogSuccessedCount += CalllogAccessor.getInstance().prepareCallLogBuilder(
								mContext.getContentResolver(), callInfo);
						if (instance.getOperationsBuffer().size() >= 400) {
							if (isStopRecover) {
								return;
							}
							mCallLogSuccessedCount += instance.flushCallLogBuffer(contentResolver);
							Log.e("CallLog", "Insert CallLog 0" + " " + " mCallLogSuccessedCount = "
									+ mCallLogSuccessedCount);

						} else if (cnt == size) {
							if (isStopRecover) {
								return;
							}
							mCallLogSuccessedCount += instance.flushCallLogBuffer(contentResolver);
							Log.e(TAG, "Insert CallLog 0" + " " + " mCallLogSuccessedCount = "
									+ mCallLogSuccessedCount);
						}

						// 进度回调
						if (mListener != null) {
							int prog = (int) (percent * mCallLogSuccessedCount / size);
							mListener.onRecoverProgress(maxProgress, prog, mCurFileType, size,
									mCallLogSuccessedCount, null);
						}
					}
				}
			});
		} catch (Exception e) {
			Log.e("REC", "Exception", e);
		} finally {
			Log.e(TAG, "[recoverCallLog][final]");
			curProgress += percent;
			// Posts the end of the auto-run progress with a time of 0, even when parsing failed.
			stopAutoRun(0);
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return mCallLogSuccessedCount;
	}

	/**
	 * Bound to the main looper, so onRecoverEnd and the PercentAutoRunHelper calls run on the UI
	 * thread whatever thread sent the message.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RECOVER_NEXT:
				break;
			case MSG_RECOVER_FINISH:
				if (mListener != null) {
					mListener.onRecoverEnd();
				}
				break;
			case MSG_RECOVER_AUTOPROGRESS:
				// obj holds the long boxed by startAutoRun or stopAutoRun; arg1 carries the start
				// value.
				long max = (Long) msg.obj;
				int value = msg.arg1;
				mAutoRunHelper.setAutoRunListener(autoRunListener);
				mAutoRunHelper.Start(max, value);
				break;
			case MSG_RECOVER_END_AUTOPROGRESS:
				long time = (Long) msg.obj;
				mAutoRunHelper.End(time);
				break;
			default:
				break;
			}
		}
	};

	private void startAutoRun(long time, int value) {
		Message message = new Message();
		message.obj = time;
		message.arg1 = value;
		message.what = MSG_RECOVER_AUTOPROGRESS;
		mHandler.sendMessage(message);
	}

	private void stopAutoRun(long time) {
		Message message = new Message();
		message.obj = time;
		message.what = MSG_RECOVER_END_AUTOPROGRESS;
		mHandler.sendMessage(message);
	}

	PercentAutoRunHelper mAutoRunHelper = new PercentAutoRunHelper();

	/**
	 * Forwards PercentAutoRunHelper events to the listener on top of curProgress. The total is 0
	 * for every type; the finished count is mDealedCallLogCount for CALLLOG and 0 otherwise.
	 */
	com.qihoo360.transfer.util.IPAutoRunListener autoRunListener = new com.qihoo360.transfer.util.IPAutoRunListener() {

		@Override
		public void OnPercentStart() {
			if (mListener != null) {
				int max = getCtgTotal(mCurFileType);
				int finish = getCtgDealed(mCurFileType);
				mListener.onRecoverProgress(maxProgress, curProgress, mCurFileType, max, finish, null);
			}
		}

		@Override
		public void OnPercentEnd(long arg0) {
			if (mListener != null) {
				int max = getCtgTotal(mCurFileType);
				int finish = getCtgDealed(mCurFileType);
				mListener.onRecoverProgress(maxProgress, curProgress, mCurFileType, max, finish, null);
			}
		}

		@Override
		public void OnAutoRunPercent(long value) {
			if (mListener != null) {
				int max = getCtgTotal(mCurFileType);
				int finish = getCtgDealed(mCurFileType);
				mListener.onRecoverProgress(maxProgress, curProgress + (int) value, mCurFileType, max, finish, null);
			}
		}

		private int getCtgTotal(String type) {
			if (TextUtils.equals("CALLLOG", type)) {
				return 0;
			}
			return 0;
		}

		private int getCtgDealed(String type) {
			if (TextUtils.equals("CALLLOG", type)) {
				return mDealedCallLogCount;
			}
			return 0;
		}

	};

	RecoverListener mListener;

	static int mRecoverSMSCount = 0;
	/**
	 * When set, smsWritePermissionDeni reports a denial whatever the exception text.
	 */
	public static boolean smsNotAllow = false ;
	/**
	 * Reads the whole zip into memory in 1 KB chunks, then lets SmsDataHelper parse it record by
	 * record. mTransferSmsSet comes from the existing messages and is used for duplicate checks.
	 * Returns the helper's result, or -1 after an exception.
	 */
	private int recoverSms(final File currentSmsFile, final int skip) {
		if (AppEnv.bAppdebug) {
			Log.i("REC", "recoverSms >>>curPro=" + curProgress);
		}
		mRecoverSMSCount = 0;
		final SmsDataAccessor instance = SmsDataAccessor.getInstance();
		final SmsDataHelper helper = new SmsDataHelper(mContext);
		final LinkedHashSet<String> mTransferSmsSet = instance.createSmsDateSet(mContext.getContentResolver());
		BufferedInputStream is = null;
		try {
			ByteArrayOutputStream boutstr = new ByteArrayOutputStream();
			is = new BufferedInputStream(new FileInputStream(currentSmsFile));
			byte[] buff = new byte[1024];
			int rc = 0;
			while ((rc = is.read(buff)) > 0) {
				boutstr.write(buff, 0, rc);
			}
			byte[] in2b = boutstr.toByteArray();
			recordRecoveryProgress("SMS", 0);
			return helper.parseSmsFromZippedBytes(in2b, skip, new SmsParseResultReceiver() {
				@Override
				public boolean onSmsInfoParsed(SmsInfo smsInfo, int currentCount, final int totalCount) {
					mSucceedCount++;
					mCurFileType = "SMS";

					// Null records and type-3 records with an empty address are not stored. If one
					// is the last record, anything still pending is flushed.
					if (smsInfo == null
							|| (smsInfo != null && smsInfo.mType == 3 && TextUtils.isEmpty(smsInfo.mAddress))) {
						// 不进行存储
						if (currentCount + 1 == totalCount && smsInfos.size() > 0) {
							mRecoverSMSCount += instance.insertSmsInfosV3(mContext, smsInfos).size();
							smsInfos.clear();
						}
					} else {
						// Only records for which checkSmsRecord returns true are queued for
						// insertion; a false result increments mRecoverSMSCount directly.
						Boolean isHave = false;
						if (smsInfo != null && mContext.getContentResolver() != null) {
							isHave = instance.checkSmsRecord(mContext, smsInfo, mTransferSmsSet);
							if (!isHave) {
								mRecoverSMSCount++;
							}
						}

						if (isHave) {
							smsInfos.add(smsInfo);
						}

						// Batch size is 100, or 50 when any of the three device checks matches.
						// currentCount is treated as zero-based: with 230 records and a batch of
						// 100, flushes happen at counts 100, 200 and 230.
						int limitCount = 100;
						if (isZTEPhone() || isLenovoPhone() || isGNPhone()) {
							limitCount = 50;
						}
						int count = currentCount + 1;
						if ((count % limitCount == 0) || (count == totalCount)) {

							if (smsInfos.size() > 0) {
								int size = instance.insertSmsInfosV3(mContext, smsInfos).size();
								// 写入数量异常时标记可能缺少短信写权限
								if (!TransferApplication.getInstance().isSmsMayPermission
										&& (size == 0 || (1 == size && count != totalCount))) {
									TransferApplication.getInstance().isSmsMayPermission = true;
									Log.e("sms permission", "[1 param]  "
											+ TransferApplication.getInstance().isSmsMayPermission + " size = " + size
											+ "currentCount=" + currentCount + "totalCount = " + totalCount);
								}
								mRecoverSMSCount += size;
							}
							smsInfos.clear();
						}

						recordRecoveryProgress(mCurFileType, count);
					}

					// 进度回调
					if (mListener != null) {
						// Adds skip so the reported progress includes records handled before this
						// run.
						int finish = currentCount + skip;
						int prog = (int) (percent * finish / totalCount);
						mListener.onRecoverProgress(maxProgress, curProgress + prog, mCurFileType, totalCount,
								finish, null);
					}

					// Cancelling the helper after the current record stops the records that
					// follow.
					if (isStopRecover) {
						helper.cancel();
					}

					return false;
				}

				@Override
				public boolean onSmsInfoParsedEnd(SmsInfo smsInfo, int currentCount, final int totalCount) {
					// 进度回调
					int prog = (int) (percent * currentCount / totalCount);
					if (mListener != null) {
						mListener.onRecoverProgress(maxProgress, curProgress + prog, mCurFileType, totalCount,
								currentCount, null);
					}
					return true;
				}
			});
		} catch (Exception e) {
			String strException = e.getMessage() ;
			// Overwrites the flag, so an unrelated exception can clear a value set during parsing.
			TransferApplication.getInstance().isSmsMayPermission = smsWritePermissionDeni(strException);
			Log.e("sms permission", "   " + e.getMessage());
		} finally {
			curProgress += percent;
			if (is != null) {
				try {
					is.close();
				} catch (Throwable e) {
					Log.e(TAG, "[SMS Restore][Throwable]" + e);
				}
			}
		}
		return -1;
	}

	/**
	 * 记录进度
	 */
	final void recordRecoveryProgress(final String type, final int currentProgress) {
		if (!needSaveProgress) {
			return;
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(type + "done", currentProgress);
		editor.commit();
	}

	/**
	 * 记录总数
	 */
	private void recordRecoveryTotal(String type, int total) {
		if (!needSaveProgress) {
			return;
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(type + "total", total);
		editor.commit();
	}

	/**
	 * Case-sensitive substring test on both Build.MODEL and Build.MANUFACTURER. In this class the
	 * three checks only lower the SMS batch size to 50.
	 */
	public static boolean isZTEPhone() {
		return (Build.MODEL.contains("ZTE") || Build.MANUFACTURER.contains("ZTE"));
	}

	public static boolean isLenovoPhone() {
		return (Build.MODEL.contains("Lenovo") || Build.MANUFACTURER.contains("Lenovo"));
	}

	public static boolean isGNPhone() {
		return (Build.MODEL.contains("GN") || Build.MANUFACTURER.contains("GN"));
	}

	/**
	 * A denial needs both "Permission Denial" and "WRITE_SMS" in the message; a null or empty
	 * message gives false unless smsNotAllow is set.
	 */
	private boolean smsWritePermissionDeni(String strError) {
		if(smsNotAllow)
			return true ;
		if (strError != null && strError.length() > 0) {
			if (strError.contains("Permission Denial") && strError.contains("WRITE_SMS")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only sets the flag, without interrupting or waiting for the worker. Parsing stops at the
	 * next record callback that checks it.
	 */
	public void stopRecover() {
		isStopRecover = true;
	}
}
