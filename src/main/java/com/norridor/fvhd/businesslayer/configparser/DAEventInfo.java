package com.norridor.fvhd.businesslayer.configparser;

import com.norridor.fvhd.utils.DAByteConversionUtil;

import java.io.IOException;

/**
 * This class contains the methods to read the telemetry events information from the critical config file.
 */
public class DAEventInfo extends DAFrameHeader {

    /** The event ID */
    private String eventID;

    /** The length of the event description */
    private short eventDescriptionLen;

    /** The event description */
    private String eventDescription;

    /**
     * Default C'tor.DAEventInfo
     */
    public DAEventInfo(DAFileUtils fileUtils) {
        super(fileUtils);
    }

    /**
     * API to Get EventDescription.
     * @return String
     *      This is the return object for event description info.
     */
    public String getEventDescription() {
        return this.eventDescription;
    }

    /**
     * API to Get Event ID.
     * @return String
     *      This is the return object for event ID info.
     */
    public String getEventID() {
        return this.eventID;
    }

    /**
     * API to Read Event Information.
     */

    public void readEventInfo()
            throws IOException {
        byte[] eventIDBytes = fileUtils.readByte(4);
        eventID = DAByteConversionUtil.asciiBytesToString(eventIDBytes, 0, eventIDBytes.length);
        eventDescriptionLen = (short) (fileUtils.readByte(1)[0] & 255);
        eventDescription = fileUtils.readUTF32(eventDescriptionLen);
    }

}
