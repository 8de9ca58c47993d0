/*
 * Tests how ContentFactory turns a Tile into a view for an article: a raster page, a PDF page, an
 * HTML page, and the null cases. Raster and PDF tiles come back as CrossfadeView layers, and the
 * child count shows whether a thumbnail layer was added. showWhenReady attaches the view at 200 by
 * 100 and idles the main looper until the view's lifecycle delegate reports CONTENT_READY or ten
 * seconds pass. It then draws the view to a bitmap whose pixels are checked. The image files are
 * small one-colour PNGs written to a temporary folder.
 */
package com.garberia.epaper.chrismon.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.epaper.chrismon.InAppBrowserActivity;
import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle.ReadyState;
import com.garberia.epaper.chrismon.foliomodel.Dimension;
import com.garberia.epaper.chrismon.foliomodel.HtmlAsset;
import com.garberia.epaper.chrismon.foliomodel.PdfAsset;
import com.garberia.epaper.chrismon.foliomodel.RasterAsset;
import com.garberia.epaper.chrismon.foliomodel.Tile;
import com.garberia.epaper.chrismon.jsapi.ReadingApiMediator;
import com.garberia.epaper.chrismon.library.HtmlLibraryView;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.stubs.MuPdfCore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentFactoryTest
{
	@Rule public TemporaryFolder _folder = new TemporaryFolder();
	private ContentFactory _factory;
	private Article _article;
	private Activity _activity;

	@Before
	public void setUp()
	{
		_factory = MainApplication.getApplication().getApplicationGraph().get(ContentFactory.class);
		_article = new Article(new Folio(new ModificationKey()));
		// A bare Activity serves both as the host context and as the container that showWhenReady
		// sets content on.
		_activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void rasterTileFadesFromThumbnailToDecodedImage() throws Exception
	{
		Tile tile = tile(raster(png("page.png", 0xFFCC2222)), raster(png("thumb.png", 0xFF2222CC)));
		CrossfadeView view = (CrossfadeView) _factory.contentForTile(_article, tile, _activity);
		assertEquals(2, view.getChildCount());
		// Pixel (100, 50) lies inside the 200 by 100 drawing; finding the red of page.png rather
		// than the blue thumbnail shows that the decoded image ended the crossfade.
		assertEquals(0xFFCC2222, showWhenReady(view).getPixel(100, 50));
	}

	@Test
	public void pdfTileDrawsStandInPageInThreeLayers() throws Exception
	{
		File pdf = _folder.newFile("article.pdf");
		// The file is a skeleton PDF whose page tree declares a count of 2; page 2 is chosen
		// through the #page=2 fragment of the file URI.
		write(pdf, "%PDF-1.4\n1 0 obj << /Type /Pages /Count 2 >> endobj\n2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Page >> endobj\n%%EOF");
		PdfAsset page = new PdfAsset(Uri.parse(Uri.fromFile(pdf) + "#page=2"), new Dimension(300, 150));
		CrossfadeView view = (CrossfadeView) _factory.contentForTile(_article, tile(page, raster(png("thumb.png", 0xFF2222CC))), _activity);
		assertEquals(3, view.getChildCount());
		// MuPdfCore.PAGE_COLOR at (5, 5) shows that the rendered page layer is drawn on top of the
		// thumbnail.
		assertEquals(MuPdfCore.PAGE_COLOR, showWhenReady(view).getPixel(5, 5));
		// without a thumbnail there is no background layer
		assertEquals(2, ((ViewGroup) _factory.contentForTile(_article, tile(page, null), _activity)).getChildCount());

		// a page past the document's end shows the placeholder, as an unreadable page does
		PdfAsset gone = new PdfAsset(Uri.parse(Uri.fromFile(pdf) + "#page=5"), new Dimension(300, 150));
		view = (CrossfadeView) _factory.contentForTile(_article, tile(gone, null), _activity);
		// Page 5 lies beyond the declared count of 2, yet the view still reaches CONTENT_READY and
		// draws the light grey 0xFFDDDDDD placeholder.
		assertEquals(0xFFDDDDDD, showWhenReady(view).getPixel(5, 5));
		assertEquals(ReadyState.CONTENT_READY, view.getLifecycleDelegate().getReadyState());
	}

	@Test
	public void htmlTileLoadsPageWithAnchorAndSendsExternalLinksToBrowser() throws Exception
	{
		_article.setNamedAnchor("part2");
		HtmlAsset asset = new HtmlAsset(Uri.fromFile(_folder.newFile("page.html")), new Dimension(300, 150));
		HtmlAssetView view = (HtmlAssetView) _factory.contentForTile(_article, tile(asset, null), _activity);
		// The article's named anchor is appended as a fragment to the asset URI before loading.
		assertEquals(asset.uri + "#part2", shadowOf(view).getLastLoadedUrl());
		assertTrue(shadowOf(view).getJavascriptInterface(HtmlLibraryView.BRIDGE_NAME) instanceof ReadingApiMediator);

		// Calling onPageFinished by hand is what moves the HTML view to CONTENT_READY, since the
		// shadow WebView loads nothing itself.
		shadowOf(view).getWebViewClient().onPageFinished(view, asset.uri.toString());
		assertEquals(ReadyState.CONTENT_READY, view.getLifecycleDelegate().getReadyState());

		// A URL other than the asset's own is intercepted (true) and opened in
		// InAppBrowserActivity, while the asset URI itself is left to the WebView (false).
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/x"));
		Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
		assertEquals(InAppBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(false, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, asset.uri.toString()));
	}

	@Test
	public void tileWithoutContentGivesNull()
	{
		assertNull(_factory.contentForTile(_article, null, _activity));
		// A Tile with no content asset also gives null rather than an empty view.
		assertNull(_factory.contentForTile(_article, new Tile(), _activity));
	}

	private Bitmap showWhenReady(View view) throws InterruptedException
	{
		_activity.setContentView(view, new ViewGroup.LayoutParams(200, 100));
		// The loop ends on readiness or after 10 seconds; readiness is not asserted, so a timeout
		// shows up as wrong pixels. The last one-second idle lets delayed work such as the
		// crossfade finish before drawing.
		long end = System.currentTimeMillis() + 10000;
		while (((IContent) view).getLifecycleDelegate().getReadyState() != ReadyState.CONTENT_READY && System.currentTimeMillis() < end)
		{
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	private static Tile tile(com.garberia.epaper.chrismon.foliomodel.Asset content, RasterAsset thumbnail)
	{
		Tile tile = new Tile();
		tile.content = content;
		tile.browseThumbnail = thumbnail;
		return tile;
	}

	private static RasterAsset raster(File file)
	{
		// Every raster asset declares 40 by 20, the size of the PNGs that png writes.
		return new RasterAsset(Uri.fromFile(file), new Dimension(40, 20));
	}

	private File png(String name, int color) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(_folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void write(File file, String text) throws Exception
	{
		FileOutputStream out = new FileOutputStream(file);
		// ISO-8859-1 keeps each character of the PDF text as exactly one byte.
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
	}
}
