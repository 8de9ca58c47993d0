package com.garberia.epaper.chrismon.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

/**
 * A ref-counted copy of a rendered PDF page.
 */
public class RefCountedPdfBitmap extends RefCountedBitmap
{
	RefCountedPdfBitmap(Bitmap bitmap, Options options, BitmapPool pool)
	{
		super(bitmap, options, pool);
	}
}
