/*
 * A persisted content record in its own table; its columns, key checks and operation tracking all
 * come from ContentImpl.
 */
package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.j256.ormlite.table.DatabaseTable;

import javax.inject.Inject;

/**
 * A downloadable section of a folio.
 */
@DatabaseTable
public class Section extends ContentImpl
{
	@Inject
	static PersistenceManager _persistenceManager;
}
