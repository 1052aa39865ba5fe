package com.norridor.fvhd.ui;

/**
 * This enum class is used to define the types of alerts used in the application.
 */
	enum AlertTypes 
    { 
		/**
		 * Reordering these constants changes their ordinal values.
		 */
		APP_ALERT, 
		APP_FINISH_ALERT,
		VIDEO_REVIWED_ALERT,
		LOCATION_NOT_AVAILABLE;
    }
