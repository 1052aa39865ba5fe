package com.norridor.fvhd.businesslayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DAThumbnail {

	
	private int  thumbnailType;
	/**
	 * setThumbnailSize narrows to short, so sizes above 32767 wrap to negative values.
	 */
	private short  thumbnailSize;
	private byte[]  thumbnailInfo;
	 
	Bitmap bitmap;
	public DAThumbnail() {
		
	}
	
	public int getThumbnailType() {
		return thumbnailType;
	}
	public int getThumbnailSize() {
		return thumbnailSize;
	}
	
	public byte[] getThumbnailInfo() {
		return thumbnailInfo;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	public void setThumbnailType(int thumbnailType) {
		this.thumbnailType = thumbnailType;
	}
	public void setThumbnailSize(int thumbnailSize) {
		this.thumbnailSize = (short)thumbnailSize;
	}
	
	// decodes using the size stored by setThumbnailSize
	public void setThumbnailInfo(byte[] thumbnailInfo,int offset,int thumbnailSize) {
		// The thumbnailSize argument is ignored, so call setThumbnailSize first. bitmap becomes null
		// when the bytes do not decode.
		this.thumbnailInfo = thumbnailInfo;
		 bitmap = BitmapFactory.decodeByteArray(thumbnailInfo, offset, this.thumbnailSize);
	}
	
}
