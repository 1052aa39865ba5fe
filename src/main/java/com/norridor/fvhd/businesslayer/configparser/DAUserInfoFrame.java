package com.norridor.fvhd.businesslayer.configparser;

import com.norridor.fvhd.utils.DAByteConversionUtil;

import java.io.IOException;

/**
 * This class contains the methods for reading user information.
 */
public class DAUserInfoFrame extends DAFrameHeader {
    /** FirstVu HD ID String */
    private String auroraIDString;

    /** FirstVu HD ID */
    private byte[] auroraIDBytes = new byte[DAConfigConsts.AURORA_USER_ID_LEN_BYTES];

    /** FirstVu HD User Name length. */
    private short auroraUserNameLen;

    /** FirstVu HD User Name */
    private String auroraUserName;

    /** User ID length */
    private short userIDLength;

    /** User ID */
    private byte[] userIDBytes;

    /** Password hash */
    private byte[] pwdHash = new byte[DAConfigConsts.PASSWORD_HASH_LEN_BYTES];

    /** User name  length*/
    private short pwdUserNameLen;

    /** Password user name*/
    private String pwdUserName;

    /** User Id String */
    private String userIDString;

    /** Password hash string */
    private String pwdHashString;

    /**
     * Default C'tor.DAUserInfoFrame
     */
    DAUserInfoFrame(DAFileUtils fileUtils) {
        super(fileUtils);
    }

    /**
     * API to get the FirstVuHD ID.
     * @return String
     *      This is the return object auroraIDString.
     */
    public String getAuroraIDString() {
        return this.auroraIDString;
    }

    /**
     * API to get the auroraUserName.
     * @return String
     *      This is the return object auroraUserName.
     */
    public String getAuroraUserName() {
        return this.auroraUserName;
    }

    /**
     * API to get the pwdHashString.
     * @return String
     *      This is the return object pwdHashString.
     */
    public String getPwdHashString() {
        return this.pwdHashString;
    }

    /**
     * API to get the pwdUserName.
     * @return String
     *      This is the return object pwdUserName.
     */
    public String getPwdUserName() {
        return this.pwdUserName;
    }

    /**
     * API to get the userIDString.
     * @return String
     *      This is the return object userIDString.
     */
    public String getUserIDString() {
        return this.userIDString;
    }

    /**
     * API to read the user name and password details.
     * @return void
     */
    public void readUserInfo()
            throws IOException {
        this.auroraIDBytes = this.fileUtils.readByte(DAConfigConsts.AURORA_USER_ID_LEN_BYTES);

        this.auroraIDString = DAByteConversionUtil.asciiBytesToString(this.auroraIDBytes, 0,
                this.auroraIDBytes.length);

        this.auroraUserNameLen = (short) (this.fileUtils.readByte(1)[0] & 255);
        this.auroraUserName = this.fileUtils.readUTF32(this.auroraUserNameLen);

        this.userIDLength = (short) (this.fileUtils.readByte(1)[0] & 255);

        this.userIDBytes = this.fileUtils.readByte(this.userIDLength);

        this.userIDString = DAByteConversionUtil.asciiBytesToString(this.userIDBytes, 0,
                this.userIDBytes.length);

        this.pwdUserNameLen = (short) (this.fileUtils.readByte(1)[0] & 255);
        byte[] pwdUserNameBytes = this.fileUtils.readByte(this.pwdUserNameLen);

        this.pwdUserName = DAByteConversionUtil.asciiBytesToString(pwdUserNameBytes, 0, pwdUserNameBytes.length);

        this.pwdHash = this.fileUtils.readByte(DAConfigConsts.PASSWORD_HASH_LEN_BYTES);

        this.pwdHashString = DAByteConversionUtil.asciiBytesToString(this.pwdHash, 0,
                this.pwdHash.length);
    }
}
