/*
 * Plain holder for one camera's serial number, IP address, display name and an integer state, each
 * set and read through its own accessor with no checks or conversion.
 */
package com.norridor.fvhd.businesslayer;

/*
 * Maintains Camera Details (Serial No, state etc).
 */



public class DACameraDetails {
	private String cameraSerialNo;
	private String cameraIp;
	private String cameraName;
	/**
	 * Stored exactly as given, since the setter applies no range check.
	 */
	private int cameraState;
	public String getCameraIp() {
		return cameraIp;
	}
	public String getCameraName() {
		return cameraName;
	}
	public String getCameraSerialNo() {
		return cameraSerialNo;
	}
	public int getCameraState() {
		return cameraState;
	}
	public void setCameraIp(String cameraIp) {
		this.cameraIp = cameraIp;
	}
	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}
	public void setCameraSerialNo(String cameraSerialNo) {
		this.cameraSerialNo = cameraSerialNo;
	}
	public void setCameraState(int cameraState) {
		this.cameraState = cameraState;
	}
	
}
