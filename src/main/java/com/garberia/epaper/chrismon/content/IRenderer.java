package com.garberia.epaper.chrismon.content;

import com.garberia.epaper.chrismon.image.RefCountedBitmap;

/**
 * Produces the bitmap of one asset; called off the main thread.
 */
public interface IRenderer
{
	/**
	 * The rendered asset, retained once for the caller, or null when it cannot be rendered.
	 */
	RefCountedBitmap render();
}
