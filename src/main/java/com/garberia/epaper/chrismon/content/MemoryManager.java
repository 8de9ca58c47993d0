package com.garberia.epaper.chrismon.content;

import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.Overlay;
import com.garberia.epaper.chrismon.image.BitmapPool;

import javax.inject.Inject;

/**
 * Frees memory when content loading runs out of it.
 */
public class MemoryManager
{
	@Inject BitmapPool _bitmapPool;

	@Inject
	public MemoryManager()
	{
	}

	/**
	 * Drains the bitmap pool so that the next load finds room.
	 */
	public void onOutOfMemory(Overlay overlay, IContentLifecycle.LifecycleState state)
	{
		DpsLog.w(DpsLogCategory.BITMAP_POOLING, "Out of memory loading %s in state %s, draining the bitmap pool", overlay, state);
		_bitmapPool.drain();
	}
}
