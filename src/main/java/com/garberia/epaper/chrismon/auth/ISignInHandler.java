package com.garberia.epaper.chrismon.auth;

import com.garberia.epaper.chrismon.library.operation.SignIn;

/**
 * Something that can start a sign-in with the given credentials.
 */
public interface ISignInHandler
{
	SignIn signIn(String username, String password);
}
