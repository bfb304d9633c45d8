/*
 * Caches the app list returned by a package-name query, for one package at a time, and treats it
 * as fresh for five minutes after results arrive. Each query call builds a new BullQueryHelper
 * whose listener replaces the cache with the results, cut to a count limit read from shared
 * preferences, and records the time. Asking for a different package first empties the cache and
 * zeroes the timestamp. The getters return the live cache list, or null when the package differs
 * or the data is stale.
 */
package com.os360.dotstub.cache;

import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.querry.BullQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class BullQueryCacheDatas {
	private static final String TAG = "BullQueryCacheDatas";
	private Context mContext;
	private String qurryKeyWords = "";
	private String qurryPackageName = "";
	List<DataInfo> cacheDataList = null;
	private BullQueryHelper bullQueryHelper;
	long lastUpdateTimeStamp;
	private static final long UPDATE_TIME_VALIDATE_MILLISECOND = 300000;//5min
    int bulllimitQueryCount = -1;
	
	public BullQueryCacheDatas(Context context) {
		mContext = context;
		cacheDataList = new ArrayList<>();
        // A value of -1 means no limit on how many results are kept.
        bulllimitQueryCount = mContext.getSharedPreferences("QUERY_CONFIG", 0).getInt("BULL_QUERY_LIMIT_COUNT", -1);
        Log.e(TAG, "[bulllimitQueryCount]"+bulllimitQueryCount);
	}

	public void qurryCacheDataListByQurryPackageName(String pkg){
		bullQueryHelper = new BullQueryHelper(mContext);
		if (!TextUtils.equals(qurryPackageName, pkg)) {
			cacheDataList.clear();
			lastUpdateTimeStamp = 0;
		}
		qurryPackageName = pkg;
		bullQueryHelper.setQueryPackageName(qurryPackageName);
		bullQueryHelper.setisAutoIMPFlag(false);
		bullQueryHelper.setQueryListener(new QueryCallbackListenerAdapter() {

			@Override
			public void noNet() {
				// Empties the cache but keeps the timestamp, so within five minutes of the last
				// results the getter returns an empty list rather than null.
				if (cacheDataList != null) {
					cacheDataList.clear();
				}
				return;
			}

			@Override
			public void response(int errorCode, String msg) {
				return;
			}

			@Override
			public void responseAppInfo(List<DataInfo> data) {
				// Null or empty results leave the previous cache and timestamp in place.
				if (data != null && data.size() > 0) {
					cacheDataList.clear();
					if (bulllimitQueryCount != -1){
						int dataSize = data.size();
                        // With a limit of 3 and 10 results, only the first 3 are kept. With a
                        // limit of 10 and 4 results, all 4 are kept.
                        if (bulllimitQueryCount < dataSize){
                            cacheDataList.addAll(data.subList(0, bulllimitQueryCount));
                        } else {
                            cacheDataList.addAll(data);
                        }
					} else {
						cacheDataList.addAll(data);
					}
					lastUpdateTimeStamp = System.currentTimeMillis();
				}

				return;

			}
		});
		bullQueryHelper.executeQerryByPkgNames();
	}
	
	
	/**
	 * Nothing in this class reassigns qurryKeyWords, so only a key equal to its initial value
	 * matches. A match returns the live list with no freshness check.
	 */
	public List<DataInfo> getCacheDataListByQurryKeywords(String qurryKey){
		List<DataInfo> _cachedatas = null;
		if (qurryKeyWords==null||!qurryKeyWords.equals(qurryKey)) {
			
		}else{
			_cachedatas = cacheDataList;
		}
		return _cachedatas;
	}
	
	public List<DataInfo> getCacheDataListByQurryPackageName(String qurryPkg){
		List<DataInfo> _cachedatas = null;
		// When both names are empty, the cache is returned without checking its age.
		if(TextUtils.isEmpty(qurryPackageName) && TextUtils.isEmpty(qurryPkg)){
			_cachedatas = cacheDataList;
			Log.e(TAG, "[getCacheDataListByQurryPackageName][qurryPackageName]["+qurryPackageName+"][cachequrryPackageName]"+qurryPkg);
			Log.e(TAG, "[getCacheDataListByQurryPackageName][cachePackage size]"+(_cachedatas!=null?_cachedatas.size():0));
			return _cachedatas;
		}
		if (qurryPackageName==null) {
			Log.e(TAG, "[getCacheDataListByQurryPackageName][qurryPackageName][is null][cacheDataList return null]");
		}else if(!qurryPackageName.equals(qurryPkg)){
			Log.e(TAG, "[getCacheDataListByQurryPackageName][cachePackage]"+qurryPkg+"[requestPackage]"+qurryPkg+"[return null]");
		}else if(System.currentTimeMillis() - lastUpdateTimeStamp < UPDATE_TIME_VALIDATE_MILLISECOND){
			_cachedatas = cacheDataList;
			Log.e(TAG, "[getCacheDataListByQurryPackageName][cachePackage size]"+(_cachedatas!=null?_cachedatas.size():0));
		}else{
			Log.e(TAG, "[getCacheDataListByQurryPackageName][lastUpdateTimeStamp invalid][return null]");
		}
		return _cachedatas;
	}
}
