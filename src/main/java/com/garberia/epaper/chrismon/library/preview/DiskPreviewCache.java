/*
 * Serves previews from a directory of PNG files indexed by rows that the nested RecordManager
 * reads and writes. Each public lookup or write goes through getFreshRecord first. That method
 * finds the row for folio, orientation, width and height, and deletes the row with its file when
 * the stored version differs from the folio's current server version or the file is missing.
 * Writes go file first, then row. Trimming deletes rows with their files, and the startup sweep
 * deletes files that have no row. Every path in this class that touches records runs under the
 * instance lock.
 */
package com.garberia.epaper.chrismon.library.preview;

import android.graphics.Bitmap;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.persistence.ApplicationOpenHelper;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.factories.StreamFactory;
import com.google.common.io.ByteStreams;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps previews as PNG files in one directory, each with a FolioPreviewRecord row. A record
 * made for another version of its folio, or whose file is gone, is stale and dropped.
 */
public class DiskPreviewCache implements PreviewCache
{
	private final File _directory;
	private final RecordManager _recordManager;
	private final FileUtils _fileUtils;
	private final StreamFactory _streamFactory;
	private final BitmapFactory _bitmapFactory;

	/**
	 * Files no record names (left by an interrupted write, or by a dropped table) are deleted in
	 * the background.
	 */
	public DiskPreviewCache(File directory, RecordManager recordManager, FileUtils fileUtils, StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor)
	{
		_directory = directory;
		_recordManager = recordManager;
		_fileUtils = fileUtils;
		_streamFactory = streamFactory;
		_bitmapFactory = bitmapFactory;
		// The sweep runs on the executor; being synchronized, it waits for or holds off the
		// cache's other calls.
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				deleteUnrecordedFiles();
			}
		});
	}

	@Override
	public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception
	{
		FolioPreviewRecord record = getFreshRecord(descriptor);
		if (record == null)
		{
			return null;
		}
		// Decodes the whole file on every call; the stream is closed even if reading or decoding
		// throws.
		InputStream in = _streamFactory.createFileInputStream(record.cachedImageFile);
		try
		{
			byte[] data = ByteStreams.toByteArray(in);
			return _bitmapFactory.decodeByteArray(data, 0, data.length);
		}
		finally
		{
			in.close();
		}
	}

	@Override
	public synchronized boolean hasPreview(PreviewDescriptor descriptor) throws SQLException
	{
		return getFreshRecord(descriptor) != null;
	}

	@Override
	public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception
	{
		// A fresh entry wins and the new bitmap is not written; a stale one was already deleted by
		// the lookup, so it gets replaced.
		if (getFreshRecord(descriptor) != null)
		{
			return;
		}
		FolioPreviewRecord record = new FolioPreviewRecord();
		record.folioId = descriptor.folio.getId();
		record.orientation = descriptor.orientation;
		record.width = descriptor.dimensions.width;
		record.height = descriptor.dimensions.height;
		// Stamped with the version at write time; getFreshRecord compares against this later.
		record.version = descriptor.folio.getCurrentServerVersion();
		// A random name keeps files from colliding; only the row ties a file to a descriptor.
		record.cachedImageFile = _fileUtils.createFile(_directory, UUID.randomUUID() + ".png");
		OutputStream out = new FileOutputStream(record.cachedImageFile);
		try
		{
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally
		{
			out.close();
		}
		// The row is created only after the file is closed; if compressing throws, the file is
		// left without a row, and a later sweep deletes it.
		_recordManager.createRecord(record);
	}

	@Override
	public synchronized void trimCache(List<Folio> foliosToKeep) throws InterruptedException
	{
		Set<String> idsToKeep = new HashSet<String>();
		// Reads the caller's list under the list's own lock, so writers that lock it cannot change
		// it mid-copy.
		synchronized (foliosToKeep)
		{
			for (Folio folio : foliosToKeep)
			{
				idsToKeep.add(folio.getId());
			}
		}
		try
		{
			for (FolioPreviewRecord record : _recordManager.getAllRecords())
			{
				// Checked once per record so an interrupted prefetch stops trimming;
				// Thread.interrupted also clears the flag before the exception is thrown.
				if (Thread.interrupted())
				{
					throw new InterruptedException();
				}
				if (!idsToKeep.contains(record.folioId))
				{
					deleteRecord(record);
				}
			}
		}
		catch (SQLException e)
		{
			// A database failure ends trimming with a log entry; records already deleted stay
			// deleted.
			DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] Trimming failed.");
		}
	}

	private FolioPreviewRecord getFreshRecord(PreviewDescriptor descriptor) throws SQLException
	{
		FolioPreviewRecord record = _recordManager.getRecord(descriptor);
		// Example: a row stored at version 3 while the folio now reports 4 is deleted with its
		// file, and null comes back, so callers see a miss.
		if (record != null && (record.version != descriptor.folio.getCurrentServerVersion() || !record.cachedImageFile.exists()))
		{
			DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Disk Preview Cache] [%s] Dropping stale preview of version %s.", descriptor, record.version);
			deleteRecord(record);
			record = null;
		}
		return record;
	}

	private void deleteRecord(FolioPreviewRecord record) throws SQLException
	{
		_recordManager.deleteRecord(record);
		// The result of delete is ignored; a file that survives has no row, and the next sweep
		// removes it.
		record.cachedImageFile.delete();
	}

	private synchronized void deleteUnrecordedFiles()
	{
		try
		{
			Set<File> recordedFiles = new HashSet<File>();
			for (FolioPreviewRecord record : _recordManager.getAllRecords())
			{
				recordedFiles.add(record.cachedImageFile);
			}
			// listFiles returns null for a missing or unreadable directory, which is treated as
			// empty.
			File[] files = _directory.listFiles();
			for (File file : files != null ? files : new File[0])
			{
				// Matching uses File path equality, so a row's file counts as recorded only if its
				// path is in the same form that listFiles produces.
				if (!recordedFiles.contains(file))
				{
					file.delete();
				}
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] Cleaning up failed.");
		}
	}

	/**
	 * Reads and writes the FolioPreviewRecord rows.
	 */
	public static class RecordManager
	{
		private final ApplicationOpenHelper _helper;

		public RecordManager(ApplicationOpenHelper helper)
		{
			_helper = helper;
		}

		private Dao<FolioPreviewRecord, Integer> getDao() throws SQLException
		{
			// The DAO is fetched from the helper on each call rather than kept.
			return _helper.getDao(FolioPreviewRecord.class);
		}

		FolioPreviewRecord getRecord(PreviewDescriptor descriptor) throws SQLException
		{
			Map<String, Object> key = new HashMap<String, Object>();
			// Version is not part of the key, so a new folio version finds the old row, which
			// getFreshRecord then drops and cachePreview replaces.
			key.put("folioId", descriptor.folio.getId());
			key.put("orientation", descriptor.orientation);
			key.put("width", descriptor.dimensions.width);
			key.put("height", descriptor.dimensions.height);
			List<FolioPreviewRecord> records = getDao().queryForFieldValuesArgs(key);
			// Only the first match is used; any further rows for the same key are ignored.
			return records.isEmpty() ? null : records.get(0);
		}

		List<FolioPreviewRecord> getAllRecords() throws SQLException
		{
			return getDao().queryForAll();
		}

		void createRecord(FolioPreviewRecord record) throws SQLException
		{
			getDao().create(record);
		}

		void deleteRecord(FolioPreviewRecord record) throws SQLException
		{
			getDao().delete(record);
		}
	}
}
