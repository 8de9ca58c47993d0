/*
 * Stores folio parts that are not articles in their own table. Folio.loadParts reads them by
 * folioId, and Folio.persist and unpersist save or delete each one through the injected
 * PersistenceManager.
 */
package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * A folio part that is not an article.
 */
@DatabaseTable
public class OtherFolioPart extends FolioPart
{
	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Used by ORMLite when reading rows; Folio.loadParts then sets the folio.
	 */
	OtherFolioPart()
	{
	}

	public OtherFolioPart(Folio folio)
	{
		super(folio);
	}

	@Override
	public void persist() throws SQLException
	{
		_persistenceManager.persist(this);
	}

	@Override
	public void unpersist() throws SQLException
	{
		_persistenceManager.unpersist(this);
	}
}
