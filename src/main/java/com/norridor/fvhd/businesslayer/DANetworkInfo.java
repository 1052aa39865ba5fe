/*
 * Holds one set of credentials: network SSID, security type and password, plus a user name,
 * password, password hash, auroraID and auroraUserName. The network getters and setters use Net
 * names over the n-prefixed fields. clearUserInfo blanks every field in one call.
 */
package com.norridor.fvhd.businesslayer;

public class DANetworkInfo {
	private String nPassword;

	private String nSecurity;

	private String nSSID;

	private String password;

	private String passwordHash;

	private String userName;

	private int auroraID;
	
	private String auroraUserName;

	/**
	 * Leaves every string null and auroraID 0 until set.
	 */
	public DANetworkInfo()
	{

	}
	/**
	 * Takes all eight values by position, network strings first and then the user fields, so
	 * swapping two same-typed arguments still compiles.
	 */
	public DANetworkInfo(String nPassword, String nSecurity, String nSSID,
			String password, String passwordHash, String userName, 
			int auroraID, String auroraUserName) {
		super();
		this.nPassword = nPassword;
		this.nSecurity = nSecurity;
		this.nSSID = nSSID;
		this.password = password;
		this.passwordHash = passwordHash;
		this.userName = userName;
		this.auroraID = auroraID;
		this.auroraUserName = auroraUserName;
	}

	public void clearUserInfo()
	{
		// Resets to empty strings instead of null, so after a clear the getters return "" and
		// callers need no null check; auroraID goes to 0.
		nPassword="";
		nSecurity="";
		nSSID="";
		password="";
		passwordHash="";
		userName="";
		auroraID = 0;
		auroraUserName="";
	}

	public int getAuroraID() {
		return auroraID;
	}

	public String getAuroraUserName() {
		return auroraUserName;
	}

	public String getNetPassword() {
		return nPassword;
	}

	public String getNetSecurity() {
		return nSecurity;
	}

	public String getNetSSID() {
		return nSSID;
	}

	public String getPassword() {
		return password;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public String getUserName() {
		return userName;
	}

	public void setAuroraID(int auroraID) {
		this.auroraID = auroraID;
	}

	public void setAuroraUserName(String auroraUserName) {
		this.auroraUserName = auroraUserName;
	}

	public void setNetPassword(String nPassword) {
		this.nPassword = nPassword;
	}

	public void setNetSecurity(String nSecurity) {
		this.nSecurity = nSecurity;
	}

	public void setNetSSID(String nSSID) {
		this.nSSID = nSSID;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
