package com.norridor.fvhd.businesslayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DAThumbnail {

	
	private int  thumbnailType;
	/**
	 * setThumnailSize narrows to short, so sizes above 32767 wrap to negative values.
	 */
	private short  thumnailSize;
	private byte[]  thumbnailInfo;
	 
	Bitmap bitmap;
	public DAThumbnail() {
		
	}
	
	public int getThumbnailType() {
		return thumbnailType;
	}
	public int getThumnailSize() {
		return thumnailSize;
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
	public void setThumnailSize(int thumnailSize) {
		this.thumnailSize = (short)thumnailSize;
	}
	
	// decodes using the size stored by setThumnailSize
	public void setThumbnailInfo(byte[] thumbnailInfo,int offset,int thumnailSize) {
		// The thumnailSize argument is ignored, so call setThumnailSize first. bitmap becomes null
		// when the bytes do not decode.
		this.thumbnailInfo = thumbnailInfo;
		 bitmap = BitmapFactory.decodeByteArray(thumbnailInfo, offset, this.thumnailSize);
	}
	
}
