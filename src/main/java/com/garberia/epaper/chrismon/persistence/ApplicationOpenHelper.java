package com.garberia.epaper.chrismon.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.operation.FolioArchive;
import com.garberia.epaper.chrismon.library.operation.FolioDownload;
import com.garberia.epaper.chrismon.library.operation.FolioUpdate;
import com.garberia.epaper.chrismon.library.operation.SectionDownload;
import com.garberia.epaper.chrismon.library.operation.SectionUpdate;
import com.garberia.epaper.chrismon.library.preview.FolioPreviewRecord;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.OtherFolioPart;
import com.garberia.epaper.chrismon.model.Section;
import com.garberia.epaper.chrismon.model.Subscription;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Opens the application's database. The table configuration comes from res/raw/ormlite_config.txt,
 * written by ViewerDatabaseConfigUtil.
 */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper
{
	public static final String DATABASE_NAME = "viewer.db";
	public static final int DATABASE_VERSION = 7;

	/** The persisted classes, as ViewerDatabaseConfigUtil lists them. */
	private static final Class<?>[] CLASSES = new Class[] {
		FolioPreviewRecord.class,
		Folio.class,
		Article.class,
		Section.class,
		OtherFolioPart.class,
		SectionDownload.class,
		FolioDownload.class,
		FolioUpdate.class,
		FolioArchive.class,
		SectionUpdate.class,
		Subscription.class
	};

	@Inject
	UpgradeHelper _upgradeHelper;

	public ApplicationOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		createTables(connectionSource);
	}

	/**
	 * After the upgrade steps, creates the tables the database does not have yet (all of them when
	 * the upgrade dropped them).
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		_upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
		createTables(connectionSource);
	}

	private void createTables(ConnectionSource connectionSource)
	{
		try
		{
			for (Class<?> clazz : CLASSES)
			{
				TableUtils.createTableIfNotExists(connectionSource, clazz);
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not create the database tables");
			throw new RuntimeException(e);
		}
	}
}
