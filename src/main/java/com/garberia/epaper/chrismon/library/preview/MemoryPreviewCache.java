/*
 * Caches previews in a HashMap keyed by descriptor and holds one reference to each stored bitmap.
 * cachePreview retains before storing and releases any bitmap it replaces. getPreview retains
 * again for the caller, and trimming releases what it removes.
 */
package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.model.Folio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps previews in memory, holding a reference to each bitmap until it is dropped.
 */
public class MemoryPreviewCache implements PreviewCache
{
	private final Map<PreviewDescriptor, RefCountedBitmap> _previews = new HashMap<PreviewDescriptor, RefCountedBitmap>();

	@Override
	public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor)
	{
		RefCountedBitmap bitmap = _previews.get(descriptor);
		if (bitmap != null)
		{
			bitmap.retain();
		}
		return bitmap;
	}

	@Override
	public synchronized boolean hasPreview(PreviewDescriptor descriptor)
	{
		return _previews.containsKey(descriptor);
	}

	@Override
	public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor)
	{
		// Caching the same bitmap again does nothing, which avoids a second retain that would
		// never be released.
		if (_previews.get(descriptor) == bitmap)
		{
			return;
		}
		bitmap.retain();
		RefCountedBitmap old = _previews.put(descriptor, bitmap);
		if (old != null)
		{
			old.release();
		}
	}

	@Override
	public synchronized void trimCache(List<Folio> foliosToKeep)
	{
		Iterator<Map.Entry<PreviewDescriptor, RefCountedBitmap>> entries = _previews.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry<PreviewDescriptor, RefCountedBitmap> entry = entries.next();
			// Membership uses the list's contains, so it depends on Folio equality.
			if (!foliosToKeep.contains(entry.getKey().folio))
			{
				entries.remove();
				entry.getValue().release();
			}
		}
	}
}
