/*
 * Base for HTTP client tasks: holds the URL, output stream and resume offset that a subclass's
 * run() uses, and builds request URLs with a small escaping step.
 */
package com.qihoo360.xysdk.httpd.client;

import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.qikulog.Log;

import java.io.OutputStream;
import java.util.StringTokenizer;

public abstract class HttpClientUtil implements Runnable {
    private static final String TAG = "HttpClientUtil";

    private static final String PROTOCOL = "http://";
    protected String mUrl;
    protected OutputStream mResponseOutputStream;
    protected long mRange = 0;

    public static String generateURL(String ip, String path, String[] args, int port) {

        StringBuilder sb = new StringBuilder();
        sb.append(PROTOCOL);
        sb.append(ip);
        sb.append(':');
        sb.append(port > 0 ? port : AppEnv.HTTP_PORT);
        if (path != null) {
            sb.append('/');
            sb.append(path);
        }
        if (args != null) {
            sb.append('?');
            for (int i = 0; i < args.length; i++) {

                sb.append(encodeUri(args[i]));

                if (i < args.length - 1) {
                    sb.append('&');
                }
            }
        }
        String encodeUri = sb.toString();
        Log.e(TAG, "encodeUri = " + encodeUri);
        return encodeUri;
    }

    private static String encodeUri(String args) {
        StringBuffer newargs = new StringBuffer();
        // Returning delimiters as tokens lets each special character be swapped alone; "/" stays,
        // everything else passes through, so "a+b#c" becomes "a%2Bb%23c".
        StringTokenizer st = new StringTokenizer(args, "/ +#%&", true);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if ("/".equals(tok)) {
                newargs.append("/");
            } else if (" ".equals(tok)) {
                newargs.append("%20");
            } else if ("+".equals(tok)) {
                newargs.append("%2B");
            } else if ("#".equals(tok)) {
                newargs.append("%23");
            } else if ("%".equals(tok)) {
                newargs.append("%25");
            } else if ("&".equals(tok)) {
                newargs.append("%26");
            } else {
                newargs.append(tok);
            }
        }
        return newargs.toString();
    }

}
