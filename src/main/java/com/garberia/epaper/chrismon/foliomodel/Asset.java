package com.garberia.epaper.chrismon.foliomodel;

import android.net.Uri;

/**
 * A file of a folio (an image, a PDF page or an HTML page) and its size.
 */
public class Asset
{
	public Uri uri;
	public Dimension size;

	public Asset(Uri uri, Dimension size)
	{
		this.uri = uri;
		this.size = size;
	}
}
