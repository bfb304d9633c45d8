/*
 * Declares a plug-in that takes a map of string settings, says whether it handles a URI and file,
 * and builds the HTTP Response for that file.
 */
package com.qihoo360.xysdk.httpd.webserver;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import com.qihoo360.xysdk.httpd.NanoHTTPD.Response;

import java.io.File;
import java.util.Map;

public interface WebServerPlugin {

    void initialize(Map<String, String> headers);

    boolean canServeUri(String uri, File file);

    Response serveFile(String uri, Map<String, String> headers, IHTTPSession session, File file, String mimeType);

}
