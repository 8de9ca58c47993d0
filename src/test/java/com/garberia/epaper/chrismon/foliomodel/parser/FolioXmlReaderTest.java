/*
 * Tests FolioXmlReader.readArticleFolioXml on article XML given as a string, with page paths
 * resolved against the /folio/art root. One case checks that the page type follows the src
 * extension: an upper-case JPG is raster, .pdf with a #page fragment is a PDF asset that keeps the
 * fragment, and .html is HTML. The same case checks that an optional thumbnail is read with its
 * size and that hideFromToc is parsed. The other case checks that a .gif page or a non-article
 * root throws FolioReaderException.
 */
package com.garberia.epaper.chrismon.foliomodel.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.foliomodel.HtmlAsset;
import com.garberia.epaper.chrismon.foliomodel.PdfAsset;
import com.garberia.epaper.chrismon.foliomodel.RasterAsset;
import com.garberia.epaper.chrismon.model.vo.ArticleDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FolioXmlReaderTest
{
	private final FolioXmlReader _reader = MainApplication.getApplication().getApplicationGraph().get(FolioXmlReader.class);
	private final File _root = new File("/folio/art");

	private ArticleDescriptor read(String xml) throws FolioReaderException
	{
		// Every test passes the same false flag to the reader.
		return _reader.readArticleFolioXml(new ByteArrayInputStream(xml.getBytes()), _root, false);
	}

	@Test
	public void pageKindFollowsFileTypeWithPdfPageAndThumbnail() throws Exception
	{
		ArticleDescriptor d = read("<article title=\"T\" hideFromToc=\"true\"><portrait><page src=\"a.JPG\" width=\"10\" height=\"20\"><thumbnail src=\"t.png\" width=\"1\" height=\"2\"/></page>"
				+ "<page src=\"doc.pdf#page=2\" width=\"30\" height=\"40\"/></portrait><landscape><page src=\"p.html\"/></landscape></article>");
		assertTrue(d.hideFromToc);
		assertTrue(d.portraitPages.get(0).content instanceof RasterAsset);
		assertEquals("/folio/art/t.png", d.portraitPages.get(0).browseThumbnail.uri.getPath());
		assertEquals(2, d.portraitPages.get(0).browseThumbnail.size.height);
		PdfAsset pdf = (PdfAsset) d.portraitPages.get(1).content;
		assertEquals("/folio/art/doc.pdf", pdf.uri.getPath());
		assertEquals("page=2", pdf.uri.getFragment());
		assertNull(d.portraitPages.get(1).browseThumbnail);
		assertTrue(d.landscapePages.get(0).content instanceof HtmlAsset);
	}

	@Test
	public void unknownPageTypeOrWrongRootIsRefused() throws Exception
	{
		// Each input must throw; fail(xml) names the input that was wrongly accepted.
		for (String xml : new String[] { "<article><portrait><page src=\"a.gif\"/></portrait></article>", "<folio/>" })
		{
			try
			{
				read(xml);
				fail(xml);
			}
			catch (FolioReaderException expected)
			{
			}
		}
	}
}
