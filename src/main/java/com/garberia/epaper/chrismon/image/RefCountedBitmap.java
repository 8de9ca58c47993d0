package com.garberia.epaper.chrismon.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

/**
 * A pooled bitmap shared by counting: it starts retained once, and the last release gives it
 * back to its pool.
 */
public class RefCountedBitmap
{
	private final Bitmap _bitmap;
	private final BitmapPool _pool;
	private Options _options;
	private int _count = 1;

	RefCountedBitmap(Bitmap bitmap, Options options, BitmapPool pool)
	{
		_bitmap = bitmap;
		_options = options;
		_pool = pool;
	}

	public Bitmap getBitmap()
	{
		return _bitmap;
	}

	/**
	 * The options the bitmap was decoded with, or null when it was drawn.
	 */
	public void setOptions(Options options)
	{
		_options = options;
	}

	public synchronized void retain()
	{
		_count++;
	}

	public void release()
	{
		synchronized (this)
		{
			if (--_count > 0)
			{
				return;
			}
		}
		_pool.returnBitmap(this);
	}

	synchronized void reuse()
	{
		_count = 1;
	}
}
