package com.norridor.fvhd.businesslayer.socket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.norridor.fvhd.businesslayer.DAMarkInfo;
import com.norridor.fvhd.businesslayer.DAMetaData;
import com.norridor.fvhd.businesslayer.DAVideoDetails;
import com.norridor.fvhd.businesslayer.configparser.DAConfigConsts;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class is to exchange messages between FVHD and Android over a TCP/IP socket. All requests
 * are encoded to a byte array and written to the socket on a dedicated handler thread. When a
 * response arrives the registered call back method is triggered; notifications are broadcast.
 */
public class DATCPFvhdBinder extends Binder {
    /**
     * CallBack is being performed using this interface. Responses need to be communicated to all
     * services using this call back method. Any activity can register a listener by passing an
     * instance of a class which is implementing this interface.
     */
    public interface SocketDataListenerCallBack {
        /**
         * Response of any request is communicated to the activity using this call back method.
         * @param data response from Fvhd
         */
        void responseArrivedFromFVHD(DATCPMsgCoder data);
    }

    // Message identifier
    //---------------------------------Communication with FVHD------------------------------
    public static final int MSG_CONNECT_TO_FVHD = 1;
    public static final int MSG_AUTHENTICATE = 2;
    public static final int MSG_FROM_FVHD = 3;
    public static final int MSG_GET_VIDEO_LIST = 4;
    public static final int MSG_GET_DIAGNOSTIC_INFO = 5;
    public static final int MSG_GET_LARGE_THUMBNAILS = 6;
    public static final int MSG_GET_VIDEO_DETAILS = 7;
    public static final int MSG_IDENTIFY = 8;
    public static final int MSG_LIVE_STREAM = 9;
    public static final int MSG_RECORDED_VIDEO_STREAM = 10;
    public static final int MSG_SOCKET_READ_ERROR = 11;
    public static final int MSG_DISCONNECT_FROM_FVHD = 12;
    public static final int MSG_GET_VIDEO_META_DATA = 13;
    public static final int MSG_META_DATA_EDIT = 14;
    public static final int MSG_GET_MARK_INFO = 15;
    public static final int MSG_SAVE_MARK = 16;
    public static final int MSG_START_RECORD = 17;
    public static final int MSG_STOP_RECORD = 18;
    // Binder related data
    /**
     * Connected socket.
     */
    private Socket socket;
    /**
     * Thread reading from the socket. Socket write operations are done on the handler thread.
     */
    private DAReadThread readThread;
    /**
     * Context to obtain resource references and call other application framework level operations.
     */
    private Context context;
    /**
     * Handler for the thread.All write operations are performed in this Handler.
     */
    private MsgHandler handler;
    /**
     * Maintains the android communications request sequential order increments by one and resets to
     * zero when it reaches limit.This is used to generate cookie for the message. Response for
     * particular request is delivered by matching cookie.
     */
    private int msgSequenceNo = 0;
    /**
     * Holds the stream to write the data on the socket.
     */
    private OutputStream outputStream;
    /**
     * call back object variable to deliver response messages to activities
     */
    private DATCPCbInfo callBack;
    /**
     * holds a copy of the last notification received from the socket
     */
    private DATCPMsgCoder notifyObj = null;
    public static final int MSG_SEND_GPS = 19;
    public static final int MSG_STOP_STREAM = 20;
    public static final int MSG_STOP_RECORDED_STREAM = 21;
    public static final int MSG_GET_DIAGNOSTIC_INFO_PING = 22;

    public DATCPFvhdBinder() {
        super();
    }

    /**
     * Encodes the user authentication request and write on the socket.
     * @throws IOException exception
     */
    private void encodeAndSendUserInfo() throws IOException {
        String username;
        String password;
        // read user data from SharedPref
        SharedPreferences sharedPref = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        username = sharedPref.getString("key_username", null);
        password = sharedPref.getString("key_password", null);
        if (username != null && password != null) {
            int usernameByteLen = username.getBytes().length;
            int passwordByteLen = password.getBytes().length;
            // each field is prefixed by a one byte length
            if (usernameByteLen > (DAConfigConsts.USER_ID_LEN_BYTES)) {
                usernameByteLen = DAConfigConsts.USER_ID_LEN_BYTES;
            }
            if (passwordByteLen > (DAConfigConsts.PASSWORD_MAX_LEN_BYTES)) {
                passwordByteLen = DAConfigConsts.PASSWORD_MAX_LEN_BYTES;
            }
            int intVariableParamLen = 1 + usernameByteLen + 1 + passwordByteLen;
            byte[] data = new byte[intVariableParamLen];
            int pos = 0;
            data[pos++] = (byte) usernameByteLen;
            System.arraycopy(username.getBytes(), 0, data, pos, usernameByteLen);
            pos += usernameByteLen;
            data[pos++] = (byte) passwordByteLen;
            System
                    .arraycopy(password.getBytes(), 0, data, pos,
                            passwordByteLen);
            final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.AUTHENTICATE, DACameraSocketInterface.REQUEST, getUpdatedSeqNo(DACameraSocketInterface.AUTHENTICATE), data);
            message.convertMsgToByteArray();
            byte[] buf = message.getBuffer();
            sendBytes(buf, 0, buf.length);
        } else {
            throw new IllegalArgumentException("user name/password null");
        }
    }

    /**
     * Encodes the video request and write on the socket.
     * @param maxrecord  no of videos to be returned by FVHD
     * @param startindex video list start index
     * @param curSeqId   sequence id, or -1 to generate a new one
     * @throws IOException exception
     */
    private void encodeAndSendVideoList(int maxrecord, int startindex,
                                        int curSeqId) throws IOException {
        final byte[] data = new byte[3];
        int iSeqIdentifier = curSeqId;
        int pos = 0;
        if (iSeqIdentifier == -1) {
            iSeqIdentifier = getUpdatedSeqNo(DACameraSocketInterface.LIST_VIDEO);
        }
        data[pos++] = (byte) maxrecord;
        data[pos++] = (byte) ((startindex >> 8) & 0xff);
        data[pos++] = (byte) (startindex & 0xff);
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.LIST_VIDEO, DACameraSocketInterface.REQUEST, iSeqIdentifier, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the disconnect request and writes on the socket.
     */
    private void encodeAndSendDisconnect() {
        final byte[] data = new byte[1];
        data[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.LOG_OFF, DACameraSocketInterface.REQUEST, getUpdatedSeqNo(DACameraSocketInterface.LOG_OFF), data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the identify request and write on the socket.
     * @throws IOException exception
     */
    private void encodeAndSendIdentifyMsg() throws IOException {
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.IDENTIFY, DACameraSocketInterface.REQUEST, getUpdatedSeqNo(DACameraSocketInterface.IDENTIFY), dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the large thumbnail list request and writes on the socket.
     * @param selectionType type of selection
     * @param videoName     name of the video
     * @throws IOException exception
     */
    private void encodeAndSendLargeThumbnailList(Integer selectionType, String videoName)
            throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.LIST_LARGE_THUMBNAIL);
        byte[] nameByte = videoName.getBytes();
        int pos = 0;
        int intVariableParamLen = 1 + 1 + nameByte.length;
        byte[] data = new byte[intVariableParamLen];
        data[pos++] = (byte) selectionType.intValue();
        data[pos++] = (byte) nameByte.length;
        System.arraycopy(nameByte, 0, data, pos, nameByte.length);
        pos += nameByte.length;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.LIST_LARGE_THUMBNAIL, DACameraSocketInterface.REQUEST, curSeqId, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the live stream request and writes on the socket.
     * @throws IOException exception
     */
    private void encodeAndSendLiveStreamRequest() throws IOException {
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.LIVE_STREAM, DACameraSocketInterface.REQUEST, getUpdatedSeqNo(DACameraSocketInterface.LIVE_STREAM), dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the recorded video stream request and writes on the socket.
     * @param videoName video name
     * @throws IOException exception
     */
    private void encodeAndSendRecordedVideoStreamRequest(String videoName)
            throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.RECORDED_VIDEO_STREAM);
        byte[] data;
        if (videoName != null) {
            int byteLen = videoName.getBytes().length;
            int intVariableParamLen = 1 + byteLen;
            data = new byte[intVariableParamLen];
            int pos = 0;
            data[pos++] = (byte) byteLen;
            System.arraycopy(videoName.getBytes(), 0, data, pos,
                    byteLen);
        } else {
            throw new IllegalArgumentException("file name is null");
        }
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.RECORDED_VIDEO_STREAM, DACameraSocketInterface.REQUEST, curSeqId, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the diagnostic data request and writes on the socket.
     * @param ping true to send with sequence id -1 without updating the sequence
     * @throws IOException exception
     */
    private void encodeAndSendDiagnosticInfo(boolean ping) throws IOException {
        int iSeqIdentifier = -1;
        if (!ping) {
            iSeqIdentifier = getUpdatedSeqNo(DACameraSocketInterface.DIAGNOSTIC_INFO);
        }
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.DIAGNOSTIC_INFO, DACameraSocketInterface.REQUEST, iSeqIdentifier, dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * Encodes the video details request and writes on the socket.Request for details of latest
     * video is done by passing the same.
     * @throws IOException exception
     */
    private void encodeAndSendVideoDetails() throws IOException {
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.VIDEO_DETAILS, DACameraSocketInterface.REQUEST, getUpdatedSeqNo(DACameraSocketInterface.VIDEO_DETAILS), dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendMetaDataReq(String videoName) {
        final int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.META_DATA_REQ);
        byte[] data;
        if (videoName != null) {
            byte[] nameByte = videoName.getBytes();
            int pos = 0;
            int intVariableParamLen = 1 + nameByte.length;

            data = new byte[intVariableParamLen];
            data[pos++] = (byte) nameByte.length;
            System.arraycopy(nameByte, 0, data, pos, nameByte.length);
            pos += nameByte.length;
        } else {
            data = new byte[1];
            data[0] = 0;
        }
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.META_DATA_REQ, DACameraSocketInterface.REQUEST, curSeqId, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendMetaDataEdit(final DAMetaData metaData) {
        final int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.META_DATA_EDIT);
        byte[] data = new byte[1 + metaData.getSize()];
        int pos = 0;
        byte[] nameByte = metaData.getVideoName().getBytes();
        data[pos++] = (byte) nameByte.length;
        System.arraycopy(nameByte, 0, data, pos, nameByte.length);
        pos += nameByte.length;
        // zero byte after the video name
        data[pos++] = 0;

        // Event desc
        if (metaData.getEventDesc() != null) {
            nameByte = metaData.getEventDesc().getBytes();
            data[pos++] = (byte) nameByte.length;
            System.arraycopy(nameByte, 0, data, pos, nameByte.length);
            pos += nameByte.length;
        } else {
            data[pos++] = 0;
        }
        // Incident
        if (metaData.getIncident() != null) {
            nameByte = metaData.getIncident().getBytes();
            data[pos++] = (byte) nameByte.length;
            System.arraycopy(nameByte, 0, data, pos, nameByte.length);
            pos += nameByte.length;
        } else {
            data[pos++] = 0;
        }
        // Reference No.
        if (metaData.getReferenceNo() != null) {
            nameByte = metaData.getReferenceNo().getBytes();
            data[pos++] = (byte) nameByte.length;
            System.arraycopy(nameByte, 0, data, pos, nameByte.length);
            pos += nameByte.length;
        } else {
            data[pos++] = 0;
        }
        // Gender
        if (metaData.getGender() != null) {
            data[pos++] = metaData.getGender().getBytes()[0];
        } else {
            data[pos++] = 0;
        }
        // Age
        if (metaData.getAge() != null) {
            data[pos++] = metaData.getAge().getBytes()[0];
        } else {
            data[pos++] = 0;
        }
        // Ethnicity
        if (metaData.getEthnicity() != null) {
            data[pos++] = metaData.getEthnicity().getBytes()[0];
        } else {
            data[pos++] = 0;
        }
        data[pos++] = metaData.getReviewedState();

        data[pos++] = metaData.getGpsInfoAvailable();

        int temp = metaData.getLatitude();
        data[pos++] = (byte) ((temp >> 24) & 0xff);
        data[pos++] = (byte) ((temp >> 16) & 0xff);
        data[pos++] = (byte) ((temp >> 8) & 0xff);
        data[pos++] = (byte) ((temp) & 0xff);

        temp = metaData.getLongitude();
        data[pos++] = (byte) ((temp >> 24) & 0xff);
        data[pos++] = (byte) ((temp >> 16) & 0xff);
        data[pos++] = (byte) ((temp >> 8) & 0xff);
        data[pos++] = (byte) ((temp) & 0xff);

        if (metaData.getEventId() != null) {
            System.arraycopy(metaData.getEventId().getBytes(), 0, data, pos,
                    metaData.getEventId().length());
        }
        pos += DAConfigConsts.EVENT_ID_LEN_BYTES;

        System.arraycopy(metaData.getWorkflowState(), 0, data, pos,
                DAConfigConsts.WORKFLOW_ID_LEN_BYTES);

        pos += DAConfigConsts.WORKFLOW_ID_LEN_BYTES;

        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.META_DATA_EDIT, DACameraSocketInterface.REQUEST, curSeqId, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendMarkInfoRequest(String videoName) {
        final int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.MARK_LIST);
        byte[] nameByte = videoName.getBytes();
        int pos = 0;
        int intVariableParamLen = 1 + nameByte.length;
        byte[] data = new byte[intVariableParamLen];
        data[pos++] = (byte) nameByte.length;
        System.arraycopy(nameByte, 0, data, pos, nameByte.length);
        pos += nameByte.length;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.MARK_LIST, DACameraSocketInterface.REQUEST, curSeqId, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendMarkEditRequest(final DAMarkInfo markInfo) {
        final int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.MARK_EDIT);
        final String videoName = markInfo.getVideoName();
        byte[] nameBuffArrayByte = videoName.getBytes();
        byte[] nameIdBuffer = new byte[1 + 1 + nameBuffArrayByte.length
                + 1 + 4 + 2 + markInfo.getTitle().getBytes().length + 2
                + markInfo.getNotes().getBytes().length];
        int pos = 0;
        nameIdBuffer[pos++] = (byte) 0x01;
        nameIdBuffer[pos++] = (byte) nameBuffArrayByte.length;
        System.arraycopy(nameBuffArrayByte, 0, nameIdBuffer,
                pos, nameBuffArrayByte.length);
        pos += nameBuffArrayByte.length;
        // mark source
        nameIdBuffer[pos++] = markInfo.getMarkSource();
        // time
        int temp = markInfo.getTimeInSeconds();
        nameIdBuffer[pos++] = (byte) ((temp >> 24) & 0xff);
        nameIdBuffer[pos++] = (byte) ((temp >> 16) & 0xff);
        nameIdBuffer[pos++] = (byte) ((temp >> 8) & 0xff);
        nameIdBuffer[pos++] = (byte) ((temp & 0xff));
        // Title
        byte[] titleBytes = markInfo.getTitle().getBytes();
        try {
            titleBytes = new String(titleBytes, "UTF-8").getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int titleLen = titleBytes.length;
        nameIdBuffer[pos++] = (byte) ((titleLen >> 8) & 0xFF);
        nameIdBuffer[pos++] = (byte) (titleLen & 0xFF);
        System.arraycopy(titleBytes, 0, nameIdBuffer, pos, titleLen);
        pos += titleLen;
        // Notes
        byte[] notesBytes = markInfo.getNotes().getBytes();
        try {
            notesBytes = new String(notesBytes, "UTF-8").getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int notesLen = notesBytes.length;
        nameIdBuffer[pos++] = (byte) ((notesLen >> 8) & 0xFF);
        nameIdBuffer[pos++] = (byte) (notesLen & 0xFF);
        System.arraycopy(notesBytes, 0, nameIdBuffer, pos, notesLen);
        pos += notesLen;
        byte[] buffer = new byte[pos];
        System.arraycopy(nameIdBuffer, 0, buffer, 0, pos);
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.MARK_EDIT, DACameraSocketInterface.REQUEST, curSeqId, buffer);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendGpsInfo(int latitude, int longitude) throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.GPS_INFO);
        byte[] data = new byte[8];
        int pos = 0;
        data[pos++] = (byte) (latitude >> 24);
        data[pos++] = (byte) (latitude >> 16);
        data[pos++] = (byte) (latitude >> 8);
        data[pos++] = (byte) (latitude);

        data[pos++] = (byte) (longitude >> 24);
        data[pos++] = (byte) (longitude >> 16);
        data[pos++] = (byte) (longitude >> 8);
        data[pos++] = (byte) (longitude);

        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.GPS_INFO, DACameraSocketInterface.REQUEST, curSeqId, data);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendStopRecordRequest() throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.STOP_RECORD);
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.STOP_RECORD, DACameraSocketInterface.REQUEST, curSeqId, dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    private void encodeAndSendStartRecordRequest() throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.START_RECORD);
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.START_RECORD, DACameraSocketInterface.REQUEST, curSeqId, dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * get update sequence no id. The sequence wraps to zero after 200.
     * @param cmd : command Id for which sequence no id is generated
     * @return unique id
     */
    private int getUpdatedSeqNo(int cmd) {
        if (msgSequenceNo >= DACameraSocketInterface.MSG_REQUEST_SEQ_ID_END) {
            msgSequenceNo = DACameraSocketInterface.MSG_REQUEST_SEQ_ID_START;
        } else {
            msgSequenceNo++;
        }
        if (callBack != null) {
            callBack.setMsgSeq(msgSequenceNo);
            callBack.setCommandId(cmd);
        }
        return msgSequenceNo;
    }

    /**
     * Handles message from FVHD received by the socket thread.It this is the response for the
     * request call back method is being triggered.
     * @param data message object from socket thread.
     */
    private void receivedMsgFromFVHD(final DATCPMsgCoder data) {
        if (callBack == null || data == null) {
            return;
        }
        if (data.getMsgType() == DACameraSocketInterface.RESPONSE) {
            if (data.getCommand() == DACameraSocketInterface.STOP_RECORD) {
                Intent intent = new Intent("fvhd notification");
                try {
                    notifyObj = (DATCPMsgCoder) data.clone();
                    context.sendBroadcast(intent);
                    return;
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if ((data.getMsgIdentifier() != callBack.getMsgSeq()) && !(data.getMsgIdentifier() == -1)) {
                Log.e("error:", "Response doesnt match with request");
                Log.e("error:", "Response command " + data.getCommand());
                Log.e("error:", "responseID" + data.getMsgIdentifier());
                Log.e("error:", "callBackID " + callBack.getMsgSeq());
                Log.e("error:", "callBackActivity " + callBack.getActivityId());
                Log.e("error:", "callBackActivity " + callBack.getActivityId());
                Log.e("error:", "callBack command " + callBack.getCommandId());
            } else {
                if (callBack != null) {
                    runOnUiThread(data);
                }
            }
        } else {
            // notification message
            if (data.getMsgType() == DACameraSocketInterface.REQUEST) {
                Intent intent = new Intent("fvhd notification");
                try {
                    notifyObj = (DATCPMsgCoder) data.clone();
                    context.sendBroadcast(intent);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * this method is used to deliver the response message to the registered call back on the UI
     * thread with help of Handler.
     * @param data the message fetched from socket
     */
    private void runOnUiThread(final DATCPMsgCoder data) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.getCallBack().responseArrivedFromFVHD(data);
                }
            }
        });
    }

    /**
     * Hands a connect result (SOCKET_CONNECT_SUCCESS or SOCKET_CONNECT_FAILED) to the registered
     * call back on the UI thread.
     */
    private void sendConnectResult(int result) {
        final DATCPMsgCoder message = new DATCPMsgCoder(getUpdatedSeqNo(result));
        message.setCommand(result);
        if (callBack != null) {
            runOnUiThread(message);
        }
    }

    /**
     * @param b      : data to be written to socket
     * @param offset : offset
     * @param len    : length.
     */
    private void sendBytes(byte[] b, int offset, int len) {
        synchronized (this) {
            if (callBack != null) {
                if (len < 0) {
                    throw new IllegalArgumentException("Incorrect Length");
                }
                if (offset < 0 || offset >= b.length) {
                    throw new IndexOutOfBoundsException("Out of bounds: "
                            + offset);
                }
                if (socket != null && socket.isConnected()) {
                    try {
                        outputStream.write(b);
                        outputStream.flush();
                    } catch (IOException e) {
                        // broadcast socket error
                        Intent intent = new Intent("socket error");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * This method is to trigger authentication request call back.
     */
    public void authenticate() {
        final Message msg = Message.obtain(handler, MSG_AUTHENTICATE);
        handler.sendMessage(msg);
    }

    /**
     * clean up all resources before disconnecting and re-connecting to socket.
     */
    public void cleanup() {
        if (socket != null) {
            encodeAndSendDisconnect();
            try {
                Thread.sleep(500);
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if (readThread != null) {
            readThread.stopRunning();
            readThread.interrupt();
            readThread = null;
        }
    }

    /**
     * requests a connection to the fvhd socket.
     * @param ipAddress fvhd IP address
     */
    public void connectToFvHdSocket(final String ipAddress) {
        Message msg = Message.obtain(handler, MSG_CONNECT_TO_FVHD, ipAddress);
        handler.sendMessage(msg);
    }

    /**
     * removes the call back from memory.
     * @param activityID unique id with class name.
     */
    public void deRegisterCallBack(String activityID) {
        if (callBack != null) {
            if (callBack.getActivityId().equals(activityID)) {
                // Queued behind what the screen sent before closing (a disconnect), since
                // sendBytes writes only while a callback is registered.
                final DATCPCbInfo closing = callBack;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == closing) {
                            callBack = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * this method disconnects from the socket.
     */
    public void disconnectFromSocket() {
        if (socket != null && !socket.isClosed()) {
            Message msg = Message.obtain(handler,
                    MSG_DISCONNECT_FROM_FVHD, null);
            handler.sendMessage(msg);
        }
    }

    public void encodeAndSendStopRecordedVideoStream() throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.STOP_REC_VIDEO_STREAM);
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.STOP_REC_VIDEO_STREAM, DACameraSocketInterface.REQUEST, curSeqId, dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    public void encodeAndSendStopStream() throws IOException {
        int curSeqId = getUpdatedSeqNo(DACameraSocketInterface.STOP_STREAM);
        final byte[] dArray = new byte[1];
        dArray[0] = 0;
        final DATCPMsgCoder message = new DATCPMsgCoder(DACameraSocketInterface.STOP_STREAM, DACameraSocketInterface.REQUEST, curSeqId, dArray);
        message.convertMsgToByteArray();
        byte[] buf = message.getBuffer();
        sendBytes(buf, 0, buf.length);
    }

    /**
     * method to trigger diagnostic data call back.
     */
    public void getDiagnosticInfo() {
        final Message msg = Message.obtain(handler, MSG_GET_DIAGNOSTIC_INFO);
        handler.sendMessage(msg);
    }

    /**
     * method to trigger large thumbnail list call back.
     * @param selectionsType type of selection
     * @param videoName      video name
     */
    public void getLargeThumbnailList(final int selectionsType, String videoName) {
        DAVideoDetails details = new DAVideoDetails();
        details.setVideoName(videoName);
        final Message msg = Message.obtain(handler,
                MSG_GET_LARGE_THUMBNAILS);
        msg.arg1 = selectionsType;
        msg.obj = details;
        handler.sendMessage(msg);
    }

    /**
     * this method triggers live stream request call back.
     */
    public void getLiveStream() {
        Message msg = Message.obtain(handler, MSG_LIVE_STREAM);
        handler.sendMessage(msg);
    }

    public void getMarkInfo(String videoName) {
        final Message msg = Message.obtain(handler, MSG_GET_MARK_INFO, videoName);
        handler.sendMessage(msg);
    }

    /**
     * gets the message data as a MsgCoder Object to View
     * @return MsgCoder
     */
    public DATCPMsgCoder getNotifierObject() {
        return notifyObj;
    }

    /**
     * method to trigger recorded stream call back.
     * @param videoname video name of the recorded stream required.
     */
    public void getRecordedVideoStream(String videoname) {
        Message msg = Message.obtain(handler, MSG_RECORDED_VIDEO_STREAM,
                videoname);
        handler.sendMessage(msg);
    }

    /**
     * this method gives the current connection status of the socket.
     * @return SOCKET_ACTIVE if active and  SOCKET_CLOSED if closed.
     */
    public int getSocketState() {
        if (socket == null) {
            return DACameraSocketInterface.SOCKET_CLOSED;
        }
        if (socket.isClosed() || socket.isInputShutdown()
                || socket.isOutputShutdown()) {
            return DACameraSocketInterface.SOCKET_CLOSED;
        }
        if (socket.isConnected() != true) {
            return DACameraSocketInterface.SOCKET_CLOSED;
        }
        return DACameraSocketInterface.SOCKET_ACTIVE;
    }

    /**
     * method to trigger latest video details request call back.
     */
    public void getVideoDetails() {
        Message msg = Message.obtain(handler, MSG_GET_VIDEO_DETAILS);
        handler.sendMessage(msg);
    }

    /**
     * method to get the video list
     * @param maxRecords   max no of video list data to be received
     * @param startRequest starting value of video list
     * @param seqIden      sequence id to ensure next response is received at right time
     */
    public void getVideoList(int maxRecords, int startRequest, int seqIden) {
        final Message msg = Message.obtain(handler, MSG_GET_VIDEO_LIST,
                maxRecords, startRequest);
        msg.obj = seqIden;
        handler.sendMessage(msg);
    }

    public void getVideoMetaData(String videoName) {
        Message msg = Message.obtain(handler, MSG_GET_VIDEO_META_DATA,
                videoName);
        handler.sendMessage(msg);
    }

    /**
     * method to trigger identify call back.
     */
    public void identifyMsg() {
        Message msg = Message.obtain(handler, MSG_IDENTIFY);
        handler.sendMessage(msg);
    }

    /*
     * instantiates the class fields and creates the worker thread which performs socket write
     * operations. Handler which runs the event queue is also instantiated.
     */
    public void onCreate(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("TCPWriteThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        msgSequenceNo = 0;
        thread.start();
        handler = new MsgHandler(thread.getLooper());
    }

    public void onDestroy() {
        callBack = null;
        handler.getLooper().quit();
        try {
            if (socket != null && !socket.isClosed()) {
                encodeAndSendDisconnect();
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * method to trigger ping back call back.
     */
    public void ping() {
        Message msg = Message.obtain(handler, MSG_GET_DIAGNOSTIC_INFO_PING);
        handler.sendMessage(msg);
    }

    /**
     * method to register for a call back
     * @param callback   invoking activity listener interface.
     * @param activityKey unique id with class name
     */
    public void registerCallBack(final SocketDataListenerCallBack callback,
                                 final String activityKey) {
        callBack = new DATCPCbInfo(callback, activityKey);
    }

    public void saveMark(final DAMarkInfo markInfo) {
        Message msg = Message.obtain(handler, MSG_SAVE_MARK, markInfo);
        handler.sendMessage(msg);
    }

    /**
     * Requests to save meta data.
     * @param metaData the data to be sent to fvhd.
     */
    public void saveMetaData(DAMetaData metaData) {
        Message msg = Message.obtain(handler, MSG_META_DATA_EDIT, metaData);
        handler.sendMessage(msg);
    }

    /**
     * sends gps location information to fvhd
     * @param latitude  latitude information as integer
     * @param longitude longitude information as integer
     */
    public void sendGpsInfo(int latitude, int longitude) {
        Message msg = Message.obtain(handler, MSG_SEND_GPS);
        msg.arg1 = latitude;
        msg.arg2 = longitude;
        handler.sendMessage(msg);
    }

    /**
     * method to invoke start record request call back.
     */
    public void startRecordReq() {
        final Message msg = Message.obtain(handler, MSG_START_RECORD);
        handler.sendMessage(msg);
    }

    /**
     * method to invoke stop record request call back.
     */
    public void stopRecordReq() {
        Message msg = Message.obtain(handler, MSG_STOP_RECORD);
        handler.sendMessage(msg);
    }

    public void stopRecordedStream() {
        Message msg = Message.obtain(handler, MSG_STOP_RECORDED_STREAM);
        handler.sendMessage(msg);
    }

    public void stopStream() {
        Message msg = Message.obtain(handler, MSG_STOP_STREAM);
        handler.sendMessage(msg);
    }

    /**
     * Message handler running in the run loop of the thread.
     */
    private class MsgHandler extends Handler {
        private MsgHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_TO_FVHD:
                    try {
                        InetSocketAddress cameraAddress = new InetSocketAddress(
                                InetAddress.getByName((String) msg.obj),
                                DACameraSocketInterface.FVHD_TCP_PORT);
                        // cleans up socket and read thread before connection
                        cleanup();
                        socket = new Socket();
                        socket.setTcpNoDelay(true);
                        socket.connect(cameraAddress, DACameraSocketInterface.SOCKET_CONNECT_TIME_OUT);
                        if (socket.getInetAddress() != null) {
                            msgSequenceNo = 0;
                            outputStream = socket.getOutputStream();
                            readThread = new DAReadThread(socket, handler);
                            readThread.start();
                            sendConnectResult(DACameraSocketInterface.SOCKET_CONNECT_SUCCESS);
                        } else {
                            sendConnectResult(DACameraSocketInterface.SOCKET_CONNECT_FAILED);
                        }
                    } catch (UnknownHostException e) {
                        Log.w("error:", e.getMessage());
                        sendConnectResult(DACameraSocketInterface.SOCKET_CONNECT_FAILED);
                    } catch (IOException e) {
                        sendConnectResult(DACameraSocketInterface.SOCKET_CONNECT_FAILED);
                    }
                    break;
                case MSG_AUTHENTICATE:
                    try {
                        encodeAndSendUserInfo();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_FROM_FVHD:
                    receivedMsgFromFVHD((DATCPMsgCoder) msg.obj);
                    break;
                case MSG_GET_VIDEO_LIST:
                    try {
                        encodeAndSendVideoList(msg.arg1, msg.arg2,
                                (Integer) msg.obj);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_DIAGNOSTIC_INFO:
                    try {
                        encodeAndSendDiagnosticInfo(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_LARGE_THUMBNAILS:
                    try {
                        encodeAndSendLargeThumbnailList(msg.arg1,
                                ((DAVideoDetails) msg.obj).getVideoName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_VIDEO_DETAILS:
                    try {
                        encodeAndSendVideoDetails();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_IDENTIFY:
                    try {
                        encodeAndSendIdentifyMsg();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LIVE_STREAM:
                    try {
                        encodeAndSendLiveStreamRequest();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_RECORDED_VIDEO_STREAM:
                    try {
                        String videoname = (String) msg.obj;
                        encodeAndSendRecordedVideoStreamRequest(videoname);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SOCKET_READ_ERROR:
                    try {
                        outputStream.close();
                        if (socket != null) {
                            if (!socket.isClosed()) {
                                socket.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DISCONNECT_FROM_FVHD:
                    try {
                        if (socket != null) {
                            encodeAndSendDisconnect();
                            socket.close();
                            socket = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_VIDEO_META_DATA:
                    encodeAndSendMetaDataReq((String) msg.obj);
                    break;
                case MSG_META_DATA_EDIT:
                    encodeAndSendMetaDataEdit((DAMetaData) msg.obj);
                    break;
                case MSG_GET_MARK_INFO:
                    encodeAndSendMarkInfoRequest((String) msg.obj);
                    break;
                case MSG_SAVE_MARK:
                    encodeAndSendMarkEditRequest((DAMarkInfo) msg.obj);
                    break;
                case MSG_START_RECORD:
                    try {
                        encodeAndSendStartRecordRequest();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_RECORD:
                    try {
                        encodeAndSendStopRecordRequest();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SEND_GPS:
                    try {
                        encodeAndSendGpsInfo(msg.arg1, msg.arg2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_STREAM:
                    try {
                        encodeAndSendStopStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_RECORDED_STREAM:
                    try {
                        encodeAndSendStopRecordedVideoStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_DIAGNOSTIC_INFO_PING:
                    try {
                        encodeAndSendDiagnosticInfo(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default
                        :
                    Log.i("error:", "unknown message");
                    break;
            }
        }
    }

}
