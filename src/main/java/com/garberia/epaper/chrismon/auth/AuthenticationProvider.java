package com.garberia.epaper.chrismon.auth;

import com.garberia.epaper.chrismon.ViewerException;
import com.garberia.epaper.chrismon.signal.Signal;

import java.io.IOException;

/**
 * Signs the user in and out with the publishing server and holds the resulting ticket.
 */
public interface AuthenticationProvider
{
	Signal<Boolean> getAuthenticationChangedSignal();

	boolean isAuthenticated();

	/**
	 * Stores the ticket the server hands out and dispatches true; refused credentials throw a
	 * ViewerException.
	 */
	void signIn(String username, String password) throws ViewerException, IOException;

	/**
	 * Drops the ticket and dispatches false.
	 */
	void signOut();
}
