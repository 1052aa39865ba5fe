package com.norridor.fvhd.businesslayer.configparser;

import com.norridor.fvhd.utils.DAByteConversionUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class contains the methods for configuring mobile hot spot network.
 */
public final class DAMobileAPProfile extends DAFrameHeader {

    /** The profile ID */
    private int profileID;

    /** The SSID length */
    private int ssidLen;

    /** The wireless network name */
    private String ssIdVal;

    /** The wireless network encryption type */
    private String ssIdEncryptionType = DAConfigConsts.SSID_ENCRYPTION_TYPE;

    /** The AP password length */
    private int pwdLen;

    /** The password for AP */
    private String password;

    /** The length of the user ID data */
    private int userIdLen;

    /** List of user IDs*/
    private ArrayList<String> userIds = new ArrayList<String>();

    /**
     * Default C'tor.DAMobileAPProfile
     */
    DAMobileAPProfile(DAFileUtils fileUtils) {
        super(fileUtils);
    }

    /**
     * API to get the AP password.
     * @return String
     *      This is the return Password for AP.
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * API to get the AP profile ID.
     * @return int
     *     This is the return profile id object.
     */
    public int getProfileID() {
        return this.profileID;
    }

    /**
     * API to get the AP security type.
     * @return String
     *    This is the return Security type for AP.
     */
    public String getSsIdSecurityType() {
        return this.ssIdEncryptionType;
    }

    /**
     * API to get the AP SSID.
     * @return String
     *      This is the return SSID string object
     */
    public String getSsIdVal() {
        return this.ssIdVal;
    }

    /**
     * API to get the AP userIDs.
     * @return ArrayList<String>
     *      This is the return user id's for AP.
     */
    public ArrayList<String> getUserIds() {
        return this.userIds;
    }

    /**
     * API to read the AP profile details.
     * @return void
     */
    public void readAPProfile()
            throws IOException {
        this.profileID = (0xFFFF & this.fileUtils.readShort());
        this.ssidLen = (0xFFFF & this.fileUtils.readShort());
        this.ssIdVal = this.fileUtils.readUTF32(this.ssidLen);
        this.pwdLen = (0xFFFF & this.fileUtils.readShort());
        this.password = this.fileUtils.readUTF32(this.pwdLen);
        this.userIdLen = (0xFFFF & this.fileUtils.readShort());
        int userIdIndex = 0;
        while (userIdIndex < this.userIdLen) {
            int guidLen = DAConfigConsts.GUID_MAX_LEN_BYTES *
                    DAConfigConsts.UTF_32_MAX_LEN_BYTES;
            String userIdBuff = new String(this.fileUtils.readByte(guidLen), "UTF-32LE");
            int userIdCharLen = 0;
            char[] charArray = userIdBuff.toCharArray();
            char[] tmpCharArray = new char[charArray.length];
            int groupStart = 0;
            int tmpIndex = 0;
            // Reverse the byte order of each dash-separated group in the first 19 characters
            for (tmpIndex = 0; tmpIndex <= 18; tmpIndex++) {
                if (charArray[tmpIndex] == '-') {
                    for (int byteIndex = tmpIndex - 1; byteIndex >= groupStart; byteIndex -= 2) {
                        tmpCharArray[userIdCharLen++] = charArray[byteIndex - 1];
                        tmpCharArray[userIdCharLen++] = charArray[byteIndex];
                    }
                    groupStart = tmpIndex + 1;
                    tmpCharArray[userIdCharLen++] = charArray[tmpIndex];
                }
            }
            for (; tmpIndex < charArray.length; tmpIndex++) {
                tmpCharArray[userIdCharLen++] = charArray[tmpIndex];
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(tmpCharArray);
            for (int dashIndex = 0; dashIndex < tmpCharArray.length; dashIndex++) {
                int tmpDashIndex = stringBuilder.indexOf("-");
                if (tmpDashIndex == -1) {
                    break;
                }
                stringBuilder.deleteCharAt(tmpDashIndex);
            }
            this.userIds.add(DAByteConversionUtil.hexStringToAscii(stringBuilder.toString()));
            userIdIndex += DAConfigConsts.GUID_MAX_LEN_BYTES *
                    DAConfigConsts.UTF_32_MAX_LEN_BYTES;
            if (userIdIndex < this.userIdLen) {
                this.fileUtils.skip(DAConfigConsts.UTF_32_MAX_LEN_BYTES);
                userIdIndex += DAConfigConsts.UTF_32_MAX_LEN_BYTES;
            }
        }
    }
}
