/*
 * Holds one camera diagnostic snapshot: battery state, camera status and remaining memory in
 * seconds. The battery setter turns a raw reading into one of the socket interface's battery
 * constants, while the other setters store values as given.
 */
package com.norridor.fvhd.businesslayer;

import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;

public class DADiagnosticInfo {
	
	private int mBatteryState;
	private int mCameraStatus;
	private int memLeftInSeconds;
	
	public int getBatteryState() {
		return mBatteryState;
	}
	public int getCameraState() {
		return mCameraStatus;
	}
	public int getMemLeftInSeconds() {
		return memLeftInSeconds;
	}
	// Maps the raw battery reading to a state, 0 for the highest range down to 3 for the lowest
	public void setBatteryState(int batteryValue) {
		// Branches are tested in order, so the shared bounds go to the higher state: 3642 gives
		// FULL, 3585 gives MEDIUM, 3480 gives LOW and 3479 gives EMPTY.
		if (batteryValue >= 3642)
		{
            mBatteryState = DACameraSocketInterface.BATTERY_STATE_FULL;
		}
		else if ((batteryValue >= 3585) && 
				(batteryValue <= 3642))
		{
			mBatteryState = DACameraSocketInterface.BATTERY_STATE_MEDIUM;
		}
		else if ((batteryValue >= 3480) && 
				(batteryValue <= 3585))
		{
			mBatteryState = DACameraSocketInterface.BATTERY_STATE_LOW;
		}
		else
		{
			mBatteryState = DACameraSocketInterface.BATTERY_STATE_EMPTY;
		}
	}
	public void setCameraStatus(int cameraStatus) {
		this.mCameraStatus = cameraStatus;
	}
	public void setMemLeftInSeconds(int memLeftInSeconds) {
		this.memLeftInSeconds = memLeftInSeconds;
	}
	

}
