/*
 * Signs out as an Operation whose work is one call to the injected AuthenticationProvider; it
 * takes no arguments and checks nothing.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.auth.AuthenticationProvider;

import javax.inject.Inject;

/**
 * Signs out: the AuthenticationProvider drops its ticket.
 */
public class SignOut extends Operation<Void>
{
	@Inject AuthenticationProvider _authenticationProvider;

	public SignOut()
	{
		super(true);
	}

	@Override
	public void doWork()
	{
		_authenticationProvider.signOut();
	}
}
