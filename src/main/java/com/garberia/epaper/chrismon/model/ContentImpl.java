package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.library.operation.OperationOwner;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.util.UUID;

/**
 * Base of the persisted content objects (folios and their parts). Setters take a ModificationKey
 * and refuse any key but this object's own; a state-changing operation registered with the object
 * is given that key until it completes.
 */
public abstract class ContentImpl implements OperationOwner
{
	@DatabaseField(id = true)
	protected String localStorageId = UUID.randomUUID().toString();

	@DatabaseField
	protected String id;

	@DatabaseField
	protected int currentServerVersion = -1;

	/** -1 while no version is installed. */
	@DatabaseField
	protected int installedVersion = -1;

	@DatabaseField
	protected boolean isInstalled;

	/** The id of the running state-changing operation, if any. */
	@DatabaseField
	protected String currentStateChangingOperation;

	@DatabaseField(dataType = DataType.SERIALIZABLE)
	protected File localRoot;

	@DatabaseField
	protected boolean shouldPersist = true;

	@DatabaseField
	protected String volumeId;

	protected ModificationKey modificationKey;

	protected Operation<?> _currentStateChangingOperation;

	protected ContentImpl()
	{
		this(new ModificationKey());
	}

	/**
	 * The creator passes the key it will modify the new object with.
	 */
	protected ContentImpl(ModificationKey key)
	{
		modificationKey = key;
	}

	public synchronized boolean validateKey(ModificationKey key)
	{
		return key == modificationKey;
	}

	protected void checkKey(ModificationKey key)
	{
		if (!validateKey(key))
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
	}

	/**
	 * Called by every setter; subclasses with a changed signal dispatch the change.
	 */
	protected void propertyChanged(String propertyName, Object oldValue, Object newValue)
	{
	}

	@Override
	public void registerOperation(Operation<?> operation)
	{
		if (!operation.isStateChanging())
			return;
		synchronized (this)
		{
			if (_currentStateChangingOperation != null)
				throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
			_currentStateChangingOperation = operation;
			currentStateChangingOperation = operation.getId();
			operation.provideKey(modificationKey);
		}
		propertyChanged("currentStateChangingOperation", null, operation);
	}

	@Override
	public void operationComplete(Operation<?> operation)
	{
		synchronized (this)
		{
			if (_currentStateChangingOperation != operation)
				return;
			_currentStateChangingOperation = null;
			currentStateChangingOperation = null;
			// A fresh key revokes write access from the finished operation.
			modificationKey = new ModificationKey();
		}
		propertyChanged("currentStateChangingOperation", operation, null);
	}

	public synchronized Operation<?> getCurrentStateChangingOperation()
	{
		return _currentStateChangingOperation;
	}

	public String getLocalStorageId()
	{
		return localStorageId;
	}

	public String getId()
	{
		return id;
	}

	public void setId(ModificationKey key, String id)
	{
		checkKey(key);
		String old = this.id;
		this.id = id;
		propertyChanged("id", old, id);
	}

	public int getCurrentServerVersion()
	{
		return currentServerVersion;
	}

	public void setCurrentServerVersion(ModificationKey key, int version)
	{
		checkKey(key);
		int old = currentServerVersion;
		currentServerVersion = version;
		propertyChanged("currentServerVersion", old, version);
	}

	public int getInstalledVersion()
	{
		return installedVersion;
	}

	public void setInstalledVersion(ModificationKey key, int version)
	{
		checkKey(key);
		int old = installedVersion;
		installedVersion = version;
		propertyChanged("installedVersion", old, version);
	}

	public boolean isInstalled()
	{
		return isInstalled;
	}

	public void setInstalled(ModificationKey key, boolean installed)
	{
		checkKey(key);
		boolean old = isInstalled;
		isInstalled = installed;
		propertyChanged("isInstalled", old, installed);
	}

	/**
	 * The folder holding this content; null while it has none.
	 */
	public File getLocalRoot()
	{
		return localRoot;
	}

	public void setLocalRoot(ModificationKey key, File root)
	{
		checkKey(key);
		File old = localRoot;
		localRoot = root;
		propertyChanged("localRoot", old, root);
	}

	public boolean shouldPersist()
	{
		return shouldPersist;
	}

	public void setShouldPersist(ModificationKey key, boolean shouldPersist)
	{
		checkKey(key);
		boolean old = this.shouldPersist;
		this.shouldPersist = shouldPersist;
		propertyChanged("shouldPersist", old, shouldPersist);
	}

	public String getVolumeId()
	{
		return volumeId;
	}

	public void setVolumeId(ModificationKey key, String volumeId)
	{
		checkKey(key);
		String old = this.volumeId;
		this.volumeId = volumeId;
		propertyChanged("volumeId", old, volumeId);
	}
}
