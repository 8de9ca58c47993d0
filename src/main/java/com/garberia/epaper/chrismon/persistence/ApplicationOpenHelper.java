package com.garberia.epaper.chrismon.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.DatabaseTableConfigLoader;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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

	@Inject
	UpgradeHelper _upgradeHelper;

	private final Context _context;

	public ApplicationOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		_context = context;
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
		// The config holds one table for each class ViewerDatabaseConfigUtil lists.
		try (BufferedReader config = new BufferedReader(new InputStreamReader(_context.getResources().openRawResource(R.raw.ormlite_config))))
		{
			for (DatabaseTableConfig<?> table : DatabaseTableConfigLoader.loadDatabaseConfigFromReader(config))
			{
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		}
		catch (SQLException | IOException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not create the database tables");
			throw new RuntimeException(e);
		}
	}
}
