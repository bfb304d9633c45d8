/*
 * Holds one /proc/mounts line split into its six whitespace-separated fields, as filled in by
 * OSUtils.mountsList; toString prints all six for logging.
 */
package com.qihoo360.transfer.util;

public class MountItem {
    public String device;
    public String mountPoint;
    public String fileSystem;
    public String flags;
    public String unkown1;
    public String unkown2;

    @Override
    public String toString() {
        return "MountItem[" + "device:" + device + "," + "mountPoint:" + mountPoint + "," + "fileSystem:"
                + fileSystem + "," + "flags:" + flags + "," + "unkown1:" + unkown1 + "," + "unkown2:" + unkown2
                + "," + "]";
    }
}
