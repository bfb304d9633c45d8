package com.qihoo360.xysdk.httpd.webserver;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The real fi.iki.elonen.SimpleWebServer (nanohttpd-webserver) serving the root folders, with the
 * project's WebServerPlugins handed on to it.
 */
public class SimpleWebServer extends fi.iki.elonen.SimpleWebServer {

    public SimpleWebServer(String host, int port, List<File> wwwroots, boolean quiet, String cors) {
        super(host, port, wwwroots, quiet, cors);
    }

    public static void registerPluginForMimeType(String[] indexFiles, String mimeType, final WebServerPlugin plugin, Map<String, String> commandLineOptions) {
        fi.iki.elonen.SimpleWebServer.registerPluginForMimeType(indexFiles, mimeType, plugin == null ? null : new fi.iki.elonen.WebServerPlugin() {
            @Override
            public void initialize(Map<String, String> options) {
                plugin.initialize(options);
            }

            @Override
            public boolean canServeUri(String uri, File rootDir) {
                return plugin.canServeUri(uri, rootDir);
            }

            @Override
            public fi.iki.elonen.NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, IHTTPSession session, File file, String mimeType) {
                return plugin.serveFile(uri, headers, session, file, mimeType);
            }
        }, commandLineOptions);
    }
}
