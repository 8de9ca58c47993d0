/*
 * Holds an injected static Context and has an empty injectable constructor.
 */
package com.garberia.epaper.chrismon.folioview.controller;

import android.content.Context;

import javax.inject.Inject;

public class FolioViewUtils
{
	@Inject static Context _context;

	@Inject
	public FolioViewUtils()
	{
	}
}
