/*
 * Holds the protocol constants shared by both ends of the camera socket link. These are command
 * ids, marks, demographic and event codes, battery states and voltage limits, sequence bounds, the
 * TCP port, timeouts, connection result codes and the message header length. The class has no
 * methods; callers compare incoming values against these fields and put them in outgoing frames.
 */
package com.norridor.fvhd.businesslayer.socket;

public class DACameraSocketInterface {


	/* Communication */
	public static final int REQUEST = 0;
	public static final int RESPONSE = 1;

	/* Marks */
	public static final int MARKS_CAMERA = 0;
	public static final int MARKS_MOBILE_APP = 1;

	public static final int GPS_ATTACHED = 1;

	/* Ethnicity */
	public static final String ETH_WHITE = "W";
	public static final String ETH_BLACK = "B";
	public static final String ETH_ASIAN = "A";
	public static final String ETH_AMERICAN_INDIAN = "I";
	public static final String ETH_LATINO = "L";
	public static final String ETH_OTHER = "O";

	/* Age Group */
	public static final String AGE_ZERO_TO_NINETEEN = "1";
	public static final String AGE_TWENTY_TO_TWENTY_NINE = "2";
	public static final String AGE_THIRTY_TO_THIRTY_NINE = "3";
	public static final String AGE_FORTY_TO_FORTY_NINE = "4";
	public static final String AGE_FIFTY_AND_ABOVE = "5";

	/* Gender */
	public static final String GENDER_MALE = "M";
	public static final String GENDER_FEMALE = "F";

	/* Event Type */
	public static final String EVENT_TRAFFIC_STOP = "00001";
	public static final String EVENT_DUI = "00002";
	public static final String EVENT_ACCIDENT = "00003";
	public static final String EVENT_PURSUIT = "00004";
	public static final String EVENT_WARNING = "00005";


	/**
	 * A larger battery state means less charge, from 0x00 for full to 0x03 for empty.
	 */
	public static final byte BATTERY_STATE_FULL = 0x00;
	public static final byte BATTERY_STATE_MEDIUM = 0x01;
	public static final byte BATTERY_STATE_LOW = 0x02;
	public static final byte BATTERY_STATE_EMPTY = 0x03;

	public static final String NOTIFICATION_FROM_FVHD = "fvhd notification";
	public static final String BROADCAST_LOG_OFF ="logOff";
	public static final String SOCKET_WRITE_FAILED ="socket error";

	/**
	 * The voltage limits fall in this order: FULL_UL 3700, then FULL_LL 3642, then MEDIUM_LL 3585,
	 * then LOW_LL 3480. A reading of 3600 therefore lies between the medium and full lower limits.
	 */
	public static final int FVHD_VOLTAGE_FULL_UL = 3700;
	public static final int FVHD_VOLTAGE_FULL_LL = 3642;
	public static final int FVHD_VOLTAGE_LOW_LL = 3480;
	public static final int FVHD_VOLTAGE_MEDIUM_LL = 3585;



	/**
	 * Sequence ids start at 0. Requests end at 200, while the FVHD bound of 255 is the largest
	 * value an unsigned byte can hold.
	 */
	public static final int MSG_REQUEST_SEQ_ID_START = 0;
	public static final int MSG_REQUEST_SEQ_ID_END = 200;
	public static final int MSG_FVHD_REQUEST_SEQ_ID_END = 255;

	/* GPS States */
	public static final int LOCATION_ATTACHED = 1;
	public static final int LOCATION_TRACKED = 2;
	public static final int LOCATION_NOT_ATTACHED = 0;

	/* Daylight Saving constant */
	public static final int DST_ENABLE = 1;

	public static final int DST_DISABLE = 0;

	public static final int TWELVE_HOUR_FORMAT = 1;
	public static final int TWENTY_FOUR_HOUR_FORMAT = 0;

	public static final int VIDEO_REVIEWED = 1;

	public static final int sizeOfChar = 1;

	// Mobile app command id
	public static final int FVHD_COMMAND_START = 0x0A;
	/**
	 * ALIVE has the same value as FVHD_COMMAND_START, so the keep-alive is the first id in the
	 * command range.
	 */
	public static final int ALIVE = 0x0A;
	public static final int ACK = 0x0B;  // ack
	public static final int AUTHENTICATE = 0x0C;
	public static final int LOG_OFF = 0x0D;
	public static final int LIST_VIDEO = 0x0E;
	public static final int VIDEO_DETAILS = 0x0F;

	public static final int STOP_REC_VIDEO_STREAM = 0x10;
	public static final int STOP_STREAM = 0x11;

	public static final int START_RECORD = 0x12;
	public static final int STOP_RECORD = 0x13;


	public static final int DIAGNOSTIC_INFO = 0x14;

	public static final int IDENTIFY = 0x15;

	public static final int META_DATA_REQ = 0x16;

	public static final int MARK_LIST = 0x17;
	public static final int GPS_INFO = 0x18;

	public static final int AUTH_SUCCESS = 0x19;

	public static final int AUTH_FAILURE = 0x1A;
	public static final int LIST_LARGE_THUMBNAIL = 0x1B;
	public static final int LIVE_STREAM = 0x1C;
	public static final int RECORDED_VIDEO_STREAM = 0x1D;

	public static final int META_DATA_EDIT = 0x1E;
	public static final int MARK_EDIT = 0x1F;

	/**
	 * INVALID_PROFILE_ID is a byte, and its value 0x00 lies below the command id range.
	 */
	public static final byte INVALID_PROFILE_ID = 0x00;

	/**
	 * FVHD_COMMAND_END equals MARK_EDIT. This closes the command range 0x0A to 0x1F, which holds
	 * 22 ids.
	 */
	public static final int FVHD_COMMAND_END = 0x1F;

	// Camera states
	public static final int CAMERA_STATE_STANDBY = 0;
	public static final int CAMERA_STATE_RECORDING = 1;
	public static final int CAMERA_STATE_PRE_EVENT = 2;


	public static final int FVHD_TCP_PORT = 7123;
	public static final int PING_TIME_OUT = 20000;

	/**
	 * The connection result codes 32 and 33 come right after the highest command id, 0x1F (31), so
	 * they never collide with a command.
	 */
	public static final int SOCKET_CONNECT_SUCCESS = 32;
	public static final int SOCKET_CONNECT_FAILED = 33;
	public static final int SOCKET_CONNECT_TIME_OUT = 50000; // 50 Seconds

	/**
	 * These two fields are not final, unlike the rest, so their values can be changed at run time.
	 */
	public static int SOCKET_CLOSED = -1;
	public static int SOCKET_ACTIVE = 1;

	/**
	 * Every message starts with an eight-byte header. The reader must take in exactly this many
	 * bytes before it knows how long the payload is.
	 */
	public static final int MSG_HEADER_LEN = 8;
}
