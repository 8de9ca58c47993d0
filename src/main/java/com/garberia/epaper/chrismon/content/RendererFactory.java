/*
 * Builds IRenderer objects that defer all work to render(), which callers run off the main thread.
 * Raster assets are decoded from the file at their uri's path. PDF assets are rendered by the
 * PdfManager at scale 1, or at 2 for the viewport layer.
 */
package com.garberia.epaper.chrismon.content;

import com.garberia.epaper.chrismon.foliomodel.PdfAsset;
import com.garberia.epaper.chrismon.foliomodel.RasterAsset;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.pdf.PdfManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the renderers of page assets.
 */
@Singleton
public class RendererFactory
{
	/**
	 * The viewport layer is rendered sharper, for zooming in.
	 */
	private static final float VIEWPORT_SCALE = 2f;

	@Inject BitmapFactory _bitmapFactory;
	@Inject PdfManager _pdfManager;

	@Inject
	public RendererFactory()
	{
	}

	/**
	 * Each call to render decodes the file again; nothing is cached here.
	 */
	public IRenderer rendererForAsset(Article article, final RasterAsset asset)
	{
		return new IRenderer()
		{
			@Override
			public RefCountedBitmap render()
			{
				return _bitmapFactory.decodeFile(asset.uri.getPath());
			}
		};
	}

	public IRenderer rendererForPdfAsset(Article article, final PdfAsset asset, boolean thumbnail, boolean viewport)
	{
		final float scale = viewport ? VIEWPORT_SCALE : 1f;
		return new IRenderer()
		{
			@Override
			public RefCountedBitmap render()
			{
				return _pdfManager.renderPage(asset, scale);
			}
		};
	}

	/**
	 * Closes the PDF files the renderers opened.
	 */
	public void releaseResources()
	{
		// Afterwards, any later PDF render depends on the PdfManager reopening its files.
		_pdfManager.releaseResources();
	}
}
