package com.os360.dotstub.excetions;

/**
 * Thrown when a download view is asked to start but holds no app to download.
 */
public class DotStubDownloadUINoToDownDataException extends Exception {

    public DotStubDownloadUINoToDownDataException(String msg) {
        super(msg);
    }
}
