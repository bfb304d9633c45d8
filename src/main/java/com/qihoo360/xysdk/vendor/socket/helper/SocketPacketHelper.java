package com.qihoo360.xysdk.vendor.socket.helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frames each message on the stream: a 4-byte big-endian length, then that many bytes.
 */
public class SocketPacketHelper {

    public SocketPacketHelper copy() {
        return new SocketPacketHelper();
    }

    public void writePacket(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /**
     * Blocks until a whole packet is read; EOFException when the far end has closed.
     */
    public byte[] readPacket(DataInputStream in) throws IOException {
        int length = in.readInt();
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }
}
