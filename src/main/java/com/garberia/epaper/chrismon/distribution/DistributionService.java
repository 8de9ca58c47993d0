/*
 * Calls the publishing server at the "Distribution/ServerUrl" setting to fetch the library feed,
 * open a folio's archive and download a preview image. fetchLibrary collects the attributes of
 * every <folio> element into a LibraryFeed and returns null on 304 Not Modified. openArchive adds
 * the ticket stored by EntitlementService and turns a 403 into ENTITLEMENT_ERROR. Any other status
 * besides 200 becomes an IOException through checkOk. All four AuthenticationProvider methods
 * forward to EntitlementService, so both services share one ticket and one change signal.
 */
package com.garberia.epaper.chrismon.distribution;

import android.util.Xml;

import com.garberia.epaper.chrismon.auth.AuthenticationProvider;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.entitlement.EntitlementService;
import com.garberia.epaper.chrismon.ViewerException;
import com.garberia.epaper.chrismon.ViewerExceptionCode;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.signal.Signal;

import com.google.common.io.ByteStreams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Client of the publishing server's distribution calls: the library feed, folio archives and
 * preview images. Signing in goes through the same server account as EntitlementService.
 */
@Singleton
public class DistributionService implements AuthenticationProvider
{
	private final SettingsService _settingsService;
	/**
	 * Holds the ticket and sign-in state that openArchive and all four AuthenticationProvider
	 * methods here use.
	 */
	private final EntitlementService _entitlementService;

	@Inject
	public DistributionService(SettingsService settingsService, EntitlementService entitlementService)
	{
		_settingsService = settingsService;
		_entitlementService = entitlementService;
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal()
	{
		// Returns the entitlement service's own signal object, so listeners added here also see
		// sign-ins made directly through EntitlementService.
		return _entitlementService.getAuthenticationChangedSignal();
	}

	@Override
	public boolean isAuthenticated()
	{
		return _entitlementService.isAuthenticated();
	}

	@Override
	public void signIn(String username, String password) throws ViewerException, IOException
	{
		_entitlementService.signIn(username, password);
	}

	@Override
	public void signOut()
	{
		_entitlementService.signOut();
	}

	/**
	 * The library feed, or null when it has not changed since the given Last-Modified date.
	 */
	public LibraryFeed fetchLibrary(String ifModifiedSince) throws IOException
	{
		HttpURLConnection connection = open("/library");
		// Passing the lastModified of an earlier LibraryFeed lets the server answer 304 instead of
		// sending the feed again.
		if (ifModifiedSince != null)
			connection.setRequestProperty("If-Modified-Since", ifModifiedSince);
		// Checked before checkOk, which would otherwise throw on 304 like on any status other than
		// 200.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
			return null;
		checkOk(connection);
		List<Map<String, String>> folios = new ArrayList<Map<String, String>>();
		InputStream in = connection.getInputStream();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Only <folio> start tags are used, at any depth. Each becomes one map from attribute
			// name to value, and the maps keep document order.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG && parser.getName().equals("folio"))
				{
					Map<String, String> attributes = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++)
						attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					folios.add(attributes);
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// A malformed feed is reported as an IOException, so the method declares only one
			// failure type for network and format errors.
			throw new IOException("Malformed library feed", e);
		}
		finally
		{
			// Closes the stream on success and on a parse error alike.
			in.close();
		}
		// The header is null when the server sends none. Passing that null back as ifModifiedSince
		// then sends no If-Modified-Since header.
		return new LibraryFeed(connection.getHeaderField("Last-Modified"), folios);
	}

	/**
	 * Opens the folio's archive (a zip of its folder); its content length gives the size. The
	 * stored entitlement ticket goes with the request, and a refusal fails with ENTITLEMENT_ERROR.
	 */
	public HttpURLConnection openArchive(String folioId) throws IOException, ViewerException
	{
		// Null when nobody is signed in; the ticket query is then left out of the URL.
		String ticket = _entitlementService.getTicket();
		// The id and ticket are URL-encoded, so characters such as '&' or '/' in them cannot split
		// the path or the query.
		HttpURLConnection connection = open("/folios/" + URLEncoder.encode(folioId, "UTF-8") + "/archive"
				+ (ticket != null ? "?ticket=" + URLEncoder.encode(ticket, "UTF-8") : ""));
		// Checked before checkOk so that a refusal surfaces as ENTITLEMENT_ERROR instead of a
		// plain IOException.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN)
			throw new ViewerException(ViewerExceptionCode.ENTITLEMENT_ERROR, "The reader is not entitled to folio " + folioId) {};
		checkOk(connection);
		// The connection is returned with its body unread; the caller reads the archive stream and
		// closes it.
		return connection;
	}

	/**
	 * The folio's preview image (PNG) for the orientation, scaled to the width.
	 */
	public byte[] fetchPreview(String folioId, Orientation orientation, int width) throws IOException
	{
		// The orientation is sent as its enum constant name in lower case, followed by the width
		// in pixels.
		HttpURLConnection connection = open("/folios/" + URLEncoder.encode(folioId, "UTF-8") + "/preview?orientation="
				+ orientation.name().toLowerCase() + "&width=" + width);
		checkOk(connection);
		InputStream in = connection.getInputStream();
		try
		{
			// Reads the whole image into memory before returning.
			return ByteStreams.toByteArray(in);
		}
		finally
		{
			in.close();
		}
	}

	private HttpURLConnection open(String path) throws IOException
	{
		// Every path passed here starts with '/' and is appended to the setting as it stands.
		return (HttpURLConnection) new URL(_settingsService.getString("Distribution/ServerUrl") + path).openConnection();
	}

	private static void checkOk(HttpURLConnection connection) throws IOException
	{
		// Every status other than 200 fails, including other 2xx codes such as 204.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("The server answered " + connection.getResponseCode() + " for " + connection.getURL());
	}

	/**
	 * The feed's Last-Modified date and each folio's attributes.
	 */
	public static class LibraryFeed
	{
		/**
		 * Null when the response carried no Last-Modified header.
		 */
		public final String lastModified;
		/**
		 * One attribute map per <folio> element, in document order. The keys are the attribute
		 * names as the feed wrote them.
		 */
		public final List<Map<String, String>> folios;

		LibraryFeed(String lastModified, List<Map<String, String>> folios)
		{
			this.lastModified = lastModified;
			this.folios = folios;
		}
	}
}
