package com.garberia.epaper.chrismon.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Opens streams, so callers can be given other streams in place of files.
 */
public class StreamFactory
{
	@Inject
	public StreamFactory()
	{
	}

	public InputStream createFileInputStream(File file) throws FileNotFoundException
	{
		return new FileInputStream(file);
	}
}
