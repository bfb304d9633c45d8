/*
 * Reads, writes, deletes and parses SMS records through the Android telephony content providers,
 * and reports SIM details for one or two slots. Query methods walk a cursor over the sms table and
 * hand each row to smsInfoFromCursor, which fills an SmsInfo. When a draft row has no address, it
 * looks the address up through the threads and canonical-address tables. Restore goes the other
 * way: insertSmsInfosV3 turns each SmsInfo into an insert operation via prepareAllFields, which
 * resolves a thread id first, then applies them as one batch. paseSmsInfoByStream reads
 * BEGIN:SMS/END:SMS text blocks and passes each name:value line to readValue. getInstance picks
 * the SDK-5 subclass on newer platforms, and secondary-SIM service handles are cached in mSSI once
 * a probe succeeds.
 */
package com.qihoo360.transfer.data.sms;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Telephony.Mms;
import android.provider.Telephony.MmsSms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Sms.Conversations;
import android.provider.Telephony.Sms.Inbox;
import android.provider.Telephony.Sms.Outbox;
import android.provider.Telephony.Sms.Sent;
import android.provider.Telephony.Threads;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.data.sms.model.SimInfo;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.util.TransferAppEnv;
import com.qihoo360.transfer.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Lint's NewApi check is suppressed for the whole class; callers obtain the shared instance
 * through getInstance rather than constructing it.
 */
@SuppressLint("NewApi") public class SmsDataAccessor {
  public static final String TAG = "SmsDataAccessor";
  /**
   * Cached secondary-SIM service handles. Stays null until getSecondarySimInfo finds a working
   * service triple; while it is null, every call probes again.
   */
  private SecondarySimInfo mSSI = null;
  /**
   * Reflective handle to Threads.getOrCreateThreadId(Context, String). It stays null if the lookup
   * in the static block fails, and prepareAllFields then keeps whatever thread id it already has.
   */
  private static Method getOrCreateThreadId;
  /**
   * Argument array reused for the reflective call in prepareAllFields: slot 0 holds the Context
   * and slot 1 the address. It is static, so every instance and every call writes the same two
   * slots.
   */
  private static Object[] arglist = new Object[2];

  static {
    // Runs once at class load: finds the Threads nested class among the public member classes of
    // android.provider.Telephony and looks up getOrCreateThreadId on it. A missing class or method
    // is only printed, leaving the field null.
    try {
      Class<?>[] sigs = new Class<?>[] {
        Context.class,
        String.class
      };

      Class<?> telephony = null;

      final Class<?>[] subClasses = Class.forName("android.provider.Telephony").getClasses();
      for (Class<?> klass : subClasses) {
      	// Only the entry equal to Threads.class is kept; if none matches, telephony stays null and
      	// no method lookup happens.
      	if (klass.equals(Threads.class)) {
      	  telephony = klass;
      	}
      }

      if (telephony != null) {
        SmsDataAccessor.getOrCreateThreadId = telephony.getMethod("getOrCreateThreadId", sigs);
        // Lets the later invoke run without Java access checks rejecting the call.
        SmsDataAccessor.getOrCreateThreadId.setAccessible(true);
      }

    } catch (NoSuchMethodException e) {
        e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }


  private static SmsDataAccessor mInstance = null;
  /**
   * Computed once at class load by probing whether the sms provider accepts an iteminfoId column.
   * It switches prepareAllFields to the batchGetThreadId thread lookup and makes insertSmsInfosV3
   * send two completion broadcasts. The TransferApplication instance must already exist when this
   * class is first loaded.
   */
  public static boolean isYulongSMS = isHasIteminfo(TransferApplication.getInstance().getBaseContext());
  /**
   * Return the SmsDataAccessor object
   */
  public synchronized static SmsDataAccessor getInstance() {
    // The singleton is created lazily under the class lock, so concurrent first calls still
    // produce one object.
    if (mInstance == null) {
      // Build.VERSION.SDK is the level as a string, so parseInt turns e.g. "4" into 4; levels 1 to
      // 4 get this base class and 5 and above get SmsDataAccessorSdk5.
      int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
      if (sdkVersion < 5) {
        mInstance = new SmsDataAccessor();
      } else {
        mInstance = new SmsDataAccessorSdk5();
      }
    }
    return mInstance;
  }

  /**
   * Streams every sms row with a non-null address, grouped by ascending thread id, into the
   * listener with the extended fields read. A null resolver returns without any callback, and so
   * does a null cursor. Any Throwable is swallowed, so a failure mid-way means onEnd is never
   * called.
   */
  public void loadAllSms(SmsLoadResultReceiver listener, ContentResolver cr) {
    if (cr == null) {
      return;
    }
    Cursor cursor = null;
    int current = 0;
    int count = 0;
    try {
      cursor = cr.query(Sms.CONTENT_URI, null, "address is not null", null, Sms.THREAD_ID + " ASC");

      if (cursor != null) {
        count = cursor.getCount();
        if (listener != null) {
          listener.onStart(count);
        }
        while (cursor.moveToNext()) {
          SmsInfo info = smsInfoFromCursor(cr,
              new SmsInfo(), cursor, true);
          // current is incremented before the callback, so with 3 rows the listener sees 1/3, 2/3,
          // 3/3.
          current++;
          if (listener != null) {
            listener.onSmsInfoCreated(info, current, count);
          }
        }
        if (listener != null) {
          listener.onEnd();
        }
      }

    } catch (Throwable e) {

    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  /**
   * Returns, as strings, the _id of every conversation in the mms-sms threads table whose
   * data_type is 9 or 10. On any error it logs and returns the ids collected so far, possibly
   * none.
   */
  public ArrayList<String> loadAllNotifySms(ContentResolver cr) {
    ArrayList<String> notifyId = new ArrayList<String>();
    Cursor cursor = null;
    StringBuffer where = new StringBuffer();
    where.append("data_type").append(" in(9,10)");

    try {
      cursor = cr.query(Uri.parse("content://mms-sms/threads"), new String[] {
        "_id"
      }, where.toString(), null,
          null);
      if (cursor != null && cursor.moveToFirst()) {
        String value = "";
        final int valueIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
        do {
          value = cursor.getString(valueIndexOrThrow);
          notifyId.add(value);
        } while (cursor.moveToNext());
      }
    } catch (Throwable throwable) {
      Log.e(TAG, "the error is " + throwable.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return notifyId;
  }

  /**
   * Unlike the listener-first overload, this one reads every row with no address filter, in the
   * default sort order, and skips the extended columns. onEnd runs from finally even when the
   * cursor is null or the query throws, and the exception then propagates.
   */
  public void loadAllSms(ContentResolver cr, SmsLoadResultReceiver listener) {
    Cursor cursor = null;
    int current = 0;
    int count = 0;
    try {
      cursor = cr.query(Sms.CONTENT_URI, null, null, null, Sms.DEFAULT_SORT_ORDER);
      if (cursor != null) {
        count = cursor.getCount();
        listener.onStart(count);
        // Starting at 1 with a post-increment matches the other overload: the first row is
        // reported as 1 of count.
        current = 1;
        while (cursor.moveToNext()) {
          final SmsInfo info = new SmsInfo();
          info.readExData = false;
          smsInfoFromCursor(cr, info, cursor, info.readExData);
          listener.onSmsInfoCreated(info, current++, count);
        }
      }
    } finally {
      listener.onEnd();
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Pages through the sms table by appending a limit/offset clause to the sort-order string. Each
   * row's response text is appended to out. Returns the number of rows in this page, or 0 when the
   * query gives no cursor.
   */
  public int loadAllSms(ContentResolver cr, int limit,
      int start, final StringBuilder out) {
    Cursor cursor = null;
    SmsInfo dto = null;
    int count = 0;
    try {
      // Out-of-range paging input is clamped: start -5 and limit 0 become offset 0 and limit 200.
      if (start < 0) {
        start = 0;
      }
      if (limit <= 0) {
        limit = 200;
      }
      cursor = cr.query(Sms.CONTENT_URI, null, null, null, Sms.DEFAULT_SORT_ORDER
          + " limit " + limit + " offset " + start);
      if (cursor == null) {
        return 0;
      }

      count = cursor.getCount();
      while (cursor.moveToNext()) {
        dto = new SmsInfo();
        dto.readExData = false;
        smsInfoFromCursor(cr, dto, cursor, dto.readExData);
        dto.toResponseString(out);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return count;
  }

  /**
   * Same paging and clamping as the StringBuilder overload, but collects SmsInfo objects. Returns
   * null when the query gives no cursor and an empty list when the page has no rows.
   */
  public List<SmsInfo> loadAllSms(ContentResolver cr, int limit,
      int start) {
    Cursor cursor = null;
    SmsInfo dto = null;
    List<SmsInfo> results = null;
    try {
      if (start < 0) {
        start = 0;
      }
      if (limit <= 0) {
        limit = 200;
      }
      cursor = cr.query(Sms.CONTENT_URI, null, null, null, Sms.DEFAULT_SORT_ORDER
          + " limit " + limit + " offset " + start);
      if (cursor == null) {
        return null;
      }

      results = new ArrayList<SmsInfo>();
      while (cursor.moveToNext()) {
        dto = new SmsInfo();
        dto.readExData = false;
        smsInfoFromCursor(cr, dto, cursor, dto.readExData);
        results.add(dto);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return results;
  }

  /**
   * Paged listener variant that orders by _id ascending instead of the default sort order, so page
   * boundaries follow insertion ids. onEnd is always called from finally, even with a null cursor
   * or a thrown exception.
   */
  public void loadAllSms(ContentResolver cr, int limit,
      int start, SmsLoadResultReceiver listener) {
    Cursor cursor = null;
    int current = 0;
    int count = 0;
    try {
      if (start < 0) {
        start = 0;
      }
      if (limit <= 0) {
        limit = 200;
      }

      // The limit and offset ride on the sort-order argument, e.g. limit 50 and start 100 give the
      // order clause "_id limit 50 offset 100".
      cursor = cr.query(Sms.CONTENT_URI, null, null, null, Sms._ID
          + " limit " + limit + " offset " + start);
      if (cursor != null) {

        count = cursor.getCount();
        listener.onStart(count);
        current = 1;
        while (cursor.moveToNext()) {
          final SmsInfo info = new SmsInfo();
          info.readExData = false;
          smsInfoFromCursor(cr, info, cursor, info.readExData);
          listener.onSmsInfoCreated(info, current++, count);
        }
      }
    } finally {
      listener.onEnd();
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Deletes the single row addressed by id and returns the provider's count, 0 when no row has
   * that id.
   */
  public int deleteById(ContentResolver cr, long id) {
    Uri deleteUri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
    int count = cr.delete(deleteUri, null, null);
    return count;
  }

  /**
   * Sums the per-id deletes; an id that matches nothing adds 0, and a null element throws
   * NullPointerException when unboxed to long.
   */
  public int deleteByIds(ContentResolver cr, Long[] ids) {
    int count = 0;
    for (Long id : ids) {
      count += deleteById(cr, id);
    }
    return count;
  }

  /**
   * The _id != -1 selection matches every row, so all sms rows and then all mms rows are deleted.
   * The result is the sum of both counts. If the first delete throws, 0 is returned; if the second
   * throws, only the sms count is returned, after the error is logged.
   */
  public int deleteAll(ContentResolver cr) {
    int deleteNum = 0;
    try {
      deleteNum = cr.delete(Sms.CONTENT_URI, Sms._ID + "!=-1", null);
      deleteNum += cr.delete(Mms.CONTENT_URI, Mms._ID + "!=-1", null);
    } catch (Throwable e) {
      Log.e(TAG, "[deleteAll][Throwable]" + e);
    }
    return deleteNum;
  }

  /**
   * Deletes the whole conversation through the conversations uri and returns the provider's
   * deleted-row count.
   */
  public int deleteByThreadId(ContentResolver cr, int threadID) {
    Uri deleteUri = ContentUris.withAppendedId(Conversations.CONTENT_URI, threadID);
    int count = cr.delete(deleteUri, null, null);
    return count;
  }

  /**
   * Probes triples of service names (telephony, sms, phone sub-info) in order and keeps the first
   * one whose telephony and sms services both resolve. For example, if phone2 and isms2 exist, the
   * first triple wins and later calls return the cached mSSI without probing. If no triple
   * resolves it returns null, and the next call probes again.
   */
  public synchronized SecondarySimInfo getSecondarySimInfo() {
    if (null != mSSI) {
      return mSSI;
    }

    String serviceList;
    TransferApplication.getInstance().getBaseContext().getResources();
    String[] sStrings = new String[] {
        "phone2,isms2,iphonesubinfo2", "phone_gsm,isms2,iphonesubinfo2",
        "phone,isms2,iphonesubinfo2",
        "phone1,isms1,iphonesubinfo1"
    };
    for (String string : sStrings) {
      serviceList = string;
      // Each entry splits into exactly three names, used in the order telephony, sms, sub-info.
      String[] serviceNames = serviceList.split(",");
      mSSI = doSupportSecondarySim(serviceNames[0], serviceNames[1], serviceNames[2]);
      if (null != mSSI) {
        return mSSI;
      }
    }

    return null;
  }

  /**
   * Synchronized like getSecondarySimInfo, so a probe running on one thread completes before
   * another thread checks the cache.
   */
  public synchronized boolean isSupportSecondarySim() {
    return getSecondarySimInfo() != null;
  }

  /**
   * Looks up each named binder through ServiceManager and wraps it in its AIDL interface. The
   * phone sub-info service may be absent, but a missing telephony or sms service yields null, and
   * so does any exception.
   */
  private SecondarySimInfo doSupportSecondarySim(String telephonyServiceName,
      String smsServiceName, String phoneSubInfoService) {
    try {
      ITelephony telephony = null;
      IBinder binder = ServiceManager.getService(telephonyServiceName);
      if (null != binder) {
        telephony = ITelephony.Stub.asInterface(binder);
      }

      ISms sms = null;
      binder = ServiceManager.getService(smsServiceName);
      if (null != binder) {
        sms = ISms.Stub.asInterface(binder);
      }

      IPhoneSubInfo iPhoneSubInfo = null;
      binder = ServiceManager.getService(phoneSubInfoService);
      if (null != binder) {
        iPhoneSubInfo = IPhoneSubInfo.Stub.asInterface(binder);
      }
      if ((telephony != null) && (sms != null)) {
        return new SecondarySimInfo(telephony, sms, iPhoneSubInfo);
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * @return a List of SimInfo of the sim cards present
   */
  public List<SimInfo> getSimInfo() {

    TelephonyManager tm = ((TelephonyManager) TransferApplication.getInstance().
        getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));

    SimInfo si = new SimInfo();
    si.ID = 0;
    si.SimState = tm.getSimState();
    si.SimCountryIso = tm.getSimCountryIso();
    si.SimOperator = tm.getSimOperator();
    si.SimOperatorName = tm.getSimOperatorName();
    si.SimSerialNumber = tm.getSimSerialNumber();
    si.NetworkType = tm.getNetworkType();
    si.NetworkTypeName = "";

    List<SimInfo> list = new ArrayList<SimInfo>();
    list.add(si);

    if (isSupportSecondarySim()) {
      SecondarySimInfo ssi = getSecondarySimInfo();
      if (null != ssi) {
        si = new SimInfo();
        si.ID = 1;
        si.SimState = getSimState(si.ID);
        si.SimCountryIso = getSimCountryIso(si.ID);
        si.SimOperator = getSimOperator(si.ID);
        si.SimOperatorName = getSimOperatorName(si.ID);
        try {
          si.NetworkType = ssi.iTelephony.getNetworkType();
        } catch (RemoteException e) {
          e.printStackTrace();
        }
        // Sub-info is the optional service, so the serial number stays unset when it did not
        // resolve.
        if (ssi.iPhoneSubInfo != null) {
          try {
            si.SimSerialNumber = ssi.iPhoneSubInfo.getIccSerialNumber();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }

        list.add(si);
      }
    }

    return list;
  }

  /**
   * Maps the gsm.sim.state property (slot 0) or gsm.sim.state.2 (any other slot) to
   * TelephonyManager constants. An empty or unlisted value, e.g. NOT_READY, gives
   * SIM_STATE_UNKNOWN.
   */
  public int getSimState(int slotId) {
    Log.d("TelephonyManagerEx", "getSimState");
    String prop = SystemProperties.get(slotId == 0 ? "gsm.sim.state" : "gsm.sim.state.2");
    if ("ABSENT".equals(prop))
      return TelephonyManager.SIM_STATE_ABSENT;

    if ("PIN_REQUIRED".equals(prop))
      return TelephonyManager.SIM_STATE_PIN_REQUIRED;

    if ("PUK_REQUIRED".equals(prop))
      return TelephonyManager.SIM_STATE_PUK_REQUIRED;

    if ("NETWORK_LOCKED".equals(prop))
      return TelephonyManager.SIM_STATE_NETWORK_LOCKED;

    if ("READY".equals(prop))
      return TelephonyManager.SIM_STATE_READY;
    else {
      return TelephonyManager.SIM_STATE_UNKNOWN;
    }
  }

  /**
   * Index 0 reads the primary property; every other index reads the .2 property.
   */
  private String getSimCountryIso(int index) {
    return SystemProperties.get(index == 0 ? "gsm.sim.operator.iso-country"
        : "gsm.sim.operator.iso-country.2");
  }

  /**
   * Uses the default SmsManager to split text into the list of parts it returns, one per SMS
   * segment.
   */
  protected ArrayList<String> divideMessage(final String messageText) {
    final SmsManager smsManager = SmsManager.getDefault();
    final ArrayList<String> messagePartList = smsManager.divideMessage(messageText);
    return messagePartList;
  }

  /**
   * Returns the numeric operator property for slot 0, or the .2 variant for any other slot; the
   * value is whatever the property holds.
   */
  public String getSimOperator(int slotId) {
    if (slotId == 0) {
      return SystemProperties.get("gsm.sim.operator.numeric");
    } else {
      return SystemProperties.get("gsm.sim.operator.numeric.2");
    }
  }

  /**
   * Same slot rule as getSimOperator, applied to the alpha operator name.
   */
  public String getSimOperatorName(int slotId) {
    return SystemProperties.get(slotId == 0 ? "gsm.sim.operator.alpha" : "gsm.sim.operator.alpha.2");
  }

  /**
   * Get the message info from the intent data
   *
   * @param intent the intent object
   * @return the message array object
   */
  public SmsInfo[] getSmsInfoFromIntent(final Intent intent) {
    // An intent without a from extra is parsed with the platform SmsMessage. A from value of
    // exactly CDMA selects the CDMA class by reflection, and any other non-empty value selects the
    // GSM class.
    final String from = intent.getStringExtra("from");
    if (TextUtils.isEmpty(from)) {
      return getSmsInfoFromIntentOld(intent);
    } else {
      return getSmsInfoFromIntentSecondary(intent, "CDMA".equals(from));
    }
  }

  /**
   * Decodes each pdu byte array into an SmsInfo marked as type 1 (inbox), unread and unseen. A
   * null pdu returns null for the whole intent, while a pdu that fails to decode is logged and
   * skipped, so the array can be shorter than the pdu count. A missing pdus extra throws
   * NullPointerException at pdus.length.
   */
  protected SmsInfo[] getSmsInfoFromIntentOld(final Intent intent) {
    final Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
    byte[][] pdusAsBytes = new byte[pdus.length][];
    for (int loop = 0; loop < pdus.length; loop++) {
      pdusAsBytes[loop] = (byte[]) pdus[loop];
    }
    // pduObjs holds the same arrays as pdusAsBytes; no conversion takes place in the copy.
    byte[][] pduObjs = new byte[pdusAsBytes.length][];
    final int count = pduObjs.length;
    final ArrayList<SmsInfo> messageList = new ArrayList<SmsInfo>();
    SmsMessage message;
    for (int i = 0; i < count; i++) {
      pduObjs[i] = pdusAsBytes[i];
      if (pduObjs[i] == null) {
        return null;
      }
      try {
        message = SmsMessage.createFromPdu(pduObjs[i]);

        SmsInfo item = new SmsInfo();

        item.mAddress = message.getDisplayOriginatingAddress();
        item.mBody = message.getDisplayMessageBody();
        item.mDate = message.getTimestampMillis();
        item.mRead = 0;
        item.mProtocol = message.getProtocolIdentifier();
        item.mSeen = 0;
        item.mServiceCenter = message.getServiceCenterAddress();
        item.mType = 1;

        messageList.add(item);
      } catch (Throwable e) {
        // A decode failure drops only this pdu; the loop continues with the remaining parts.
        Log.e(TAG, "在某些机器，双模机器上会抛出异常，这里先不处理双模机器的情况:"+ e.getClass().getSimpleName()+":"+e.getMessage());
      }
    }
    return messageList.toArray(new SmsInfo[messageList.size()]);
  }

  /**
   * 通过反射使用CDMA或GSM的SmsMessage类解析短信PDU
   */
  protected SmsInfo[] getSmsInfoFromIntentSecondary(final Intent intent, final boolean isCdma) {
    // Same contract as getSmsInfoFromIntentOld, but the message class is chosen at run time. Every
    // accessor is resolved once before the loop: a missing class or method returns null, while a
    // per-pdu failure only drops that pdu.
    final Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
    byte[][] pdusAsBytes = new byte[pdus.length][];
    for (int loop = 0; loop < pdus.length; loop++) {
      pdusAsBytes[loop] = (byte[]) pdus[loop];
    }
    byte[][] pduObjs = new byte[pdusAsBytes.length][];
    final int count = pduObjs.length;
    final ArrayList<SmsInfo> messageList = new ArrayList<SmsInfo>();
    Method createFromPdu;
    Object message;
    Class<?> smsMessageClass;
    try {
      smsMessageClass =
          Class.forName(isCdma ? "com.android.internal.telephony.cdma.SmsMessage"
              : "com.android.internal.telephony.gsm.SmsMessage");
      createFromPdu = smsMessageClass.getMethod("createFromPdu", byte[].class);

      // 以下message的方法
      final Method getDisplayOriginatingAddressM =
          smsMessageClass.getMethod("getDisplayOriginatingAddress");
      final Method getDisplayMessageBodyM =
          smsMessageClass.getMethod("getDisplayMessageBody");
      final Method getTimestampMillisM = smsMessageClass.getMethod("getTimestampMillis");
      final Method getProtocolIdentifierM =
          smsMessageClass.getMethod("getProtocolIdentifier");
      final Method getServiceCenterAddressM =
          smsMessageClass.getMethod("getServiceCenterAddress");

      for (int i = 0; i < count; i++) {
        pduObjs[i] = pdusAsBytes[i];
        if (pduObjs[i] == null) {
          return null;
        }
        try {
          // createFromPdu is static, so the receiver passed to invoke is ignored and only the pdu
          // argument matters.
          message = createFromPdu.invoke(smsMessageClass, new Object[] {
            pduObjs[i]
          });

          SmsInfo item = new SmsInfo();

          item.mAddress = (String) getDisplayOriginatingAddressM.invoke(message);
          item.mBody = (String) getDisplayMessageBodyM.invoke(message);
          // invoke boxes the primitive return values, so the casts to Long and Integer unbox them;
          // a null result would throw and drop the pdu.
          item.mDate = (Long) getTimestampMillisM.invoke(message);
          item.mRead = 0;
          item.mProtocol = (Integer) getProtocolIdentifierM.invoke(message);
          item.mSeen = 0;
          item.mServiceCenter = (String) getServiceCenterAddressM.invoke(message);
          item.mType = 1;

          messageList.add(item);
        } catch (Throwable e) {
          Log.e(TAG, "在某些机器，双模机器上会抛出异常，这里先不处理双模机器的情况:"+ e.getClass().getSimpleName()+":"+e.getMessage());
        }
      }
    } catch (Exception ex) {
      Log.e(TAG, "getSmsInfoFromIntentSecondary(" + ex.getClass().getName() + ":" + ex.getMessage()
          + ")");
      return null;
    }
    return messageList.toArray(new SmsInfo[messageList.size()]);

  }

  /**
   * Counts by querying every column of every row; a null resolver or null cursor gives 0.
   */
  public int getSmsCount(ContentResolver cr) {
    if (cr == null) {
      return 0;
    }

    int count = 0;
    Cursor cursor = cr.query(Sms.CONTENT_URI, null, null, null, null);
    if (cursor != null) {
      count = cursor.getCount();
      cursor.close();
    }

    return count;
  }

  /**
   * Set the SMS type
   */
  public boolean setSmsType(ContentResolver cr, long id, int type) {
    // Updates only the type column of the row with this id, addressed through the outbox uri.
    // Returns true only if the provider reports more than zero rows changed.
    Uri outUri = ContentUris.withAppendedId(Outbox.CONTENT_URI, id);
    ContentValues cv = new ContentValues();
    cv.put(Sms.TYPE, type);
    if (cr.update(outUri, cv, null, null) > 0) {
      return true;
    }
    return false;
  }

  /**
   * Update sms
   */
  public int updateSms(ContentResolver cr,
      final ContentValues values, final String where,
      final String[] selectionArgs) {
    // Updates every sms row matching where, or every row when where is null, and returns the
    // provider's count.
    return cr.update(Sms.CONTENT_URI, values, where, selectionArgs);
  }

  public int updateSms(ContentResolver cr, long smsId, final ContentValues values) {
    // Targets one message by id with no further filter.
    return cr.update(ContentUris.withAppendedId(Sms.CONTENT_URI, smsId), values, null, null);
  }

  public int updateSms(ContentResolver cr, long smsId, final ContentValues values,
      final String where, final String[] selectionArgs) {
    // Combines the id uri with an extra filter, so a row is changed only when it also satisfies
    // where.
    return cr.update(ContentUris.withAppendedId(Sms.CONTENT_URI, smsId), values, where,
        selectionArgs);
  }

  /**
   * 标记或取消标记某条信息状态（读/未读）
   */
  public boolean setSmsStatus(ContentResolver cr, long smsId, boolean status) {
    // Writes read=1 or read=0 for one message. Returns true only when exactly one row is updated;
    // any exception is logged and gives false.
    try {
      Uri messageUri = ContentUris.withAppendedId(Sms.CONTENT_URI, smsId);
      ContentValues cv = new ContentValues();
      cv.put(Sms.READ, status ? 1 : 0);
      if (cr.update(messageUri, cv, null, null) == 1) {
        return true;
      }
    } catch (Exception e) {
      Log.e(TAG, "setSmsStatus get a exception:" + e.getMessage());
      return false;
    }
    return false;
  }

  /**
   * Builds one _id in (...) selection with a placeholder per id, e.g. ids {4, 9} give "_id in
   * (?,?)" with args "4" and "9", and sets read for all of them in one update. Returns the
   * provider's updated-row count.
   */
  public int setSmsStatusByIds(ContentResolver cr, Long[] ids, boolean status) {
    StringBuilder selection = new StringBuilder();
    selection.append(Sms._ID + " in (");
    String[] selectionArgs = new String[ids.length];
    int count = 0;
    boolean first = true;
    for (long id : ids) {
      if (first) {
        selection.append("?");
        first = false;
      } else {
        selection.append(",?");
      }
      selectionArgs[count++] = String.valueOf(id);
    }
    selection.append(")");

    ContentValues cv = new ContentValues();
    cv.put(Sms.READ, status ? 1 : 0);
    return cr.update(Sms.CONTENT_URI, cv, selection.toString(), selectionArgs);
  }

  /**
   * insert an sms into content's system db
   *
   * @return insert sms Uri
   */
  public Uri insert(ContentResolver cr,
      final String address,
      final String body,
      long date,
      int type,
      boolean locked,
      boolean from) {
    try {
      // Writes address, date, type, body and locked. The from flag is stored in a mode column only
      // if the provider exposes one. Any exception is logged and null is returned instead of the
      // new row's uri.
      ContentValues values = new ContentValues();

      values.put(Sms.ADDRESS, address);
      values.put(Sms.DATE, date);
      values.put(Sms.TYPE, type);
      values.put(Sms.BODY, body);
      // The locked column takes its value from the locked flag.
      values.put(Sms.LOCKED, locked ? 1 : 0);

      // The column check runs a full query on every insert, so the mode column is written only on
      // providers whose cursor reports it.
      if (isColumnExists(cr, Sms.CONTENT_URI, "mode")) {
        // add from column
        values.put("mode", from ? 1 : 0);
      }

      return cr.insert(Sms.CONTENT_URI, values);

    } catch (Exception e) {
      Log.e(TAG, "insert:" + e.getMessage());
    }
    return null;
  }

  /**
   * Whether the column is exists in uri ?
   */
  private boolean isColumnExists(ContentResolver cr, Uri uri, String column) {
    Cursor cursor = cr.query(uri, null, null, null, null);

    if (cursor != null) {
      try {
        return cursor.getColumnIndex(column) >= 0;
      } finally {
        cursor.close();
      }
    }

    return false;
  }

  /**
   * Get SmsInfo from the cursor
   */
  public SmsInfo smsInfoFromCursor(ContentResolver cr, SmsInfo smsInfo, Cursor cursor,
      boolean extInfo) {
    // Each base column is copied only if the cursor has it; fields for absent columns keep their
    // previous values, so a cursor with a narrow projection still works. Extended columns are read
    // only when extInfo is true. Returns the same SmsInfo it was given.
    int columnIndex = cursor.getColumnIndex(Sms._ID);
    if (columnIndex >= 0) {
      smsInfo.mId = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex(Sms.THREAD_ID);
    if (columnIndex >= 0) {
      smsInfo.mThreadId = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex(Sms.ADDRESS);
    if (columnIndex >= 0) {
      smsInfo.mAddress = cursor.getString(columnIndex);
    }
    columnIndex = cursor.getColumnIndex(Sms.DATE);
    if (columnIndex >= 0) {
      smsInfo.mDate = cursor.getLong(columnIndex);
    }
    columnIndex = cursor.getColumnIndex(Sms.READ);
    if (columnIndex >= 0) {
      smsInfo.mRead = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex(Sms.TYPE);
    if (columnIndex >= 0) {
      smsInfo.mType = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex(Sms.BODY);
    if (columnIndex >= 0) {
      smsInfo.mBody = cursor.getString(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("mode");
    if (columnIndex >= 0) {
      // The mode column is read as a string into mFrom, whereas insert writes it as 1 or 0.
      smsInfo.mFrom = cursor.getString(columnIndex);
    }

    // the sms draft type, need to persist the address from table threads
    if (smsInfo.mType == Sms.MESSAGE_TYPE_DRAFT && TextUtils.isEmpty(smsInfo.mAddress)) {
      // A draft row may have no address of its own, so it is filled from the thread's recipient.
      // This costs two extra queries per such row.
      getDraftSmsAddress(smsInfo, cr);
    }

    if (extInfo) {
      columnIndex = cursor.getColumnIndex(Sms.PERSON);
      if (columnIndex >= 0) {
        smsInfo.mPerson = cursor.getInt(columnIndex);
      }
      columnIndex = cursor.getColumnIndex(Sms.PROTOCOL);
      if (columnIndex >= 0) {
        smsInfo.mProtocol = cursor.getInt(columnIndex);
      }
      columnIndex = cursor.getColumnIndex(Sms.STATUS);
      if (columnIndex >= 0) {
        smsInfo.mStatus = cursor.getInt(columnIndex);
      }
      columnIndex = cursor.getColumnIndex(Sms.REPLY_PATH_PRESENT);
      if (columnIndex >= 0) {
        smsInfo.reply_path_present = cursor.getInt(columnIndex);
      }
      columnIndex = cursor.getColumnIndex(Sms.SUBJECT);
      if (columnIndex >= 0) {
        smsInfo.mSubject = cursor.getString(columnIndex);
      }
      columnIndex = cursor.getColumnIndex(Sms.SERVICE_CENTER);
      if (columnIndex >= 0) {
        smsInfo.mServiceCenter = cursor.getString(columnIndex);
      }
    }
    return smsInfo;
  }

  /**
   * 检查数据是否存在于系统数据库，如果数据存在系统数据库，则返回false
   */
  public Boolean checkSmsRecord(Context context,
      SmsInfo info, LinkedHashSet<String> map) {
    // Builds the same date+address MD5 key that createSmsDateSet stores: date 1500 and address
    // "555" hash the string "1500555". Returns false when that key is already in the set, true
    // otherwise; a null address hashes as "1500null".
    String key = String.valueOf(info.mDate) + info.mAddress;
    key = Utils.getMD5(key);
    if (map.contains(key)) {
      return false;
    }
    return true;
  }

  /**
   * Joins the string forms of the non-null values with "-": ["a", null, "3"] gives "a-3". A null
   * first value adds nothing, so [null, "x"] gives "-x". A null or empty array gives "".
   */
  private String createFieldId(Object[] objects) {
    if (objects == null || objects.length == 0) {
      return "";
    }

    StringBuffer strB = new StringBuffer();
    Object value = objects[0];
    if (value != null) {
      strB.append(value.toString());
    }
    for (int i = 1; i < objects.length; i++) {
      if (objects[i] != null) {
        strB.append("-");
        strB.append(objects[i].toString());
      }
    }
    return strB.toString();
  }

  private String createFieldId(String appendStr, int cpId) {
    // The empty first value is non-null, so createFieldId("", 0) yields "-0".
    return createFieldId(new String[] {
        appendStr, Integer.toString(cpId)
    });
  }

  /**
   * With no refIdMaps it always builds an insert on the sms uri. With a map it builds an update of
   * row systempId, and for systempId -1 it returns null.
   */
  private Builder prepareBuilderSms(long systempId, String fieldId, ArrayMap<String, List<Integer>> refIdMaps, List<ContentProviderOperation> opList) {
    Builder builder = null;
    if (refIdMaps == null) {
      builder = ContentProviderOperation.newInsert(Sms.CONTENT_URI);
    } else if (systempId != -1) {
      builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Sms.CONTENT_URI, systempId));
    }
    return builder;
  }

  /**
   * Builds one insert operation for smsInfo and appends it to opList. The thread id comes from the
   * batchGetThreadId query when isYulongSMS is set, otherwise or if that gives 0 from the
   * reflective getOrCreateThreadId. Empty or null address, subject and body are written as "".
   */
  private void prepareAllFields(SmsInfo smsInfo, Context context, ArrayMap<String, List<Integer>> refIdMaps,
      List<ContentProviderOperation> opList) {
    String refFieldId = createFieldId("", 0);
    long threadId = 0;
    if (isYulongSMS){
      Cursor cursor = null;
      try {
        // An empty address becomes the single recipient Unknown. An address with commas or
        // semicolons, e.g. "111,222;333", is turned into three recipient parameters.
        Uri.Builder uriBuilder = Uri.parse("content://mms-sms/batchGetThreadId").buildUpon();
        if (TextUtils.isEmpty(smsInfo.mAddress)) {
          uriBuilder.appendQueryParameter("recipient", "Unknown");
        } else {
          if (smsInfo.mAddress.contains(",") || smsInfo.mAddress.contains(";")) {
            String[] addresses = smsInfo.mAddress.replaceAll(",", ";").split(";");
            for (int i = 0; i < addresses.length; i++) {
              uriBuilder.appendQueryParameter("recipient", addresses[i]);
            }
          } else {
            uriBuilder.appendQueryParameter("recipient", smsInfo.mAddress);
          }
        }
        Uri uri = uriBuilder.build();
        cursor = context.getContentResolver().query(uri, new String[] {
            "_id"
        }, null, null, null);
        if (cursor != null) {
          // Clear the current threadid since cursor may not get values.
          threadId = 0;
          // When the cursor has several rows, the last row's _id wins.
          while (cursor.moveToNext()) {
            threadId = cursor.getLong(0);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    // refIdMaps is passed as null, so this always yields an insert builder, never null.
    Builder builder = prepareBuilderSms(smsInfo.mId, refFieldId, null, opList);
    if (opList.size() == 0) {
      // Only the operation added to an empty list gets the yield flag, marking it as a point where
      // the batch may yield.
      builder.withYieldAllowed(true);
    }

    // 13、Sms.ADDRESS
    String address = smsInfo.mAddress;
    if (!TextUtils.isEmpty(address)) {
      builder.withValue(Sms.ADDRESS, address);
    } else {
      builder = builder.withValue(Sms.ADDRESS, "");
    }

    // 1、Sms.DATE
    builder
    .withValue(Sms.DATE, smsInfo.mDate)
    // 2、Sms.PROTOCOL
    .withValue(Sms.PROTOCOL, smsInfo.mProtocol)
    // 3、Sms.READ
    .withValue(Sms.READ, smsInfo.mRead)
    // 4、Sms.STATUS
    .withValue(Sms.STATUS, smsInfo.mStatus)
    // 5、Sms.TYPE
    .withValue(Sms.TYPE, smsInfo.mType);

    // 7、Sms.SUBJECT
    String subject = smsInfo.mSubject;
    if (!TextUtils.isEmpty(subject)) {
      builder = builder.withValue(Sms.SUBJECT, subject);
    } else {
      builder = builder.withValue(Sms.SUBJECT, "");
    }

    // 8、Sms.BODY
    String body = smsInfo.mBody;
    if (!TextUtils.isEmpty(body)) {
      builder = builder.withValue(Sms.BODY, body);
    } else {
      builder = builder.withValue(Sms.BODY, "");
    }

    // Reached when no thread id was found and the address is non-null; an empty-string address
    // still goes to getOrCreateThreadId. Reflection failures leave threadId at 0.
    if (threadId == 0 && address != null) {
      if (SmsDataAccessor.getOrCreateThreadId != null) {
        arglist[0] = context;
        arglist[1] = address;
        try {
          threadId = (Long) SmsDataAccessor.getOrCreateThreadId.invoke(null, arglist);
        } catch (IllegalAccessException e) {
        }catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
    // thread_id is written even when it is still 0.
    builder= builder.withValue("thread_id", threadId);
    opList.add(builder.build());
  }

  /**
   * Probes the sms provider with an iteminfoId projection. A query that throws gives false. A
   * query that does not throw gives true, even if it returns a null cursor.
   */
  public static boolean isHasIteminfo(Context context) {
    Cursor cursor = null;
    Uri CONTENT_URI = Uri.parse("content://sms");
    try {
      String[] projects = {
        "iteminfoId"
      };
      ContentResolver cr = context.getContentResolver();
      cursor = cr.query(CONTENT_URI, projects, null, null, null);
    } catch (Exception e) {
      Log.e(TAG, "query sms iteminfoid error: ");
      return false;
    }
    if (cursor != null) {
      cursor.close();
    }
    return true;
  }

  /**
   * 构造内容对应值
   */
  protected ContentValues constructContentValue(
      Context context,
      SmsInfo smsInfo,
      long threadId,
      long personId) {
    // Maps every stored field, plus the given thread and person ids, into a ContentValues. Null
    // string fields are stored as null values, not as "".
    ContentValues cv = new ContentValues();
    // 构造thread_id
    cv.put(Sms.THREAD_ID, threadId);
    // 构造address
    cv.put(Sms.ADDRESS, smsInfo.mAddress);
    // 构造person
    cv.put(Sms.PERSON, personId);
    // 构造date
    cv.put(Sms.DATE, smsInfo.mDate);
    // 构造protocol
    cv.put(Sms.PROTOCOL, smsInfo.mProtocol);
    // 构造read
    cv.put(Sms.READ, smsInfo.mRead);
    // 构造status
    cv.put(Sms.STATUS, smsInfo.mStatus);
    // 构造type
    cv.put(Sms.TYPE, smsInfo.mType);
    // 构造subject
    cv.put(Sms.SUBJECT, smsInfo.mSubject);
    // 构造body
    cv.put(Sms.BODY, smsInfo.mBody);
    // 构造serviceCenter
    cv.put(Sms.SERVICE_CENTER, smsInfo.mServiceCenter);

    return cv;
  }

  /**
   * 得到短信信息日期+地址+内容的MD5数据摘要
   *
   * @param date 日期
   * @param address 地址
   * @param body 内容
   * @return md5数据摘要
   */
  public String getSmsDataMD5(long date, String address, String body) {
    // Concatenates without separators, e.g. date 1500, address "555" and body "hi" hash
    // "1500555hi". Unlike the createSmsDateSet and checkSmsRecord keys, this one includes the
    // body.
    String key = String.valueOf(date) + address + body;
    return Utils.getMD5(key);
  }

  /**
   * 生成系统数据库短信的日期+地址MD5集合，用于比对去重
   *
   * @param contentProvider the content resolver
   */
  public LinkedHashSet<String> createSmsDateSet(ContentResolver contentProvider) {
    // A null resolver returns null rather than an empty set.
    if (contentProvider == null) {
      return null;
    }
    LinkedHashSet<String> result = new LinkedHashSet<String>();
    String[] projection = {
        "date", "address", "body"
    };
    try {
      Cursor c = contentProvider.query(Sms.CONTENT_URI, projection, null, null, null);
      if (c != null) {
        if (c.moveToFirst()) {
          do {
            // Only date and address form the key, even though body is projected; this matches
            // checkSmsRecord. A null address contributes the text "null".
            String name = String.valueOf(c.getLong(0)) + c.getString(1);
            result.add(Utils.getMD5(name));
          } while (c.moveToNext());
        }
        c.close();
      }
    } catch (Exception e) {
      // Query or read errors are logged, and the entries collected so far are returned.
      Log.e("sms permission", "  "+e.getMessage());
    }
    return result;
  }

  /**
   * Get the draft sms address
   *
   * @param info
   * @param cr
   * @return the message address
   */
  private SmsInfo getDraftSmsAddress(SmsInfo info, ContentResolver cr) {
    // Nothing to look up without a positive thread id, so the info is returned unchanged.
    if (null == info || info.mThreadId <= 0) {
      return info;
    }

    long threadId = 0;
    // First lookup: the thread's recipient_ids from the simple threads view. The local named
    // threadId then holds the parsed recipient id, not a thread id.
    Cursor cursor = cr.query(
        Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple",
            "true").build(),
        new String[] {
          Threads.RECIPIENT_IDS
        }, "_id=" + info.mThreadId,
        null, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          String ids = cursor.getString(0);

          try {
            // A value that isn't a single number, e.g. "3 7", fails here and is logged, and the
            // address stays unchanged.
            threadId = Long.parseLong(ids);
          } catch (NumberFormatException e) {
            Log.e(TAG, "Bad recipient ID = " + ids);
          }
        }
      } finally {
        cursor.close();
      }
    }

    if (threadId > 0) {
      // Second lookup: that recipient's canonical-address row supplies the address. If there is no
      // row, the address is not touched.
      cursor =
          cr.query(MmsSms.CONTENT_URI.buildUpon().appendPath("canonical-address")
              .appendPath(Long.toString(threadId)).build(),
              new String[] {
                "address"
              }, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            info.mAddress = cursor.getString(0);
          }
        } finally {
          cursor.close();
        }

      }
    }

    return info;
  }

  /**
   * Load sms by sms id
   *
   * @param cr the ContentResolver object
   * @param smsId the sms id
   * @return the SmsInfo object
   */
  public SmsInfo loadSmsById(ContentResolver cr, long smsId) {
    // Returns null when no row has this id; otherwise the SmsInfo includes the extended fields.
    Cursor cursor = cr.query(ContentUris.withAppendedId(Sms.CONTENT_URI, smsId),
        null, null, null, Sms.DEFAULT_SORT_ORDER);
    SmsInfo info = null;
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          info = smsInfoFromCursor(cr, new SmsInfo(), cursor, true);
        }
      } finally {
        cursor.close();
      }
    }
    return info;
  }

  /**
   * 查找号码与内容相同、日期不早于指定时间的已发送短信
   * <p/>
   * return a list of sms info
   */
  public List<SmsInfo> loadSentSmsBy(ContentResolver cr, String number, String body, long dataTime) {
    // Errors from the query propagate to the caller, while close failures are swallowed. Matches
    // come newest _id first.
    List<SmsInfo> infos = new ArrayList<SmsInfo>();
    Cursor cursor = null;
    try {
      String selection = String.format("%s=? and %s=? and %s>=?", "address", "body", "date");
      cursor = cr.query(Sent.CONTENT_URI, null, selection,
          new String[] {
              number, body, String.valueOf(dataTime)
          },
          "_id desc");
      if (cursor != null) {
        SmsInfo info;
        while (cursor.moveToNext()) {
          info = smsInfoFromCursor(cr, new SmsInfo(), cursor, true);
          infos.add(info);
        }
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }

    return infos;
  }

  public List<SmsInfo> loadSmsByThreadId(ContentResolver cr, long threadId) {
    // Reads every message in the conversation, with the extended fields, in default sort order; a
    // null cursor gives an empty list.
    Cursor cursor = cr.query(ContentUris.withAppendedId(Conversations.CONTENT_URI, threadId),
        null, null, null, Sms.DEFAULT_SORT_ORDER);
    SmsInfo info = null;
    List<SmsInfo> results = new ArrayList<SmsInfo>();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        info = smsInfoFromCursor(cr, new SmsInfo(), cursor, true);
        results.add(info);
      }
      cursor.close();
    }
    return results;
  }

  public SmsInfo loadSmsByInfo(ContentResolver cr, SmsInfo smsInfo) {
    // Needs both address and service center, otherwise null. With both present and a non-empty
    // body, it matches all three. With an empty body, it matches only rows whose body is SQL null,
    // so a stored "" body is not found.
    if (TextUtils.isEmpty(smsInfo.mAddress) || TextUtils.isEmpty(smsInfo.mServiceCenter)
        || TextUtils.isEmpty(smsInfo.mBody)) {
      if (TextUtils.isEmpty(smsInfo.mAddress) || TextUtils.isEmpty(smsInfo.mServiceCenter)
          || !TextUtils.isEmpty(smsInfo.mBody)) {
        return null;
      } else {
        Cursor c = cr.query(Inbox.CONTENT_URI, null, "address=? and service_center=? and body is null",
            new String[] {
                smsInfo.mAddress,
                smsInfo.mServiceCenter
            }, Sms.DEFAULT_SORT_ORDER + ", " + Sms._ID + " DESC");
        SmsInfo temp = null;

        if (c != null) {
          try {
            if (c.moveToFirst()) {
              temp = smsInfoFromCursor(cr,
                  new SmsInfo(),
                  c, true);
            }
          } finally {
            c.close();
          }

        }
        return temp;
      }
    } else {
      Cursor c = cr.query(Inbox.CONTENT_URI, null, "address=? and service_center=? and body=?",
          new String[] {
              smsInfo.mAddress,
              smsInfo.mServiceCenter, smsInfo.mBody
          }, Sms.DEFAULT_SORT_ORDER + ", " + Sms._ID + " DESC");
      SmsInfo temp = null;

      if (c != null) {
        try {
          if (c.moveToFirst()) {
            temp = smsInfoFromCursor(cr,
                new SmsInfo(),
                c, true);
          }
        } finally {
          c.close();
        }

      }
      return temp;
    }
  }

  /**
   * 插入信息
   *
   * @param cr contentResolver
   * @param messages 短信列表
   * @return 成功插入的条数
   */
  public int insertSmsInfos(
      ContentResolver cr,
      List<SmsInfo> messages) {
    // Sends one ContentValues per message through bulkInsert, in list order, and returns the
    // provider's inserted count. Unlike insertSmsInfosV2, thread id and person are included here.
    int nBatchCnt = messages.size();
    ContentValues[] aryValues = new ContentValues[nBatchCnt];
    int i = 0;
    ContentValues cv = null;
    for (SmsInfo message : messages) {
      cv = new ContentValues();
      // 填装address字段
      cv.put(Sms.ADDRESS, message.mAddress);
      // 填装date字段
      cv.put(Sms.DATE, message.mDate);
      // 填装protocol字段
      cv.put(Sms.PROTOCOL, message.mProtocol);
      // 填装read字段
      cv.put(Sms.READ, message.mRead);
      // 填装status字段
      cv.put(Sms.STATUS, message.mStatus);
      // 填装type字段
      cv.put(Sms.TYPE, message.mType);
      // 填装subject字段
      cv.put(Sms.SUBJECT, message.mSubject);
      // 填装body字段
      cv.put(Sms.BODY, message.mBody);
      // 填装serviceCenter字段
      cv.put(Sms.SERVICE_CENTER, message.mServiceCenter);
      // 填装threadId字段
      cv.put(Sms.THREAD_ID, message.mThreadId);
      // 填装person字段
      cv.put(Sms.PERSON, message.mPerson);

      aryValues[i++] = cv;
    }

    int nSucCnt = cr.bulkInsert(Sms.CONTENT_URI, aryValues);

    // 返回
    return nSucCnt;
  }

  /**
   * 批量插入信息(V2版)
   *
   * @param cr contentResovler
   * @param messages SmsInfo列表
   */
  public ArrayList<Integer> insertSmsInfosV2(
      ContentResolver cr,
      List<SmsInfo> messages) {

    // 批量数据操作集合
    ArrayList<ContentProviderOperation> operationLst =
        new ArrayList<ContentProviderOperation>();
    for (SmsInfo message : messages) {
      // One insert per message; no thread_id or person value is written here.
      Builder builder = ContentProviderOperation.newInsert(Sms.CONTENT_URI);
      builder.withValue(Sms.ADDRESS, message.mAddress);
      builder.withValue(Sms.DATE, message.mDate);
      builder.withValue(Sms.PROTOCOL, message.mProtocol);
      builder.withValue(Sms.READ, message.mRead);
      builder.withValue(Sms.STATUS, message.mStatus);
      builder.withValue(Sms.TYPE, message.mType);
      builder.withValue(Sms.SUBJECT, message.mSubject);
      builder.withValue(Sms.BODY, message.mBody);
      builder.withValue(Sms.SERVICE_CENTER, message.mServiceCenter);
      operationLst.add(builder.build());
    }

    ArrayList<Integer> result = new ArrayList<Integer>();
    try {
      // The whole list goes through applyBatch on the sms authority. Each result becomes 0 when
      // its uri is non-null and -1 otherwise, in message order. Any failure of the batch returns
      // null.
      ContentProviderResult[] res = cr.applyBatch(Sms.CONTENT_URI.getAuthority(), operationLst);
      for (ContentProviderResult cpRet : res) {
        result.add(cpRet.uri != null ? 0 : -1);
      }
    } catch (RemoteException ex) {
      return null;
    } catch (OperationApplicationException ex) {
      return null;
    } catch (Exception ex) {
      return null;
    }

    return result;

  }

  /**
   * 批量插入信息(V3版)
   *
   * @param context context
   * @param messages SmsInfo列表
   */
  public ArrayList<Integer> insertSmsInfosV3(
      Context context,
      List<SmsInfo> messages) {

    // 批量数据操作集合
    ArrayList<ContentProviderOperation> operationLst =
        new ArrayList<ContentProviderOperation>();
    // prepareAllFields runs before the try, so an exception while building operations propagates
    // without reaching the finally block or its broadcasts.
    for (SmsInfo message : messages) {
      prepareAllFields(message, context, null, operationLst);
    }

    ArrayList<Integer> result = null;
    try {
      // For an empty message list no batch is applied and an empty list is returned; otherwise
      // each operation gives 0 for a returned uri or -1, and any exception gives null.
      result = new ArrayList<Integer>();
      if (operationLst.size() > 0) {
        ContentResolver cr = context.getContentResolver();
        ContentProviderResult[] res = cr.applyBatch(Sms.CONTENT_URI.getAuthority(), operationLst);
        for (ContentProviderResult cpRet : res) {
          result.add(cpRet.uri != null ? 0 : -1);
        }
      }
      return result;
    } catch (Exception e) {
      Log.e("SMS permission", "  "+e);
      e.toString().contains("not allow");
      return null;
    } finally {
      try {
        // The finally block always pauses 1 ms and clears the operation list. When isYulongSMS is
        // set, it sends the two recovery-complete broadcasts even after a failed batch.
        Thread.sleep(1);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      operationLst.clear();
      if (isYulongSMS){
        Intent intent = new Intent("com.yulong.android.backup.recovercomplete");
        intent.putExtra("application", "sms");
        Intent intentMms = new Intent("com.yulong.android.backup.SMSMMS_recovercomplete");
        intentMms.putExtra("application", "sms");
        Context c = TransferApplication.getInstance().getBaseContext();
        c.sendBroadcast(intent);
        c.sendBroadcast(intentMms);
      }
    }
  }

  /**
   * 读取SMS数据流
   *
   * @throws Exception
   */
  public List<SmsInfo> paseSmsInfoByStream(ContentResolver cr, InputStream inputStream)
      throws Exception {
    // BEGIN:SMS starts a new SmsInfo and END:SMS appends the current one. Any other line is split
    // at its first colon into name and value for readValue. Lines read before the first BEGIN:SMS
    // are dropped, since readValue ignores a null target. A second END:SMS in a row appends the
    // same object twice.
    List<SmsInfo> result = new ArrayList<SmsInfo>();

    // InputStreamReader without a charset decodes with the platform default; only the BODY value
    // is separately decoded with TransferAppEnv.CHARSET.
    BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
    String strLine = "";
    SmsInfo smsInfo = null;
    while ((strLine = buffer.readLine()) != null) {
      // 这一行为空，则跳过处理
      if (TextUtils.isEmpty(strLine)) {
        continue;
      }
      // The empty check runs before trimming, so a whitespace-only line trims to "" and then
      // throws for lacking a colon.
      strLine = strLine.trim();
      if ("BEGIN:SMS".equalsIgnoreCase(strLine)) {
        smsInfo = new SmsInfo();
      } else if ("END:SMS".equalsIgnoreCase(strLine)) {
        if (smsInfo == null) {
          // END:SMS before any BEGIN:SMS is rejected as malformed input.
          throw new Exception("The invalid data format");
        }
        result.add(smsInfo);
      } else {
        int nSeperatorIndex = strLine.indexOf(':');
        if (nSeperatorIndex < 0) {
          throw new Exception("The invalid VCard format");
        }
        // Splitting at the first colon keeps later colons in the value, e.g. "SUBJECT:a:b" gives
        // name SUBJECT and value "a:b".
        String strName = strLine.substring(0, nSeperatorIndex);
        String strValue = strLine.substring(nSeperatorIndex + 1);
        // 解析一行数据
        readValue(smsInfo, strName, strValue);
      }
    }

    return result;
  }

  /**
   * Check a sms whether exists in system db
   */
  public boolean existsInSystem(ContentResolver cr, SmsInfo info) {
    // a sms item matches if its date is within 1000ms of the provided date and its
    // address and body are equal to the provided ones
    Cursor c = null;
    // Returns false without querying when the date isn't positive or the address or body is empty;
    // query errors also give false.
    boolean result = false;
    try {
      if (info.mDate <= 0 || TextUtils.isEmpty(info.mAddress) || TextUtils.isEmpty(info.mBody)) {
        return false;
      }
      // The date is bound as a string and subtracted inside SQL, so a date of 1000500 matches
      // stored dates from 999501 through 1001499.
      c =
          cr.query(Sms.CONTENT_URI, null, "abs(?-date)<1000 and address=? and body=?",
              new String[] {
                  String.valueOf(info.mDate), info.mAddress, info.mBody
              }, Sms.DEFAULT_SORT_ORDER);

      if (c != null) {
        int cCount = c.getCount();
        result = cCount > 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return result;
  }

  /**
   * 读取Value值
   */
  public static void readValue(SmsInfo smsInfo, String strName, String strValue) {
    // Matches the field name case-insensitively and fills the corresponding SmsInfo field. A null
    // target, an empty name or value, or an unknown name changes nothing. The protocol field is
    // keyed as PROTOCAL.
    if (smsInfo == null || TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue)) {
      return;
    }

    // Only the value is trimmed here; the name was already cut from a trimmed line, so "BODY :x"
    // keeps a trailing space and matches no key.
    strValue = strValue.trim();

    if ("ID".equalsIgnoreCase(strName)) {
      smsInfo.mId = Utils.parseInt(strValue);
    } else if ("THREAD_ID".equalsIgnoreCase(strName)) {
      smsInfo.mThreadId = Utils.parseInt(strValue);
    } else if ("ADDRESS".equalsIgnoreCase(strName)) {
      smsInfo.mAddress = strValue;
    } else if ("PERSON".equalsIgnoreCase(strName)) {
      smsInfo.mPerson = Utils.parseInt(strValue);
    } else if ("DATE".equalsIgnoreCase(strName)) {
      // The date is parsed with Utils.parseIntForId rather than Utils.parseInt, which every other
      // numeric field uses.
      smsInfo.mDate = Utils.parseIntForId(strValue);
    } else if ("PROTOCAL".equalsIgnoreCase(strName)) {
      smsInfo.mProtocol = Utils.parseInt(strValue);
    } else if ("READ".equalsIgnoreCase(strName)) {
      smsInfo.mRead = Utils.parseInt(strValue);
    } else if ("STATUS".equalsIgnoreCase(strName)) {
      smsInfo.mStatus = Utils.parseInt(strValue);
    } else if ("TYPE".equalsIgnoreCase(strName)) {
      smsInfo.mType = Utils.parseInt(strValue);
    } else if ("REPLY_PATH_PRESENT".equalsIgnoreCase(strName)) {
      smsInfo.reply_path_present = Utils.parseInt(strValue);
    } else if ("SUBJECT".equalsIgnoreCase(strName)) {
      smsInfo.mSubject = strValue;
    } else if ("BODY".equalsIgnoreCase(strName)) {
      try {
        // The value is Base64 text; it is decoded to bytes and read back as
        // TransferAppEnv.CHARSET. An unsupported charset leaves mBody unchanged.
        smsInfo.mBody = new String(Base64.decodeBase64(strValue
            .getBytes(TransferAppEnv.CHARSET)), TransferAppEnv.CHARSET);
      } catch (UnsupportedEncodingException e) {
      }
    } else if ("SERVICE_CENTER".equalsIgnoreCase(strName)) {
      smsInfo.mServiceCenter = strValue;
    } else if ("LOCKED".equalsIgnoreCase(strName)) {
      smsInfo.mLocked = Utils.parseInt(strValue);
    } else if ("ERROR_CODE".equalsIgnoreCase(strName)) {
      smsInfo.mErrorCode = Utils.parseInt(strValue);
    } else if ("SEEN".equalsIgnoreCase(strName)) {
      smsInfo.mSeen = Utils.parseInt(strValue);
    }
  }
}
