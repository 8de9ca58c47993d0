package com.garberia.epaper.chrismon.foliomodel;

import android.net.Uri;

/**
 * A png or jpg image.
 */
public class RasterAsset extends Asset
{
	public RasterAsset(Uri uri, Dimension size)
	{
		super(uri, size);
	}
}
