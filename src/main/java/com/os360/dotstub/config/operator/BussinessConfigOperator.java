/*
 * Process-wide singleton for advertising settings: a query-count limit, a closed flag, a close
 * duration in days and the time the ads were closed. These live in the private SharedPreferences
 * file "BUSSINESS_CONFIG". Each public method of the outer class delegates to the inner
 * RecommendationConfig. That class loads every value once at construction, then updates its fields
 * and the preferences together, writing with commit. isAdvClosed also ends a close once the
 * configured number of days has passed since the stored stamp, and persists the reopening.
 */
package com.os360.dotstub.config.operator;

import android.content.Context;
import android.content.SharedPreferences;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.logger.log.Log;

public class BussinessConfigOperator {

	private final static String TAG = "BussinessConfigOperator";
	private final static String BUSSINESS_CONFIG = "BUSSINESS_CONFIG";

	
	/**
	 * These four strings are the SharedPreferences keys read in readConfig and written by the
	 * setters below.
	 */
	public static final String BULL_QUERY_LIMIT_COUNT = "BULL_QUERY_LIMIT_COUNT";//广告查询次数
	public static final String ADV_CLOSE_DAY_COUNT = "ADV_CLOSE_DAY_COUNT";//关闭天数限制
	public static final String ADV_CLOSE_MILLISECOND_STAMP = "ADV_CLOSE_MILLISECOND_STAMP";
	public static final String IS_ADV_CLOSED = "IS_ADV_CLOSED";//广告是否被关闭
	
	
	/**
	 * Created on the first getConfigOperator call and kept for the life of the process.
	 */
	private static BussinessConfigOperator configOperator;
	
	
	private RecommendationConfig recommendationConfig;
	
	
	private BussinessConfigOperator(Context context){
		recommendationConfig = new RecommendationConfig(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. Only the Context from
	 * the first call is used, and later Context arguments are ignored.
	 */
	public static synchronized BussinessConfigOperator getConfigOperator(Context context){
		if ( configOperator == null ){
			configOperator = new BussinessConfigOperator(context);
		}
		return configOperator;
	}
	
	///////////////////////广告接口///////////////////////////////
	/** 获取广告请求次数*/
	public int getAdvQueryCount(){
		return recommendationConfig.getAdvQueryCount();
	}
	
	/** 返回广告是否被关闭*/
	public boolean isAdvClosed(){
		return recommendationConfig.isAdvClosed();
	}
	
	/** 取消广告*/
	public void setAdvClosed() {
		recommendationConfig.setAvdClosed();
	}
	
	/** 恢复广告*/
	public void recoverAdv(){
		recommendationConfig.recoverAdv();
	}
	
	/**
	 * 设置广告请求次数
	 */
	public void setAdvQueryCount(int value){
		recommendationConfig.setAdvQueryCount(value);
	}
	
	public void setAdvCloseDayCount(int value){
		recommendationConfig.setAdvCloseDayCount(value);
	}

	/**
	 * Non-static inner class, so it can use the outer class's preference file name and keys.
	 */
	public class RecommendationConfig {

		SharedPreferences preferences;
		


		/**
		 * 广告请求次数 -2:未初始化 -1:无限制
		 */
		private Integer advQueryCount;
		/**
		 * 关闭广告时间限制 天为单位
		 */
		private int advCloseDayCount;
		/**
		 * 记录取消广告时的毫秒值
		 */
		private long advCloseMillisecondStamp;
		/**
		 * 广告是否被关闭
		 */
		private Boolean isAdvClosed;

		/**
		 * The defaults set here are overwritten at once by readConfig, which must run after
		 * preferences is assigned.
		 */
		public RecommendationConfig(Context context_) {
			advCloseDayCount = -1;
			advCloseMillisecondStamp = -1;
			isAdvClosed = null;
			preferences = context_.getSharedPreferences(BUSSINESS_CONFIG, Context.MODE_PRIVATE);
			readConfig(context_);
		}

		private void readConfig(Context context){
			// -2 means the key was never stored, which getAdvQueryCount reports as -1.
			advQueryCount = preferences.getInt(BULL_QUERY_LIMIT_COUNT, -2);
			advCloseDayCount = preferences.getInt(ADV_CLOSE_DAY_COUNT, -1);
			advCloseMillisecondStamp = preferences.getLong(ADV_CLOSE_MILLISECOND_STAMP, -1L);
			// A missing key reads as false, so ads start open.
			isAdvClosed = preferences.getBoolean(IS_ADV_CLOSED, false);
		}

		/** 获取广告请求次数*/
		public int getAdvQueryCount() {
			// Maps the "never set" value -2 to -1 ("no limit"), so callers see unlimited queries
			// until a count is saved.
			if ( advQueryCount == -2 ) {
				return -1;
			} else {
				return advQueryCount;
			}
		}
		
		/**返回广告是否被关闭 */
		public boolean isAdvClosed(){
			// A close only expires when a day count is set. With -1 it lasts until recoverAdv.
			// Example: if the ads were closed at stamp S with 3 days set, they reopen once now is
			// greater than S + 3 × 86,400,000 = S + 259,200,000 ms. The 1000L literal keeps this
			// product in long arithmetic.
			if ( isAdvClosed && advCloseDayCount != -1) { //广告已被关闭
				if (System.currentTimeMillis() > advCloseMillisecondStamp + advCloseDayCount * (1000L * 60 * 60 * 24)) {//关闭广告时间大于设置天数
					isAdvClosed = false;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(ADV_CLOSE_DAY_COUNT, advCloseDayCount);
					editor.putBoolean(IS_ADV_CLOSED, false);
					editor.putLong(ADV_CLOSE_MILLISECOND_STAMP, -1L);
					editor.commit();
				} else {// 仍在关闭期内,上报打点
					try {
						// Reports a dot event with argument 1 on every check made while the close
						// is still in force. Any Throwable is logged and swallowed, so the check
						// still returns a result.
						new DotActorQDAS(DotStub.subAppContext).dotAdvRecover(1);
					} catch (Throwable e) {
						Log.e(TAG, "[isAdvClosed][err]" + e);
					}
				}
		    }
			return isAdvClosed;
		}
		
		/** 取消广告 */
		public void setAvdClosed() {
			// Records the moment of closing. isAdvClosed later measures the close duration from
			// this stamp.
			advCloseMillisecondStamp = System.currentTimeMillis();
			isAdvClosed = true;
			SharedPreferences.Editor editor = preferences.edit();
			// A day count of -1 is not written here. Whatever count is already stored stays as it
			// is.
			if (advCloseDayCount != -1) { // 天数限制有效就保存
				editor.putInt(ADV_CLOSE_DAY_COUNT, advCloseDayCount);
			}
			editor.putBoolean(IS_ADV_CLOSED, true);// 先保存广告已关闭
			editor.putLong(ADV_CLOSE_MILLISECOND_STAMP, advCloseMillisecondStamp); // 后保存毫秒值
			editor.commit();
		}

		/** 恢复广告*/
		public void recoverAdv() {
			// Clears the flag and the stamp but keeps the day count, so the next close uses the
			// same duration.
			isAdvClosed = false;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(IS_ADV_CLOSED, false);
			editor.putLong(ADV_CLOSE_MILLISECOND_STAMP, -1L);
			editor.commit();
		}
		/**
		 * 设置广告可以请求次数
		 * 
		 * @param value
		 *            -1(自由请求)
		 *            >=0(按次请求) 若设置为0则表示禁止广告查询
		 */
		public void setAdvQueryCount(int value) {
			// Values below -1 are ignored, so the -2 "unset" marker can never be stored through
			// this method. An unchanged value skips the disk write.
			if ((value > -2) && (advQueryCount != value)) {
				advQueryCount = value;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(BULL_QUERY_LIMIT_COUNT, advQueryCount);
				editor.commit();
				// Logged at error level on every saved change.
				Log.e(TAG, "[SharedPreferences][BULL_QUERY_LIMIT_COUNT][save]" + advQueryCount);
			}
		}
		
		
		/** 广告关闭天数*/
		public void setAdvCloseDayCount(int advCloseDayCount) {
			// Stores any value, including -1, which turns off expiry in isAdvClosed. Writes only
			// when the value changes.
			if (this.advCloseDayCount != advCloseDayCount) {
				this.advCloseDayCount = advCloseDayCount;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(ADV_CLOSE_DAY_COUNT, this.advCloseDayCount);
				editor.commit();
				Log.e(TAG, "[SharedPreferences][ADV_CLOSE_DAY_COUNT][save]" + this.advCloseDayCount);
			}
		}
	}
	
}
