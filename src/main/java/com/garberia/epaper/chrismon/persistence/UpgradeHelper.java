/*
 * Runs one-time upgrade work for the viewer and its SQLite schema. upgradeViewer compares the
 * viewer version stored in "UpgradePrefs" with the running one, schedules background folder
 * cleanups, queues entitlement re-registration or authentication for older installs, and then
 * records the current version. The cleanups are guarded by done-flags in the same preferences, and
 * each runnable sets its flag only after its deletions. upgradeDatabase applies numbered schema
 * steps cumulatively from the old schema number, checking that each table exists first. Both
 * methods look for a "cleanDataOnFirstUpgrade" entry in the bundled "library" assets folder.
 */
package com.garberia.epaper.chrismon.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.entitlement.EntitlementService;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.SharedPreferencesFactory;
import com.garberia.epaper.chrismon.utils.Version;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpgradeHelper
{
    /**
     * Assigned by the inject adapter after construction, so these fields are null until injection
     * completes, and every method and runnable here depends on them.
     */
    @Inject
    SharedPreferencesFactory _sharedPreferencesFactory;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    FileUtils _fileUtils;
    @Inject
    BackgroundExecutor _backgroundExecutor;

    public UpgradeHelper()
    {
    }

    public void upgradeViewer()
    {
        Version currentVersion = MainApplication.VIEWER_VERSION;
        // With no stored version this yields 0.0.0, which the install check below relies on.
        Version oldVersion = getOldVersion();

        // Scheduled on every call, whatever the versions. The runnable's done-flag makes it repeat
        // on later launches until one run has finished.
        cleanUpLegacyViewerFoliosIfNeeded();

        boolean cleanDataOnFirstUpgrade = false;
        try {
            // The flag is true only if "library" lists an entry with that exact name. If listing
            // throws IOException, the flag stays false and no wipe is scheduled.
            String[] librarySubDirList = MainApplication.getAppContext().getAssets().list("library");
            cleanDataOnFirstUpgrade = Arrays.asList(librarySubDirList).contains("cleanDataOnFirstUpgrade");
        } catch (IOException e) {
        }
        if (cleanDataOnFirstUpgrade) {
            cleanUpAbrilFoliosIfNeeded();
        }

        // When the versions match, nothing more happens, so a launch after a completed upgrade
        // does no entitlement work.
        if (!oldVersion.equals(currentVersion))
        {
            // A version of 0.0.0 together with a stored entitlement ticket means an earlier
            // install that never recorded a version. That case takes the upgrade branch instead of
            // being treated as a fresh install.
            if (oldVersion.equals(new Version(0, 0, 0)) && !oldPreferencesFound())
            {
                // Just installing
                setCurrentVersion();
            }
            else
            {
                // A stored version below 31.3 queues both calls, since it is also below 31.4. A
                // version at or above 31.3 but below 31.4 queues only authentication.
                if (oldVersion.compareTo(new Version(31, 3)) < 0) {
                    _entitlementService.queueReregisterDevice();
                }

                if (oldVersion.compareTo(new Version(31, 4)) < 0) {
                    _entitlementService.queueAuthenticate();
                }
                // Upgrade
                setCurrentVersion();
            }
        }
    }

    /**
     * Steps are cumulative: an oldVersion of 1 runs every block from <2 through <6, while an
     * oldVersion of 4 runs only <5 and <6. newVersion is never read. Each step checks that its
     * table exists, so a database lacking a table skips that step instead of failing.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2){
            if (tableExists(db, "article")) {
                // ALTER TABLE in SQLite cannot change a primary key, so the table is rebuilt with
                // localStorageId as key. The SELECT * copy requires the existing article table to
                // have exactly these columns in this order.
                db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
                db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
                db.execSQL("DROP TABLE `article`;");
                db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
            }

            if (tableExists(db, "otherfoliopart")) {
                db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
                db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
                db.execSQL("DROP TABLE `otherfoliopart`;");
                db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
            }
            // The partdownload table is discarded rather than migrated.
            db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
        }
        if (oldVersion < 3) {
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
                db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
            }
        }
        if (oldVersion < 4) {
            if (tableExists(db, "article")) {
                db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
            }
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
                // Only installed rows (installedVersion > -1) are filled. isFree 1 gives 'free',
                // isFree 0 copies entitlementType, and any other value gives NULL because the CASE
                // has no ELSE.
                db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
            }
        }
        if (oldVersion < 5) {
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
                db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
            }
        }
        if (oldVersion < 6) {
            if (tableExists(db, "folio")) {
                db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
                // Every existing row is marked to persist, and rows added later get whatever the
                // code that writes them sets.
                db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
                // Uninstalled rows lose their localRoot, and installed rows are assigned the
                // 'internal' volume.
                db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
                db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
            }
            if (tableExists(db, "article")) {
                db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
            }
            if (tableExists(db, "section")) {
                db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
            }
            if (tableExists(db, "otherfoliopart")) {
                db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
                db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
                db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
            }
        }


        boolean cleanDataOnFirstUpgrade = false;
        try {
            // Read again here because upgradeDatabase may be called without upgradeViewer.
            String[] librarySubDirList = MainApplication.getAppContext().getAssets().list("library");
            cleanDataOnFirstUpgrade = Arrays.asList(librarySubDirList).contains("cleanDataOnFirstUpgrade");
        } catch (IOException e) {
        }
        // Runs only for databases older than 7 when the marker exists, and only after the earlier
        // steps. The tables those steps altered are then dropped entirely.
        if (oldVersion < 7 && cleanDataOnFirstUpgrade) {
            db.execSQL("DROP TABLE IF EXISTS `folio`;");
            db.execSQL("DROP TABLE IF EXISTS `article`;");
            db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
            db.execSQL("DROP TABLE IF EXISTS `section`;");
            db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
            db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
            db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
            db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
            db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
            db.execSQL("DROP TABLE IF EXISTS `subscription`;");
            db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
        }
    }

    /**
     * The presence of an entitlement ticket is the only sign used to tell an older install from a
     * fresh one.
     */
    private boolean oldPreferencesFound() {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);
        String ticket = prefs.getString("entitlementTicket", null);
        return ticket != null;
    }

    private Version getOldVersion()
    {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        String oldViewerVersionString = prefs.getString("oldViewerVersion", "0.0.0");

        return Version.fromString(oldViewerVersionString);
    }

    /**
     * apply writes to disk in the background, but Android updates the in-memory preferences at
     * once, so a following getOldVersion sees the new value.
     */
    private void setCurrentVersion()
    {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
        editor.apply();
    }

    /**
     * Matches any schema object with that name in sqlite_master, not only tables.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[] {tableName});

        // A null cursor or zero rows both return false.
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    protected void cleanUpLegacyViewerFoliosIfNeeded() {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        boolean cleanUpFoliosDone = prefs.getBoolean("cleanUpLegacyFoliosDone", false);
        if (cleanUpFoliosDone == false) {
            // Runs off the calling thread, so upgradeViewer returns before the deletion finishes.
            _backgroundExecutor.execute(_cleanUpLegacyFolios);
        }
    }

    protected void cleanUpAbrilFoliosIfNeeded() {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        boolean cleanUpFoliosDone = prefs.getBoolean("cleanUpAbrilFoliosDone", false);
        if (cleanUpFoliosDone == false) {
            _backgroundExecutor.execute(_cleanUpAbrilFolios);
        }
    }

    /**
     * Removes the ".library", ".previews" and ".temp" directories under the app's external files
     * directory, then records that the cleanup is done.
     */
    protected Runnable _cleanUpLegacyFolios = new Runnable() {

        @Override
        public void run() {
            SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

            File folioLocation = MainApplication.getAppContext().getExternalFilesDir(null);
            String[] folioDataDirsToRemove = new String[] {".library", ".previews", ".temp" };

            for (int i = 0; i < folioDataDirsToRemove.length; ++i) {
                String dataFolder = folioDataDirsToRemove[i];
                File subdirToRemove = _fileUtils.createFile(folioLocation, dataFolder);
                // Only existing directories are deleted, and a plain file with one of these names
                // is left in place.
                if (subdirToRemove.exists() && subdirToRemove.isDirectory()) {
                    _fileUtils.recursiveDelete(subdirToRemove, null);
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            // Set only after the loop, so an interrupted run is repeated the next time
            // upgradeViewer is called.
            editor.putBoolean("cleanUpLegacyFoliosDone", true);
            editor.apply();
        }
    };

    /**
     * Deletes the whole external files directory and the cache directory, then sets its done-flag
     * so the wipe happens at most once per successful run.
     */
    protected Runnable _cleanUpAbrilFolios = new Runnable() {

        @Override
        public void run() {
            SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

            File externalFolder = MainApplication.getAppContext().getExternalFilesDir(null);
            _fileUtils.recursiveDelete(externalFolder, null);

            File cacheDir = MainApplication.getAppContext().getCacheDir();
            // The cache directory is wiped as well, so cached data does not survive the
            // external-files wipe.
            _fileUtils.recursiveDelete(cacheDir, null);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cleanUpAbrilFoliosDone", true);
            editor.apply();
        }
    };
}
