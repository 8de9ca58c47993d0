package com.garberia.epaper.chrismon.utils;

import java.io.File;

/**
 * A storage volume folios can live on: its id and root directory.
 */
public class StorageLocation
{
	private final String _volumeId;
	private final File _root;

	public StorageLocation(String volumeId, File root)
	{
		_volumeId = volumeId;
		_root = root;
	}

	public String getVolumeId()
	{
		return _volumeId;
	}

	public File getRoot()
	{
		return _root;
	}

	public boolean canWrite()
	{
		return _root.isDirectory() && _root.canWrite();
	}
}
