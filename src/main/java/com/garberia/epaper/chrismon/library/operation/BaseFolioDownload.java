/*
 * Base for operations tied to one folio: the constructor marks each one state-changing and makes
 * the folio its owner. Subclasses reach storage through the statically injected StorageUtils.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.StorageUtils;

import javax.inject.Inject;

/**
 * A state-changing download owned by its folio; DownloadManager queues these.
 */
public abstract class BaseFolioDownload<T> extends Operation<T>
{
	@Inject
	static StorageUtils _storageUtils;

	protected final Folio _folio;

	protected BaseFolioDownload(Folio folio)
	{
		super(true);
		_folio = folio;
		setOwner(folio);
	}

	public Folio getFolio()
	{
		return _folio;
	}
}
