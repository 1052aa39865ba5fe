/*
 * Pairs a video count with a linked list of video details.
 */
package com.norridor.fvhd.businesslayer;

import java.util.LinkedList;

public class DAVideoList {

	/**
	 * Set separately and never derived from the list size, so the two can disagree.
	 */
	private int numOfVideos;
	private LinkedList<DAVideoDetails> videoList;
	
	public int getNumOfVideos() {
		return numOfVideos;
	}
	
	public LinkedList<DAVideoDetails> getVideoList() {
		return videoList;
	}
	
	public void setNumOfVideos(int numOfVideos) {
		this.numOfVideos = numOfVideos;
	}
	
	public void setVideoList(LinkedList<DAVideoDetails> videoList) {
		this.videoList = videoList;
	}
	
}
