package com.garberia.epaper.chrismon.content;

/**
 * Load priorities of page content.
 */
public class LoadPriority
{
	/**
	 * The layer of a tile an asset is loaded for, from the first shown to the sharpest.
	 */
	public enum ContentType
	{
		TILE_BACKGROUND, TILE_FOREGROUND, TILE_VIEWPORT
	}
}
