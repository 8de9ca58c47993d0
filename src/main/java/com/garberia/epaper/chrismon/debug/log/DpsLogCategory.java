package com.garberia.epaper.chrismon.debug.log;

/**
 * The area a log line belongs to; each category logs under its own tag.
 */
public enum DpsLogCategory
{
	ACTIVITY,
	ANALYTICS,
	AUTHENTICATION,
	BITMAP_POOLING,
	CONFIGURATION,
	CONTENT,
	DATABASE,
	DISTRIBUTION,
	ENTITLEMENT,
	FOLIO_CONTROLLER,
	FOLIO_PROCESSING,
	FOLIO_VIEW,
	FOLIO_VIEWMODEL,
	HTML,
	JS_BRIDGE,
	LIBRARY,
	LOGGING,
	MODEL,
	NETWORK,
	OPERATION,
	PDF,
	PREVIEW_IMAGES,
	PURCHASING,
	STORAGE,
	UTILS;

	public String getTag()
	{
		return "Dps." + name();
	}
}
