/*
 * Stand-in for the InMobi SDK's receiver of an ad's stored blob.
 */
package com.inmobi.rendering;

public interface BlobReceiver {
    void onBlobReceived(String data, String mimeType, String blob);
}
