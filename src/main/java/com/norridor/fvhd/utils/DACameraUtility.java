/*
 * Converts camera state codes to and from localized strings, maps battery codes to drawable ids,
 * and stores the last known camera details in the private "camera_preference" shared preferences.
 * The two string conversions use the same three string resources, so for the three known states
 * one undoes the other. Each getter opens the same preferences by name and returns a default when
 * setCameraDetails or setCameraState has not yet stored that key: null for the strings, -1 for the
 * status, 0 for the video count.
 */
package com.norridor.fvhd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;

public class DACameraUtility {
	Context context=null;	
	public DACameraUtility(Context c)
	{
		context=c;
	}
	
	
	/**
	 * The match is exact and case-sensitive against the current locale's strings; any other text
	 * gives -1, and a null state throws NullPointerException from equals.
	 */
	public int GetCameraStateForString(String state)
	{
		if(state.equals(context.getString(R.string.strCameraStatePreEvent)))return DACameraSocketInterface.CAMERA_STATE_PRE_EVENT;
		else if(state.equals(context.getString(R.string.strCameraStateRecording)))return DACameraSocketInterface.CAMERA_STATE_RECORDING;
		else if(state.equals(context.getString(R.string.strCameraStateStandby)))return DACameraSocketInterface.CAMERA_STATE_STANDBY;
		else 
		return -1;
	}
	
	/**
	 * Static, so it needs no context; an unknown code falls back to the same icon as
	 * BATTERY_STATE_MEDIUM, so the result cannot tell the two apart.
	 */
	public static int getBatteryStateResId(int batteryState) {
		int batteryStateResId = 0;
		switch (batteryState) {
		case DACameraSocketInterface.BATTERY_STATE_FULL:
			batteryStateResId = R.drawable.ic_battery_04;
			break;
		case DACameraSocketInterface.BATTERY_STATE_MEDIUM:
			batteryStateResId = R.drawable.ic_battery_03;
			break;
		case DACameraSocketInterface.BATTERY_STATE_LOW:
			batteryStateResId = R.drawable.ic_battery_02;
			break;
		case DACameraSocketInterface.BATTERY_STATE_EMPTY:
			batteryStateResId = R.drawable.ic_battery_01;
			break;
		default:
			batteryStateResId = R.drawable.ic_battery_03;
			break;						
		}		
		return batteryStateResId;
	}
	
	/**
	 * Inverse of GetCameraStateForString for 0-2. Other codes return fixed, non-localized text.
	 */
	public String GetStringForCameraState(int state)
	{
		switch(state)
		{
		case DACameraSocketInterface.CAMERA_STATE_PRE_EVENT:
			return context.getString(R.string.strCameraStatePreEvent);
			
		case DACameraSocketInterface.CAMERA_STATE_RECORDING:
			return context.getString(R.string.strCameraStateRecording);
			
		case DACameraSocketInterface.CAMERA_STATE_STANDBY:
			return context.getString(R.string.strCameraStateStandby);
		default:
			return "In Correct state ";
		}
		
	}
	
	public String getCameraIp() {
		
		SharedPreferences preferences = context.getSharedPreferences("camera_preference", Context.MODE_PRIVATE);
		return preferences.getString("camera_ip", null);
	}

	public String getCameraName() {
		SharedPreferences preferences = context.getSharedPreferences("camera_preference", Context.MODE_PRIVATE);
		return preferences.getString("camera_name", null);
	}
	public int getCameraState() {
		SharedPreferences preferences = context.getSharedPreferences("camera_preference", Context.MODE_PRIVATE);
		// -1 means no status has been stored, the same value GetCameraStateForString returns for
		// unknown text.
		return preferences.getInt("camera_status", -1);
	}
	
	public int getTotalNoOfVideos() {
		SharedPreferences preferences = context.getSharedPreferences("camera_preference", Context.MODE_PRIVATE);
		return preferences.getInt("camera_number_of_videos", 0);
	}

	public void setCameraDetails(int status, String ip, String name, String serial, int totalNoVideos) {
		// All five keys go through one editor, so they are applied together when commit runs.
		SharedPreferences preferences = context.getSharedPreferences("camera_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("camera_status", status);
		editor.putString("camera_ip", ip);
		editor.putString("camera_name", name);
		editor.putString("camera_serial", serial);
		editor.putInt("camera_number_of_videos", totalNoVideos);
		
		// commit writes synchronously to disk on the calling thread.
		editor.commit();
	}

	public void setCameraState(int cameraStatus) {
		SharedPreferences preferences = context.getSharedPreferences("camera_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		// Only the status key changes; ip, name, serial and video count keep their stored values.
		preferencesEditor.putInt("camera_status", cameraStatus);
		
	
		preferencesEditor.commit();
	}
}
