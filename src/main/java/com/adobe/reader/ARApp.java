/*
 * Declares one static Context field marked for injection, and no methods.
 */
package com.adobe.reader;

import android.content.Context;

import javax.inject.Inject;

public class ARApp
{
	@Inject
	static Context _context;
}
