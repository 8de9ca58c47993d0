/*
 * Runs a sign-in as an Operation: the credentials are fixed at construction, checked only when the
 * work runs, then handed to the injected AuthenticationProvider.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.ViewerException;
import com.garberia.epaper.chrismon.ViewerExceptionCode;
import com.garberia.epaper.chrismon.auth.AuthenticationProvider;

import javax.inject.Inject;

/**
 * Signs in with the given credentials through the AuthenticationProvider.
 */
public class SignIn extends Operation<Void>
{
	/**
	 * Set by field injection rather than by the constructor; doWork needs it set before it runs.
	 */
	@Inject AuthenticationProvider _authenticationProvider;

	private final String _username;
	private final String _password;

	public SignIn(String username, String password)
	{
		super(true);
		_username = username;
		_password = password;
	}

	@Override
	public void doWork() throws Throwable
	{
		// Null or empty credentials fail the operation before the provider is reached; for
		// example, user "a" with password "" throws INVALID_ARGUMENTS.
		if (_username == null || _username.length() == 0 || _password == null || _password.length() == 0)
			throw new ViewerException(ViewerExceptionCode.INVALID_ARGUMENTS, "Username and password are required") {};
		_authenticationProvider.signIn(_username, _password);
	}
}
