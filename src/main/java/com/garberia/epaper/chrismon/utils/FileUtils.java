package com.garberia.epaper.chrismon.utils;

import java.io.File;
import java.io.FileFilter;
import java.text.Normalizer;

import javax.inject.Inject;

/**
 * File creation and deletion helpers.
 */
public class FileUtils
{
	@Inject
	public FileUtils()
	{
	}

	public File createFile(String path)
	{
		return new File(path);
	}

	public File createFile(File parent, String child)
	{
		return new File(parent, child);
	}

	/**
	 * Deletes the file, or the directory with everything in it. The filter is not used (callers
	 * pass null).
	 */
	public void recursiveDelete(File file, FileFilter unused)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				recursiveDelete(child, null);
			}
		}
		file.delete();
	}

	/**
	 * Brings the path to the composed unicode form (NFC) the files are stored under.
	 */
	public String normalizeUnicodeInFilePath(String path)
	{
		return Normalizer.normalize(path, Normalizer.Form.NFC);
	}
}
