/*
 * Exercises the preview provider from the application graph against a local publishing server that
 * serves two generated folios. The tests check where a portrait preview comes from (server, memory
 * cache or disk cache), how equal and cancelled requests share or skip loads, and how prefetch
 * lists and a cover grid fill the two caches. setUp starts the server and tearDown stops it. The
 * caches are read through reflection on the provider's private fields. Server hits are counted per
 * folio, which tells a network load apart from a cache hit. Caching may finish after a future has
 * returned, so it is polled with waitFor.
 */
package com.garberia.epaper.chrismon.library.preview;

import static org.junit.Assert.*;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.image.BitmapPool;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.library.CoverGridView;
import com.garberia.epaper.chrismon.library.PreviewCachingStrategyFactory;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.stubs.PublishingServer;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioPreviewProviderTest
{
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();
	private PublishingServer _server;
	private FolioPreviewProvider _provider;
	/**
	 * The one key that created both folios; the model's setters accept only this key, so later
	 * changes such as raising the server version must pass it.
	 */
	private final ModificationKey _key = new ModificationKey();
	// ORMLite keeps one helper, so one database, for the whole run: ids differ per test
	private final String _stamp = Long.toString(System.nanoTime());
	/**
	 * Field initialisers run for each test instance, so each test gets new ids built from the
	 * prefix letter and the current stamp.
	 */
	private final Folio _f1 = folio("a" + _stamp);
	private final Folio _f2 = folio("b" + _stamp);

	@Before
	public void setUp() throws Exception
	{
		File folios = _tmp.newFolder("folios");
		// Each folio gets a directory named by its id, holding a descriptor of 300 by 400 and a
		// blank 300x400 PNG preview; the server below is built over this directory.
		for (String id : new String[] { _f1.getId(), _f2.getId() })
		{
			File dir = new File(folios, id);
			dir.mkdir();
			Files.write(new File(dir, "Folio.xml").toPath(), ("<folio id=\"" + id + "\" productId=\"p" + id + "\" title=\"T\" number=\"1\" date=\"2026-01-01\" version=\"1\" binding=\"left\" orientations=\"portrait\" width=\"300\" height=\"400\"/>").getBytes("UTF-8"));
			ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "preview_portrait.png"));
		}
		_server = new PublishingServer(folios, _tmp.newFile("users"));
		_server.start(18080);
		// The provider is taken from the application graph rather than built here, so its private
		// cache fields are the ones read through cache(name).
		_provider = MainApplication.getApplication().getApplicationGraph().get(FolioPreviewProvider.class);
	}

	@After
	public void tearDown()
	{
		_server.stop();
	}

	private Folio folio(String id)
	{
		Folio folio = new Folio(_key);
		folio.setId(_key, id);
		folio.setCurrentServerVersion(_key, 1);
		return folio;
	}

	private FolioPreviewProvider.RequestFuture submit(Folio folio)
	{
		// Asks for a 150-pixel-wide portrait preview with the first priority of an ON_SCREEN
		// generator; the future is handed to submit before anyone waits on it.
		FolioPreviewProvider.RequestFuture future = _provider.getPreviewFuture(new PreviewDescriptor(folio, Orientation.PORTRAIT, 150),
				new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.ON_SCREEN).next(true));
		_provider.submit(future);
		return future;
	}

	private PreviewCache cache(String name) throws Exception
	{
		// Reads a private cache field by name ("_memoryCache" or "_diskCache"), so renaming those
		// fields breaks these tests at run time rather than at compile time.
		Field field = FolioPreviewProvider.class.getDeclaredField(name);
		field.setAccessible(true);
		return (PreviewCache) field.get(_provider);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Polls up to 200 times at 50 ms, about 10 seconds, then checks once more so that a
		// condition that never turns true fails the test.
		for (int i = 0; i < 200 && !condition.call(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private int previewLoads(Folio folio)
	{
		// Counts the server's hits on this folio's preview path; a count that stays at 1 shows
		// that later results came from a cache.
		return _server.getRequestCount("/folios/" + folio.getId() + "/preview");
	}

	private Callable<Boolean> cached(String cacheName, Folio folio)
	{
		return cached(cacheName, folio, 150);
	}

	private Callable<Boolean> cached(String cacheName, Folio folio, int width)
	{
		return () -> cache(cacheName).hasPreview(new PreviewDescriptor(folio, Orientation.PORTRAIT, width));
	}

	@Test
	public void loadsFromTheServerThenFromMemoryThenFromDisk() throws Exception
	{
		List<Folio> list = Arrays.asList(_f1);
		_provider.setPortraitWidthToCache(150);
		_provider.setFoliosToCacheInMemory(list);
		_provider.setFoliosToCacheOnDisk(list);

		RefCountedBitmap first = submit(_f1).get(10, TimeUnit.SECONDS);
		// The 300x400 source scaled to width 150 keeps its 3:4 shape: 400 * 150 / 300 gives height
		// 200.
		assertEquals(150, first.getBitmap().getWidth());
		assertEquals(200, first.getBitmap().getHeight());
		assertEquals(1, previewLoads(_f1));
		// The caches may fill after the future returns, so they are polled rather than checked
		// once.
		waitFor(cached("_memoryCache", _f1));
		waitFor(cached("_diskCache", _f1));

		// A memory hit hands back the very same RefCountedBitmap instance.
		assertSame(first, submit(_f1).get(10, TimeUnit.SECONDS));

		// With memory cleared, the next request can only be served from disk: the height is still
		// 200 and the server count stays at 1.
		_provider.stopCachingAndClearMemoryCache();
		assertFalse(cached("_memoryCache", _f1).call());
		assertEquals(200, submit(_f1).get(10, TimeUnit.SECONDS).getBitmap().getHeight());
		assertEquals(1, previewLoads(_f1));
	}

	@Test
	public void equalRequestsSubmittedTogetherShareOneLoad() throws Exception
	{
		FolioPreviewProvider.RequestFuture a = submit(_f1);
		FolioPreviewProvider.RequestFuture b = submit(_f1);
		// Two equal descriptors submitted back to back yield the same bitmap object and only one
		// server hit.
		assertSame(a.get(10, TimeUnit.SECONDS), b.get(10, TimeUnit.SECONDS));
		assertEquals(1, previewLoads(_f1));
	}

	@Test
	public void prefetchFillsBothCachesForTheListedFolios() throws Exception
	{
		// Portrait is set as the prefetch orientation so the prefetched previews match the
		// portrait descriptors that cached() looks up.
		_provider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT);
		_provider.setPortraitWidthToCache(150);
		_provider.setFoliosToCacheInMemory(Arrays.asList(_f1));
		// Only _f1 is listed for memory, so _f2 should land on disk alone, as the last assertion
		// checks.
		_provider.setFoliosToCacheOnDisk(Arrays.asList(_f1, _f2));
		waitFor(cached("_memoryCache", _f1));
		waitFor(cached("_diskCache", _f1));
		waitFor(cached("_diskCache", _f2));
		assertFalse(cached("_memoryCache", _f2).call());
	}

	@Test
	public void coverGridCachesItsVisibleFoliosInMemoryAndAllOnDisk() throws Exception
	{
		MainApplication app = MainApplication.getApplication();
		CoverGridView grid = (CoverGridView) LayoutInflater.from(app).inflate(R.layout.native_library_fragment, null);
		// The test never calls the provider's setters here; the caching strategy created for the
		// grid is what must list the folios and the width.
		app.getApplicationGraph().get(PreviewCachingStrategyFactory.class).create(grid);
		grid.setAdapter(new ArrayAdapter<Folio>(app, android.R.layout.simple_list_item_1, Arrays.asList(_f1, _f2)));
		// An exact 400x800 measure and layout give the grid a cover width, and the cached
		// descriptors are matched against that width instead of 150.
		grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 800);
		int width = grid.getCoverWidth();
		assertTrue(width > 0);
		waitFor(cached("_memoryCache", _f1, width));
		waitFor(cached("_diskCache", _f2, width));
	}

	@Test
	public void cancelledRequestDoesNotCompleteAndAnEqualOneStillLoads() throws Exception
	{
		FolioPreviewProvider.RequestFuture cancelled = submit(_f1);
		// cancel(false) returns true only while the future has not completed; the equal request
		// submitted afterwards must still load and complete on its own.
		assertTrue(cancelled.cancel(false));
		assertNotNull(submit(_f1).get(10, TimeUnit.SECONDS));
		try
		{
			// get on a cancelled future throws CancellationException; reaching fail() means it
			// returned a value instead.
			cancelled.get();
			fail();
		}
		catch (CancellationException expected)
		{
		}
	}

	@Test
	public void diskCacheDropsStaleAndUnlistedPreviews() throws Exception
	{
		PreviewCache disk = cache("_diskCache");
		// A blank 150x200 bitmap from the pool is written straight into the disk cache under both
		// folios' descriptors, without going through the server.
		RefCountedBitmap bitmap = MainApplication.getApplication().getApplicationGraph().get(BitmapPool.class)
				.getBitmap(new Dimension(150, 200), Bitmap.Config.ARGB_8888, false);
		disk.cachePreview(bitmap, new PreviewDescriptor(_f1, Orientation.PORTRAIT, 150));
		disk.cachePreview(bitmap, new PreviewDescriptor(_f2, Orientation.PORTRAIT, 150));
		// The directory is counted so the test checks that files are deleted, not only that
		// lookups fail.
		File dir = MainApplication.getAppContext().getDir("FolioPreviewProviderCache", 0);
		assertEquals(2, dir.list().length);

		// Raising _f1's server version to 2 makes its stored preview stale; by the time the two
		// lookups return, its file is gone and _f2's remains.
		_f1.setCurrentServerVersion(_key, 2);
		assertFalse(cached("_diskCache", _f1).call());
		assertTrue(cached("_diskCache", _f2).call());
		assertEquals(1, dir.list().length);

		// An empty list of folios to keep makes the trim drop every remaining entry.
		disk.trimCache(new ArrayList<Folio>());
		assertFalse(cached("_diskCache", _f2).call());
		assertEquals(0, dir.list().length);
	}
}
