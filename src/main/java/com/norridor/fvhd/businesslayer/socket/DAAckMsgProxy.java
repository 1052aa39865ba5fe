/*
 * Decodes an acknowledgement payload from the camera into a command, a camera state, a camera name
 * and a serial number string. parseAckMsg fills every field in one pass over the bytes, so the
 * getters hold values only after it has run.
 */
package com.norridor.fvhd.businesslayer.socket;

import android.content.Context;

import com.norridor.fvhd.utils.DAByteConversionUtil;

public class DAAckMsgProxy {

    private int command;
    private int cameraState;

    private int cameraNameLen;
    private String cameraName;
    private String serialNum;
    Context context;

    public DAAckMsgProxy(Context context) {
        this.context = context;
    }

    public String getCameraName() {
        return cameraName;
    }

    public int getCameraState() {
        return cameraState;
    }

    public int getCommand() {
        return command;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void parseAckMsg(byte[] data, int length) {
        int index = 0;
        setCommand(data[index++]);

        cameraState = data[index++];

        // The name length is a big-endian 16-bit value taken from the third and fourth bytes; for
        // example 0x01, 0x02 gives 258.
        cameraNameLen = (data[index++] & 0xff) << 8 | (data[index++] & 0xff);

        cameraName = DAByteConversionUtil.asciiBytesToString(data, index, cameraNameLen);

        // The serial follows the name, after one command byte, one state byte and two length
        // bytes, which is where the 4 comes from.
        int offset = cameraNameLen + 4;

        // The masks drop the sign bits that Java adds when it widens a byte, so each byte lands in
        // its own place; bytes 0x12, 0x34, 0xAB, 0xCD give "1234ABCD".
        serialNum = String.format("%08X", ((data[offset + 0] << 24) & 0xFFFFFFFFL) | ((data[offset + 1] << 16) & 0x00FFFFFFL)
           | ((data[offset + 2] << 8) & 0x0000FFFFL) | ((data[offset + 3] << 0) & 0x000000FFL));
    }
}
