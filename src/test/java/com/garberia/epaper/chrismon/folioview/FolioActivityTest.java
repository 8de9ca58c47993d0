/*
 * Drives FolioActivity under Robolectric with folios built on disk. folio writes a top-level
 * Folio.xml listing three articles, each with two 40 by 60 PNG pages, and can break one article's
 * XML. An activity opens such a folder through the folio_dir extra, or by folioId after
 * libraryFolio has put the parsed folio into LibraryModel. Background work is awaited by idling
 * the main looper in waitFor, with a ten-second limit. The tests cover the table of contents, HUD
 * and drawer toggles, menu actions, saving and restoring the reading position, volume removal,
 * orientation requests and the ways opening can fail.
 */
package com.garberia.epaper.chrismon.folioview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.epaper.chrismon.LibraryActivity;
import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.folioview.toc.TocListView;
import com.garberia.epaper.chrismon.folioview.view.FolioDrawerLayout;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.ContentImpl;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.ScrollPosition;
import com.garberia.epaper.chrismon.utils.ModificationKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioActivityTest
{
	@Rule public TemporaryFolder _tmp = new TemporaryFolder();

	/** A folio folder of three articles (two pages each); the article numbered broken has bad XML. */
	private File folio(String orientations, int broken) throws Exception
	{
		File dir = _tmp.newFolder();
		// The folio id is built from the temporary folder's name, so each folio made in one test
		// gets its own id and its own entry in the library map.
		StringBuilder xml = new StringBuilder("<folio id=\"f" + dir.getName() + "\" title=\"Weekly\" number=\"7\" date=\"2024-05-01\" version=\"2\" binding=\"left\" orientations=\""
				+ orientations + "\" width=\"40\" height=\"60\">");
		for (int i = 0; i < 3; i++)
		{
			xml.append("<article id=\"a" + i + "\" title=\"Story " + i + "\" folder=\"art" + i + "\"/>");
			File art = new File(dir, "art" + i);
			art.mkdir();
			for (String page : new String[] { "p1.png", "p2.png" })
			{
				Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(0xFF3366AA);
				FileOutputStream out = new FileOutputStream(new File(art, page));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			// The broken article leaves portrait unclosed, so its XML cannot be parsed; passing -1
			// matches no index and gives three good articles.
			write(new File(art, "Folio.xml"), i == broken ? "<article><portrait></article>" : "<article title=\"Story " + i
					+ "\" hideFromToc=\"false\"><portrait><page src=\"p1.png\" width=\"40\" height=\"60\"/><page src=\"p2.png\" width=\"40\" height=\"60\"/></portrait></article>");
		}
		write(new File(dir, "Folio.xml"), xml.append("</folio>").toString());
		return dir;
	}

	private static void write(File file, String text) throws Exception
	{
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	private static ActivityController<FolioActivity> open(Intent intent)
	{
		return Robolectric.buildActivity(FolioActivity.class, intent);
	}

	private static Intent dirIntent(File dir)
	{
		return new Intent().putExtra("folio_dir", dir.getAbsolutePath());
	}

	/** A folio of the app's library, readable and on the given volume. */
	private Folio libraryFolio(File dir, String volumeId) throws Exception
	{
		// Parses the top-level XML as the library does, with article folders resolved relative to
		// the folder's URI.
		Folio folio = MainApplication.getApplication().getApplicationGraph().get(FolioXmlReader.class)
				.readTopLevelFolioXml(new java.io.FileInputStream(new File(dir, "Folio.xml")), Uri.fromFile(dir));
		// modificationKey is private to ContentImpl and is read by reflection because setViewable
		// and setVolumeId both take that key.
		Field field = ContentImpl.class.getDeclaredField("modificationKey");
		field.setAccessible(true);
		ModificationKey key = (ModificationKey) field.get(folio);
		folio.setViewable(key, true);
		folio.setVolumeId(key, volumeId);
		// Putting the folio into LibraryModel's map is what lets FolioActivity find it from the
		// folioId extra.
		MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getFolios().put(folio.getId(), folio);
		return folio;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// The condition is checked before each round; once ten seconds pass the assertion fails
		// the test, and otherwise each round sleeps 20 ms and runs pending main-looper tasks.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	private static void waitParsed(final Folio folio) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// The folio counts as ready only when every article reports isParsed.
				for (Article article : folio.getArticles())
					if (!article.isParsed())
						return false;
				return true;
			}
		});
	}

	private static ViewGroup pageList(FolioActivity activity)
	{
		// The page list is the first child of the folio_pages view; its child count is the page
		// count of the shown article, 2 in these folios.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.folio_pages)).getChildAt(0);
	}

	private static Folio current(FolioActivity activity)
	{
		// _viewModel is read directly because the test lives in the activity's package.
		return activity._viewModel.getCurrentFolio();
	}

	@Test
	public void opensFolioFromFolderWithFirstArticleAndToc() throws Exception
	{
		FolioActivity activity = open(dirIntent(folio("both", -1))).setup().get();
		Folio folio = current(activity);
		waitParsed(folio);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof FolioDrawerLayout);
		assertEquals(2, pageList(activity).getChildCount());
		// A folder opened by path is placed on the internal volume.
		assertEquals("internal", folio.getVolumeId());
		TocListView toc = activity.findViewById(R.id.folio_toc);
		assertEquals(3, toc.getAdapter().getCount());
		// All three articles appear in the table of contents in folio order.
		assertEquals("Story 2", toc.getAdapter().getItem(2).getTitle());
	}

	@Test
	public void opensLibraryFolioById() throws Exception
	{
		Folio folio = libraryFolio(folio("both", -1), "internal");
		FolioActivity activity = open(new Intent().putExtra("folioId", folio.getId())).setup().get();
		assertFalse(activity.isFinishing());
		// The check is identity, not equality: the activity uses the library's own Folio object.
		assertTrue(current(activity) == folio);
	}

	@Test
	public void tocPickShowsArticleThenBackReturns() throws Exception
	{
		FolioActivity activity = open(dirIntent(folio("both", -1))).setup().get();
		Folio folio = current(activity);
		waitParsed(folio);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem back = menu.findItem(R.id.menu_item_back);
		assertFalse(back.isVisible());

		TocListView toc = activity.findViewById(R.id.folio_toc);
		// Clicking item 2 focuses the third article and makes the back item visible; choosing back
		// returns focus to article 0 and hides it again.
		toc.performItemClick(null, 2, 2);
		shadowOf(getMainLooper()).idle();
		assertEquals(2, folio.getScrollPosition().getFocusIndex());
		assertTrue(back.isVisible());

		activity.onOptionsItemSelected(back);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, folio.getScrollPosition().getFocusIndex());
		assertFalse(back.isVisible());
		assertEquals(2, pageList(activity).getChildCount());
	}

	@Test
	public void singleTapTogglesHud() throws Exception
	{
		FolioActivity activity = open(dirIntent(folio("both", -1))).setup().get();
		// The HUD, shown by the action bar, starts hidden and each tap toggles it. Down and up at
		// the same point 50 ms apart form one tap, and idling 500 ms lets delayed tap handling run
		// before the check.
		assertFalse(activity.getActionBar().isShowing());
		for (boolean showing : new boolean[] { true, false })
		{
			long t = SystemClock.uptimeMillis();
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(showing, activity.getActionBar().isShowing());
		}
	}

	@Test
	public void menuKeyTogglesDrawer() throws Exception
	{
		FolioActivity activity = open(dirIntent(folio("both", -1))).setup().get();
		FolioDrawerLayout drawer = (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (boolean open : new boolean[] { true, false })
		{
			activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			// The drawer moves by scrolling; 50 steps of 20 ms, each followed by computeScroll,
			// carry its animation about one second so the open state is final.
			for (int i = 0; i < 50; i++)
			{
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
				drawer.computeScroll();
			}
			shadowOf(getMainLooper()).idle();
			assertEquals(open, drawer.isDrawerOpen(Gravity.LEFT));
		}
	}

	@Test
	public void homeGoesToLibraryAndAboutShowsIds() throws Exception
	{
		FolioActivity activity = open(dirIntent(folio("both", -1))).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_about));
		// About shows a dialog whose message starts with the folio ID; home then starts
		// LibraryActivity and finishes the reader.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Folio ID: "));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(LibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void brokenArticleEndsReaderWithErrorToast() throws Exception
	{
		// Article 2 is broken, so the activity finishes once parsing fails and shows the
		// open-error toast.
		final FolioActivity activity = open(dirIntent(folio("both", 2))).setup().get();
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return activity.isFinishing();
			}
		});
		assertEquals(activity.getString(R.string.folio_open_error_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pausePersistsPositionAndReopeningResumesThere() throws Exception
	{
		final Folio folio = libraryFolio(folio("both", -1), "internal");
		ActivityController<FolioActivity> controller = open(new Intent().putExtra("folioId", folio.getId())).setup();
		waitParsed(folio);
		((TocListView) controller.get().findViewById(R.id.folio_toc)).performItemClick(null, 1, 1);
		// Pausing saves the position; the stored row, read by local storage id through Folio's
		// DAO, is polled until it holds focus index 1.
		controller.pause();
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				Folio stored = Folio.getDao().queryForId(folio.getLocalStorageId());
				return stored != null && stored.getScrollPosition().getFocusIndex() == 1;
			}
		});
		controller.stop().destroy();

		// A new activity for the same id starts at the saved article, 1, with its two pages
		// listed.
		FolioActivity reopened = open(new Intent().putExtra("folioId", folio.getId())).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, reopened._navigationController.getCurrentArticleIndex());
		assertEquals(2, pageList(reopened).getChildCount());
	}

	@Test
	public void anArticleWithAnUnreadablePageShowsItsPages() throws Exception
	{
		File dir = folio("both", -1);
		// With one page image of the first article deleted, the page list must still become
		// visible with both pages.
		new File(dir, "art0/p2.png").delete();
		final FolioActivity activity = open(dirIntent(dir)).setup().get();
		waitFor(() -> pageList(activity).getVisibility() == View.VISIBLE);
		assertEquals(2, pageList(activity).getChildCount());
	}

	@Test
	public void aRightBoundFolioReadBackToItsFirstArticleReopensThere() throws Exception
	{
		File dir = folio("both", -1);
		File xml = new File(dir, "Folio.xml");
		write(xml, new String(Files.readAllBytes(xml.toPath()), "UTF-8").replace("binding=\"left\"", "binding=\"right\""));
		final Folio folio = libraryFolio(dir, "internal");
		ActivityController<FolioActivity> controller = open(new Intent().putExtra("folioId", folio.getId())).setup();
		// With binding right the reader starts at article index 2 of 0..2. After reading back to
		// article 0 and pausing, the saved ScrollPosition(0) makes the reopened reader start at 0.
		assertEquals(2, controller.get()._navigationController.getCurrentArticleIndex());
		waitParsed(folio);
		((TocListView) controller.get().findViewById(R.id.folio_toc)).performItemClick(null, 0, 0);
		controller.pause();
		waitFor(() -> {
			Folio stored = Folio.getDao().queryForId(folio.getLocalStorageId());
			return stored != null && stored.getScrollPosition().equals(new ScrollPosition(0));
		});
		controller.stop().destroy();

		FolioActivity reopened = open(new Intent().putExtra("folioId", folio.getId())).setup().get();
		assertEquals(0, reopened._navigationController.getCurrentArticleIndex());
	}

	@Test
	public void closesWhenItsVolumeGoesAway() throws Exception
	{
		Folio folio = libraryFolio(folio("both", -1), "external");
		FolioActivity activity = open(new Intent().putExtra("folioId", folio.getId())).setup().get();
		assertFalse(activity.isFinishing());
		// External storage is marked removed and a media-removed broadcast for the app's external
		// files folder is sent; because the folio is on the external volume, the activity
		// finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(activity.getExternalFilesDir(null))));
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void requestsTheFolioOrientation() throws Exception
	{
		String[] orientations = { "portrait", "landscape", "both" };
		int[] requested = { ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR };
		for (int i = 0; i < orientations.length; i++)
		{
			// Only create runs, since the request happens during onCreate; each orientations value
			// maps to the sensor variant at the same index of requested.
			FolioActivity activity = open(dirIntent(folio(orientations[i], -1))).create().get();
			assertEquals(orientations[i], requested[i], activity.getRequestedOrientation());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void folioWithoutOrientationClosesWithToast() throws Exception
	{
		// An orientations value of none is refused: the activity finishes with the open-error
		// toast.
		FolioActivity activity = open(dirIntent(folio("none", -1))).create().get();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.folio_open_error_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingManifestOrExtrasFinish() throws Exception
	{
		// An empty folder has no Folio.xml, and an intent with neither folio_dir nor folioId gives
		// nothing to open; both activities finish during create.
		assertTrue(open(dirIntent(_tmp.newFolder())).create().get().isFinishing());
		assertTrue(open(new Intent()).create().get().isFinishing());
	}
}
