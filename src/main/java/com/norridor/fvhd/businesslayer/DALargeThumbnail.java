/*
 * Wraps a single DAThumbnail reference, stored and returned unchanged.
 */
package com.norridor.fvhd.businesslayer;

public class DALargeThumbnail {
	private DAThumbnail thumbNail; 

	public DAThumbnail getThumbNail() {
		return thumbNail;
	}

	public void setThumbNail(DAThumbnail thumbNail) {
		this.thumbNail = thumbNail;
	}



}
