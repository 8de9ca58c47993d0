/*
 * Declares an injectable class with nothing but an empty constructor.
 */
package com.garberia.epaper.chrismon.utils;

import javax.inject.Inject;

public class NetworkUtils
{
	@Inject
	public NetworkUtils()
	{
	}
}
