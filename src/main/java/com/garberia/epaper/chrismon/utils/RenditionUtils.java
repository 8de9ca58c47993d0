/*
 * Declares an injectable class whose only member is an empty constructor.
 */
package com.garberia.epaper.chrismon.utils;

import javax.inject.Inject;

public class RenditionUtils
{
	@Inject
	public RenditionUtils()
	{
	}
}
