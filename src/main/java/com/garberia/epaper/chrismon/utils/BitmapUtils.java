package com.garberia.epaper.chrismon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.inject.Inject;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtils
{
	@Inject
	public BitmapUtils()
	{
	}

	/**
	 * Options decoding into the given bitmap (a new one when it is null) at the sample size; the
	 * result is mutable so it can be reused in turn.
	 */
	public BitmapFactory.Options createOptionsToRecycle(Bitmap bitmap, int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inBitmap = bitmap;
		options.inMutable = true;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}
}
