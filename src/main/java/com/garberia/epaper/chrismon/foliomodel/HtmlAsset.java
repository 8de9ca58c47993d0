/*
 * Marks an asset as an HTML page; it adds nothing to Asset.
 */
package com.garberia.epaper.chrismon.foliomodel;

import android.net.Uri;

/**
 * An HTML page.
 */
public class HtmlAsset extends Asset
{
	public HtmlAsset(Uri uri, Dimension size)
	{
		super(uri, size);
	}
}
