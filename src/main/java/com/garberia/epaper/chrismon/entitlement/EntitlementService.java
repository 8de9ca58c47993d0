/*
 * Keeps the server's entitlement ticket in the private "EntitlementPrefs" preferences; a user
 * counts as signed in exactly when a ticket is stored. signIn posts the credentials, stores the
 * trimmed response body as the ticket and dispatches true. signOut removes the ticket and
 * dispatches false. queueAuthenticate checks the ticket on the background executor, removes a
 * refused ticket and dispatches the result; queueReregisterDevice only logs the status it gets
 * back. Every request goes through post, which sends a form body without any pair whose value is
 * null, and checkOk turns any status other than 200 into BAD_RESPONSE.
 */
package com.garberia.epaper.chrismon.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.garberia.epaper.chrismon.auth.AuthenticationProvider;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.ViewerException;
import com.garberia.epaper.chrismon.ViewerExceptionCode;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.SharedPreferencesFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Client of the publishing server's entitlement calls: sign-in, ticket checks, device
 * registration and receipts. The ticket lives in the "EntitlementPrefs" preferences.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
	private static final String PREFS = "EntitlementPrefs";
	/**
	 * Preference key under which the ticket string is stored.
	 */
	private static final String TICKET = "entitlementTicket";

	private final SettingsService _settingsService;
	private final SharedPreferencesFactory _preferencesFactory;
	private final BackgroundExecutor _executor;
	/**
	 * Dispatches true after signIn and after an accepted ticket check, and false after signOut and
	 * after a refused check.
	 */
	private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;

	@Inject
	public EntitlementService(SettingsService settingsService, SharedPreferencesFactory preferencesFactory, BackgroundExecutor executor, SignalFactory signalFactory)
	{
		_settingsService = settingsService;
		_preferencesFactory = preferencesFactory;
		_executor = executor;
		_authenticationChangedSignal = signalFactory.createSignal();
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal()
	{
		return _authenticationChangedSignal;
	}

	@Override
	public boolean isAuthenticated()
	{
		// Makes no server call. A stored ticket counts until signOut or a refused
		// queueAuthenticate removes it.
		return getTicket() != null;
	}

	public String getTicket()
	{
		// Returns null when no ticket is stored.
		return getPreferences().getString(TICKET, null);
	}

	@Override
	public void signIn(String username, String password) throws ViewerException, IOException
	{
		HttpURLConnection connection = post("/signin", "username", username, "password", password);
		int status = connection.getResponseCode();
		// Checked before checkOk so that wrong credentials give INVALID_CREDENTIALS instead of
		// BAD_RESPONSE.
		if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
			throw new ViewerException(ViewerExceptionCode.INVALID_CREDENTIALS, "The username or password is not correct") {};
		checkOk(connection);
		// The whole response body, with surrounding whitespace such as a trailing newline trimmed,
		// becomes the ticket. commit writes synchronously, so isAuthenticated is already true when
		// the signal fires.
		getPreferences().edit().putString(TICKET, readBody(connection).trim()).commit();
		_authenticationChangedSignal.dispatch(true);
	}

	@Override
	public void signOut()
	{
		getPreferences().edit().remove(TICKET).commit();
		// Dispatched even when no ticket was stored.
		_authenticationChangedSignal.dispatch(false);
	}

	/**
	 * Registers this device again for the stored ticket, on the background executor.
	 */
	public void queueReregisterDevice()
	{
		// Runs off the calling thread; any failure is logged, never thrown to the caller.
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// With no ticket stored, getTicket returns null and post drops that pair, so
					// the request carries an empty form.
					int status = post("/device", "ticket", getTicket()).getResponseCode();
					// The status is only logged; nothing is retried and no state changes.
					DpsLog.d(DpsLogCategory.ENTITLEMENT, "Device registration answered %d", status);
				}
				catch (IOException e)
				{
					DpsLog.w(DpsLogCategory.ENTITLEMENT, e, "Device registration failed");
				}
			}
		});
	}

	/**
	 * Has the server check the stored ticket, on the background executor, and dispatches the
	 * answer; a refused ticket is dropped.
	 */
	public void queueAuthenticate()
	{
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Every status other than 200 counts as a refusal, including server errors
					// such as 500, so those also remove the ticket.
					boolean valid = post("/ticket", "ticket", getTicket()).getResponseCode() == HttpURLConnection.HTTP_OK;
					if (!valid)
						getPreferences().edit().remove(TICKET).commit();
					_authenticationChangedSignal.dispatch(valid);
				}
				catch (IOException e)
				{
					// A network failure keeps the ticket and dispatches nothing, so listeners keep
					// the last state they were told.
					DpsLog.w(DpsLogCategory.ENTITLEMENT, e, "Authentication failed");
				}
			}
		});
	}

	/**
	 * Registers a store receipt for the product; the server refuses one that was not paid.
	 */
	public void registerReceipt(String productId, String receipt) throws ViewerException, IOException
	{
		// A null ticket is left out of the form; the product id and receipt are still sent.
		HttpURLConnection connection = post("/receipt", "ticket", getTicket(), "productId", productId, "receipt", receipt);
		// Checked before checkOk so that an unpaid receipt gives PURCHASING_EXCEPTION instead of
		// BAD_RESPONSE.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_PAYMENT_REQUIRED)
			throw new ViewerException(ViewerExceptionCode.PURCHASING_EXCEPTION, "The purchase was not paid") {};
		checkOk(connection);
	}

	private SharedPreferences getPreferences()
	{
		// MODE_PRIVATE restricts the file to this app.
		return _preferencesFactory.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Posts the name/value pairs as a form to the path on the publishing server.
	 */
	private HttpURLConnection post(String path, String... namesAndValues) throws IOException
	{
		StringBuilder form = new StringBuilder();
		// Reads the arguments as name/value pairs; an unpaired trailing name is ignored. For
		// example ("ticket", null, "productId", "p1") gives "productId=p1". Only the values are
		// URL-encoded, not the names.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2)
		{
			if (namesAndValues[i + 1] == null)
				continue;
			// The '&' goes only between written pairs, so a skipped first pair leaves no leading
			// separator.
			if (form.length() > 0)
				form.append('&');
			form.append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(_settingsService.getString("Distribution/ServerUrl") + path).openConnection();
		// Enabling output makes HttpURLConnection send the request as a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Opening the output stream connects; the response is read later through getResponseCode
		// or readBody.
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		// The body must be complete before the response can be read.
		out.close();
		return connection;
	}

	private static void checkOk(HttpURLConnection connection) throws ViewerException, IOException
	{
		// The message includes the status code; for example a 500 answer reads "The server
		// answered 500".
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new ViewerException(ViewerExceptionCode.BAD_RESPONSE, "The server answered " + connection.getResponseCode()) {};
	}

	private static String readBody(HttpURLConnection connection) throws IOException
	{
		InputStream in = connection.getInputStream();
		try
		{
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(ByteStreams.toByteArray(in), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
