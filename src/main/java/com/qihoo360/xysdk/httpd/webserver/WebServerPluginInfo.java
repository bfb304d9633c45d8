/*
 * Maps MIME types to the plug-ins and index file names that serve them.
 */
package com.qihoo360.xysdk.httpd.webserver;

public interface WebServerPluginInfo {

    String[] getMimeTypes();

    WebServerPlugin getWebServerPlugin(String mimeType);

    String[] getIndexFilesForMimeType(String mimeType);

}
