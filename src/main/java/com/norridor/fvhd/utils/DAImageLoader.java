package com.norridor.fvhd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norridor.fvhd.R;

/**
 * Shows the thumbnails DAFileCache holds for the video list.
 */
public class DAImageLoader {

	private final DAFileCache mFileCache;

	public DAImageLoader(Context context) {
		mFileCache = new DAFileCache(context);
	}

	/**
	 * A missing file shows the default thumbnail, so a recycled row never keeps another video's.
	 */
	public void DisplayImage(int index, ImageView imageView) {
		Bitmap bitmap = BitmapFactory.decodeFile(mFileCache.getFile(index).getPath());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ic_thumbnail);
		}
	}
}
