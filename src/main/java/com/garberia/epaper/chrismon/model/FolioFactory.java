package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.utils.ModificationKey;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Builds library folios from the attributes of their library feed entries (id, productId, title,
 * number, date as yyyy-MM-dd, version, free, price).
 */
public class FolioFactory
{
	@Inject
	public FolioFactory()
	{
	}

	public Folio createFolio(Map<String, String> attributes)
	{
		ModificationKey key = new ModificationKey();
		Folio folio = new Folio(key);
		folio.setId(key, attributes.get("id"));
		apply(folio, key, attributes);
		return folio;
	}

	/**
	 * Brings a folio already in the library up to its feed entry.
	 */
	public void updateFolio(Folio folio, Map<String, String> attributes)
	{
		// Holding the folio keeps its key from changing while the entry is applied
		synchronized (folio)
		{
			apply(folio, folio.modificationKey, attributes);
		}
	}

	/**
	 * Marks a folio the feed no longer lists as not to be kept, and saves it so: the next load
	 * deletes it unless a version of it is installed.
	 */
	public void dropFolio(Folio folio) throws SQLException
	{
		synchronized (folio)
		{
			folio.setShouldPersist(folio.modificationKey, false);
		}
		folio.persist();
	}

	private void apply(Folio folio, ModificationKey key, Map<String, String> attributes)
	{
		folio.setProductId(key, attributes.get("productId"));
		folio.setMagazineTitle(key, attributes.get("title"));
		folio.setFolioNumber(key, attributes.get("number"));
		folio.setPrice(key, attributes.get("price"));
		folio.setFree(key, "true".equals(attributes.get("free")));
		String version = attributes.get("version");
		folio.setCurrentServerVersion(key, version != null ? Integer.parseInt(version) : 0);
		Date date = null;
		try
		{
			String text = attributes.get("date");
			if (text != null)
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
		}
		catch (ParseException e)
		{
			date = null;
		}
		folio.setDate(key, date);
	}
}
