/*
 * Builds a keep-alive frame whose only byte is the stored command, cut down to its low eight bits.
 */
package com.norridor.fvhd.businesslayer.socket;

public class DAAliveMsgProxy {

    short command;

    public DAAliveMsgProxy(short command) {
        this.command = command;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) command;
        return bytes;
    }
}
