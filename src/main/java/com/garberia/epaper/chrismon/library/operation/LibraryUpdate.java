/*
 * doWork fetches the feed with the model's last-modified date, and stops without changes on a null
 * feed or a cancellation. Each feed entry is matched to a known folio by its "id" attribute and
 * updated, or created, through FolioFactory. Known folios whose id no longer appears are dropped
 * through FolioFactory and removed from the model. The feed's lastModified is then stored and the
 * model persisted.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.distribution.DistributionService;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.FolioFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Brings the library model up to the server's library feed: new folios are added, known ones
 * updated, and folios the feed no longer lists removed; the model is then saved. An unchanged feed
 * changes nothing.
 */
public class LibraryUpdate extends Operation<Void>
{
	@Inject DistributionService _distributionService;
	@Inject FolioFactory _folioFactory;

	private final LibraryModel _libraryModel;

	public LibraryUpdate(LibraryModel libraryModel)
	{
		super(true);
		_libraryModel = libraryModel;
		setOwner(libraryModel);
	}

	@Override
	public void doWork() throws Throwable
	{
		DistributionService.LibraryFeed feed = _distributionService.fetchLibrary(_libraryModel.getServerLastModifiedDate());
		if (feed == null || isCancelled())
			return;

		Map<String, Folio> known = _libraryModel.getFolios();
		List<Folio> folios = new ArrayList<Folio>();
		Set<String> ids = new HashSet<String>();
		for (Map<String, String> attributes : feed.folios)
		{
			Folio folio = known.get(attributes.get("id"));
			if (folio == null)
				folio = _folioFactory.createFolio(attributes);
			else
				_folioFactory.updateFolio(folio, attributes);
			folios.add(folio);
			ids.add(folio.getId());
		}
		List<Folio> removed = new ArrayList<Folio>();
		// The model's folio map is walked while holding the model's lock, so other code that
		// synchronizes on the model cannot change it during the scan.
		synchronized (_libraryModel)
		{
			for (Folio folio : known.values())
			{
				if (!ids.contains(folio.getId()))
					removed.add(folio);
			}
		}
		if (!folios.isEmpty())
			_libraryModel.addFolios(_key, folios);
		for (Folio folio : removed)
			_folioFactory.dropFolio(folio);
		if (!removed.isEmpty())
			_libraryModel.removeFolios(_key, removed);
		_libraryModel.setServerLastModifiedDate(_key, feed.lastModified);
		_libraryModel.persist();
	}
}
