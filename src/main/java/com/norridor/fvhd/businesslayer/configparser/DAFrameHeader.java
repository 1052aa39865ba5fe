package com.norridor.fvhd.businesslayer.configparser;

import java.io.IOException;

/**
 * This class represents common configuration file frame header information.
 */

public class DAFrameHeader {
    /**  config file version*/
    protected long configVersion;

    /**  length of the data stored in the frame*/
    protected int dataLength = 0;

    /**  device type */
    protected long deviceType;

    /**  frame id */
    protected long frameId;

    /**  frame type */
    protected int frameType;

    /**  file read utility*/
    DAFileUtils fileUtils;

    /**
     * Default C'tor.DAFrameHeader
     * @param fileUtils
     *   FileUtils updated
     */
    DAFrameHeader(DAFileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

    /**
     * API to get Configuration file version.
     * @return long
     *      This is the return object for config version.
     */
    public long getConfigVersion() {
        return this.configVersion;
    }

    /**
     * API to get data length.
     * @return int
     *      This is the return object for data length
     */
    protected int getDataLength() {
        return this.dataLength;
    }

    /**
     * API to get device type.
     * @return long
     *      This is the return object for device type
     */
    public long getDeviceType() {
        return this.deviceType;
    }

    /**
     * API to get frame type .
     * @return frameType
     *  This is the return object for frametype
     */
    protected int getFrameType() {
        return this.frameType;
    }

    /**
     * API to Read frame header data.
     * @return void
     */
    protected void readFrameHeader()
            throws IOException {
        this.frameId = (0xFFFFFFFFL & this.fileUtils.readInt());
        this.deviceType = (0xFFFFFFFFL & this.fileUtils.readInt());
        this.frameType = (0xFFFF & this.fileUtils.readShort());
        this.configVersion = (0xFFFFFFFFL & this.fileUtils.readInt());
        this.dataLength = (0xFFFF & this.fileUtils.readShort());
    }

    /**
     * API to Set frame header data.
     * @return void
     */
    public void setFrameHeader(DAFrameHeader srcHeader) {
        this.frameId = srcHeader.frameId;
        this.frameType = srcHeader.frameType;
        this.deviceType = srcHeader.deviceType;
        this.configVersion = srcHeader.configVersion;
        this.dataLength = srcHeader.dataLength;
    }
}
