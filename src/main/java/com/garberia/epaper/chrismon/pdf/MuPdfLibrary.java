package com.garberia.epaper.chrismon.pdf;

import android.graphics.Bitmap;

import com.garberia.epaper.chrismon.content.MemoryManager;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.stubs.MuPdfCore;

import java.io.IOException;

import javax.inject.Inject;

/**
 * The app's calls into the PDF renderer library.
 */
public class MuPdfLibrary
{
	@Inject static MemoryManager _memoryManager;

	public static MuPdfCore openDocument(String path) throws IOException
	{
		return new MuPdfCore(path);
	}

	/**
	 * The page drawn into the library's own bitmap, or null when memory ran out.
	 */
	public static Bitmap drawPage(MuPdfCore document, int pageIndex, int width, int height)
	{
		try
		{
			return document.drawPage(pageIndex, width, height);
		}
		catch (OutOfMemoryError e)
		{
			_memoryManager.onOutOfMemory(null, IContentLifecycle.LifecycleState.LOADED);
			return null;
		}
	}

	public static void closeDocument(MuPdfCore document)
	{
		document.onDestroy();
	}
}
