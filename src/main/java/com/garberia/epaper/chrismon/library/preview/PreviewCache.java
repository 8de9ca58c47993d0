package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.model.Folio;

import java.util.List;

/**
 * A store of previews, looked up like any other source.
 */
public interface PreviewCache extends PreviewProvider
{
	boolean hasPreview(PreviewDescriptor descriptor) throws Exception;

	/**
	 * Keeps the preview; the cache takes its own reference.
	 */
	void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception;

	/**
	 * Drops every preview of a folio not in the list.
	 */
	void trimCache(List<Folio> foliosToKeep) throws InterruptedException;
}
