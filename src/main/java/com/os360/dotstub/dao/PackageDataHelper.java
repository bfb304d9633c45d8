/*
 * Stores one download record per package in the "packages" SQLite table, reached through
 * DatabaseHelper, with package name as the lookup key and _id as the row key. insert first calls
 * getIdByPackageName and hands an existing row to updateData, so a package normally keeps a single
 * row; updateTimeStamp uses the same lookup. Reads go through queryByPackageName, which the two
 * querry methods reshape into a DataInfo or the raw JSON data string, while queryPackageNameList
 * fetches many packages in one raw query. Each method gets a fresh handle from DatabaseHelper and
 * closes it on its normal path, and exceptions are caught, logged and turned into -1, null or
 * empty results.
 */
package com.os360.dotstub.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
import com.os360.dotstub.logger.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PackageDataHelper
{
  /**
   * Source of every readable and writable handle below; no handle is kept between calls.
   */
  private DatabaseHelper databaseHelper;
  private static final String DB_NAME = "packages";
  private static final String TAG = "PackageDataHelper";


  public PackageDataHelper(Context context)
  {
    this.databaseHelper = new DatabaseHelper(context);
  }


  /**
   * Passes a null installedApp, so a new row gets no TEMP value while an existing row has TEMP
   * reset to "" by updateData.
   */
  public long insert(String packageName, String fileName, String url, long fileSize, int channel, String data, String sourcePath, int source)
  {
    return insert(packageName, fileName, url, fileSize, channel, data, sourcePath, null, source);
  }

  /**
   * Upsert keyed by package name. Returns the existing _id when the package is already stored
   * (updateData's row count is ignored), the new _id from SQLite otherwise, and -1 if the insert
   * fails or throws. On the update path fileName is not written, so the stored filename stays as
   * first inserted.
   */
  public long insert(String packageName, String fileName, String url, long fileSize, int channel, String data, String sourcePath, String installedApp, int source)
  {
    long id = -1L;
    try {
      // This lookup opens and closes its own handle before the write handle below is opened.
      id = getIdByPackageName(packageName);
      if (id != -1L) {
        Log.e(TAG, "[insert] insert has id : " + String.valueOf(id));
        updateData(id, url, fileSize, channel, data, sourcePath, installedApp, source);
        return id;
      }
      ContentValues values = new ContentValues();
      values.put("package", packageName);
      values.put("url", url);
      values.put("filesize", Long.valueOf(fileSize));
      values.put("channel", Integer.valueOf(channel));
      values.put("source", Integer.valueOf(source));
      values.put("data", data);
      // Epoch milliseconds; updateTimeStamp and updateData refresh it.
      values.put("time_stamp", Long.valueOf(System.currentTimeMillis()));
      values.put("filename", fileName);
      values.put("sourcepath", sourcePath);
      // Left out when null so the column keeps its table default.
      if (installedApp != null) {
        values.put("TEMP", installedApp);
      }
      SQLiteDatabase db = this.databaseHelper.getWritableDatabase();

      id = db.insert("packages", null, values);
      Log.e(TAG, "[insert][id]" + String.valueOf(id));
      db.close();
    }
    catch (Exception e) {
      Log.e(TAG, "[insert][exception]" + e);
    }
    return id;
  }

  /**
   * Deletes every row with this package and returns the deleted count, 0 when none match, or -1 on
   * exception.
   */
  public int deleteData(String packageName)
  {
    int row = -1;
    try {
      SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
      row = db.delete("packages", "package=?", new String[] { packageName });

      db.close();
    } catch (Exception e) {
      Log.e(TAG, "[deleteData][exception]" + e);
    }
    return row;
  }

  /**
   * Touches only time_stamp. Returns -1 when the package has no row or on exception, otherwise the
   * updated row count.
   */
  public int updateTimeStamp(String packageName)
  {
    int row = -1;
    try {
      long id = getIdByPackageName(packageName);
      if (id != -1L) {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time_stamp", Long.valueOf(System.currentTimeMillis()));
        row = db.update("packages", values, "_id=?", new String[] { String.valueOf(id) });

        db.close();
      }
    } catch (Exception e) {
      Log.e(TAG, "[updateData][exception]" + e);
    }
    return row;
  }

  /**
   * Overwrites every column except package and filename for the given _id and returns the affected
   * row count, 0 for an unknown id, or -1 on exception.
   */
  public int updateData(long _id, String url, long fileSize, int channel, String data, String sourcePath, String installedApp, int source)
  {
    int row = -1;
    try {
      SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
      ContentValues values = new ContentValues();

      values.put("url", url);
      values.put("filesize", Long.valueOf(fileSize));
      values.put("channel", Integer.valueOf(channel));
      values.put("source", Integer.valueOf(source));
      values.put("data", data);
      values.put("time_stamp", Long.valueOf(System.currentTimeMillis()));
      values.put("sourcepath", sourcePath);
      // Null and empty both become "", so passing null clears any earlier installedApp rather than
      // keeping it.
      if (TextUtils.isEmpty(installedApp))
        values.put("TEMP", "");
      else {
        values.put("TEMP", installedApp);
      }
      row = db.update("packages", values, "_id=?", new String[] { String.valueOf(_id) });

      db.close();
    }
    catch (Exception e) {
      Log.e(TAG, "[updateData][exception]" + e);
    }

    return row;
  }

  /**
   * Returns the first matching row as ContentValues holding all eleven columns, or null when
   * packageName is null or nothing matches. contentValues is created before the query, so an
   * exception returns a non-null map that is empty or partly filled; callers therefore also check
   * size().
   */
  public ContentValues queryByPackageName(String packageName)
  {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    ContentValues contentValues = null;
    try {
      contentValues = new ContentValues();

      if (packageName == null) {
        Log.e(TAG, "[queryByPackageName][packageName is null]");
        return null;
      }
      db = this.databaseHelper.getReadableDatabase();
      cursor = db.query("packages", null, "package=?", new String[] { packageName }, null, null, null);

      // Only the first row is read; further rows for the same package are ignored.
      if ((cursor.getCount() > 0) && (cursor.moveToNext())) {
        contentValues.put("_id", Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
        contentValues.put("package", cursor.getString(cursor.getColumnIndexOrThrow("package")));
        contentValues.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
        contentValues.put("filesize", Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("filesize"))));
        contentValues.put("data", cursor.getString(cursor.getColumnIndexOrThrow("data")));
        contentValues.put("channel", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("channel"))));
        contentValues.put("source", Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("source"))));
        contentValues.put("time_stamp", Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp"))));
        contentValues.put("TEMP", cursor.getString(cursor.getColumnIndexOrThrow("TEMP")));
        contentValues.put("filename", cursor.getString(cursor.getColumnIndexOrThrow("filename")));
        contentValues.put("sourcepath", cursor.getString(cursor.getColumnIndexOrThrow("sourcepath")));
      }
      else
      {
        contentValues = null;
      }

      closeCursor(cursor);
      db.close();
    }
    catch (Exception e)
    {
      Log.e(TAG, "[queryByPackageName][exception]" + e);
    }
    finally {
      closeCursor(cursor);
    }
    return contentValues;
  }

  /**
   * Builds a DataInfo from the stored row, or returns null when no row exists. Column fields are
   * copied first, then keys are read from the JSON in data; if parsing throws, versionCode,
   * versionName, iconUrl and serverParam stay unset because they are assigned only after every key
   * is read, while appMd5 may already be set.
   */
  public DotStub.DataBuilder.DataInfo querryByPackageNameReturnDataInfo(String packageName)
  {
    DotStub.DataBuilder.DataInfo dataInfo = null;
    String data = "";
    String versionCode = "";
    String versionName = "";
    String iconUrl = "";
    String serverParam = "";
    String downUrl = "";

    ContentValues values = queryByPackageName(packageName);
    if (values != null) {
      // Guards against the empty map queryByPackageName returns when its query throws early.
      if (values.size() != 0) {
        Log.e(TAG, "[executePackageName][size]" + values.size());
        dataInfo = new DotStub.DataBuilder.DataInfo();
        dataInfo.packageName = packageName;
        downUrl = values.getAsString("url"); dataInfo.downUrl = downUrl;
        dataInfo.fileSize = values.getAsLong("filesize");
        dataInfo.channel = values.getAsInteger("channel");
        dataInfo.source = values.getAsInteger("source");
        dataInfo.showName = values.getAsString("filename");
        String sourcePath = values.getAsString("sourcepath"); dataInfo.sourcePath = sourcePath;
        String installeApp = values.getAsString("TEMP"); dataInfo.installedApp = installeApp;
        data = values.getAsString("data");
        try {
          Utils utils = new Utils();
          JSONObject jobj = new JSONObject(data);
          versionName = utils.getObjectFromJson(jobj, "versionName");
          versionCode = utils.getObjectFromJson(jobj, "versionCode");
          iconUrl = utils.getObjectFromJson(jobj, "fileImageS3path");
          dataInfo.appMd5 = utils.getObjectFromJson(jobj, "md5");
          serverParam = utils.getObjectFromJson(jobj, "serverParam");

          dataInfo.versionCode = versionCode;
          dataInfo.versionName = versionName;
          dataInfo.iconUrl = iconUrl;
          dataInfo.serverParam = serverParam;
        } catch (Exception e) {
          Log.e(TAG, "[executePackageName][JSON][Exception]" + e);
        }
      }
    }
    return dataInfo;
  }

  /**
   * Returns the stored data column, or "" when no row exists.
   */
  public String querryByPackageNameReturnJsonData(String packageName)
  {
    String data = "";

    ContentValues values = queryByPackageName(packageName);

    if (values != null) {
      if (values.size() != 0) {
        Log.e(TAG, "[querryByPackageNameReturnJsonData][size]" + values.size());
        data = values.getAsString("data");
      }
    }
    return data;
  }

  /**
   * Maps package name to a DataInfo carrying only packageName, downUrl and fileSize. A null list
   * selects the whole table; names with no row are simply absent, and an exception yields whatever
   * was collected before it.
   */
  public Map<String, DotStub.DataBuilder.DataInfo> queryPackageNameList(List<String> packageNameList)
  {
    Cursor cursor = null;

    Map<String, DotStub.DataBuilder.DataInfo> results = new HashMap<>();
    try {
      SQLiteDatabase db = this.databaseHelper.getReadableDatabase();

      StringBuilder sb = new StringBuilder();
      sb.append("select * from ").append("packages");
      if (packageNameList != null) {
        sb.append(" where ").append("package");
        sb.append(" in (");
        for (String packageName : packageNameList) {
          sb.append("?").append(",");
        }
        // The literal '0' closes the list after the last comma: for ["a","b"] the SQL is "select *
        // from packages where package in (?,?, '0' );", and an empty list gives "in ( '0' )",
        // still valid SQL.
        sb.append(" '0' ").append(");");
        String[] strings = new String[packageNameList.size()];
        cursor = db.rawQuery(sb.toString(), (String[])packageNameList.toArray(strings));
      }
      else
      {
        cursor = db.rawQuery(sb.toString(), null);
      }
      while (cursor.moveToNext()) {
        DotStub.DataBuilder.DataInfo dataInfo = new DotStub.DataBuilder.DataInfo();
        String pack = cursor.getString(cursor.getColumnIndexOrThrow("package"));
        dataInfo.packageName = pack;

        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        dataInfo.downUrl = url;

        long size = cursor.getLong(cursor.getColumnIndexOrThrow("filesize"));
        dataInfo.fileSize = size;
        // A later row with the same package replaces the earlier entry.
        results.put(pack, dataInfo);
      }

      closeCursor(cursor);
      db.close();
    }
    catch (Exception e) {
      Log.e(TAG, "[queryPackageNameList][exception]" + e);
    } finally {
      closeCursor(cursor);
    }
    return results;
  }

  /**
   * Returns the _id of the first row for packageName, or -1 when none matches or the query throws;
   * insert and updateTimeStamp treat -1 as "not stored".
   */
  public long getIdByPackageName(String packageName)
  {
    long id = -1L;
    Cursor cursor = null;
    try
    {
      SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
      cursor = db.query("packages", new String[] { "_id" }, "package=?", new String[] { packageName }, null, null, null);

      if ((cursor != null) && (cursor.moveToNext())) {
        id = cursor.getLong(0);
      }

      closeCursor(cursor);
      db.close();
    } catch (Exception e) {
      Log.e(TAG, "[getIdByPackageName][exception]" + e);
    } finally {
      closeCursor(cursor);
    }
    return id;
  }

  /**
   * Null-tolerant close that logs rather than throws, so the finally blocks can call it even when
   * the query never produced a cursor.
   */
  private void closeCursor(Cursor cursor)
  {
    if (cursor != null)
      try {
        cursor.close();
      } catch (Exception e) {
        Log.e(TAG, "[closeCursor][Exception]" + e);
      }
  }
}
