package com.garberia.epaper.chrismon.persistence;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads and writes the model objects through the application's database helper.
 */
@Singleton
public class PersistenceManager
{
	private final ApplicationOpenHelper _helper;

	@Inject
	public PersistenceManager(ApplicationOpenHelper helper)
	{
		_helper = helper;
	}

	public <T> Dao<T, String> getDao(Class<T> clazz) throws SQLException
	{
		return _helper.getDao(clazz);
	}

	/**
	 * Inserts the object, or updates its row when one with its id exists.
	 */
	@SuppressWarnings("unchecked")
	public <T> void persist(T object) throws SQLException
	{
		getDao((Class<T>) object.getClass()).createOrUpdate(object);
	}

	@SuppressWarnings("unchecked")
	public <T> void unpersist(T object) throws SQLException
	{
		getDao((Class<T>) object.getClass()).delete(object);
	}
}
