package com.qihoo360.xysdk.httpd.server;

import fi.iki.elonen.NanoHTTPD;

/**
 * The mime type of a file by its extension, from the table of the real NanoHTTPD.
 */
public class HttpServerMIMEUtil {

    public static String getMimeTypeForFile(String uri) {
        return NanoHTTPD.getMimeTypeForFile(uri);
    }
}
