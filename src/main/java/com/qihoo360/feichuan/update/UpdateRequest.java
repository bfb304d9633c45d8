/*
 * Checks a server for a newer build of this app and can open the upgrade screen. itDoInternet
 * starts a thread that calls connFromQK and posts the reply through a handler bound to the
 * caller's Looper; the listener's onResult receives status "0" with the text, or "2" on failure.
 * newerVersion parses the reply and compares its versionCode with the installed one.
 * doTriggerUpdate uses it to launch UpdateSelfActivity with the reply's fields as extras.
 */
package com.qihoo360.feichuan.update;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateRequest 
{
	private static final String TAG = "UpdateRequest";    

	public static final String UPDATE_URL ="http://storage.example/files/T1NTMy5BOS5CTEFOSy50cmFuc2ZlcnVwLnhtbA==";
	
    /**
     * These are the same values as the literals in the handler and the runnable; they must stay in
     * step.
     */
    private static final int MSG_GOTO_GET_UPDATE   	= 10004;	
	private static final int MSG_GOTO_ERROR_CON   	= 10003;
	
	//从服务器读取内容，失败时返回空字符串
	public static String connFromQK() 
	{
	    HttpURLConnection conn = null;
	    BufferedReader br = null;
	    String jsonString = "";
	    
	    try 
	    {	    	
	    	URL url = new URL(UPDATE_URL);	    	
	        conn = (HttpURLConnection) url.openConnection();	
	        
	        conn.setDoInput(true);
	        conn.setDoOutput(false);				 // GET请求不需要输出
	        
			conn.setRequestMethod("GET");   // 设置请求的方法为"GET"
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			
			conn.setUseCaches(false);
			conn.setConnectTimeout(5000);    // 设置请求过期时间连接超时为5s
			conn.setReadTimeout(10000);
	        
	        conn.connect();	        	     
	        
	        // Any status other than 200 gives an empty string, which the runnable treats as a
	        // failure.
	        int code = conn.getResponseCode();    
	        if(code != HttpURLConnection.HTTP_OK)  
	        {  
	        	conn.disconnect();  
	        	
	        	return "";
	        }  	          
	       
	        InputStreamReader isr = new InputStreamReader(conn.getInputStream(),"utf-8");  
	        br = new BufferedReader(isr);                
	        
	        StringBuilder sb = new StringBuilder("");

	        String line;
	        // Lines are concatenated with no separator.
	        while ((line = br.readLine()) != null)
	        {
	        	sb.append(line);
	        }		
	        
			jsonString = sb.toString();
	        
	        return jsonString;
	    }
	    catch (Exception e) 
	    {
			Log.e(TAG, "[ConnFromQK][Exception]" + e); 
	    }
	    finally
	    {
	    	if (br != null)
	    	{
	    		try
	    		{
	    			br.close();
	    		}
	    		catch (IOException e)
	    		{
	    			Log.e(TAG, "[ConnFromQK][close]" + e);
	    		}
	    	}
	    	if (conn != null)
	    	{
	    		conn.disconnect();
	    	}
	    }
	    
    	return "";
	}	

	public static void itDoInternet(UpdateRequest$IHandleUpdateResultListener listener)
	{
		DoInternet(null, null, 0, listener);
	}

	//服务器有比本应用新的版本时返回其内容，否则返回null
	static JSONObject newerVersion(String status, String reply)
	{
		try
		{
			JSONObject json = new JSONObject(reply);
			Context context = FastTransferApplication.getInstance();
			// Example: a server versionCode of 120 against an installed 118 returns the object. A
			// value of 118 or lower, "update" false or absent, or status "2" gives null. A missing
			// versionCode or a non-JSON reply throws into the catch and also gives null.
			if ("0".equals(status) && json.optBoolean("update")
					&& json.getInt("versionCode") > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)
			{
				return json;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "[newerVersion][Exception]" + e);
		}
		return null;
	}

	//用户点击新版本：重新检查，有新版本时打开升级界面
	public static void doTriggerUpdate(final boolean showUpdate)
	{
		// The anonymous listener replaces the default onResult, so onSuccess and onFail are not
		// reached here.
		itDoInternet(new UpdateRequest$IHandleUpdateResultListener() {
			@Override
			public void onResult(String status, String reply) {
				JSONObject json = newerVersion(status, reply);
				// With showUpdate false, the network check still runs but nothing is shown.
				if (json == null || !showUpdate) {
					return;
				}
				Context context = FastTransferApplication.getInstance();
				Intent intent = new Intent();
				intent.setClassName(context, "com.qihoo360.feichuan.update.UpdateSelfActivity");
				// Needed because the application context, not an activity, starts the screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Sent as a string to match getStringExtra in the activity; fileSize goes as a
				// long to match getLongExtra.
				intent.putExtra("versionCode", json.optInt("versionCode") + "");
				intent.putExtra("versionName", json.optString("versionName"));
				intent.putExtra("fileSize", json.optLong("appSize"));
				intent.putExtra("updateLog", json.optString("updateLog"));
				intent.putExtra("updateLogEng", json.optString("updateLogEng"));
				intent.putExtra("updateLogTW", json.optString("updateLogTW"));
				intent.putExtra("downUrl", json.optString("apkUrl"));
				intent.putExtra("appMd5", json.optString("md5"));
				intent.putExtra("appName", json.optString("appName"));
				intent.putExtra("apkIconUrl", json.optString("apkIconUrl"));
				intent.putExtra("silenceUpdate", json.optBoolean("silenceUpdate"));
				context.startActivity(intent);
			}
		});
	}
	
	private static void DoInternet(String testurl, String product, int folderid, UpdateRequest$IHandleUpdateResultListener listener)
	{
		UpdateRequest$MyHandler mhandler = new UpdateRequest$MyHandler(listener, product);
		Runnable mrunnable = new UpdateRequest$MyThread(mhandler, folderid);
		Thread thread = new Thread(mrunnable);
	 	
		thread.start();
	}
}
