/*
 * Holds the date and version number of the saved config file, which DASQLiteHelper writes to and
 * reads from the VersionInfo table.
 */
package com.norridor.fvhd.businesslayer;

import java.util.Date;

// The DAVersionInfo class holds info about the saved config file
public class DAVersionInfo {
private Date configFileDate;
/**
 * A long here, but the database layer reads it back with getInt.
 */
private long versionNumber;


public Date getConfigFileDate() {
	return configFileDate;
}

public long getVersionNumber() {
	return versionNumber;
}

public void setConfigFileDate(Date configFileDate) {
	this.configFileDate = configFileDate;
}

public void setVersionNumber(long versionNumber) {
	this.versionNumber = versionNumber;
}

public DAVersionInfo()
{

}

public DAVersionInfo(Date date)
{
	configFileDate = date;

}
}
