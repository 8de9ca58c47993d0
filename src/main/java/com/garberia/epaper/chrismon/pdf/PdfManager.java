package com.garberia.epaper.chrismon.pdf;

import android.graphics.Bitmap;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.PdfAsset;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.RefCountedPdfBitmap;
import com.garberia.epaper.stubs.MuPdfCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders PDF pages, keeping each PDF file open until releaseResources. A PdfAsset's URI names
 * the file and, in a "page=N" fragment, its 1-based page (page 1 when there is none).
 */
@Singleton
public class PdfManager
{
	@Inject BitmapFactory _bitmapFactory;

	private final Map<String, MuPdfCore> _documents = new HashMap<String, MuPdfCore>();

	@Inject
	public PdfManager()
	{
	}

	/**
	 * The page at the asset's size times the scale (kept within BitmapFactory.MAX_BITMAP_SIZE),
	 * or null when it cannot be rendered.
	 */
	public RefCountedPdfBitmap renderPage(PdfAsset asset, float scale)
	{
		String path = asset.uri.getPath();
		String fragment = asset.uri.getFragment();
		int pageIndex = (fragment != null && fragment.startsWith("page=")) ? Integer.parseInt(fragment.substring(5)) - 1 : 0;
		scale = Math.min(scale, BitmapFactory.MAX_BITMAP_SIZE / (float) Math.max(asset.size.width, asset.size.height));
		try
		{
			MuPdfCore document = getDocument(path);
			// The document draws every page into one bitmap, so drawing and copying go together.
			synchronized (document)
			{
				Bitmap page = MuPdfLibrary.drawPage(document, pageIndex, Math.round(asset.size.width * scale), Math.round(asset.size.height * scale));
				return _bitmapFactory.copyAndCreateRefCountedPdfBitmap(page);
			}
		}
		catch (IOException | IllegalArgumentException e)
		{
			DpsLog.e(DpsLogCategory.PDF, e, "Cannot render %s", asset.uri);
			return null;
		}
	}

	/**
	 * Closes the open PDF files.
	 */
	public synchronized void releaseResources()
	{
		for (MuPdfCore document : _documents.values())
		{
			MuPdfLibrary.closeDocument(document);
		}
		_documents.clear();
	}

	private synchronized MuPdfCore getDocument(String path) throws IOException
	{
		MuPdfCore document = _documents.get(path);
		if (document == null)
		{
			document = MuPdfLibrary.openDocument(path);
			_documents.put(path, document);
		}
		return document;
	}
}
