/*
 * SQLiteOpenHelper for the "download" database, version 108, which holds a "downloads" table and a
 * "packages" table. The schema is built step by step. onCreate replays onUpgrade from 99, so a
 * fresh install runs every step from 100 to 108, the same path an existing database takes from its
 * stored version. upgradeTo applies the changes of a single version. The class also keeps a
 * synchronized observer list of generic type T. DBTables.DownTask supplies the column names used
 * when the SQL is built.
 */
package com.os360.dotstub.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.os360.dotstub.dao.DatabaseHelper.DBTables.DownTask;
import com.os360.dotstub.logger.log.Log;

import java.util.ArrayList;

public class DatabaseHelper<T> extends SQLiteOpenHelper {

	
	/** The database name */
    public static final String DB_NAME = "download";

    /** The database version */
    public static final int DB_VERSION = 108;
    
    
    /**
     * Table name for download tasks. It is created in step 101 and extended in steps 104 to 108.
     */
    protected static final String DB_TABLE_DOWN_TASK = "downloads";
    
    /**
     * Table name for package records. It is created in step 100 and extended in steps 103, 107 and
     * 108.
     */
    protected static final String DB_TABLE_PACKAGE_INFO = "packages";
    
    /**
     * Guarded by synchronizing on the list itself in the register and unregister methods.
     */
    protected final ArrayList<T> mObservers = new ArrayList<T>();
    
	/**
	 * Passes a null CursorFactory, so SQLite's default cursors are used.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("DataBaseHelper", " onCreate ");
        // Starting from 99 makes the loop in onUpgrade begin at 100, the first step that creates a
        // table.
        onUpgrade(db, 99, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // The pre-increment skips oldVersion itself, which is already applied. Example: an
		 // upgrade from 105 to 108 runs steps 106, 107 and 108 in that order.
		 for (++oldVersion; oldVersion <= newVersion; ++oldVersion) {
	            upgradeTo(db, oldVersion);
	    }
	}
	
	
	/**
     * Applies the schema changes introduced in the given version.
     * @param db The database.
     * @param newVersion The version to upgrade to.
     */
    private void upgradeTo(SQLiteDatabase db, int newVersion) {
        switch (newVersion) {
        // The table-creating steps come before every column-adding step, because ALTER TABLE needs
        // the table to exist.
        case 100:  // package table was added in version 100
            createPackageTable(db);
            break;
        case 101: // downloads table was added in version 101
            createDownloadsTable(db);
            break;
        // Version 102 brings no schema change, but it still takes part in the step sequence.
        case 102:
            break;
        case 103:// added filename column for apk package
            addColumn(db, DB_TABLE_PACKAGE_INFO, "filename", "TEXT");
            break;
        case 104:// added progress column for downloads
            // SQLite only allows adding a NOT NULL column when it has a default, hence DEFAULT 0
            // here and in step 106.
            addColumn(db, DB_TABLE_DOWN_TASK, "progress", "INTEGER NOT NULL DEFAULT 0");
            break;
        case 105:// added versioncode,versionname,showname,filename,iconurl,channel,md5,data1-3 columns for downloads
            addColumn(db, DB_TABLE_DOWN_TASK, "versioncode", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "versionname", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "showname", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "filename", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "iconurl", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "channel", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "md5", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "data1", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "data2", "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, "data3", "TEXT");
            break;
        case 106:// added deleted column to mark a task as deleted
            addColumn(db, DB_TABLE_DOWN_TASK, "deleted", "INTEGER NOT NULL DEFAULT 0");
            break;
        case 107:// added sourcepath column for downloads and packages, data1-3 columns for packages
            addColumn(db, DB_TABLE_DOWN_TASK, DownTask.COLUMN_SOURCE_PATH, "TEXT");
            addColumn(db, DB_TABLE_PACKAGE_INFO, DownTask.COLUMN_SOURCE_PATH, "TEXT");
            addColumn(db, DB_TABLE_PACKAGE_INFO, "data1", "TEXT");
            addColumn(db, DB_TABLE_PACKAGE_INFO, "data2", "TEXT");
            addColumn(db, DB_TABLE_PACKAGE_INFO, "data3", "TEXT");
            break;
        // This label is the constant DB_VERSION, currently 108, so it is the step for the current
        // version.
        case DB_VERSION:
            addColumn(db, DB_TABLE_DOWN_TASK, DownTask.COLUMN_SOURCE, "TEXT");
            addColumn(db, DB_TABLE_DOWN_TASK, DownTask.COLUMN_DATA_JSON, "TEXT");
            addColumn(db, DB_TABLE_PACKAGE_INFO, DownTask.COLUMN_SOURCE, "TEXT");
            break;
        
        // Versions outside 100 to 108 change nothing.
        default:
            break;
        }
    }
	
	/**
	     * Create the packages table.
	*/
	    private void createPackageTable(SQLiteDatabase db) {
	        // Dropping first means that rerunning this step replaces an existing packages table
	        // and loses its rows.
	        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_PACKAGE_INFO);
	        db.execSQL("CREATE TABLE " + DB_TABLE_PACKAGE_INFO +
	                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
	                "package TEXT, " +
	                "url TEXT, " +
	                "filesize INTEGER, " +
	                "channel INTEGER, " +
	                "TEMP TEXT, " +
	                "data TEXT, " +
	                "time_stamp INTEGER);");
	    }
	    
	    /**
	     * Add new column to an existing table.
	    */
    private void addColumn(SQLiteDatabase db, String dbTable, String columnName,
            String columnDefinition) {
    	// SQLite rejects adding a column that already exists and throws SQLException, so each step
    	// must run only once per database.
    	db.execSQL("ALTER TABLE " + dbTable + " ADD COLUMN " + columnName + " "
    			+ columnDefinition);
    }
    
	    /**
	     * Create the downloads table.
	     */
	    private void createDownloadsTable(SQLiteDatabase db) {
	        // As with packages, rerunning this step wipes existing download rows.
	        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_DOWN_TASK);
	        // The downloads table starts with these eight columns. Later steps add the rest
	        // through addColumn.
	        db.execSQL("CREATE TABLE " + DB_TABLE_DOWN_TASK + "("
	                + DownTask._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	                + DownTask.COLUMN_PACKAGE + " TEXT, " + DownTask.COLUMN_URL
	                + " TEXT, " + DownTask.COLUMN_FIEL_PATH + " TEXT, "
	                + DownTask.COLUMN_TOTAL + " INTEGER, "
	                + DownTask.COLUMN_STATUS + " INTEGER, "
	                + DownTask.COLUMN_TEMP + " TEXT, "
	                + DownTask.COLUMN_TIME_STAMP + " INTEGER);");
	    }
	    
	    /**
	     * Rejects null with IllegalArgumentException and an observer already present by equals
	     * with IllegalStateException.
	     */
	    public void registerObserver(T observer_) {
	        if (observer_ == null) {
	            throw new IllegalArgumentException("The observer is null.");
	        }
	        synchronized(mObservers) {
	            if (mObservers.contains(observer_)) {
	                throw new IllegalStateException("Observer " + observer_ + " is already registered.");
	            }
	            mObservers.add(observer_);
	        }
	    }

	    /**
	     * Finds the observer by equals. One that was never registered raises IllegalStateException
	     * instead of being ignored.
	     */
	    public void unregisterObserver(T observer_) {
	        if (observer_ == null) {
	            throw new IllegalArgumentException("The observer is null.");
	        }
	        synchronized(mObservers) {
	            int index = mObservers.indexOf(observer_);
	            if (index == -1) {
	                throw new IllegalStateException("Observer " + observer_ + " was not registered.");
	            }
	            mObservers.remove(index);
	        }
	    }

	    /**
	     * Takes the same lock as register and unregister, so the clear does not interleave with
	     * them.
	     */
	    public void unregisterAll() {
	        synchronized(mObservers) {
	            mObservers.clear();
	        }
	    }

	    public void notifyObservers() {

	    }

	/**
	 * Column-name constants for the downloads table. Some of them, such as sourcepath and source,
	 * are also used for the packages table.
	 */
	public static class DBTables {

		public static class DownTask {
			public static final String _ID = "_id";

			public static final String COLUMN_PACKAGE = "package";

			public static final String COLUMN_URL = "url";// 下载任务的真实url

			/**
			 * The file path column is stored under the name "path".
			 */
			public static final String COLUMN_FIEL_PATH = "path";

			public static final String COLUMN_TOTAL = "total";

			public static final String COLUMN_STATUS = "status";

			public static final String COLUMN_TEMP = "TEMP";

			public static final String COLUMN_TIME_STAMP = "time_stamp";
			
			public static final String COLUMN_SPEED = "speed";
			
		    public static final String COLUMN_PROGRESS = "progress";
		    
		    public static final String COLUMN_VCODE = "versioncode";
		    
		    public static final String COLUMN_VNAME = "versionname";
		    
		    public static final String COLUMN_SHOW_NAME = "showname";
		    
		    /**
		     * Also the name of the packages column added in step 103.
		     */
		    public static final String COLUMN_FILE_NAME = "filename";
		    
		    public static final String COLUMN_ICON_URL = "iconurl";
		    
		    public static final String COLUMN_CHANNEL = "channel";
		    
		    public static final String COLUMN_MD5 = "md5";
		    
		    /**
		     * Added as a generic TEXT column in step 105, like data2 and data3.
		     */
		    public static final String COLUMN_EXTRA_DATA1_USED_BY_RETRY = "data1";
		    
		    public static final String COLUMN_EXTRA_DATA2_USED_BY_SHOUZHU_DOT_STATUS= "data2";
		    
		    public static final String COLUMN_EXTRA_DATA3 = "data3";

		    public static final String COLUMN_DELETED = "deleted";//marks a download task as deleted

		    /**
		     * Added to both tables in step 107.
		     */
		    public static final String COLUMN_SOURCE_PATH = "sourcepath";

		    /**
		     * Added to both tables in step 108.
		     */
		    public static final String COLUMN_SOURCE = "source";

		    /**
		     * Added to downloads in step 108. The packages table already has a "data" column from
		     * its CREATE statement, so step 108 does not add it there.
		     */
		    public static final String COLUMN_DATA_JSON = "data";
		    
		}
	}
}
