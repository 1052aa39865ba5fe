package com.norridor.fvhd.businesslayer.configparser;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class contains the methods to using for readin the critical config file.
 */
public class DAFileUtils {

    /** Byte buffer used for file parsing */
    private byte[] byteBuffer;

    /** The input stream object for file reading */
    DataInputStream dis;

    /**
     * Default C'tor.DAFileUtils
     */
    DAFileUtils(DataInputStream dataInputStream) {
        this.byteBuffer = new byte[8];
        this.dis = dataInputStream;
    }

    /**
     * API to Read the defined length bytes from the file.
     * @return byte[]
     *      This is the return byte buffer read from the file.
     */
    public final byte[] readByte(int size)
            throws IOException {
        byte[] inputBuff = new byte[size];

        for (int i = 0; i < size; i++) {
            this.dis.readFully(this.byteBuffer, 0, 1);
            inputBuff[i] = (byte) ((this.byteBuffer[0] & 0xFF ^ 0xFF) ^ 0x77);
        }
        return inputBuff;
    }

    /**
     * API to Read the integer value from the file.
     * @return int
     *  This is the return object AS int.
     */
    public final int readInt()
            throws IOException {
        this.dis.readFully(this.byteBuffer, 0, 4);
        int retInt = 0;
        retInt = (~this.byteBuffer[3] ^ 0x77) << 24;
        retInt |= ((~this.byteBuffer[2] ^ 0x77) & 0xFF) << 16;
        retInt |= ((~this.byteBuffer[1] ^ 0x77) & 0xFF) << 8;
        retInt |= (~this.byteBuffer[0] ^ 0x77) & 0xFF;
        return retInt;
    }

    /**
     * API to Read int without the decryption from the file.
     * @return int
     *  This is the return object of int  type.
     */
    public final int readIntNoEncryption()
            throws IOException {
        this.dis.readFully(this.byteBuffer, 0, 4);
        int retInt = 0;

        retInt = this.byteBuffer[3] << 24;
        retInt |= (this.byteBuffer[2] & 0xFF) << 16;
        retInt |= (this.byteBuffer[1] & 0xFF) << 8;
        retInt |= this.byteBuffer[0] & 0xFF;
        return retInt;
    }

    /**
     * API to Read short value from the file.
     * @return short
     *  This is the return object which is of short type.
     */
    public final short readShort()
            throws IOException {
        this.dis.readFully(this.byteBuffer, 0, 2);
        int value = 0;

        value = ((this.byteBuffer[1] & 0xFF ^ 0xFF) ^ 0x77) << 8;
        value |= this.byteBuffer[0] & 0xFF ^ 0xFF;
        return (short) (value ^ 0x77);
    }

    /**
     * API to Read UTF32 value from the file.
     * @return String
     *  This is the return object of string type.
     */
    public final String readUTF32(int size)
            throws IOException {
        byte[] rawBytes = new byte[size];
        byte[] decodedBytes = new byte[size];
        for (int i = 0; i < size; i++) {
            rawBytes[i] = this.dis.readByte();
            decodedBytes[i] = (byte) ((rawBytes[i] & 0xFF ^ 0xFF) ^ 0x77);
        }
        return new String(decodedBytes, "UTF-32LE");
    }

    /**
     * API to skip input stream read pointer to next bytes of defined length.
     */
    public final void skip(int size)
            throws IOException {
        this.dis.skip(size);
    }
}
