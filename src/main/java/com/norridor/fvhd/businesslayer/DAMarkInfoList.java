/*
 * Holds the marks for one video by name; setMarkInfo keeps the caller's list itself, so later
 * changes to that list show here.
 */
package com.norridor.fvhd.businesslayer;

import java.util.ArrayList;

public class DAMarkInfoList {
	ArrayList<DAMarkInfo> markList;
    String videoName;

	public ArrayList<DAMarkInfo> getMarkList() {
		return markList;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setMarkInfo(ArrayList<DAMarkInfo> markList) {
		this.markList = markList;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
    
    
}
