/*
 * Builds a version 1 database by hand, with the old folio, section, article, otherfoliopart and
 * partdownload tables and a few rows. It then opens the database through ApplicationOpenHelper and
 * checks the upgrade to version 7. The checks cover rows kept, derived columns filled (volume id,
 * download entitlement type, scroll position), an old table dropped and new tables created. The
 * helper is injected from the application graph before the PersistenceManager first opens it.
 */
package com.garberia.epaper.chrismon.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.OtherFolioPart;
import com.garberia.epaper.chrismon.model.ScrollPosition;
import com.garberia.epaper.chrismon.model.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationOpenHelperTest
{
	/**
	 * Column lists shared by the old tables: CONTENT is the common content columns, PART the part
	 * columns with id as primary key, and ARTICLE the article-only columns, ending in a comma so
	 * it can be put in front of PART.
	 */
	private static final String CONTENT = "`localStorageId`, `id`, `currentServerVersion`, `installedVersion`, `isInstalled`, `currentStateChangingOperation`, `localRoot`";
	private static final String PART = "`id`, `folioId`, `section`, `downloadSize`, `uncompressedSize`, `md5`, `downloadPriority`, `currentServerVersion`, `installedVersion`, `isInstalled`, `currentStateChangingOperation`, `tempFile`, `localStorageId`, `localRoot`, PRIMARY KEY (`id`)";
	private static final String ARTICLE = "`articleScrollPosition`, `orientations`, `title`, `description`, `author`, `kicker`, `hasPhoto`, `hasVideo`, `hasAudio`, `hasSlideshow`, `isAdvertisement`, `hideFromToc`, `portraitPages`, `landscapePages`, `portraitSmoothScrolling`, `landscapeSmoothScrolling`, `targetDimensions`, `formatVersion`, `targetViewerVersion`, `portraitThumbnail`, `landscapeThumbnail`, `tocThumbnail`, `lastUpdated`, `alwaysDisplayOverlays`, `enableZooming`, `collectionData`, `index`, ";

	@Test
	public void opensAVersionOneDatabaseByUpgradingIt() throws Exception
	{
		Context context = MainApplication.getAppContext();
		// The file is made at the path the helper opens, so the helper finds an existing database
		// to upgrade instead of creating a new one.
		File file = context.getDatabasePath(ApplicationOpenHelper.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE `folio` (" + CONTENT + ", `productId`, `magazineTitle`, `folioNumber`, `date`, `price`, `isFree`, `entitlementType`, `isViewable`, `isStage`, `isRightBinding`, `orientations`, `targetDimensions`, `scrollPosition`, PRIMARY KEY (`localStorageId`))");
		old.execSQL("CREATE TABLE `section` (" + CONTENT + ")");
		old.execSQL("CREATE TABLE `article` (" + ARTICLE + PART + ")");
		old.execSQL("CREATE TABLE `otherfoliopart` (" + PART + ")");
		old.execSQL("CREATE TABLE `partdownload` (`id` VARCHAR)");
		// f1 is installed (installedVersion 2) and free; f2 is not installed (-1), paid, and has a
		// one-byte localRoot blob.
		old.execSQL("INSERT INTO `folio` (`localStorageId`, `id`, `installedVersion`, `isFree`, `magazineTitle`) VALUES (?, ?, ?, ?, ?)", new Object[] { "f1", "one", 2, 1, "Installed" });
		old.execSQL("INSERT INTO `folio` (`localStorageId`, `id`, `installedVersion`, `isFree`, `entitlementType`, `localRoot`) VALUES (?, ?, ?, ?, ?, ?)", new Object[] { "f2", "two", -1, 0, "paid", new byte[1] });
		old.execSQL("INSERT INTO `article` (`localStorageId`, `id`, `folioId`, `title`, `index`) VALUES (?, ?, ?, ?, ?)", new Object[] { "a1", "intro", "f1", "Intro", 0 });
		old.execSQL("INSERT INTO `otherfoliopart` (`localStorageId`, `id`, `folioId`) VALUES (?, ?, ?)", new Object[] { "p1", "cover", "f1" });
		// The stored user version of 1 is what makes the helper take its upgrade path starting
		// from version 1.
		old.setVersion(1);
		old.close();

		ApplicationOpenHelper helper = new ApplicationOpenHelper(context);
		MainApplication.getApplication().getApplicationGraph().inject(helper);
		PersistenceManager persistence = new PersistenceManager(helper);
		// Ordering by id puts "one" before "two", so index 0 is f1 and index 1 is f2.
		List<Folio> folios = persistence.getDao(Folio.class).queryBuilder().orderBy("id", true).query();

		// rows kept: the asset-marker branch, which drops every table, is not taken
		assertEquals(2, folios.size());
		Folio installed = folios.get(0);
		// The installed folio gets volume id "internal", is marked to persist, and its empty
		// scroll position reads as the beginning.
		assertEquals("internal", installed.getVolumeId());
		assertTrue(installed.shouldPersist());
		assertEquals(ScrollPosition.BEGINNING, installed.getScrollPosition());
		Article article = persistence.getDao(Article.class).queryForId("a1");
		assertEquals("Intro", article.getTitle());
		assertEquals("cover", persistence.getDao(OtherFolioPart.class).queryForId("p1").getId());
		Folio notInstalled = folios.get(1);
		// The uninstalled folio's localRoot blob is cleared and it gets no volume id.
		assertNull(notInstalled.getLocalRoot());
		assertNull(notInstalled.getVolumeId());

		SQLiteDatabase db = helper.getReadableDatabase();
		assertEquals(7, db.getVersion());
		// The free folio gets downloadEntitlementType "free" while the paid one stays null;
		// ordering by id again puts f1 first.
		Cursor cursor = db.rawQuery("SELECT `downloadEntitlementType` FROM `folio` ORDER BY `id`", null);
		cursor.moveToFirst();
		assertEquals("free", cursor.getString(0));
		cursor.moveToNext();
		assertTrue(cursor.isNull(0));
		cursor.close();
		// sqlite_master has no entry named partdownload, so the upgrade dropped that table.
		cursor = db.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?", new String[] { "partdownload" });
		assertEquals(0, cursor.getCount());
		cursor.close();
		// tables the old database lacked are created
		assertEquals(0, persistence.getDao(Subscription.class).countOf());
		helper.close();
	}
}
