package com.garberia.epaper.chrismon.foliomodel;

/**
 * One page of an article: its content and an optional low resolution raster shown while the
 * content loads.
 */
public class Tile
{
	public Asset content;
	public Asset browseThumbnail;
}
