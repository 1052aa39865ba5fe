package com.norridor.fvhd.utils;

import android.content.Context;
import android.content.res.Resources;

import com.norridor.fvhd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Time texts of the app. The camera sends its video date as "dd/MM/yyyy" and time as "HH:mm:ss"
 * in its own local time, and its time-zone offset in minutes east of UTC.
 */
public class DATimeDateFormatter {

	private static final String CAMERA_DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";
	private static final String CAMERA_DATE_TIME_12H_PATTERN = "dd/MM/yyyy hh:mm:ss a";

	/**
	 * "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String formatTimeFromMillis(int millis) {
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Whole hours and minutes with the given words, e.g. "1 hr 30 min".
	 */
	public static String formatTimeFromMillis(int millis, String hour, String minutes) {
		int totalMinutes = millis / 60000;
		return (totalMinutes / 60) + " " + hour + " " + (totalMinutes % 60) + " " + minutes;
	}

	/**
	 * Makes format show the camera's local time. offset is in minutes east of UTC; DST adds an hour.
	 */
	public static void setUTCTimeZoneFromOffset(SimpleDateFormat format, int offset, boolean dst) {
		format.setTimeZone(new SimpleTimeZone((offset + (dst ? 60 : 0)) * 60000, "camera"));
	}

	/**
	 * A video of the camera's current day gets its age ("12 min ago"), any other the camera's date
	 * and time. currentDate and currentCalendarDate are the camera's current date and time, 24 or
	 * 12 hour; the first gives the day, the second the age. Both sides are parsed in one zone, so
	 * the difference is that of the camera's clock.
	 */
	public static String compareAndFormatDateTime(Context context, String date, String time,
			String currentDate, String currentCalendarDate) {
		String dateTime = date + " " + time;
		if (!currentDate.startsWith(date)) {
			return dateTime;
		}
		long seconds;
		try {
			String nowPattern = currentCalendarDate.length() > CAMERA_DATE_TIME_PATTERN.length()
					? CAMERA_DATE_TIME_12H_PATTERN : CAMERA_DATE_TIME_PATTERN;
			long now = utcFormat(nowPattern).parse(currentCalendarDate).getTime();
			long recorded = utcFormat(CAMERA_DATE_TIME_PATTERN).parse(dateTime).getTime();
			// A camera clock slightly behind its video times still reads as just now.
			seconds = Math.max(0, (now - recorded) / 1000);
		} catch (ParseException e) {
			return dateTime;
		}
		Resources res = context.getResources();
		String age;
		if (seconds < 60) {
			age = seconds + " " + res.getString(R.string.strSecShortForm);
		} else if (seconds < 3600) {
			age = (seconds / 60) + " " + res.getString(R.string.strMinShortForm);
		} else {
			age = (seconds / 3600) + " " + res.getString(R.string.strHrShortForm);
		}
		return age + " " + res.getString(R.string.strAgo);
	}

	private static SimpleDateFormat utcFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(new SimpleTimeZone(0, "UTC"));
		return format;
	}

	/**
	 * "HH:MM:SS" to seconds.
	 */
	public static long formatVideoDurationToSeconds(String duration) {
		long seconds = 0;
		for (String part : duration.split(":")) {
			seconds = seconds * 60 + Long.parseLong(part.trim());
		}
		return seconds;
	}

	/**
	 * "01:02:03" gives "1 hr 2 min 3 sec"; leading zero units are left out, so "00:00:05" gives
	 * "5 sec".
	 */
	public static String formatVideoDurationTime(String duration, String hr, String min, String sec) {
		long total = formatVideoDurationToSeconds(duration);
		long hours = total / 3600;
		long minutes = total / 60 % 60;
		StringBuilder text = new StringBuilder();
		if (hours > 0) {
			text.append(hours).append(' ').append(hr).append(' ');
		}
		if (hours > 0 || minutes > 0) {
			text.append(minutes).append(' ').append(min).append(' ');
		}
		return text.append(total % 60).append(' ').append(sec).toString();
	}

	public static int convertSecondsToMinutes(int seconds) {
		return seconds / 60;
	}
}
