/*
 * Wraps the Apache HttpClient API into a small HTTP helper for an Android app. createHttpClient
 * builds a fresh client with its own connection manager. The client gets the configured timeouts,
 * a system proxy when the active network is mobile, any extra parameters the caller supplied, and
 * a user agent built from device data. post sends one form field named "data" and retries with
 * growing pauses. It then reads the reply, un-gzipping if needed, and shuts the client down.
 * tryPost and get run requests with or without retries. cancel() works across threads through a
 * volatile flag and the client field that post records. Headers and client parameters are kept by
 * reference and cleared after each successful post.
 */
package com.qihoo360.feichuan.feedback.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.feichuan.feedback.common.http.utils.HttpLOG;
import com.qihoo360.feichuan.feedback.common.http.utils.Url;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpTransport
{
    /**
     * Name paired with a value only in setCommonParameter, where it is stored as a client
     * parameter and not added as a request header.
     */
    public static final String PROP_ACCEPT_ENCODING = "Accept-Encoding";

    public static final String PROP_CONTENT_ENCODING = "Content-Encoding";

    public static final String PROP_USER_AGENT = "user-agent";

    /**
     * 压缩方式，gzip
     */
    public static final String COMPRESSION_TYPE_GZIP = "gzip";

    /**
     * 压缩方式, zlib
     */
    public static final String COMPRESSION_TYPE_ZLIB = "deflate";

    /**
     * 打印LOG的TAG
     */
    private static final String TAG = "HttpTransport";

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.coolcloud.android.cloudcontacts";

    public static final String BIZ_COOLCLOUD_CONTACT = "biz_coolcloud_contact";

    /**
     * Port registered for the "http" scheme in every client from createHttpClient; HTTPS_PORT
     * plays the same role for "https".
     */
    private static final int HTTP_PORT = 80;

    private static final int HTTPS_PORT = 443;

    /**
     * 获取字节数据的超时时间
     */
    private int mReadOutTime;

    /**
     * 连接超时时间
     */
    private int mConnectOutTime;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 重试次数，所有重试失败后抛最后一次失败的异常
     */
    private int mRetryCount;

    /**
     * httpClient请求报头
     */
    private Map<String, String> mHeadMap;

    /**
     * 调用方类名
     */
    private String className;

    /**
     * Both timeouts start at TIME_OUT, which is 180000 ms, or three minutes. That value is a
     * static constant, so declaring it further down does not matter. Only the simple name of c is
     * kept, and it is used solely to tag log lines.
     */
    public HttpTransport(Context context, Class<?> c)
    {
        mContext = context;
        mReadOutTime = TIME_OUT;
        mConnectOutTime = TIME_OUT;
        mIsContentGzip = true;
        // Three attempts in total. post pauses 10 s after the first failure and 20 s after the
        // second; tryPost pauses 2 s and then 10 s.
        mRetryCount = 3;
        className = c.getSimpleName();
        isCancel = false;
    }

    /**
     * Keeps the caller's map itself, not a copy. After a successful post the map is cleared and
     * the reference dropped, so the caller's map ends up empty and headers must be added again
     * before the next post.
     */
    public void addHeaders(Map<String, String> headMap)
    {
        mHeadMap = headMap;
    }

    /**
     * 超时时间
     */
    private static final int TIME_OUT = 180000;

    /**
     * 设置超时时间
     */
    public void setReadTimeOut(int timeOut)
    {
        // The value is in milliseconds. Zero or a negative number makes createHttpClient skip the
        // setting and fall back to the library default; the same holds for setConnectTimeOut.
        mReadOutTime = timeOut;
    }

    /**
     * 设置链接超时时间
     */
    public void setConnectTimeOut(int timeOut)
    {
        mConnectOutTime = timeOut;
    }

    /**
     * 内容是否使用gzip压缩
     */
    private boolean mIsContentGzip;

    public boolean ismIsContentGzip()
    {
        return mIsContentGzip;
    }

    public void setIsContentGzip(boolean isContentGzip)
    {
        mIsContentGzip = isContentGzip;
    }

    /**
     * 最后一次请求的响应码
     */
    private int responseCode = 0;

    /**
     * 最后一次请求的响应码
     */
    public int getLastResponseCode()
    {
        return responseCode;
    }

    /**
     * http post上传文本信息
     * 
     * @param strInfo 要上传的文本字符串
     * @return 服务器端返回的文本字符串
     */
    @SneakyThrows
    public String post(String url, String strInfo)
    {
        // Clears any earlier cancel() so that a new post is not aborted by a stale flag.
        isCancel = false;
        
        //创建Http请求
        HttpClient httpClient = createHttpClient();
        // Recorded so that cancel() on another thread can shut down this request's connection
        // manager.
        this.httpClient = httpClient;

        HttpPost post = new HttpPost();
        // A malformed url throws URISyntaxException here; @SneakyThrows lets it escape without a
        // throws clause.
        post.setURI(new URI(url));
        // Headers are added once, before the loop, so every retry sends the same set.
        if (mHeadMap != null)
        {
            for (Map.Entry<String, String> entry : mHeadMap.entrySet())
            {
                post.addHeader(entry.getKey(), entry.getValue());
            }
        }
        StatusLine retLines = null;
        int retCode = 0;
        Exception ret = null;
        int retryCount = mRetryCount;
        HttpResponse retPs = null;

        // 需要对retCode进行判断，在需要重试和终止的异常场景下做对应的操作
        while (retCode != HttpURLConnection.HTTP_OK && retryCount > 0)
        {
            try
            {
                // 请求参数列表
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // 添加上传的数据
                params.add(new BasicNameValuePair("data", strInfo));
                // 设置post请求的实体
                post.setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));
                // Inside the try block, the cancel exception lands in the generic catch below.
                // That catch records it and breaks without retrying, and the exception is rethrown
                // after the loop.
                checkCancel();

                // 发出HttpPost请求，同时取得返回的HttpResponse
                retPs = httpClient.execute(post);

                retCode = retPs.getStatusLine().getStatusCode();

                retLines = retPs.getStatusLine();

                // 返回的请求代码返回200表示请求OK
                if (retCode != HttpURLConnection.HTTP_OK)
                {
                    HttpLOG.e(TAG, " post: SocketTimeoutException "
                            + retryCount + " retCode: " + retCode
                            + " className is: " + className + " retLines " + retLines);
                    
                    // Drains the body of the failed reply before the next execute on the same
                    // client.
                    if (retPs.getEntity() != null)
                    {
                        retPs.getEntity().consumeContent();
                    }
                    // These three status codes end the retries at once by making the loop
                    // condition false. If an earlier attempt threw, that exception is the one
                    // rethrown below; otherwise the status line is.
                    if(retCode == 602 || retCode == 603 || retCode == 801) {
                        retryCount = -1;
                        continue;
                    }
                    
                    retryCount--;
                    // 第1次失败后停10秒再试
                    if (retryCount == 2)
                    {
                        Thread.sleep(10 * 1000);
                    }
                    // 第2次失败后停20秒再试
                    else if (retryCount == 1)
                    {
                        Thread.sleep(20 * 1000);
                    }
                    continue;
                }
            }
            catch (SocketTimeoutException ste)
            {
                HttpLOG.e(TAG, className + " post: SocketTimeoutException "
                        + retryCount + ste.fillInStackTrace());
                retryCount--;
                // 第1次失败后停10秒再试，第2次失败后停20秒再试
                if (retryCount == 2)
                {
                    Thread.sleep(10 * 1000);
                }
                else if (retryCount == 1)
                {
                    Thread.sleep(20 * 1000);
                }
                ret = ste;
            }
            catch (IOException ie)
            {
                HttpLOG.e(TAG, className + " post: IOException "
                        + retryCount + ie.fillInStackTrace());
                retryCount--;
                // 第1次失败后停10秒再试，第2次失败后停20秒再试
                if (retryCount == 2)
                {
                    Thread.sleep(10 * 1000);
                }
                else if (retryCount == 1)
                {
                    Thread.sleep(20 * 1000);
                }
                ret = ie;
            }
            catch (Exception e)
            {
                ret = e;
                HttpLOG.e(TAG, "try post exception retCode is: "+retCode, e);
                break;
            }
        }

        // On failure the client is shut down. A caught exception takes priority over a message
        // built from the status line, for example "HTTP/1.1 500 ... retCode: 500".
        if (retCode != HttpURLConnection.HTTP_OK)
        {
            close(httpClient);
            if (ret != null)
            {
                throw ret;
            }
            else
            {
                throw new Exception(retLines + " retCode: " + retCode);
            }
        }

        // A cancel that arrives after a 200 reply but before reading the body still aborts the
        // call.
        checkCancel();
        
        // 输入流
        InputStream instream = null;

        HttpEntity entity = null;
        if (retPs != null)
        {
            entity = retPs.getEntity();
            printHeader(retPs.getAllHeaders());
        }
        // 将HttpEntity转换成字符串形式
        StringBuffer line = new StringBuffer();
        // A 200 reply that carries no entity is treated as an IOException.
        if (entity == null)
        {
            close(httpClient);
            throw new IOException("post entity == null");
        }
        instream = entity.getContent();

        String contentEncoding = null;
        try {
            // When the reply has no Content-Encoding header, getContentEncoding returns null. The
            // resulting exception is only logged, and contentEncoding stays null, so the body is
            // read as plain text.
            contentEncoding = entity.getContentEncoding().getValue();
        } catch (Exception e) {
            HttpLOG.i(TAG, "post entity getContentEncoding exception: " + e);
        }
        BufferedReader bReader = null;
        try
        {
            // Only the exact value "gzip" is decompressed; any other encoding, "deflate" included,
            // is read unchanged.
            if (COMPRESSION_TYPE_GZIP.equals(contentEncoding))
            {
                GZIPInputStream gZipInputStream = new GZIPInputStream(instream);
                bReader = new BufferedReader(new InputStreamReader(
                        gZipInputStream, HTTP.UTF_8));
            }
            else
            {
                bReader = new BufferedReader(new InputStreamReader(instream,
                        HTTP.UTF_8));
            }

            String str = "";
            // 一行一行去读
            while ((str = bReader.readLine()) != null)
            {
                line.append(str + "\n");
            }
            bReader.close();
        }
        finally
        {
            if (bReader != null)
            {
                bReader.close();
            }
            if (instream != null)
            {
                try
                {
                    instream.close();
                }
                catch (IOException e)
                {
                    HttpLOG.e(TAG, className + "post IOException: instream.close()", e);
                }
            }

            // Each post shuts down its own client, so no connections are kept between calls.
            close(httpClient);
        }
        // Reached only on success. If post throws earlier, the headers and client parameters stay
        // in place for the next call.
        if(mHeadMap!=null){
            mHeadMap.clear();
            mHeadMap=null;
        }
        if(mClientParameterMap!=null){
            mClientParameterMap.clear();
            mClientParameterMap = null;
        }
        
        // A cancel that arrives while the body is being read discards the text already read.
        checkCancel();
        return line.toString();
    }

    /**
     * 附加到HttpClient上的参数
     */
    private Map<String, String> mClientParameterMap;

    /**
     * 创建Http连接
     * 
     * @return
     */
    public DefaultHttpClient createHttpClient()
    {
        HttpParams params = new BasicHttpParams();
        // 设置超时时间
        if (mConnectOutTime > 0)
        {
            HttpConnectionParams.setConnectionTimeout(params,
                    mConnectOutTime);
        }

        if (mReadOutTime > 0)
        {
            HttpConnectionParams.setSoTimeout(params, mReadOutTime);
        }
        // 8192 * 8 gives a socket buffer of 65536 bytes.
        HttpConnectionParams.setSocketBufferSize(params, 8192 * 8);
        // 对重定向做处理
        HttpClientParams.setRedirecting(params, true);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), HTTP_PORT));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), HTTPS_PORT));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        // On a mobile network the system proxy host and port are used, if a host is set; otherwise
        // the connection goes direct.
        if (isBobileConnection(mContext))
        {
            String hostName = Proxy.getHost(mContext);
            if (!TextUtils.isEmpty(hostName))
            {
                int port = Proxy.getPort(mContext);
                HttpHost proxy = new HttpHost(hostName, port);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }

        // Applied after the timeouts and the proxy, so a key of the same name replaces the value
        // set earlier.
        if (mClientParameterMap != null)
        {
            Set<String> keys = mClientParameterMap.keySet();
            if (keys != null)
            {
                Iterator<String> iterator = keys.iterator();
                if (iterator != null)
                {
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        params.setParameter(key, mClientParameterMap.get(key));
                    }
                }
            }
        }

        // Turned off so that a POST body goes out at once instead of waiting for a 100-continue
        // reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);

        // Zero retries at the library level means the only retries are the loops in post and
        // tryPost.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

        setCommonParameter(httpClient);
        // get and tryPost do not reset the flag, so after cancel() this throws for them until a
        // later post clears it.
        checkCancel();
        return httpClient;
    }

    /**
     * Builds the user agent as a fixed prefix plus app version, then in parentheses the Android
     * release, model, device id and build fingerprint, separated by semicolons.
     */
    public void setCommonParameter(DefaultHttpClient httpClient)
    {
        StringBuffer userAgentInfo = new StringBuffer();
        userAgentInfo.append("CP_Transfer/")
                .append(SystemUtils.getAPKVersion(mContext)).append("(")
                .append("Android " + Build.VERSION.RELEASE)
                .append(";").append(Build.MODEL).append(";")
                .append(SystemUtils.getDeviceId(mContext))
                .append(";").append(Build.FINGERPRINT).append(")");
        httpClient.getParams().setParameter(
                "http.useragent",
                userAgentInfo.toString());
        
        httpClient.getParams().setParameter(PROP_CONTENT_ENCODING, COMPRESSION_TYPE_ZLIB);
        httpClient.getParams().setParameter(PROP_ACCEPT_ENCODING, COMPRESSION_TYPE_GZIP + "," + COMPRESSION_TYPE_ZLIB);
    }

    /**
     * Keeps the caller's map by reference; post clears it after a successful request.
     */
    public void addClientParameter(Map<String, String> token)
    {
        mClientParameterMap = token;
    }

    /**
     * 判断当前网络链接是否为需要走代理的手机网络，非WIFI情况下
     * 
     * @param context
     * @return
     */
    private boolean isBobileConnection(Context context)
    {
        boolean isMobileConnected = false;
        try
        {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentInfo = conManager.getActiveNetworkInfo();

            // 提前断掉，不能连接网络时
            if (currentInfo == null)
            {
                return false;
            }

            if (currentInfo.getTypeName().toUpperCase().contains("MOBILE"))
            {
                isMobileConnected = true;
                // ctwap不走代理
                if ("ctwap".equalsIgnoreCase(currentInfo.getExtraInfo()))
                {
                    isMobileConnected = false;
                }
            }
        }
        catch (Exception e)
        {
            isMobileConnected = false;
        }

        return isMobileConnected;
    }

    /**
     * 是否被取消
     */
    private volatile boolean isCancel;

    /**
     * 已取消时抛出异常
     */
    @SneakyThrows
    private void checkCancel()
    {
        if (isCancel)
        {
            throw new Exception("slowsync canceled");
        }
    }

    /**
     * Shuts down the whole connection manager, closing all its connections, so the client cannot
     * be used again afterwards.
     */
    private void close(HttpClient httpclient)
    {
        if (httpclient != null)
        {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * 执行请求，失败时按重试次数重试
     */
    @SneakyThrows
    public HttpResponse tryPost(HttpClient httpClient, HttpUriRequest hr)
    {
        responseCode = 0;
        
        HttpResponse httpResponse = null;
        // 需要对retCode进行判断，在需要重试和终止的异常场景下做对应的操作
        Exception ret = null;
        StatusLine retLines = null;
        int retryCount = mRetryCount;
        while (responseCode != HttpURLConnection.HTTP_OK && retryCount > 0)
        {
            // Outside the try block here, so a cancel makes the method throw at once instead of
            // being caught by the generic catch.
            checkCancel();
            try
            {
                HttpLOG.i(TAG, "is bing excute retryCount = "+retryCount);
                httpResponse = httpClient.execute(hr);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                retLines = httpResponse.getStatusLine();

                // 返回的请求代码返回200表示请求OK
                if (responseCode != HttpURLConnection.HTTP_OK)
                {
                    HttpLOG.e(TAG, " post: SocketTimeoutException " + retryCount
                            + " retCode: " + responseCode);
                    retryCount--;
                    if (retryCount == 2)//第1次失败后停2秒再试
                    {
                        Thread.sleep(2 * 1000);
                    }
                    else if (retryCount == 1) //第2次失败后停10秒再试
                    {
                        Thread.sleep(10 * 1000);
                    }
                    continue;
                }
            }
            catch (SocketException se)
            {
                HttpLOG.e(TAG, className + " post: SocketException "
                        + retryCount + se.fillInStackTrace());
                ret = se;
                break;
            }
            catch (IOException ie)
            {
                HttpLOG.e(TAG, className + " post: IOException "
                        + retryCount + ie.fillInStackTrace());
                
                retryCount--;
                // 第1次失败后停2秒再试
                if (retryCount == 2)
                {
                    Thread.sleep(2 * 1000);
                }
                // 第2次失败后停10秒再试
                else if (retryCount == 1)
                {
                    Thread.sleep(10 * 1000);
                }
                ret = ie;
            }
            catch (Exception e)
            {
                ret = e;
                HttpLOG.e(TAG, "try post exception retCode is: "+responseCode, e);
                break;
            }
        }

        // On failure, getLastResponseCode keeps the last status seen, for example 500, or 0 if no
        // reply ever arrived.
        if (responseCode != HttpURLConnection.HTTP_OK)
        {
            if (ret != null)
            {
                throw ret;
            }
            else
            {
                throw new Exception(retLines + "  retCode: " + responseCode);
            }
        }

        return httpResponse;
    }



    /**
     * 当前请求使用的HttpClient
     */
    private HttpClient httpClient;

    /**
     * 取消发送
     */
    public void cancel()
    {
        isCancel = true;
        if (httpClient != null)
        {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }
    
    /**
     * 获取酷市场apk信息
     */
    @SneakyThrows
    public String uploadApkOnCoolmart(Context context,String url)
    {
        String uri = "";
        // The result is {"status":0,"list":[]}, the reply body that counts as not being a useful
        // answer.
        final String summateResultString = new StringBuffer().append("{")
                .append("\"status\"").append(":0,").append("\"list\"")
                .append(":[]}").toString();
        
        int result = -1;
        // Up to three attempts. Each one builds its own client with 20-second connect and read
        // timeouts, and the finally block shuts it down.
        for (int k = 0; k < 3; k++)
        {
            try
            {
                // The host is resolved first. An UnknownHostException from this call skips the
                // inner catch and reaches the outer one, which ends the loop. The same exception
                // thrown by execute is only logged, and the loop tries again.
                InetAddress.getAllByName("api.coolmart.net.cn");
                HttpPost httppost = null;    //请求对象
                HttpResponse httpResponse = null;//应答对象
                DefaultHttpClient httpclient = null;
                try
                {
                    // The url argument is appended to the query string as it is, without encoding.
                    String url2 ="http://api.coolmart.net.cn/coolmart/getShareResList?packageNameList="+url;
                    httppost = new HttpPost(url2);
                    httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);//20秒连接超时
                    httpclient.getParams().setParameter(
                            CoreConnectionPNames.SO_TIMEOUT, 20000);//20秒读取超时
                    httpResponse = httpclient.execute(httppost);
                    result = httpResponse.getStatusLine().getStatusCode();
                    if (result == HttpURLConnection.HTTP_OK)
                    {
                        uri = EntityUtils.toString(httpResponse.getEntity()).trim();
                        // The method returns early only when the trimmed body is non-empty and
                        // differs from the empty-list JSON. Otherwise it tries again.
                        if (!TextUtils.isEmpty(uri) && !uri.equals(summateResultString))
                        {
                            httpclient.getConnectionManager().shutdown();//释放连接
                            return uri;
                        }
                    }
                }
                catch (Exception e)
                {
                    HttpLOG.e("HttpTransport", "uploadApkOnCoolmart error the return code is" + result, e);
                }
                finally
                {
                    if (httpclient != null)
                    {
                        httpclient.getConnectionManager().shutdown();//释放连接
                    }
                }
            }
            catch (UnknownHostException e)
            {
                HttpLOG.e("CoolmartForUrl", "host api.coolmart.net.cn is unknow");
                break;
            }
        }
        // After the loop, the result is the last 200 body read, which can be the empty-list JSON,
        // or "" if no attempt got a 200 reply.
        return uri;
    }

  
    /**
     * Logs every header name and value on one info line. A null or empty array logs nothing.
     */
    private void printHeader(Header[] header) {
        if(header!=null&&header.length>0){
            StringBuilder sql=new StringBuilder();           
            sql.append("server response header is: ");
            for (Header header2 : header) {
                sql.append(" key=").append(header2.getName()).append(" value=").append(header2.getValue());
            }
            HttpLOG.i(TAG, sql.toString());
         
        }
    }
    
    /**
     * Makes a single attempt, with no retries, no header map and no gzip handling. The status code
     * is not checked, so the body of a non-200 reply is returned as well. If execute fails, the
     * client is closed and the exception rethrown.
     */
    @SneakyThrows
    public String get(String url) {
        String strResult = "";
        HttpClient client = createHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse httpResponse = null;
        try
        {
            httpResponse = client.execute(get);
        }
        catch (Exception e)
        {
            close(client);
            throw e;
        }
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null)
        {
            InputStream instream = entity.getContent();
            try
            {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "utf-8"));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Each line is followed by "\n", so a body of two lines yields "x\ny\n". No
                    // entity yields "".
                    strResult = strResult + line + "\n";
                }
                reader.close();
            }
            catch (IOException ex)
            {
                throw ex;
            }
            catch (RuntimeException ex)
            {
                get.abort();
                throw ex;
            }
            catch (Exception e)
            {

            }
            finally
            {
                if (instream != null)
                {
                    try
                    {
                        instream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if(client!=null){
                    client.getConnectionManager().shutdown();
                }
            }
        }
        else
        {
            close(client);
        }
        return strResult;
    }
    
    public String getUrl(String url, String host, String hostnames, int oldStatusCode) {
        //host 是旧的
        //lastedHost 是新的
  
        String lastedHost = Url.getHost(hostnames, oldStatusCode);
        String retUrl = url.replace(host, lastedHost);
        HttpLOG.e(TAG, "retUrl : " + retUrl + " lastedHost : " + lastedHost);
        return retUrl;
    }
}
