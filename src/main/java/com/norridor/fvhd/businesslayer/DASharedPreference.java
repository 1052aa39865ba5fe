/*
 * Holds only string constants, the names of two preference stores and the keys for camera
 * identity, time settings, camera state, streaming mode and per-video details such as name,
 * incident type, length, size, thumbnail and pause time. The class has no state or behavior.
 */
package com.norridor.fvhd.businesslayer;

public class DASharedPreference {
	
	public static final String CAMERA_PREF_NAME				 	= "camera_preference";
	
	public static final String KEY_CAMERA_IP					= "camera_ip";
	public static final String KEY_CAMERA_NAME					= "camera_name";
	public static final String KEY_CAMERA_SERIAL				= "camera_serial";
	public static final String KEY_FVHD_TIME_FORMAT				= "timer_format";
	public static final String KEY_FVHD_DST_ENABLED				= "dst_enabled";
	public static final String KEY_FVHD_TIME_ZONE_OFFSET		= "time_zone_offset";
	public static final String KEY_CAMERA_STATE					= "camera_status";
	public static final String KEY_LIVE_STREAMING_MODE			= "live_streaming_mode";
	public static final String KEY_NUMBER_OF_VIDEOS				= "camera_number_of_videos";
	public static final String KEY_VIDEO_CREATION_TIME			= "video_creation_time";
	public static final String KEY_VIDEO_NAME					= "video_name";
	public static final String KEY_VIDEO_INCIDENT_TYPE			= "video_incident_type";
	public static final String KEY_VIDEO_LENGTH_DISPLAY_FORMAT	= "video_length_display_format";
	public static final String KEY_VIDEO_LENGTH_SECONDS			= "video_length_seconds";
	public static final String KEY_VIDEO_THUMBNAIL_BIT_MAP		= "thumbnail";
	public static final String KEY_THUMBNAIL_AVAILABLE			= "thumbnail_status";
	public static final String KEY_VIDEO_THUMBNAIL_DETAILS		= "video_thumbnail_details";
	public static final String KEY_VIDEO_SIZE_IN_MB				= "video_size_in_mb";
	/**
	 * The string values, not the constant names, are what get stored, so changing a value would
	 * make entries saved under the old key unreachable.
	 */
	public static final String KEY_VIDEO_PAUSE_TIME				= "video_puase_time";
	public static final String VIDEO_PLAY_PAUSE_TIME_PREF 		= "video_play_pause_preference";

}
