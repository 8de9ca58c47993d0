package com.garberia.epaper.chrismon.content.overlays;

import com.garberia.epaper.chrismon.foliomodel.Overlay;

/**
 * Page content showing an overlay of the folio.
 */
public interface IOverlayView
{
	Overlay getData();
}
