/*
 * Message exchanged as JSON; on the server side toip picks the recipient and fromip records the
 * sender.
 */
package com.qihoo360.xysdk.socket;

public class SocketMessage {

    public String cmd;
    public String data;

    public String fromip;
    public String toip;
    public String msgid;

    public String subtype;

}
