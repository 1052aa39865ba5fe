/*
 * Reads framed messages from a connected socket on its own thread and posts each decoded message
 * to a Handler. The flag headerFound switches the loop between two phases. First it fills an
 * eight-byte header and has a fresh DATCPMsgCoder check it. Then it reads the payload length that
 * the header gave and passes the header and payload bytes to the coder. Stream end, a negative
 * length or any exception clears connected, which ends the loop and closes the stream.
 */
package com.norridor.fvhd.businesslayer.socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class DAReadThread extends Thread {

    boolean bPartialRead = false;
    private int length = 0;
    /**
     * The field is volatile so that the loop sees a stopRunning call made from another thread. The
     * change takes effect only once the current blocking read returns.
     */
    volatile boolean connected = true;
    public Handler mHandler;
    private Socket socket;
    private boolean headerFound = false;
    DATCPMsgCoder response;


    private byte[] headerBytes = new byte[DACameraSocketInterface.MSG_HEADER_LEN];

    private static final int READ_CHUNK_SIZE = 8192;


    public DAReadThread(Socket socket, Handler handler) {
        this.socket = socket;
        mHandler = handler;
        response = new DATCPMsgCoder();
        setName("TCPReadThread");    }


    private boolean parseHeader(byte[] headerBytes) {
        // A new coder is made for each header, because parseReadBytes sets response to null after
        // it posts a message.
        response = new DATCPMsgCoder();
        response.readHeader(headerBytes);
        // This is set even when the header is invalid; run sets it back to false in that case.
        headerFound = true;
        return response.isHeaderValid();
    }

    void parseReadBytes(byte[] rxBytes, int length) {
        int decodeResult = 0;
        // A result of -1 means the coder produced no message, so nothing is posted.
        decodeResult = response.decodeReceivedBytes(rxBytes, length);

        if (-1 == decodeResult) {
            return;
        }

        try {
            // A clone is posted so the handler never holds the coder object that this thread drops
            // next.
            Message msg = Message.obtain(mHandler, DATCPFvhdBinder.MSG_FROM_FVHD, response.clone());
            mHandler.sendMessage(msg);
        } catch (CloneNotSupportedException e) {
            Log.w("Read", "clone error");
        }
        response = null;
    }


    public void run() {
        ByteArrayOutputStream bos = null;
        InputStream inputStream = null;

        try {
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        while(connected) {
            try {

                byte[] data;
                if (!headerFound) {
                    length = inputStream.read(headerBytes, 0, DACameraSocketInterface.MSG_HEADER_LEN);
                    // A header can arrive in more than one segment.
                    while (length > 0 && length < DACameraSocketInterface.MSG_HEADER_LEN) {
                        int more = inputStream.read(headerBytes, length, DACameraSocketInterface.MSG_HEADER_LEN - length);
                        length = more == -1 ? -1 : length + more;
                    }
                    if (length == -1) {
                        // The camera closed the connection.
                        connected = false;
                    } else {
                        if (parseHeader(headerBytes)) {
                            bos = new ByteArrayOutputStream();
                            bos.write(headerBytes);
                        } else {
                            // After an invalid header, the bytes already buffered are discarded to
                            // try to resynchronise. Bytes that arrive later are not skipped.
                            headerFound = false;
                            int skip = 0;
                            skip = inputStream.available();
                            if (skip > 0)
                                inputStream.skip(skip);
                        }
                    }
                } else {
                    headerFound = false;
                    int dataLength = response.getDataLength();
                    // A zero-length payload means the buffered header alone is decoded.
                    if(0 == dataLength){
                        parseReadBytes(bos.toByteArray(), dataLength);
                        bos.close();
                        bos = null;
                    } else {
                        if (dataLength < 0) {
                            throw new IOException();
                        }
                        // The buffer is capped at 8192 bytes; for example, a payload of 20000
                        // bytes is read in chunks of at most 8192, 8192 and 3616.
                        data = new byte[Math.min(dataLength, READ_CHUNK_SIZE)];
                        int chunkLen = 0;
                        int nRead = 0;
                        int readLength = dataLength;


                        while (nRead < dataLength) {
                            // Each read asks for no more than the remaining payload, so the next
                            // message's header stays in the stream.
                            chunkLen = inputStream.read(data, 0, Math.min(readLength, data.length));
                            // If the stream ends mid-payload, the partial message is dropped, and
                            // the next header read gets -1 and stops the loop.
                            if (chunkLen == -1) {
                                break;
                            }
                            bos.write(data, 0, chunkLen);
                            nRead += chunkLen;
                            if (nRead == dataLength) {
                                parseReadBytes(bos.toByteArray(), dataLength);
                                bos.close();
                                bos = null;
                                break;
                            }
                            if (nRead < dataLength) {
                                readLength = dataLength - nRead;
                            } else {
                                throw new IOException();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                connected = false;
            }

        }
        // Closing a socket's input stream also closes the socket.
        if (null != inputStream && !connected) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w("Read ", "stream error");
            }
        }
    }

    public void stopRunning() {
        connected = false;
    }
}
