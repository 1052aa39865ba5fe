/*
 * Builds and parses the framed messages exchanged with the camera over TCP: an 8-byte big-endian
 * header (2-byte command, 1-byte type, 1-byte identifier, 4-byte payload length) followed by the
 * payload. To send, the four-argument constructor stores the fields, convertMsgToByteArray builds
 * the frame, and getBuffer returns it. To receive, readHeader must run first, because
 * decodeReceivedBytes picks its decoder from the command it sets, and two decoders also check
 * msgType. Each decoder walks the payload with a running index and stores its result in
 * receivedObj for getReceivedObj.
 */
package com.norridor.fvhd.businesslayer.socket;

import android.os.Bundle;
import android.util.Log;

import com.norridor.fvhd.businesslayer.DADiagnosticInfo;
import com.norridor.fvhd.businesslayer.DALargeThumbnail;
import com.norridor.fvhd.businesslayer.DALargeThumbnailList;
import com.norridor.fvhd.businesslayer.DAMarkInfo;
import com.norridor.fvhd.businesslayer.DAMarkInfoList;
import com.norridor.fvhd.businesslayer.DAMetaData;
import com.norridor.fvhd.businesslayer.DAThumbnail;
import com.norridor.fvhd.businesslayer.DAVideoDetails;
import com.norridor.fvhd.businesslayer.DAVideoList;
import com.norridor.fvhd.businesslayer.configparser.DAConfigConsts;
import com.norridor.fvhd.utils.DAByteConversionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Holds one message at a time, so an instance is reused only by calling readHeader again before
 * decoding.
 */
public class DATCPMsgCoder implements Cloneable {
    /**
     * Encoded frame; stays null until convertMsgToByteArray runs.
     */
    private byte[] buffer;
    private int msgType;
    private int command;
    private int msgIdentifier;
    /**
     * Payload byte count: taken from msgDetails when encoding and from the header when decoding;
     * the metadata decoder uses it to bound its optional trailing fields.
     */
    private int dataLength;
    private byte[] msgDetails;
    /**
     * Last decoded result; its type depends on the command (Integer, Bundle, DAMetaData,
     * DAMarkInfoList, DAVideoList, DALargeThumbnailList or DADiagnosticInfo).
     */
    Object receivedObj;

    public DATCPMsgCoder() {

    }

    public DATCPMsgCoder(int msgIdentifier) {

        this.msgIdentifier = msgIdentifier;
    }

    public DATCPMsgCoder(int command, int msgType, int msgIdentifier, byte[] msgDetails) {
        this.command = command;
        this.msgType = msgType;
        this.msgIdentifier = msgIdentifier;
        // A null payload leaves dataLength at 0, so the frame is the header alone.
        if (msgDetails != null) {
            this.dataLength = msgDetails.length;
            this.msgDetails = new byte[this.dataLength];
            this.msgDetails = Arrays.copyOf(msgDetails, this.msgDetails.length);
        }

    }

    /**
     * Object.clone makes a shallow copy, so buffer, msgDetails and receivedObj are shared with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void convertMsgToByteArray() {
        int size;
        // For example, a 5-byte payload gives an 8 + 5 = 13-byte frame.
        buffer = new byte[DACameraSocketInterface.MSG_HEADER_LEN + dataLength]; //Command(2 bytes)+response type(1 byte)+message identifier(1 byte)+data length field size (4 bytes)
        size = 0;
        // Only the low 16 bits of command are sent, high byte first: 0x0102 becomes 0x01, 0x02.
        buffer[size++] = ((byte) ((command >> 8) & 0xff));
        buffer[size++] = ((byte) (command & 0xff));
        buffer[size++] = ((byte) msgType);
        buffer[size++] = ((byte) (msgIdentifier & 0xff));
        // Length is written big-endian: 300 becomes 00 00 01 2C.
        buffer[size++] = ((byte) ((dataLength >> 24) & 0xff));
        buffer[size++] = ((byte) ((dataLength >> 16) & 0xff));
        buffer[size++] = ((byte) ((dataLength >> 8) & 0xff));
        buffer[size++] = ((byte) (dataLength & 0xff));
        if (msgDetails != null) {
            System.arraycopy(msgDetails, 0, buffer, size, msgDetails.length);
        }
    }

    /**
     * Reads only the first 8 bytes; the array must hold at least that many.
     */
    public void readHeader(byte[] buffer) {
        int size = 0;
        command = ((buffer[size++] & 0xff) << 8) | ((buffer[size++] & 0xff));
        // Type and identifier are stored as signed bytes, so header bytes 0x80 to 0xFF come out
        // negative, unlike command, which is masked.
        msgType = buffer[size++];
        msgIdentifier = buffer[size++];
        // A top byte of 0x80 or more makes dataLength negative.
        dataLength = ((buffer[size++] & 0xff) << 24) | ((buffer[size++] & 0xff) << 16) | ((buffer[size++] & 0xff) << 8) | ((buffer[size++] & 0xff));
    }

    /**
     * Needs readHeader first. Accepts a command above FVHD_COMMAND_START and up to
     * FVHD_COMMAND_END, with a type of REQUEST or RESPONSE.
     */
    public boolean isHeaderValid() {
        boolean retVal = true;
        int msgType = getMsgType();
        int msgIdentifier = getMsgIdentifier();
        if (getCommand() > DACameraSocketInterface.FVHD_COMMAND_START && getCommand() <= DACameraSocketInterface.FVHD_COMMAND_END) {
            if (msgType == DACameraSocketInterface.REQUEST || msgType == DACameraSocketInterface.RESPONSE) {
                if (msgIdentifier < DACameraSocketInterface.MSG_REQUEST_SEQ_ID_START && msgIdentifier > DACameraSocketInterface.MSG_FVHD_REQUEST_SEQ_ID_END) {
                    retVal = false;
                }
            } else
                retVal = false;
        } else {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Expects the whole frame, header included, in buffer. Returns 0 on success, including
     * commands with no decoder (which leave receivedObj unchanged), and -1 when the payload is
     * shorter than the fields being read.
     */
    public int decodeReceivedBytes(byte[] buffer, int buflen) {
        int index = DACameraSocketInterface.MSG_HEADER_LEN; // payload starts after the 8-byte header

        try {
        switch (command) {
            case DACameraSocketInterface.STOP_RECORD:
                // The single status byte is boxed as a signed Integer.
                receivedObj = (int) buffer[index];
                break;

            case DACameraSocketInterface.DIAGNOSTIC_INFO: // diagnostic info
                decodeDiagnosticInfo(buffer, index);
                break;

            case DACameraSocketInterface.META_DATA_REQ: // meta data
                decodeMetaDataResponse(buffer, index);
                break;

            case DACameraSocketInterface.MARK_LIST: // mark data
                decodeMarkDataResponse(buffer, index);
                break;

            case DACameraSocketInterface.LIST_LARGE_THUMBNAIL: // thumbnail list
                decodeThumbnails(buffer, index);
                break;

            case DACameraSocketInterface.AUTH_SUCCESS: // date and time format
                Bundle bndlGetTimeDataFormatData = new Bundle();
                // Payload: 16-bit unsigned video count (0x01 0x2C gives 300), time-format byte,
                // daylight-saving byte, then a signed 32-bit offset.
                bndlGetTimeDataFormatData.putInt("camera_number_of_videos", ((buffer[index++] & 0xFF) << 8) | (buffer[index++] & 0xFF));//number of video files
                bndlGetTimeDataFormatData.putByte("timer_format", buffer[index++]);
                bndlGetTimeDataFormatData.putByte("dst_enabled", buffer[index++]);//daylight saving time status
                // Two's complement, so bytes FF FF FF C4 give -60.
                bndlGetTimeDataFormatData.putInt("time_zone_offset", ((buffer[index++] & 0xff) << 24) | ((buffer[index++] & 0xff) << 16) | ((buffer[index++] & 0xff) << 8) | ((buffer[index++] & 0xff)));//time zone offset
                receivedObj = bndlGetTimeDataFormatData;
                break;

            case DACameraSocketInterface.LIST_VIDEO: // video list
                decodeVideoDetails(buffer, index);
                break;
            default:
                break;

        }
        } catch (IndexOutOfBoundsException e) {
            // Any out-of-range read in a decoder, including a String built past the array end,
            // ends here; receivedObj keeps its previous value.
            Log.w("error", "Malformed response for command " + command);
            return -1;
        }
        return 0;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getCommand() {
        return command;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getMsgIdentifier() {
        return msgIdentifier;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getReceivedObj() {
        return receivedObj;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setMsgIdentifier(int msgIdentifier) {
        this.msgIdentifier = msgIdentifier;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReceivedObj(Object receivedObj) {
        this.receivedObj = receivedObj;
    }

    /**
     * Payload: length-prefixed ASCII video name, one skipped byte, length-prefixed event name,
     * incident and reference number, three fixed-width fields, reviewed byte, GPS byte, then
     * optional coordinates, event ID and workflow ID.
     */
    private void decodeMetaDataResponse(byte[] buffer, int index) {

        DAMetaData objMetaData = new DAMetaData();
        int byteLen = buffer[index++] & 0xff;
        objMetaData.setVideoName(DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen));
        // Cleared first so the event ID stays null unless the optional field is present and
        // non-empty.
        objMetaData.setEventId(null);
        index += byteLen;
        //skip unused byte
        index++;
        byteLen = buffer[index++] & 0xff;//event name
        String strEventName = DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen);
        objMetaData.setEventDesc(strEventName);
        index += byteLen;
        byteLen = buffer[index++] & 0xff;
        String incident = DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen);
        objMetaData.setIncident(incident);
        index += byteLen;
        byteLen = buffer[index++] & 0xff;
        String refno = DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen);
        objMetaData.setReferenceNo(refno);
        index += byteLen;
        // The fixed width is reused for gender, age and ethnicity, which have no length prefix.
        byteLen = DACameraSocketInterface.sizeOfChar;
        String gender = DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen);
        objMetaData.setGender(gender);
        index += byteLen;

        String age = DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen);
        objMetaData.setAge(age);
        index += byteLen;

        String ethnicity = DAByteConversionUtil.asciiBytesToString(buffer, index, byteLen);
        objMetaData.setEthnicity(ethnicity);
        index += byteLen;

        objMetaData.setReviewedState(buffer[index++]);
        objMetaData.setGpsInfoAvailable(buffer[index++]);
        // Each optional field is read only if the index is still before the declared payload end;
        // with dataLength 40 the end is 48. Only the start is checked, so a field cut short throws
        // and the caller returns -1.
        if (index < DACameraSocketInterface.MSG_HEADER_LEN + dataLength) {
            // Latitude and longitude are signed 32-bit big-endian integers, stored as read.
            int latitude = ((buffer[index++] & 0xff) << 24);
            latitude |= (((buffer[index++] & 0xff) << 16) | ((buffer[index++] & 0xff) << 8) | ((buffer[index++] & 0xff)));

            int longitude = ((buffer[index++] & 0xff) << 24);
            longitude |= (((buffer[index++] & 0xff) << 16) | ((buffer[index++] & 0xff) << 8) | ((buffer[index++] & 0xff)));

            objMetaData.setLatitude(latitude);
            objMetaData.setLongitude(longitude);
        }
        if (index < DACameraSocketInterface.MSG_HEADER_LEN + dataLength) {
            // A leading zero byte marks an empty event ID, but the index still moves past the full
            // fixed width.
            if (buffer[index] != 0)//skip when event ID is empty
                objMetaData.setEventId(DAByteConversionUtil.asciiBytesToString(buffer, index, DAConfigConsts.EVENT_ID_LEN_BYTES));
            index += DAConfigConsts.EVENT_ID_LEN_BYTES;
        }
        if (index < DACameraSocketInterface.MSG_HEADER_LEN + dataLength)   //extract workflow state ID
        {
            // Workflow ID is kept as raw bytes; copyOfRange pads with zeros if the range runs past
            // the array end.
            objMetaData.setWorkflowState(Arrays.copyOfRange(buffer, index, index + DAConfigConsts.WORKFLOW_ID_LEN_BYTES));
            index += DAConfigConsts.WORKFLOW_ID_LEN_BYTES;
        }

        receivedObj = objMetaData;
    }

    /**
     * Payload: mark count byte (0 to 255), length-prefixed ASCII video name, then per mark a
     * source byte, 32-bit big-endian time in seconds, and 16-bit length-prefixed UTF-8 title and
     * notes.
     */
    private void decodeMarkDataResponse(byte[] buffer, int index) {
        int numOfMarks = 0;
        DAMarkInfoList objMarkList = new DAMarkInfoList();
        ArrayList<DAMarkInfo> mList = new ArrayList<>();
        numOfMarks = buffer[index++] & 0xff;
        int videoNameLen = buffer[index++] & 0xff;
        objMarkList.setVideoName(DAByteConversionUtil.asciiBytesToString(buffer, index, videoNameLen));
        index = index + videoNameLen;
        for (int i = 0; i < numOfMarks; i++) {
            DAMarkInfo objMarkInfo = new DAMarkInfo();
            objMarkInfo.setMarkSource(buffer[index++]);

            int timeInSeconds = (buffer[index++] & 0xff) << 24;
            timeInSeconds |= (buffer[index++] & 0xff) << 16;
            timeInSeconds |= (buffer[index++] & 0xff) << 8;
            timeInSeconds |= (buffer[index++] & 0xff);

            objMarkInfo.setTimeInSeconds(timeInSeconds);
            int titleLen = (buffer[index++] & 0xff) << 8;
            titleLen |= (buffer[index++] & 0xff);
            try {
                objMarkInfo.setTitle(new String(buffer, index, titleLen, "UTF-8"));
                // The index moves past the title only after the string is built.
                index = index + titleLen;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int notesLen = (buffer[index++] & 0xff) << 8;
            notesLen |= (buffer[index++] & 0xff);
            try {
                objMarkInfo.setNotes(new String(buffer, index, notesLen, "UTF-8"));
                index = index + notesLen;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mList.add(objMarkInfo);
        }
        objMarkList.setMarkInfo(mList);
        receivedObj = objMarkList;
    }

    /**
     * Decodes only when the header type is RESPONSE. Payload: 16-bit entry count, then per entry
     * five length-prefixed ASCII fields (name, event, date, duration, time), a 32-bit file size,
     * and a thumbnail type, 16-bit size and image bytes.
     */
    private int decodeVideoDetails(byte[] buffer, int index) {

        int retVal = -1;
        DAVideoDetails objDetails;

        LinkedList< DAVideoDetails> listDet = new LinkedList< >();

        if (this.msgType == DACameraSocketInterface.RESPONSE) {
            int j = index;
            int length = (buffer[j++] & 0xff) << 8 | (buffer[j++] & 0xff);
            for (int i = 0; i < length; i++) {
                objDetails = new DAVideoDetails();

                int size = buffer[j++] & 0xff;
                // A zero length byte means the field is absent: only that byte is consumed and the
                // setter is not called.
                if (size != 0) {
                    objDetails.setVideoNameLen(size);

                    String str = DAByteConversionUtil.asciiBytesToString(buffer, j, size);
                    objDetails.setVideoName(str);
                    j += size;
                }
                size = buffer[j++] & 0xff;
                if (size != 0) {
                    objDetails.setEventNameLen(size);
                    String str = DAByteConversionUtil.asciiBytesToString(buffer, j, size);
                    objDetails.setEventName(str);
                    j += size;
                }

                size = buffer[j++] & 0xff;
                if (size != 0) {
                    objDetails.setDateLen(size);
                    objDetails.setDate(DAByteConversionUtil.asciiBytesToString(buffer, j, size));
                    j += (size);
                }

                size = buffer[j++] & 0xff;
                if (size != 0) {
                    objDetails.setDuration(DAByteConversionUtil.asciiBytesToString(buffer, j, size));

                    // A duration of one character or none is treated as no duration.
                    if (objDetails.getDuration().length() <= 1)
                        objDetails.setDuration(null);

                    j += (size);

                }
                size = buffer[j++] & 0xff;
                if (size != 0) {
                    objDetails.setTimeLen(size);
                    objDetails.setTime(DAByteConversionUtil.asciiBytesToString(buffer, j, size));
                    j += (size);
                }
                int sz = ((buffer[j++] & 0xff) << 24);
                sz |= ((buffer[j++] & 0xff) << 16);
                sz |= ((buffer[j++] & 0xff) << 8);
                sz |= (buffer[j++] & 0xff);
                // Bytes to decimal megabytes: 2500000 gives 2.5; a zero size leaves the size
                // unset.
                if (sz != 0)
                    objDetails.setSize(sz / 1000000f);//convert to MB
                        /*get thumbnail details*/
                DAThumbnail objTNDetails = new DAThumbnail();
                objTNDetails.setThumbnailType(buffer[j++]);
                sz = ((buffer[j++] & 0xff) << 8);
                sz |= (buffer[j++] & 0xff);//thumbnail size
                objTNDetails.setThumbnailSize(sz);
                // The thumbnail is attached only when it has bytes; the advance below is then 0.
                if (sz > 0) {
                    objTNDetails.setThumbnailInfo(buffer, j, sz);
                    objDetails.setThumbNail(objTNDetails);
                }
                j += sz;
                listDet.add(objDetails);

            }
            // A zero count leaves receivedObj unchanged instead of storing an empty list.
            if (length != 0) {
                DAVideoList vidlist = new DAVideoList();
                vidlist.setNumOfVideos(listDet.size());
                vidlist.setVideoList(listDet);
                receivedObj = vidlist;
            }


        } else
            Log.w("error", "List Video Response not received");

        return retVal;
    }

    /**
     * Decodes only for RESPONSE. Payload: thumbnail count, a length-prefixed block that is
     * skipped, then per thumbnail a type byte, 16-bit size and image bytes. Unlike the video list,
     * it stores a list even when the count is 0.
     */
    private void decodeThumbnails(byte[] buffer, int index) {
        LinkedList< DALargeThumbnail> largeThumbnailList = new LinkedList< >();
        DALargeThumbnail thumbNail;
        if (msgType == DACameraSocketInterface.RESPONSE) {
            int j = index;
            // Read signed but masked in the loop test, so a count byte of 0xC8 still gives 200
            // iterations.
            int numOfThumbnails = buffer[j++];
            int len = buffer[j++] & 0xFF;
            j += len;
            for (int i = 0; i < (numOfThumbnails & 0xFF); i++) {
                thumbNail = new DALargeThumbnail();
                DAThumbnail objTN = new DAThumbnail();
                objTN.setThumbnailType(buffer[j++]);
                int sz = ((buffer[j++] & 0xff) << 8);
                sz |= (buffer[j++] & 0xff);//thumbnail size
                objTN.setThumbnailSize(sz);
                objTN.setThumbnailInfo(buffer, j, sz);
                j += sz;
                thumbNail.setThumbNail(objTN);
                largeThumbnailList.add(thumbNail);

            }
            DALargeThumbnailList lst = new DALargeThumbnailList();
            lst.setNumOfThumbnails(largeThumbnailList.size());
            lst.setThumbnailList(largeThumbnailList);
            receivedObj = lst;
        } else

            Log.w("error", "Large thumbnail Response not received");
    }

    /**
     * Payload: two integers read by DAByteConversionUtil (memory left in seconds, battery state),
     * then one camera status byte.
     */
    private void decodeDiagnosticInfo(byte[] buffer, int index) {
        DADiagnosticInfo objDiagnosticInfo = new DADiagnosticInfo();
        int memLeftInSeconds = DAByteConversionUtil.readIntegerFromBuffer(buffer, index);
        index += DAByteConversionUtil.SIZE_OF_INTEGER;
        objDiagnosticInfo.setMemLeftInSeconds(memLeftInSeconds);
        int batteryState = DAByteConversionUtil.readIntegerFromBuffer(buffer, index);
        index += DAByteConversionUtil.SIZE_OF_INTEGER;
        objDiagnosticInfo.setBatteryState(batteryState);
        objDiagnosticInfo.setCameraStatus(buffer[index++]);
        setReceivedObj(objDiagnosticInfo);
    }
}
