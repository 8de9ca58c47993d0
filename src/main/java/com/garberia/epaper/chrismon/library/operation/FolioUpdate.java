/*
 * Maps an ORMLite database table whose rows hold only a string id.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FolioUpdate
{
	/**
	 * As the primary key, each row's id must be unique.
	 */
	@DatabaseField(id = true)
	String id;
}
