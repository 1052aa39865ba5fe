package com.norridor.fvhd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video thumbnails as PNG files named by their list index, in a folder of the app's cache, so
 * the list keeps no bitmaps in memory.
 */
public class DAFileCache {

	private final File mCacheDir;

	public DAFileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), "thumbnails");
		mCacheDir.mkdirs();
	}

	public File getFile(int index) {
		return new File(mCacheDir, index + ".png");
	}

	public void saveBitmapToCache(Bitmap bitmap, int index) {
		try (FileOutputStream out = new FileOutputStream(getFile(index))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("DAFileCache", "Thumbnail " + index + " not cached", e);
		}
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
