package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

/**
 * A part of a folio. The holder of the folio's key may modify its parts too.
 */
public abstract class FolioPart extends ContentImpl
{
	/** Stored as the folio's localStorageId. */
	@DatabaseField(foreign = true, columnName = "folioId")
	protected Folio folio;

	@DatabaseField
	protected String section;

	protected FolioPart()
	{
	}

	protected FolioPart(Folio folio)
	{
		this.folio = folio;
	}

	@Override
	public synchronized boolean validateKey(ModificationKey key)
	{
		return super.validateKey(key) || (folio != null && folio.validateKey(key));
	}

	public abstract void persist() throws SQLException;

	public abstract void unpersist() throws SQLException;

	public Folio getFolio()
	{
		return folio;
	}
}
