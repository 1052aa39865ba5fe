package com.norridor.fvhd.businesslayer.configparser;

import com.norridor.fvhd.utils.DAByteConversionUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * This class has functionality of parsing configuration files.
 */
public class DAConfigParser {
    private int apCount;
    private ArrayList<DAEventInfo> eventInfo;
    private String filePath = null;
    private DAFileUtils fileUtils;
    private long fileVersion = 0L;
    private FileInputStream fis = null;
    private DataInputStream dis = null;
    private boolean bParsed;
    private Date fileModificationDate;
    private ArrayList<DAMobileAPProfile> apProfile;
    private ArrayList<DAUserInfoFrame> userInfo;
    private ArrayList<DAWorkflowInfo> workflowInfo;
    private static DAConfigParser mInstance = null;

    private DAConfigParser() {
        this.dis = null;
        this.fileUtils = null;
        this.apCount = 0;
        this.apProfile = new ArrayList();
        this.userInfo = new ArrayList();
        this.eventInfo = new ArrayList();
        this.workflowInfo = new ArrayList();
        this.bParsed = false;
    }

    /**
     * Function to get the configuration parser singleton object.
     * @return DAConfigParser
     *  This is the return object
     */
    public static DAConfigParser getInstance() {
        if (null == mInstance) {
            mInstance = new DAConfigParser();
        }
        return mInstance;
    }

    /**
     * Function to validate the user credentials with the configuration information
     * @param userIDString
     *  The user name string
     * @param pwdString
     *  The password string to validate
     * @param expectedPwdHashstring
     *  The expected password hash string
     * @return boolean
     *  This is the return object
     */
    public static boolean validateUser(String userIDString, String pwdString,
                                       String expectedPwdHashstring) {
        MessageDigest sha256;
        int pwdLen = 0;
        int userIdLen = 0;
        byte[] pwdBytes = null;
        byte[] pwdUserByteArray = new byte[DAConfigConsts.USER_ID_LEN_BYTES];
        try {
            pwdBytes = pwdString.getBytes("UTF-8");
            userIdLen = userIDString.getBytes("UTF-8").length;
            // Get the password characters.
            pwdLen = pwdString.getBytes("UTF-8").length;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (userIdLen > DAConfigConsts.USER_ID_LEN_BYTES) {
            userIdLen = DAConfigConsts.USER_ID_LEN_BYTES;
        }
        if (pwdLen > DAConfigConsts.PASSWORD_MAX_LEN_BYTES) {
            pwdLen = DAConfigConsts.PASSWORD_MAX_LEN_BYTES;
        }
        System.arraycopy(userIDString.getBytes(), 0, pwdUserByteArray, 0, userIdLen);

        for (int pwdUserByteIndex = 0; pwdUserByteIndex < userIdLen; pwdUserByteIndex++) {
            if ((pwdUserByteArray[pwdUserByteIndex]) >= 65 &&
                    (pwdUserByteArray[pwdUserByteIndex]) <= 90) {
                pwdUserByteArray[pwdUserByteIndex] += 32;
            }
        }

        if (userIdLen < DAConfigConsts.USER_ID_LEN_BYTES) {
            for (int index = userIdLen; index < DAConfigConsts.USER_ID_LEN_BYTES; index++) {
                pwdUserByteArray[index] = ' ';
            }
        }
        byte[] byteArray = new byte[pwdUserByteArray.length];
        int i = 0;
        if (pwdLen > 0) {
            for (int userIdIndex = 0; userIdIndex < byteArray.length; userIdIndex++) {
                byteArray[userIdIndex] = (byte) (pwdUserByteArray[userIdIndex] ^ pwdBytes[i %
                        pwdLen]);
                i++;
            }
        }

        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            byte[] hash = sha256.digest(byteArray);
            byteArray = new byte[DAConfigConsts.SHA_256_LEN_BYTES * 2];
            i = 0;
            for (int j = 0; j < DAConfigConsts.SHA_256_LEN_BYTES; j++) {
                byte[] value = String.format("%02x", hash[j]).getBytes();
                byteArray[i++] = value[0];
                byteArray[i++] = value[1];
            }
            byte[] finalArray = new byte[byteArray.length + pwdLen];
            System.arraycopy(pwdBytes, 0, finalArray, 0, pwdLen);
            System.arraycopy(byteArray, 0, finalArray, pwdLen, byteArray.length);
            String pwdHashed = DAByteConversionUtil.bytesToHexString(sha256.digest(finalArray));
            byte[] saltBytes = new byte[2];
            saltBytes[0] = 0x00;
            saltBytes[1] = (byte) pwdLen;

            char[] etHashArray = new char[DAConfigConsts.PASSWORD_HASH_LEN_BYTES];
            char[] saltChars = DAByteConversionUtil.bytesToHexString(saltBytes).toCharArray();
            // Prefix through first part of hash
            System.arraycopy(pwdHashed.toCharArray(), 0, etHashArray, 0, 12);
            // Salt byte for index 1
            System.arraycopy(saltChars, 2, etHashArray, 12, 1);
            // First part of hash
            System.arraycopy(pwdHashed.toCharArray(), 12, etHashArray, 13, 32);
            // Salt byte for index 2
            System.arraycopy(saltChars, 3, etHashArray, 45, 1);
            // Remaining hash array
            System.arraycopy(pwdHashed.toCharArray(), 44, etHashArray, 46, 20);

            // Prefix (12) + Salt byte (1) + First part of hash (32) + Second salt byte (1) +
            // Second part of hash (20)
            if (Arrays.equals(etHashArray, expectedPwdHashstring.toCharArray())) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * API to validate the configuration file path.
     * @param path
     *      The configuration file path.
     */
    public int checkIfFileExists(String path) {
        File file = null;
        if (path != null) {
            file = new File(path);

            if (!file.exists()) {
                return DAConfigConsts.ERROR_TYPE_NO_CONFIG;
            }
        } else {
            return DAConfigConsts.ERROR_TYPE_NO_CONFIG;
        }
        return DAConfigConsts.ERROR_TYPE_NONE;
    }

    /**
     * API to get the information about the configured telemetry events.
     * @return ArrayList<DAEventInfo>
     *  This is the return object for event info.
     */
    public ArrayList<DAEventInfo> getEventInfo() {
        return eventInfo;
    }

    /**
     * API to get the date and time when the configuration file modified last time.
     * @return Date
     *  This is the return object for file modification date.
     */
    public Date getFileModificationDate() {
        return fileModificationDate;
    }

    /**
     * API to get the file version.
     * @return long
     *  This is the return object for file version.
     */
    public long getFileVersion() throws IOException {
        return fileVersion;
    }

    /**
     * API to get the mobile AP configuration information.
     * @return ArrayList<DAMobileAPProfile>
     *  This is the return object for AP details.
     */
    public ArrayList<DAMobileAPProfile> getMobileAPDetails() throws IOException {
        return apProfile;
    }

    /**
     * API to get number of users configured.
     * @return int
     *  This is the return object having number of users configured.
     */
    public int getNumberOfUsers() {
        return userInfo.size();
    }


    /**
     * API to get the details of user information.
     * @return DAUserInfoFrame
     *  This is the return object to indicate user data frame.
     */

    public DAUserInfoFrame getUserInfo(int i)
            throws IOException {
        return userInfo.get(i);
    }

    /**
     * API to get the information about configured workflows.
     * @return ArrayList<DAWorkflowInfo>
     *  This is the return object for workflow info.
     */
    public ArrayList<DAWorkflowInfo> getWorkflowInfo() {
        return workflowInfo;
    }

    /**
     * API to initialize the configuration parser by passing the configuration file path.
     * @return int
     *  This is the return object for initialization.
     */
    public int initConfigParser(String filePath) {
        this.filePath = filePath;
        File file = new File(filePath);

        if (file.exists()) {
            fileModificationDate = new Date(file.lastModified());
            return DAConfigConsts.ERROR_TYPE_NONE;
        }
        return DAConfigConsts.ERROR_TYPE_NO_CONFIG;
    }

    /**
     * API to parse the configuration file .
     */
    public int parseConfigFile()
            throws IOException {
        if (bParsed) {
            return DAConfigConsts.ERROR_TYPE_NONE;
        }
        if (filePath == null) {
            return DAConfigConsts.ERROR_TYPE_NO_CONFIG;
        }
        try {
            fis = new FileInputStream(filePath);
            dis = new DataInputStream(new BufferedInputStream(fis));
            fileUtils = new DAFileUtils(dis);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (dis.available() < DAConfigConsts.FRAME_HEADER_LEN_BYTES) {
            return DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG;
        }
        fileVersion = fileUtils.readIntNoEncryption();
        if (fileVersion != DAConfigConsts.CONF_FILE_VERSION) {
            return DAConfigConsts.ERROR_TYPE_INCORRECT_VERSION;
        }

        DAFrameHeader frameHeader = new DAFrameHeader(fileUtils);
        while (dis.available() > 0) {
            frameHeader.readFrameHeader();
            switch (frameHeader.getFrameType()) {
                case DAConfigConsts.CONF_FRMTYPE_USER_INFO:
                    DAUserInfoFrame userInfoFrame = new DAUserInfoFrame(fileUtils);
                    userInfoFrame.setFrameHeader(frameHeader);
                    userInfoFrame.readUserInfo();
                    userInfo.add(userInfoFrame);
                    break;

                case DAConfigConsts.CONF_FRMTYPE_EVENT_INFO:
                    DAEventInfo event = new DAEventInfo(fileUtils);
                    event.setFrameHeader(frameHeader);
                    event.readEventInfo();
                    eventInfo.add(event);
                    break;

                case DAConfigConsts.CONF_FRMTYPE_MOBILE_FRAME:
                    ++apCount;
                    DAMobileAPProfile mobileAP = new DAMobileAPProfile(fileUtils);
                    mobileAP.setFrameHeader(frameHeader);
                    mobileAP.readAPProfile();
                    apProfile.add(mobileAP);
                    break;

                case DAConfigConsts.CONF_FRMTYPE_WORKFLOW_FRAME:
                    DAWorkflowInfo workflowFrame = new DAWorkflowInfo(fileUtils);
                    workflowFrame.setFrameHeader(frameHeader);
                    workflowFrame.readWorkflowInfo();
                    workflowInfo.add(workflowFrame);
                    break;

                default:
                    fileUtils.skip(frameHeader.getDataLength());
                    break;
            }
        }
        if (apCount == 0) {
            return DAConfigConsts.ERROR_TYPE_AP_NOT_CONFIGURED;
        }
        if (userInfo.size() == 0) {
            return DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG;
        }
        bParsed = true;
        return DAConfigConsts.ERROR_TYPE_NONE;
    }

    /**
     * API to reset the configuration parser and release the opened file streams.
     */
    public void reset() {
        this.filePath = null;
        this.fileVersion = -1L;
        try {
            if (fis != null) {
                this.fis.close();
            }
            if (dis != null) {
                this.dis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.fileUtils = null;
        this.apCount = 0;
        if (apProfile.size() != 0) {
            apProfile.removeAll(apProfile);
        }
        if (userInfo.size() != 0) {
            userInfo.removeAll(userInfo);
        }
        if (eventInfo.size() != 0) {
            eventInfo.removeAll(eventInfo);
        }
        if (workflowInfo.size() != 0) {
            workflowInfo.removeAll(workflowInfo);
        }
        this.fileModificationDate = null;
        this.bParsed = false;
    }
}
