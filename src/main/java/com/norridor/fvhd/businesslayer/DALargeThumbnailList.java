/*
 * Groups large thumbnails in a linked list with a separate count; the count is set on its own and
 * is not kept in step with the list's size.
 */
package com.norridor.fvhd.businesslayer;

import java.util.LinkedList;

public class DALargeThumbnailList {
	private int numOfThumbnails;
	private LinkedList<DALargeThumbnail> thumbnailList; 
	public int getNumOfThumbnails() {
		return numOfThumbnails;
	}
	public LinkedList<DALargeThumbnail> getThumbnailList() {
		return thumbnailList;
	}
	public void setNumOfThumbnails(int numOfThumbnails) {
		this.numOfThumbnails = numOfThumbnails;
	}
	public void setThumbnailList(LinkedList<DALargeThumbnail> thumbnailList) {
		this.thumbnailList = thumbnailList;
	}


}
