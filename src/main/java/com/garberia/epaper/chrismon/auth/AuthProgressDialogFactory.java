/*
 * A class without members whose only constructor is marked for injection.
 */
package com.garberia.epaper.chrismon.auth;

import javax.inject.Inject;

public class AuthProgressDialogFactory
{
	@Inject
	public AuthProgressDialogFactory()
	{
	}
}
