/*
 * Marks an asset as a PDF page; it adds nothing to Asset.
 */
package com.garberia.epaper.chrismon.foliomodel;

import android.net.Uri;

/**
 * A PDF page.
 */
public class PdfAsset extends Asset
{
	public PdfAsset(Uri uri, Dimension size)
	{
		super(uri, size);
	}
}
