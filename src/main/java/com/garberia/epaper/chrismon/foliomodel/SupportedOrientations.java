package com.garberia.epaper.chrismon.foliomodel;

/**
 * The orientations a folio can be shown in.
 */
public enum SupportedOrientations
{
	NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
