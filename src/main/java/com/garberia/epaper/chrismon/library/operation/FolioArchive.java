/*
 * Removes a folio's installed files and records it as neither viewable nor installed, with
 * installed version -1. It then saves the folio and tells the DownloadManager.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import javax.inject.Inject;

/**
 * Deletes a folio's installed content, leaving it in the library as not viewable, and tells the
 * DownloadManager.
 */
@DatabaseTable
public class FolioArchive extends Operation<Void>
{
	@Inject
	static DownloadManager _downloadManager;

	@Inject FileUtils _fileUtils;

	@DatabaseField(id = true)
	String folioId;

	private final Folio _folio;

	/**
	 * For ORMLite.
	 */
	FolioArchive()
	{
		super(true);
		_folio = null;
	}

	public FolioArchive(Folio folio)
	{
		super(true);
		_folio = folio;
		folioId = folio.getId();
		setOwner(folio);
	}

	@Override
	public void doWork() throws Throwable
	{
		// A folio with no local root has nothing on disk, so the deletion is skipped, but the
		// flags below are still reset.
		if (_folio.getLocalRoot() != null)
			_fileUtils.recursiveDelete(_folio.getLocalRoot(), null);
		// The setters take the key the owner handed this state-changing operation at start, so the
		// changes are made under that registration.
		_folio.setViewable(_key, false);
		_folio.setInstalled(_key, false);
		_folio.setInstalledVersion(_key, -1);
		_folio.persist();
		_downloadManager.informOfArchive(_folio);
	}
}
