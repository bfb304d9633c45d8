/*
 * Fetches the prize list text with an HTTP GET on a new thread and hands it back through a handler
 * to a listener. itDoInternet builds a handler and a runnable that share it; the runnable calls
 * connFromQK and posts message 10004 with the text, or 10003 on failure. The handler is created on
 * the calling thread, so that thread needs a Looper.
 */
package com.qihoo360.feichuan.update;

import com.qihoo360.qikulog.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PrizeListRequest 
{
	private static final String TAG = "PrizeListRequest";    
	public static final String UPDATE_URL ="http://storage.example/files/T1NTMy5BOS5CTEFOSy5Qcml6ZUxpc3QueG1s";
    /**
     * These codes must match the literal values that the handler and the runnable use.
     */
    private static final int MSG_GOTO_GET_UPDATE   	= 10004;	
	private static final int MSG_GOTO_ERROR_CON   	= 10003;
	
	//从服务器读取内容，失败时返回空字符串
	public static String connFromQK() 
	{
	    HttpURLConnection conn;	    
	    String jsonString = "";
	    InputStreamReader isr = null;
	    
	    try 
	    {	    	
	    	URL url = new URL(UPDATE_URL);	    	
	        conn = (HttpURLConnection) url.openConnection();	
	        
	        conn.setDoInput(true);
	        conn.setDoOutput(false);				 // GET请求不需要输出
	        
			conn.setRequestMethod("GET");   // 设置请求的方法为"GET"
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			
			conn.setUseCaches(false);
			// Connecting may take up to 5 s and each read up to 10 s; a timeout lands in the catch
			// and yields an empty string.
			conn.setConnectTimeout(5000);    // 设置请求过期时间连接超时为5s
			conn.setReadTimeout(10000);
	        
	        conn.connect();	        	     
	        
	        int code = conn.getResponseCode();    
	        if(code != HttpURLConnection.HTTP_OK)  
	        {  
	        	conn.disconnect();  
	        	
	        	return "";
	        }  	          
	       
	        isr = new InputStreamReader(conn.getInputStream(),"utf-8");  
	        BufferedReader br = new BufferedReader(isr);                
	        
	        StringBuilder sb = new StringBuilder("");

	        String line;
	        // Lines are joined without separators, so line breaks in the body are dropped.
	        while ((line = br.readLine()) != null)
	        {
	        	sb.append(line);
	        }		
	        
			jsonString = sb.toString();
	        
	        isr.close();
	        conn.disconnect();
	        
	        return jsonString;
	    }
	    catch (Exception e) 
	    {
			Log.e(TAG, "[connFromQK][Exception]" + e); 
	    	
	        if (null != isr) 
	        {
	            try 
	            {
	                isr.close();
	            } 
	            catch (IOException ee) 
	            {
	                ee.printStackTrace();
	            }
	        }
	    }

	    return "";
	}	

	public static void itDoInternet(PrizeListRequest$IHandlePrizeResultListener listener) 
	{
		DoInternet(null, null, 0, listener);
	}
	
	private static void DoInternet(String testurl, String product, int folderid, PrizeListRequest$IHandlePrizeResultListener listener)
	{
		PrizeListRequest$MyHandler mhandler = new PrizeListRequest$MyHandler(listener, product);
		Runnable mrunnable = new PrizeListRequest$MyThread(mhandler, folderid);
		Thread thread = new Thread(mrunnable);
	 	
		thread.start();
	}
	
}
