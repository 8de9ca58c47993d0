package com.garberia.epaper.chrismon.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.Dimension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out ref-counted bitmaps, reusing released ones of the same size and config. Every bitmap
 * it holds, in use or waiting for reuse, counts against a budget of a quarter of the heap.
 */
@Singleton
public class BitmapPool
{
	private final long _maxBytes = Runtime.getRuntime().maxMemory() / 4;
	private final Set<RefCountedBitmap> _inUse = new HashSet<RefCountedBitmap>();
	private final List<RefCountedBitmap> _unused = new ArrayList<RefCountedBitmap>();
	private long _bytes;

	@Inject
	public BitmapPool()
	{
	}

	/**
	 * A bitmap of the size and config, reused when one was released, else created; null for an
	 * empty size or when the budget has no room for it even after draining.
	 */
	public synchronized RefCountedBitmap getBitmap(Dimension size, Bitmap.Config config, boolean erase)
	{
		for (Iterator<RefCountedBitmap> it = _unused.iterator(); it.hasNext(); )
		{
			RefCountedBitmap candidate = it.next();
			Bitmap bitmap = candidate.getBitmap();
			if (bitmap.getWidth() == size.width && bitmap.getHeight() == size.height && bitmap.getConfig() == config)
			{
				it.remove();
				candidate.reuse();
				_inUse.add(candidate);
				if (erase)
				{
					bitmap.eraseColor(Color.TRANSPARENT);
				}
				return candidate;
			}
		}
		if (size.width <= 0 || size.height <= 0)
		{
			// the size of an image that could not be read
			return null;
		}
		if (!canCreateBitmap(size.width, size.height, config))
		{
			drain();
			if (!canCreateBitmap(size.width, size.height, config))
			{
				DpsLog.w(DpsLogCategory.BITMAP_POOLING, "BitmapPool: no room for %dx%d (%d of %d bytes used)", size.width, size.height, _bytes, _maxBytes);
				return null;
			}
		}
		return track(new RefCountedBitmap(Bitmap.createBitmap(size.width, size.height, config), null, this));
	}

	public synchronized RefCountedBitmap refCountBitmap(Bitmap bitmap, Options options)
	{
		return bitmap == null ? null : track(new RefCountedBitmap(bitmap, options, this));
	}

	public synchronized RefCountedPdfBitmap refCountPdfBitmap(Bitmap bitmap, Options options)
	{
		return bitmap == null ? null : track(new RefCountedPdfBitmap(bitmap, options, this));
	}

	public synchronized boolean canCreateBitmap(int width, int height, Bitmap.Config config)
	{
		return _bytes + (long) width * height * bytesPerPixel(config) <= _maxBytes;
	}

	/**
	 * Frees the bitmaps waiting for reuse.
	 */
	public synchronized void drain()
	{
		for (RefCountedBitmap unused : _unused)
		{
			_bytes -= unused.getBitmap().getAllocationByteCount();
			unused.getBitmap().recycle();
		}
		DpsLog.d(DpsLogCategory.BITMAP_POOLING, "BitmapPool.drain freed %d bitmaps, %d bytes still in use", _unused.size(), _bytes);
		_unused.clear();
	}

	/**
	 * Drains the pool; releaseAll also lets go of the bitmaps still in use, which are then freed
	 * on their last release instead of coming back.
	 */
	public synchronized void releaseResources(boolean releaseAll)
	{
		drain();
		if (releaseAll)
		{
			_inUse.clear();
			_bytes = 0;
		}
	}

	/**
	 * Called on the last release of a bitmap.
	 */
	synchronized void returnBitmap(RefCountedBitmap refCountedBitmap)
	{
		Bitmap bitmap = refCountedBitmap.getBitmap();
		if (!_inUse.remove(refCountedBitmap))
		{
			bitmap.recycle();
		}
		else if (bitmap.isMutable())
		{
			_unused.add(refCountedBitmap);
		}
		else
		{
			_bytes -= bitmap.getAllocationByteCount();
			bitmap.recycle();
		}
	}

	private <T extends RefCountedBitmap> T track(T refCountedBitmap)
	{
		_inUse.add(refCountedBitmap);
		_bytes += refCountedBitmap.getBitmap().getAllocationByteCount();
		return refCountedBitmap;
	}

	private static int bytesPerPixel(Bitmap.Config config)
	{
		switch (config)
		{
			case ALPHA_8:
				return 1;
			case RGB_565:
			case ARGB_4444:
				return 2;
			case RGBA_F16:
				return 8;
			default:
				return 4;
		}
	}
}
