/*
 * Decodes images into ref-counted bitmaps that are either taken from BitmapPool or registered with
 * it. MAX_BITMAP_SIZE caps decode size by way of a power-of-two inSampleSize. Each decode first
 * reads only the bounds, then computes the sample size and the scaled dimensions. At full size it
 * decodes into a pooled bitmap of exactly those dimensions; otherwise it decodes a fresh bitmap
 * and hands it to the pool. A separate asset path skips the pool and passes its Options back to
 * the caller, so the next call can decode into the previous bitmap.
 */
package com.garberia.epaper.chrismon.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.content.MemoryManager;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.Asset;
import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.foliomodel.Overlay;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.utils.BitmapUtils;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.FileUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapFactory {
	/**
	 * Evaluated once at class load from the system display metrics; the value is always 2048 or
	 * 4096.
	 */
	public static final int MAX_BITMAP_SIZE = getMaxBitmapSize();

	@Inject
	FileUtils _fileUtils;
	@Inject	SettingsService _settingService;
	@Inject	BitmapUtils _bitmapUtils;
	@Inject	BitmapPool _bitmapPool;
	/**
	 * This static field is filled by static injection, not per instance.
	 */
	@Inject	static DeviceUtils _deviceUtils;
	@Inject FolioViewModel _model;
	@Inject	MemoryManager _memoryManager;

	@Inject
	public BitmapFactory() {
		// Depends on the application graph being ready at construction time.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}	
	
	/**
	 * Callers pass back the Options returned by the previous call; its inBitmap holds the last
	 * decoded bitmap, so the next decode can reuse that memory.
	 */
	public Options decodeAssetWithoutBitmapPool(Article article, Overlay overlay, IContentLifecycle.LifecycleState state, Asset asset, Options options) {
		Bitmap bitmap = null;
		
		if (options == null) {
			options = new Options();
			// The bitmap must be mutable for a later call to decode into it.
			options.inMutable = true;
			options.inSampleSize = getMinimumInSampleSize(asset.size);
		} else if (options.inBitmap != null && (options.inSampleSize != 1  
				|| (asset.size.width != options.inBitmap.getWidth() || asset.size.height != options.inBitmap.getHeight()))) { 
			// A held bitmap is kept only when the sample size is 1 and its size matches the asset
			// exactly. Otherwise it is recycled and the sample size is recomputed; for example, a
			// 3000x2000 asset with a 2048 cap gets a sample size of 2.
			options.inBitmap.recycle();
			options.inBitmap = null;
			options.inSampleSize = getMinimumInSampleSize(asset.size);
		}
		
		String path = asset.uri.getPath();
		try {
			bitmap = android.graphics.BitmapFactory.decodeFile(path, options);	
		}
		catch (OutOfMemoryError e) {
			// After an OutOfMemoryError, bitmap stays null, so the returned Options carry inBitmap
			// = null and the next call starts without a reusable bitmap.
			_memoryManager.onOutOfMemory(overlay, state);
		}
		options.inBitmap = bitmap;
		return options;
	}

	public RefCountedBitmap decodeFile(final String rawFilePath) {
		String filePath = _fileUtils.normalizeUnicodeInFilePath(rawFilePath);
		Dimension dimensions = getDimensions(filePath);
		int sampleSize = getMinimumInSampleSize(dimensions);

		dimensions = getScaledDimensions(dimensions, sampleSize);
		RefCountedBitmap bitmap = null;
		// Only full-size decodes take a pooled bitmap of the exact target size. If the pool has
		// none, the method returns null.
		if (sampleSize == 1) {
			bitmap = _bitmapPool.getBitmap(dimensions, Bitmap.Config.ARGB_8888, false);
			if (bitmap != null) {
				Options options = _bitmapUtils.createOptionsToRecycle(
						bitmap.getBitmap(), sampleSize);
				Bitmap realBitmap = android.graphics.BitmapFactory.decodeFile(filePath, options);
				// Reuse succeeded only if the decoder returned the very pooled object; anything
				// else means the pixels did not land in it.
				if (realBitmap != null && realBitmap == bitmap.getBitmap()) {
					bitmap.setOptions(options);
				} else {
					//could not reuse, drop
					bitmap.release();
					bitmap = null;
				}
			}
		} else {
			// Subsampled decodes allocate a fresh bitmap, which is then handed to the pool to be
			// ref-counted.
			Options options = _bitmapUtils.createOptionsToRecycle(null,
					sampleSize);
			Bitmap realBitmap = android.graphics.BitmapFactory.decodeFile(filePath, options);
			bitmap = _bitmapPool.refCountBitmap(realBitmap, options);
		}
		if (bitmap == null) {
			DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeFile failed.");
		}
		return bitmap;
	}

	public RefCountedBitmap decodeByteArray(final byte[] data, final int offset, final int length) {
		Dimension dimensions = getDimensions(data, offset, length);
		int sampleSize = getMinimumInSampleSize(dimensions);
		dimensions = getScaledDimensions(dimensions, sampleSize);

		RefCountedBitmap bitmap = null;
		// Same flow as decodeFile, but the image is read from the given slice of the byte array.
		if (sampleSize == 1) {
			bitmap = _bitmapPool.getBitmap(dimensions, Bitmap.Config.ARGB_8888, false);
			if (bitmap != null) {
				Options options = _bitmapUtils.createOptionsToRecycle(bitmap.getBitmap(), 1);
				Bitmap realBitmap = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
				if (realBitmap != null && realBitmap == bitmap.getBitmap()) {
					bitmap.setOptions(options);
				} else {
					DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeByteArray failed.");
					//could not reuse, drop
					bitmap.release();
					bitmap = null;
				}
			}
		} else {
			Options options = _bitmapUtils.createOptionsToRecycle(null, sampleSize);
			Bitmap realBitmap = android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
			bitmap = _bitmapPool.refCountBitmap(realBitmap, options);
		}
		if (bitmap == null) {
			DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeFile failed.");
		}
		return bitmap;
	}
	
	/**
	 * Example with a 2048 cap and a 5000x3000 image: the longer side gives ceil(5000/2048) = 3,
	 * rounded up to the next power of two = 4, so the decoded size is 1250x750. Images within the
	 * cap get 1.
	 */
	public int getMinimumInSampleSize(Dimension size) {
		int sampleSize = 1;
		if (size.width > MAX_BITMAP_SIZE || size.height > MAX_BITMAP_SIZE) {
			int dimSize = (int) (size.width > size.height ? Math.ceil(size.width/ (double) MAX_BITMAP_SIZE) : Math.ceil(size.height/ (double) MAX_BITMAP_SIZE));
			sampleSize = (int) (Math.pow(2, (int) Math.ceil(Math.log(dimSize)/Math.log(2))));
		}

		return sampleSize;
	}


	public Dimension getScaledDimensions(Dimension dimensions, int sampleSize) {
		final Dimension calculatedDimensions;
		// Integer division truncates, so 5001/4 gives 1250. A sample size of 1 returns the same
		// Dimension instance, and values below 1 throw.
		if (sampleSize >= 1) {
			if (sampleSize == 1) {
				calculatedDimensions = dimensions;	
			} else {
				calculatedDimensions = new Dimension(dimensions.width / sampleSize, dimensions.height / sampleSize);
			}
		} else {
			throw new IllegalArgumentException("inSample size must be greater than 0");
		}
		return calculatedDimensions;
	}


	/**
	 * Returns src itself when the size already matches; otherwise a pooled bitmap, leaving src
	 * unreleased, or null when the pool has no room for one.
	 */
	public RefCountedBitmap createScaledBitmap(final RefCountedBitmap src, final int dstWidth, final int dstHeight) {
		Bitmap bitmap = src.getBitmap();
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		RefCountedBitmap scaledBitmap = src;
		if (dstWidth != srcWidth || dstHeight != srcHeight) {
			scaledBitmap = _bitmapPool.getBitmap(new Dimension(dstWidth, dstHeight), Bitmap.Config.ARGB_8888, false);
			if (scaledBitmap == null) {
				return null;
			}

			Canvas canvas = new Canvas();
			Paint paint = new Paint();
			// Filtering smooths the result when the source is stretched or shrunk.
			paint.setFilterBitmap(true);

			canvas.setBitmap(scaledBitmap.getBitmap());
			// A null source rect draws the whole source, stretched into the destination rectangle.
			canvas.drawBitmap(bitmap, null, new Rect(0,0, dstWidth,  dstHeight), paint);
			scaledBitmap.setOptions(null);
		}		
		return scaledBitmap;
	}
	

	/*
	 * Copies the given bitmap into a new ref-counted PDF bitmap, draining the pool first
	 * if there is no room for the copy.
	 */
	public RefCountedPdfBitmap copyAndCreateRefCountedPdfBitmap(Bitmap pdfBitmap) {
		RefCountedPdfBitmap refCountedPdfBitmap = null;
		if (pdfBitmap != null) {
			// Capacity is checked for the source's width, height and config. The pool is drained
			// only when there is no room, and the copy is made either way. A null input returns
			// null.
			if (!_bitmapPool.canCreateBitmap(pdfBitmap.getWidth(),
					pdfBitmap.getHeight(), pdfBitmap.getConfig())) {
				_bitmapPool.drain();
			}
			Bitmap bitmap = pdfBitmap.copy(pdfBitmap.getConfig(),
					pdfBitmap.isMutable());
			// The options are built around the copy with sample size 1.
			Options options = _bitmapUtils.createOptionsToRecycle(bitmap, 1);
			refCountedPdfBitmap = _bitmapPool.refCountPdfBitmap(bitmap, options);
		}
		return refCountedPdfBitmap;
	}
	
	public void releaseResources(boolean releaseAll) {
		_bitmapPool.releaseResources(releaseAll);
	}


	private Dimension getDimensions(final String filename) {
		Options options = new Options();
		// reads the bounds of the bitmap
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(filename, options);
		return new Dimension(options.outWidth, options.outHeight);
	}

	private Dimension getDimensions(final byte[] data, final int offset, final int length) {
		Options options = new Options();
		// reads the bounds of the bitmap
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(data, offset, length, options);
		return new Dimension(options.outWidth, options.outHeight);

	}

	private static int getMaxBitmapSize() {
		int maxBitmapSize = 2048;

		// The system Resources are used because this runs during static initialization, when no
		// Context is available.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

		// The longer side counts, so a portrait 1080x2400 display gives 2400 and a 4096 cap, while
		// 1920x1080 keeps 2048.
		int displayWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		if (displayWidth > 2048) {
			if (displayWidth > 2048 && displayWidth <= 4096) {
				maxBitmapSize = 4096;
			} else {
				// Displays larger than 4096 are not supported; cap at 4096
				DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.getMaxBitmapSize NOT SUPPORTED(%d)", displayWidth);
				maxBitmapSize = 4096;
			}
		}

		DpsLog.v(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.getMaxBitmapSize = %d", maxBitmapSize);

		return maxBitmapSize;
	}
}
