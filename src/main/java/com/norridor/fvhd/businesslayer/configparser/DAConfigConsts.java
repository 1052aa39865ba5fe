package com.norridor.fvhd.businesslayer.configparser;

/**
 * This class defines the constants used in configuration file parsing library.
 */

public class DAConfigConsts {

    /**  Supported FirstVu HD types */
    public static int CONF_DEVICE_FirstVu_HD = 14;

    /** Frame types found in configuration files. */
    public static final int CONF_FRMTYPE_USER_INFO = 4;
    public static final int CONF_FRMTYPE_EVENT_INFO = 6;
    public static final int CONF_FRMTYPE_MOBILE_FRAME = 12;
    public static final int CONF_FRMTYPE_WORKFLOW_FRAME = 13;

    /** Configuration file path*/
    public static final String INPUT_FILE_RELATIVE_PATH = "";
    public static final String INPUT_FILE_NAME = "/deviceconfig";

    /** Error code list to indicate the error conditions.*/
    public static final int ERROR_TYPE_NO_CONFIG = -1;
    public static final int ERROR_TYPE_INCORRECT_CONFIG = -2;
    public static final int ERROR_TYPE_INCORRECT_VERSION = -3;
    public static final int ERROR_TYPE_NEW_CONFIG = -4;
    public static final int ERROR_TYPE_AP_NOT_CONFIGURED = -5;
    public static final int ERROR_TYPE_NONE = 0;

    /** Current configuration file version*/
    public static final int CONF_FILE_VERSION = 10;

    public static long FILEVER_LEN_BYTES = 4;
    public static int FRAME_HEADER_LEN_BYTES = 20;

    public static int GUID_MAX_LEN_BYTES = 36;
    public static int UTF_32_MAX_LEN_BYTES = 4;

    public static final String SSID_ENCRYPTION_TYPE = "WPA2 PSK";

    public static int AURORA_USER_ID_LEN_BYTES = 16;
    public static int PASSWORD_HASH_LEN_BYTES = 66;
    public static int USER_ID_LEN_BYTES = 20;
    public static int PASSWORD_MAX_LEN_BYTES = 63;
    public static int SHA_256_LEN_BYTES = 32;
    public static int EVENT_ID_LEN_BYTES = 5;
    public static int WORKFLOW_ID_LEN_BYTES = 16;


}
