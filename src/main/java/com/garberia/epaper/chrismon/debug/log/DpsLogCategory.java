package com.garberia.epaper.chrismon.debug.log;

/**
 * The area a log line belongs to; each category logs under its own tag.
 */
public enum DpsLogCategory
{
	ACTIVITY,
	BITMAP_POOLING,
	CONFIGURATION,
	CONTENT,
	DATABASE,
	ENTITLEMENT,
	FOLIO_CONTROLLER,
	FOLIO_PROCESSING,
	FOLIO_VIEW,
	FOLIO_VIEWMODEL,
	HTML,
	JS_BRIDGE,
	LOGGING,
	MODEL,
	OPERATION,
	PDF,
	PREVIEW_IMAGES,
	STORAGE,
	UTILS;

	public String getTag()
	{
		return "Dps." + name();
	}
}
