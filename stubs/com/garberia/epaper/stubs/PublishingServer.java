// Stand-in for the publishing server (see README, "Stand-ins").
package com.garberia.epaper.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Stands in for the publishing server (library feed, folio archives and previews, sign-in,
 * device registration, ticket checks and receipt registration), which cannot be had here. It
 * serves the folio folders of one directory and checks sign-in against a users file
 * (java.util.Properties, username=password). A folio that is not free is handed out only to a
 * ticket for which a paid receipt was registered. Bound to 127.0.0.1 only.
 */
public class PublishingServer
{
	private final File _foliosDir;
	private final File _usersFile;
	private final Set<String> _tickets = new HashSet<String>();
	private final Set<String> _entitledTickets = new HashSet<String>();
	private final Map<String, Integer> _requestCounts = new HashMap<String, Integer>();
	private final SecureRandom _random = new SecureRandom();
	private HttpServer _server;
	private String _feed;
	private long _lastModified;

	public PublishingServer(File foliosDir, File usersFile)
	{
		_foliosDir = foliosDir;
		_usersFile = usersFile;
	}

	/**
	 * Waits up to 10 s for the port, which a server stopped just before may still hold.
	 */
	public void start(int port) throws IOException, InterruptedException
	{
		for (int attempt = 1; _server == null; attempt++)
		{
			try
			{
				_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			}
			catch (BindException e)
			{
				if (attempt == 100)
					throw e;
				Thread.sleep(100);
			}
		}
		_server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				try
				{
					serve(exchange);
				}
				catch (Exception e)
				{
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
				finally
				{
					exchange.close();
				}
			}
		});
		_server.start();
	}

	public void stop()
	{
		_server.stop(0);
	}

	/**
	 * How many requests had a path starting with the prefix.
	 */
	public synchronized int getRequestCount(String pathPrefix)
	{
		int count = 0;
		for (Map.Entry<String, Integer> entry : _requestCounts.entrySet())
		{
			if (entry.getKey().startsWith(pathPrefix))
				count += entry.getValue();
		}
		return count;
	}

	private void serve(HttpExchange exchange) throws Exception
	{
		String path = exchange.getRequestURI().getPath();
		synchronized (this)
		{
			Integer count = _requestCounts.get(path);
			_requestCounts.put(path, count == null ? 1 : count + 1);
		}
		Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod()))
			params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String[] parts = path.split("/");

		if (path.equals("/library"))
			serveLibrary(exchange);
		else if (parts.length == 4 && parts[1].equals("folios"))
			serveFolioFile(exchange, parts[2], parts[3], params);
		else if (path.equals("/signin"))
			serveSignIn(exchange, params.get("username"), params.get("password"));
		else if (path.equals("/device") || path.equals("/ticket"))
			sendStatus(exchange, isTicket(params.get("ticket")) ? 200 : 401);
		else if (path.equals("/receipt"))
			serveReceipt(exchange, params.get("ticket"), params.get("productId"), params.get("receipt"));
		else
			sendStatus(exchange, 404);
	}

	private void serveLibrary(HttpExchange exchange) throws Exception
	{
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<library>\n");
		for (File folder : folioFolders())
		{
			NamedNodeMap attributes = readFolioElement(folder).getAttributes();
			feed.append("<folio");
			for (int i = 0; i < attributes.getLength(); i++)
			{
				feed.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
						.append(escape(attributes.item(i).getNodeValue())).append('"');
			}
			feed.append("/>\n");
		}
		feed.append("</library>\n");
		String lastModified;
		synchronized (this)
		{
			// The feed's date moves on (at least a second) whenever its content changes
			if (!feed.toString().equals(_feed))
			{
				_feed = feed.toString();
				_lastModified = Math.max(System.currentTimeMillis() / 1000, _lastModified + 1);
			}
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			lastModified = format.format(new Date(_lastModified * 1000));
		}
		exchange.getResponseHeaders().set("Last-Modified", lastModified);
		if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since")))
			sendStatus(exchange, 304);
		else
			send(exchange, 200, "text/xml; charset=utf-8", feed.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void serveFolioFile(HttpExchange exchange, String folioId, String what, Map<String, String> params) throws Exception
	{
		File folder = findFolio(folioId);
		if (folder == null)
		{
			sendStatus(exchange, 404);
		}
		else if (what.equals("archive"))
		{
			if (!"true".equals(readFolioElement(folder).getAttribute("free")) && !isEntitled(params.get("ticket")))
			{
				sendStatus(exchange, 403);
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			addToZip(zip, folder, "");
			zip.close();
			send(exchange, 200, "application/zip", bytes.toByteArray());
		}
		else if (what.equals("preview"))
		{
			File file = new File(folder, "preview_" + params.get("orientation") + ".png");
			if (!file.isFile())
			{
				sendStatus(exchange, 404);
				return;
			}
			BufferedImage image = ImageIO.read(file);
			int width = Integer.parseInt(params.get("width"));
			int height = Math.max(1, image.getHeight() * width / image.getWidth());
			BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = scaled.createGraphics();
			graphics.drawImage(image, 0, 0, width, height, null);
			graphics.dispose();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(scaled, "png", bytes);
			send(exchange, 200, "image/png", bytes.toByteArray());
		}
		else
		{
			sendStatus(exchange, 404);
		}
	}

	private void serveSignIn(HttpExchange exchange, String username, String password) throws IOException
	{
		Properties users = new Properties();
		InputStream in = new FileInputStream(_usersFile);
		try
		{
			users.load(in);
		}
		finally
		{
			in.close();
		}
		if (username == null || password == null || !password.equals(users.getProperty(username)))
		{
			sendStatus(exchange, 401);
			return;
		}
		byte[] random = new byte[16];
		_random.nextBytes(random);
		StringBuilder ticket = new StringBuilder();
		for (byte b : random)
			ticket.append(String.format("%02x", b));
		synchronized (this)
		{
			_tickets.add(ticket.toString());
		}
		send(exchange, 200, "text/plain", ticket.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A receipt needs a known ticket, and is accepted only when it says the product was paid
	 * ("state=paid"); the ticket is then entitled.
	 */
	private void serveReceipt(HttpExchange exchange, String ticket, String productId, String receipt) throws IOException
	{
		if (!isTicket(ticket))
		{
			sendStatus(exchange, 401);
			return;
		}
		Map<String, String> fields = parseForm(receipt);
		boolean paid = "paid".equals(fields.get("state")) && productId != null && productId.equals(fields.get("productId"));
		if (paid)
		{
			synchronized (this)
			{
				_entitledTickets.add(ticket);
			}
		}
		sendStatus(exchange, paid ? 200 : 402);
	}

	private synchronized boolean isTicket(String ticket)
	{
		return ticket != null && _tickets.contains(ticket);
	}

	private synchronized boolean isEntitled(String ticket)
	{
		return ticket != null && _entitledTickets.contains(ticket);
	}

	private File[] folioFolders()
	{
		File[] folders = _foliosDir.listFiles();
		if (folders == null)
			return new File[0];
		Arrays.sort(folders);
		return Arrays.stream(folders).filter(f -> new File(f, "Folio.xml").isFile()).toArray(File[]::new);
	}

	private File findFolio(String folioId) throws Exception
	{
		for (File folder : folioFolders())
		{
			if (folioId.equals(readFolioElement(folder).getAttribute("id")))
				return folder;
		}
		return null;
	}

	private static Element readFolioElement(File folder) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "Folio.xml")).getDocumentElement();
	}

	private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException
	{
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files)
		{
			if (file.isDirectory())
			{
				addToZip(zip, file, prefix + file.getName() + "/");
			}
			else if (!file.getName().startsWith("preview_"))
			{
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
	}

	private static Map<String, String> parseForm(String form) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static String escape(String value)
	{
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static void sendStatus(HttpExchange exchange, int status) throws IOException
	{
		exchange.sendResponseHeaders(status, -1);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
