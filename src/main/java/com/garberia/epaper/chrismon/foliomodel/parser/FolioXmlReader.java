/*
 * Parses the two kinds of Folio.xml manifest with the Android pull parser. readTopLevelFolioXml
 * checks for a <folio> root, copies its attributes onto a new Folio and makes an Article for each
 * <article> tag, numbered in document order and rooted at its "folder" below the folio folder.
 * readArticleFolioXml fills an ArticleDescriptor: flags come from the root's attributes,
 * <portrait> and <landscape> tags pick the page list, each <page> adds a Tile and each <thumbnail>
 * goes to the last Tile read. The file extension of a page decides its asset class. Both methods
 * close the stream, and any failure other than a FolioReaderException is wrapped into one that
 * names the folder.
 */
package com.garberia.epaper.chrismon.foliomodel.parser;

import android.net.Uri;
import android.util.Xml;

import com.garberia.epaper.chrismon.foliomodel.Asset;
import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.foliomodel.HtmlAsset;
import com.garberia.epaper.chrismon.foliomodel.PdfAsset;
import com.garberia.epaper.chrismon.foliomodel.RasterAsset;
import com.garberia.epaper.chrismon.foliomodel.SupportedOrientations;
import com.garberia.epaper.chrismon.foliomodel.Tile;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.vo.ArticleDescriptor;
import com.garberia.epaper.chrismon.utils.ModificationKey;

import com.google.common.io.Closeables;
import com.google.common.io.Files;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Reads the folio manifests (Folio.xml): the top-level one of a folio folder, which lists the
 * articles, and each article's own, which lists its pages per orientation. Closes the stream.
 */
public class FolioXmlReader
{
	/**
	 * Has no fields, so one instance can read any number of manifests.
	 */
	@Inject
	public FolioXmlReader()
	{
	}

	/**
	 * @param folioDir the folio folder; each article's root is its "folder" below it.
	 * @return a new folio whose modification key is the one it was created with.
	 */
	public Folio readTopLevelFolioXml(InputStream stream, Uri folioDir) throws FolioReaderException
	{
		// This one key creates the folio and is passed to every setter below.
		ModificationKey key = new ModificationKey();
		Folio folio = new Folio(key);
		// Only the path of the URI is used; its scheme and authority are ignored.
		File root = new File(folioDir.getPath());
		try
		{
			// The parser is left on the root start tag, so the root's attributes are read next.
			XmlPullParser parser = startParser(stream, "folio");
			folio.setId(key, parser.getAttributeValue(null, "id"));
			folio.setProductId(key, parser.getAttributeValue(null, "productId"));
			folio.setMagazineTitle(key, parser.getAttributeValue(null, "title"));
			folio.setFolioNumber(key, parser.getAttributeValue(null, "number"));
			String date = parser.getAttributeValue(null, "date");
			if (date != null)
			{
				// Parsed as yyyy-MM-dd in the US locale; for example, "2014-03-01" becomes
				// midnight in the device's default time zone. A malformed date throws
				// ParseException, which the catch below wraps.
				folio.setDate(key, new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			}
			// A missing version gives -1.
			folio.setCurrentServerVersion(key, intAttribute(parser, "version", -1));
			// Only the exact value "right" sets right binding; a missing or different value gives
			// false.
			folio.setRightBinding(key, "right".equals(parser.getAttributeValue(null, "binding")));
			// A missing attribute leaves the folio's orientations unset; an unknown value fails
			// the whole read.
			String orientations = parser.getAttributeValue(null, "orientations");
			if (orientations != null)
			{
				folio.setSupportedOrientations(key, toSupportedOrientations(orientations));
			}
			// A missing width or height gives 0; a non-numeric value throws NumberFormatException,
			// which the catch below wraps.
			folio.setTargetDimensions(key, new Dimension(intAttribute(parser, "width", 0), intAttribute(parser, "height", 0)));
			folio.setLocalRoot(key, root);

			List<Article> articles = new ArrayList<Article>();
			// Every <article> start tag after the root counts, not only direct children; all other
			// tags are skipped.
			while (nextStartTag(parser))
			{
				if (parser.getName().equals("article"))
				{
					Article article = new Article(folio);
					article.setId(key, parser.getAttributeValue(null, "id"));
					article.setTitle(key, parser.getAttributeValue(null, "title"));
					// The index equals the article's position among the <article> tags, so the
					// first one gets 0.
					article.setIndex(key, articles.size());
					// A missing folder attribute fails the read with a message naming <article>.
					article.setLocalRoot(key, new File(root, requiredAttribute(parser, "folder")));
					articles.add(article);
				}
			}
			folio.setArticles(key, articles);
			return folio;
		}
		catch (FolioReaderException e)
		{
			// Rethrown unchanged so its message is not wrapped a second time.
			throw e;
		}
		catch (Exception e)
		{
			// Parse, number, date and I/O errors all end up here, with the folder in the message.
			throw new FolioReaderException("Cannot read the folio manifest in " + folioDir, e);
		}
		finally
		{
			// Runs on success and on failure; closeQuietly swallows any error from closing.
			Closeables.closeQuietly(stream);
		}
	}

	/**
	 * @param root the article folder; page files are relative to it.
	 * @param isRightBinding the folio's binding. Pages are listed in reading order whatever the
	 *        binding, so the pages are the same for both.
	 */
	public ArticleDescriptor readArticleFolioXml(InputStream stream, File root, boolean isRightBinding) throws FolioReaderException
	{
		ArticleDescriptor descriptor = new ArticleDescriptor();
		try
		{
			XmlPullParser parser = startParser(stream, "article");
			descriptor.title = parser.getAttributeValue(null, "title");
			descriptor.description = parser.getAttributeValue(null, "description");
			descriptor.author = parser.getAttributeValue(null, "author");
			descriptor.kicker = parser.getAttributeValue(null, "kicker");
			// booleanAttribute gives false for a missing flag.
			descriptor.hasPhoto = booleanAttribute(parser, "hasPhoto");
			descriptor.hasVideo = booleanAttribute(parser, "hasVideo");
			descriptor.hasAudio = booleanAttribute(parser, "hasAudio");
			descriptor.hasSlideshow = booleanAttribute(parser, "hasSlideshow");
			descriptor.isAdvertisement = booleanAttribute(parser, "isAdvertisement");
			descriptor.hideFromToc = booleanAttribute(parser, "hideFromToc");
			descriptor.portraitSmoothScrolling = booleanAttribute(parser, "portraitSmoothScrolling");
			descriptor.landscapeSmoothScrolling = booleanAttribute(parser, "landscapeSmoothScrolling");
			descriptor.alwaysDisplayOverlays = booleanAttribute(parser, "alwaysDisplayOverlays");
			descriptor.enableZooming = booleanAttribute(parser, "enableZooming");
			descriptor.isTrustedContent = booleanAttribute(parser, "isTrustedContent");

			// Stays null until a <portrait> or <landscape> tag is seen, so <page> tags before
			// either are ignored.
			List<Tile> pages = null;
			Tile tile = null;
			while (nextStartTag(parser))
			{
				String name = parser.getName();
				if (name.equals("portrait") || name.equals("landscape"))
				{
					// Each later section tag switches the list; a second <portrait> section
					// appends to the same list.
					pages = name.equals("portrait") ? descriptor.portraitPages : descriptor.landscapePages;
				}
				else if (name.equals("page") && pages != null)
				{
					// Kept in tile so that a following <thumbnail> can attach to this page.
					tile = new Tile();
					tile.content = readAsset(parser, root);
					pages.add(tile);
				}
				else if (name.equals("thumbnail") && tile != null)
				{
					// Goes to the last page read, even if a section tag came in between; a
					// thumbnail before any page is ignored.
					tile.browseThumbnail = readAsset(parser, root);
				}
			}
			return descriptor;
		}
		catch (FolioReaderException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new FolioReaderException("Cannot read the article manifest in " + root, e);
		}
		finally
		{
			Closeables.closeQuietly(stream);
		}
	}

	private static XmlPullParser startParser(InputStream stream, String rootName) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser take it from the XML declaration.
		parser.setInput(stream, null);
		// Moves to the root element. Checking its name rejects a manifest of the other kind, for
		// example an article manifest passed where a folio manifest is expected.
		parser.nextTag();
		if (!parser.getName().equals(rootName))
		{
			throw new FolioReaderException("Expected <" + rootName + "> but found <" + parser.getName() + ">");
		}
		return parser;
	}

	/**
	 * Moves to the next start tag; false at the end of the document.
	 */
	private static boolean nextStartTag(XmlPullParser parser) throws Exception
	{
		int event;
		// End tags and text are passed over; only start tags stop the loop.
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.START_TAG)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A png/jpg image is a RasterAsset, a pdf a PdfAsset and an html page an HtmlAsset.
	 */
	private static Asset readAsset(XmlPullParser parser, File root) throws FolioReaderException
	{
		// A page of a PDF file is given as "file.pdf#page=N".
		String[] src = requiredAttribute(parser, "src").split("#", 2);
		// "p.pdf#page=3" gives the file root/p.pdf with fragment "page=3". A src without '#' gives
		// a null fragment.
		Uri uri = Uri.fromFile(new File(root, src[0])).buildUpon().fragment(src.length > 1 ? src[1] : null).build();
		Dimension size = new Dimension(intAttribute(parser, "width", 0), intAttribute(parser, "height", 0));
		// The extension is taken from the file part only and lower-cased, so "Page.PDF#page=2" is
		// read as a pdf.
		String type = Files.getFileExtension(src[0]).toLowerCase(Locale.US);
		if (type.equals("png") || type.equals("jpg") || type.equals("jpeg"))
		{
			return new RasterAsset(uri, size);
		}
		if (type.equals("pdf"))
		{
			return new PdfAsset(uri, size);
		}
		if (type.equals("html") || type.equals("htm"))
		{
			return new HtmlAsset(uri, size);
		}
		// Any other extension, or none at all, fails the read.
		throw new FolioReaderException("Unsupported page file " + src[0]);
	}

	private static SupportedOrientations toSupportedOrientations(String value) throws FolioReaderException
	{
		// Matched exactly and case-sensitively, so "Portrait" throws.
		if (value.equals("portrait"))
			return SupportedOrientations.PORTRAIT_ONLY;
		if (value.equals("landscape"))
			return SupportedOrientations.LANDSCAPE_ONLY;
		if (value.equals("both"))
			return SupportedOrientations.BOTH;
		if (value.equals("none"))
			return SupportedOrientations.NONE;
		throw new FolioReaderException("Unknown orientations " + value);
	}

	private static String requiredAttribute(XmlPullParser parser, String name) throws FolioReaderException
	{
		String value = parser.getAttributeValue(null, name);
		if (value == null)
		{
			throw new FolioReaderException("<" + parser.getName() + "> has no " + name);
		}
		return value;
	}

	private static int intAttribute(XmlPullParser parser, String name, int defaultValue)
	{
		String value = parser.getAttributeValue(null, name);
		// Surrounding whitespace is trimmed, so " 768 " gives 768. A non-numeric value throws
		// NumberFormatException, which both public methods wrap.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	private static boolean booleanAttribute(XmlPullParser parser, String name)
	{
		// True only for "true" in any letter case; a missing or other value gives false.
		return Boolean.parseBoolean(parser.getAttributeValue(null, name));
	}
}
