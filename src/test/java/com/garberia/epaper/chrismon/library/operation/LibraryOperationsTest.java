/*
 * Runs the library model's operations against a stub publishing server on port 18080 and a stub
 * billing service. Each test writes three folios and a users file into a new temporary folder, and
 * tearDown stops the server and empties the Folio and Subscription tables. Operations run in the
 * background, so await polls the OperationManager until an operation's id leaves the current
 * operations. Downloads are started by passing them to FolioArchive's static download manager,
 * while archive operations are started directly on the background executor. The Blocking download
 * holds a worker until the test releases it, so the download manager's queue order and the limit
 * of one state-changing operation can be observed.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.ViewerException;
import com.garberia.epaper.chrismon.ViewerExceptionCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.entitlement.EntitlementService;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.model.LibraryViewModel;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.model.Subscription;
import com.garberia.epaper.chrismon.purchasing.PurchasingService;
import com.garberia.epaper.chrismon.purchasing.PurchasingServiceFactory;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.stubs.Billing;
import com.garberia.epaper.stubs.PublishingServer;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class LibraryOperationsTest
{
	private PublishingServer _server;
	private File _folios;
	private ObjectGraph _graph;
	private LibraryModel _model;

	/**
	 * Starts the stand-in server on the app's port with three folios (f1 free, f2 priced, f3
	 * neither) and the user reader/secret.
	 */
	public static PublishingServer startServer(File base) throws Exception
	{
		File folios = new File(base, "folios");
		writeFolio(folios, "f1", "Morning Post", "2026-01-05", "free=\"true\"");
		writeFolio(folios, "f2", "Evening Herald", "2026-02-01", "price=\"2.99\"");
		writeFolio(folios, "f3", "Hidden", "2026-03-01", "");
		File users = new File(base, "users.properties");
		// One name=password line in properties form, read by the stub server.
		Files.write(users.toPath(), "reader=secret\n".getBytes(StandardCharsets.UTF_8));
		PublishingServer server = new PublishingServer(folios, users);
		server.start(18080);
		return server;
	}

	/**
	 * A folio folder: Folio.xml with one article, whose folder holds its Folio.xml and a PNG page.
	 */
	static void writeFolio(File folios, String id, String title, String date, String extra) throws Exception
	{
		// Each folio has a single article, folder a1, under the folio's own folder.
		File article = new File(folios, id + "/a1");
		article.mkdirs();
		// extra is inserted as raw attributes. The empty string for f3 leaves it with neither a
		// free nor a price attribute, and the width and height of 2 x 3 match the PNG page.
		Files.write(new File(folios, id + "/Folio.xml").toPath(), ("<folio id=\"" + id + "\" productId=\"com.example." + id + "\" title=\"" + title
				+ "\" number=\"1\" date=\"" + date + "\" version=\"1\" binding=\"left\" orientations=\"both\" width=\"2\" height=\"3\" " + extra
				+ "><article id=\"a1\" title=\"One\" folder=\"a1\"/></folio>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(article, "Folio.xml").toPath(),
				"<article title=\"One\"><portrait><page src=\"page.png\" width=\"2\" height=\"3\"/></portrait></article>".getBytes(StandardCharsets.UTF_8));
		// A blank 2 x 3 PNG, written with desktop ImageIO rather than Android's Bitmap.
		ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", new File(article, "page.png"));
	}

	@Before
	public void setUp() throws Exception
	{
		// A new temporary directory per test, so each server starts from the same three folios.
		File base = Files.createTempDirectory("ops").toFile();
		_folios = new File(base, "folios");
		_server = startServer(base);
		_graph = MainApplication.getApplication().getApplicationGraph();
		_model = _graph.get(LibraryModel.class);
	}

	@After
	public void tearDown() throws Exception
	{
		_server.stop();
		// The database outlives the test: leave it empty for the next one
		Folio.getDao().deleteBuilder().delete();
		Subscription.getDao().deleteBuilder().delete();
	}

	/**
	 * Polls up to 200 x 50 ms = 10 s for the operation to leave the current operations, fails if
	 * it is still running, and returns the same operation so calls can be chained.
	 */
	private <O extends Operation<?>> O await(O operation) throws InterruptedException
	{
		OperationManager manager = _graph.get(OperationManager.class);
		for (int i = 0; i < 200 && manager.getCurrentOperations().containsKey(operation.getId()); i++)
			Thread.sleep(50);
		assertFalse(manager.getCurrentOperations().containsKey(operation.getId()));
		return operation;
	}

	/**
	 * Assumes the operation failed with a ViewerException; any other throwable, or none, throws
	 * here instead.
	 */
	private static ViewerExceptionCode code(Operation<?> operation)
	{
		return ((ViewerException) operation.getThrowable()).getErrorCode();
	}

	@Test
	public void updateAddsServedFoliosSkipsAnUnchangedFeedAndRemovesAGoneFolio() throws Exception
	{
		// The first update adds all three served folios, including f3, which is neither free nor
		// priced.
		assertNull(await(_model.update()).getThrowable());
		assertEquals(new HashSet<String>(Arrays.asList("f1", "f2", "f3")), _model.getFolios().keySet());
		assertEquals("Evening Herald", _model.getFolios().get("f2").getMagazineTitle());

		final List<Folio> added = new ArrayList<Folio>();
		_model.getFolios().getAddSignal().add(folios -> added.addAll(folios));
		// A second update against an unchanged feed must not signal any additions.
		assertNull(await(_model.update()).getThrowable());
		assertTrue(added.isEmpty());

		// Deleting f3 on the server side makes the next update drop it from the model.
		new FileUtils().recursiveDelete(new File(_folios, "f3"), null);
		await(_model.update());
		assertEquals(new HashSet<String>(Arrays.asList("f1", "f2")), _model.getFolios().keySet());
	}

	@Test
	public void signInNeedsCredentialsTheServerAcceptsAndSignOutEndsIt() throws Exception
	{
		// An empty password is refused locally: the server never sees a /signin request.
		assertEquals(ViewerExceptionCode.INVALID_ARGUMENTS, code(await(_model.signIn("reader", ""))));
		assertEquals(0, _server.getRequestCount("/signin"));
		assertEquals(ViewerExceptionCode.INVALID_CREDENTIALS, code(await(_model.signIn("reader", "wrong"))));
		assertFalse(_model.isSignedIn());

		final List<Object> signedIn = new ArrayList<Object>();
		// Collects only isSignedIn changes; sign-in then sign-out must give exactly true, then
		// false.
		_model.getChangedSignal().add(changes -> {
			for (PropertyChange<LibraryModel> change : changes)
				if (change.getPropertyName().equals("isSignedIn"))
					signedIn.add(change.getNewValue());
		});
		assertNull(await(_model.signIn("reader", "secret")).getThrowable());
		assertTrue(_model.isSignedIn());
		await(_model.signOut());
		assertFalse(_model.isSignedIn());
		assertEquals(Arrays.asList(true, false), signedIn);
	}

	/**
	 * Signs in and subscribes; only a paid purchase subscribes.
	 */
	private void signInAndSubscribe() throws Exception
	{
		assertNull(await(_model.signIn("reader", "secret")).getThrowable());
		PurchasingService purchasing = _graph.get(PurchasingServiceFactory.class).createPurchasingService();
		// The purchase creates an order that is not yet paid, so the first subscribe must fail and
		// add no subscription.
		PurchasingService.PurchaseResponse response = purchasing.purchase("com.example.sub");
		int subscriptions = _model.getSubscriptions().size();
		assertEquals(ViewerExceptionCode.PURCHASING_EXCEPTION, code(await(_model.subscribe("com.example.sub", response))));
		assertEquals(subscriptions, _model.getSubscriptions().size());

		// Marks the order paid, after which the same purchase response subscribes and adds exactly
		// one subscription.
		Billing.pay(response.getOrderId());
		assertNull(await(_model.subscribe("com.example.sub", response)).getThrowable());
		assertTrue(_model.isCurrentlySubscribed());
		assertEquals(subscriptions + 1, _model.getSubscriptions().size());
	}

	@Test
	public void onlyAPaidPurchaseSubscribesAndAFreshModelReloadsTheSavedLibraryWithoutADroppedFolio() throws Exception
	{
		await(_model.update());
		new FileUtils().recursiveDelete(new File(_folios, "f3"), null);
		await(_model.update());
		signInAndSubscribe();
		// Across the setup and both subscribe attempts, only one /receipt request reached the
		// server.
		assertEquals(1, _server.getRequestCount("/receipt"));

		// A new model built from the same graph services loads its folios and subscriptions from
		// the database; f3 was dropped before, so it does not come back.
		LibraryModel fresh = new LibraryModel(_graph.get(SignalFactory.class), _graph.get(EntitlementService.class));
		assertEquals(new HashSet<String>(Arrays.asList("f1", "f2")), fresh.getFolios().keySet());
		assertEquals("Morning Post", fresh.getFolios().get("f1").getMagazineTitle());
		assertEquals(_model.getSubscriptions().keySet(), fresh.getSubscriptions().keySet());
		assertTrue(fresh.isCurrentlySubscribed());
	}

	@Test
	public void aPricedFolioDownloadsOnlyForAnEntitledReader() throws Exception
	{
		await(_model.update());
		Folio priced = _model.getFolios().get("f2");
		OperationFactory factory = _graph.get(OperationFactory.class);
		// Without a subscription, the priced folio fails with an entitlement error, stays
		// unviewable and leaves nothing in the app's folios directory.
		assertEquals(ViewerExceptionCode.ENTITLEMENT_ERROR, code(await(monitor(factory.createFolioDownload(priced)))));
		assertFalse(priced.isViewable());
		File[] left = new File(MainApplication.getApplication().getFilesDir(), "folios").listFiles();
		assertTrue(left == null || left.length == 0);

		signInAndSubscribe();
		assertNull(await(monitor(factory.createFolioDownload(priced))).getThrowable());
		assertTrue(priced.isViewable());
	}

	/**
	 * Handing the download to the manager is what starts it; these tests never call start on a
	 * download themselves.
	 */
	private static FolioDownload monitor(FolioDownload download)
	{
		FolioArchive._downloadManager.monitor(download);
		return download;
	}

	@Test
	public void downloadInstallsAFolioAndArchiveRemovesIt() throws Exception
	{
		await(_model.update());
		Folio folio = _model.getFolios().get("f1");
		OperationFactory factory = _graph.get(OperationFactory.class);
		FolioDownload download = monitor(factory.createFolioDownload(folio));
		assertNull(await(download).getThrowable());
		assertTrue(folio.isViewable());
		// The article page lands under the folio's local root at its served path, and the progress
		// counts reach the total size.
		assertTrue(new File(folio.getLocalRoot(), "a1/page.png").isFile());
		assertEquals("a1", folio.getArticles().get(0).getId());
		assertEquals(download.getProgress().getTotalBytes(), download.getProgress().getBytesDownloaded());

		FolioArchive archive = factory.createFolioArchive(folio);
		// Unlike a download, the archive is started directly on the background executor; it
		// deletes the local root and clears viewable.
		archive.start(_graph.get(BackgroundExecutor.class));
		assertNull(await(archive).getThrowable());
		assertFalse(folio.isViewable());
		assertFalse(folio.getLocalRoot().exists());
	}

	@Test
	public void viewModelListsDisplayableFoliosNewestFirstAndFilters() throws Exception
	{
		await(_model.update());
		LibraryViewModel viewModel = _graph.get(LibraryViewModel.class);
		viewModel.updateDisplayableFolios();
		// f2 (February) comes before f1 (January); f3 has the latest date but is not listed at
		// all.
		assertEquals(Arrays.asList("f2", "f1"), ids(viewModel.getDisplayableFolios()));
		// "post" keeps only f1, whose title holds "Post" with a capital letter.
		viewModel.setFilterConstraint("post");
		viewModel.updateDisplayableFolios();
		assertEquals(Arrays.asList("f1"), ids(viewModel.getDisplayableFolios()));
	}

	private static List<String> ids(List<Folio> folios)
	{
		List<String> ids = new ArrayList<String>();
		for (Folio folio : folios)
			ids.add(folio.getId());
		return ids;
	}

	/**
	 * A download that records its start and runs until released.
	 */
	class Blocking extends BaseFolioDownload<Void>
	{
		/**
		 * Counted down by the test to let doWork return.
		 */
		final CountDownLatch _release = new CountDownLatch(1);
		/**
		 * Shared by several downloads running on background threads.
		 */
		final List<String> _started;
		final String _name;

		/**
		 * Each instance gets its own new folio, so informOfArchive can single one download out.
		 * The inherited signal factory and operation manager are set by hand from the application
		 * graph.
		 */
		Blocking(String id, List<String> started)
		{
			super(new Folio(new ModificationKey()));
			_signalFactory = _graph.get(SignalFactory.class);
			_operationManager = _graph.get(OperationManager.class);
			_started = started;
			_name = id;
		}

		@Override
		public void doWork() throws Throwable
		{
			// Records the start before blocking, so the test sees it while the download is still
			// running.
			_started.add(_name);
			_release.await();
		}
	}

	@Test
	public void anOperationStartsOnceAndRefusesASecondStateChangingOne() throws Exception
	{
		Blocking running = new Blocking("a", new ArrayList<String>());
		// Owning the model makes this the model's state-changing operation while it runs.
		running.setOwner(_model);
		BackgroundExecutor executor = _graph.get(BackgroundExecutor.class);
		running.start(executor);
		try
		{
			// Starting the same operation twice throws DoubleStartException.
			running.start(executor);
			fail();
		}
		catch (Operation.DoubleStartException expected)
		{
		}
		try
		{
			// A sign-out started while the blocking operation is still running is refused with
			// IllegalArgumentException.
			_graph.get(OperationFactory.class).createSignOut().start(executor);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		running._release.countDown();
		await(running);
		// Once the blocking operation finishes, the model no longer has a state-changing
		// operation.
		assertNull(_model.getCurrentStateChangingOperation());
	}

	@Test
	public void downloadManagerStartsTheLastWaitingFirstAndDropsClearedOrArchivedOnes() throws Exception
	{
		// Copy-on-write, because doWork adds names from worker threads while the test reads the
		// list.
		List<String> started = new CopyOnWriteArrayList<String>();
		Blocking a = new Blocking("a", started), b = new Blocking("b", started), c = new Blocking("c", started), d = new Blocking("d", started);
		DownloadManager manager = FolioArchive._downloadManager;
		manager.monitor(a);
		manager.monitor(b);
		manager.monitor(c);
		// a runs first. When it finishes, the manager starts c, the last one queued, so b is still
		// waiting.
		a._release.countDown();
		for (int i = 0; i < 200 && started.size() < 2; i++)
			Thread.sleep(50);
		assertEquals(Arrays.asList("a", "c"), started);

		// Drops the waiting b; d is queued and then removed because its folio is archived.
		manager.clearDownloadQueueExceptTop();
		manager.monitor(d);
		manager.informOfArchive(d.getFolio());
		final CountDownLatch removed = new CountDownLatch(1);
		// Waits up to 10 s for c to be removed after it is released; the started list must still
		// be only a and c, so neither b nor d ever ran.
		c.getRemovedSignal().add(operation -> removed.countDown());
		c._release.countDown();
		assertTrue(removed.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("a", "c"), started);
	}
}
