/*
 * Tests the app's bitmap factory and bitmap pool under Robolectric with native graphics, both
 * taken from the running application's object graph. A PNG written to a temporary folder is
 * decoded with size-based sampling, then scaled through the pool. The pool tests check the
 * reference counting: a bitmap is handed out again only after its last release and only for the
 * same size. They also check that draining the pool recycles what it holds and that sizes over the
 * memory budget give null.
 */
package com.garberia.epaper.chrismon.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.foliomodel.Dimension;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapFactoryTest
{
	/**
	 * Gives each test a fresh folder; png() always writes "image.png", so it can be called only
	 * once per test.
	 */
	@Rule public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void decodesOversizeImageSampledDownAndScalesThroughPool() throws Exception
	{
		BitmapFactory factory = get(BitmapFactory.class);
		// 5000 px is ceil(5000 / 2048) = 3 times too wide, sampled by the next power of two, 4
		RefCountedBitmap decoded = factory.decodeFile(png(5000, 8).getPath());
		// 5000 / 4 = 1250 wide and 8 / 4 = 2 high, so one sample size applies to both sides.
		assertEquals(1250, decoded.getBitmap().getWidth());
		assertEquals(2, decoded.getBitmap().getHeight());

		// Asking for the size the bitmap already has returns the same wrapper instead of a new
		// bitmap.
		assertSame(decoded, factory.createScaledBitmap(decoded, 1250, 2));
		RefCountedBitmap scaled = factory.createScaledBitmap(decoded, 100, 10);
		assertEquals(100, scaled.getBitmap().getWidth());
		// The fill colour is uniform, so scaling must keep it at any pixel.
		assertEquals(0xFF33AA33, scaled.getBitmap().getPixel(50, 5));
		// a size the pool has no room for gives null, as a decode does
		assertNull(factory.createScaledBitmap(decoded, 100000, 100000));
		scaled.release();
		// After the last release, the pool hands the same wrapper back for that size and config,
		// so the factory and this lookup reach the same pool.
		assertSame(scaled, get(BitmapPool.class).getBitmap(new Dimension(100, 10), Bitmap.Config.ARGB_8888, false));
	}

	@Test
	public void decodeOfUnreadableFileGivesNull() throws Exception
	{
		// newFile creates an empty file, which cannot decode.
		assertNull(get(BitmapFactory.class).decodeFile(_folder.newFile("broken.png").getPath()));
	}

	@Test
	public void poolReusesBySizeAfterLastReleaseWithinBudget()
	{
		BitmapPool pool = get(BitmapPool.class);
		Dimension size = new Dimension(30, 20);
		RefCountedBitmap first = pool.getBitmap(size, Bitmap.Config.ARGB_8888, false);
		// retain then release leaves the bitmap still held, so the pool must not hand it out.
		first.retain();
		first.release();
		assertNotSame(first, pool.getBitmap(size, Bitmap.Config.ARGB_8888, false));
		first.release();
		// Swapped sides (20x30 instead of 30x20) do not match, even though the pixel count is the
		// same.
		assertNotSame(first, pool.getBitmap(new Dimension(20, 30), Bitmap.Config.ARGB_8888, false));
		assertSame(first, pool.getBitmap(size, Bitmap.Config.ARGB_8888, true));

		first.release();
		// drain recycles the pooled bitmaps and empties the pool, so the next request gets a new
		// wrapper.
		pool.drain();
		assertTrue(first.getBitmap().isRecycled());
		assertNotSame(first, pool.getBitmap(size, Bitmap.Config.ARGB_8888, false));

		// 1000 x 1000 x 4 bytes is about 4 MB and fits; 100000 x 100000 x 4 bytes is about 40 GB
		// and does not.
		assertTrue(pool.canCreateBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
		assertFalse(pool.canCreateBitmap(100000, 100000, Bitmap.Config.ARGB_8888));
		assertNull(pool.getBitmap(new Dimension(100000, 100000), Bitmap.Config.ARGB_8888, false));
	}

	private static <T> T get(Class<T> type)
	{
		return MainApplication.getApplication().getApplicationGraph().get(type);
	}

	private File png(int width, int height) throws Exception
	{
		// Fills a bitmap with one opaque colour and saves it as lossless PNG, so decoded pixels
		// can be compared exactly.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF33AA33);
		File file = _folder.newFile("image.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
