/*
 * Turns a tile from an article into a displayable IContent, chosen by the runtime type of the
 * tile's content asset. Raster and PDF assets become CrossfadeView layers: an optional background
 * built from the tile's raster browse thumbnail, a foreground, and for PDFs a viewport layer as
 * well. HTML assets become an HtmlAssetView. Renderers come from the injected RendererFactory, and
 * every view receives the shared SignalFactory. The collaborators are injected into fields after
 * construction, so the methods only work on an instance obtained from the graph.
 */
package com.garberia.epaper.chrismon.content;

import android.content.Context;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.HtmlAsset;
import com.garberia.epaper.chrismon.foliomodel.PdfAsset;
import com.garberia.epaper.chrismon.foliomodel.RasterAsset;
import com.garberia.epaper.chrismon.foliomodel.Tile;
import com.garberia.epaper.chrismon.folioview.controller.FolioViewUtils;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.pdf.PdfManager;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance is shared across the object graph, so this class keeps no per-tile state.
 */
@Singleton
public class ContentFactory {

	/**
	 * Package-private so the adapter in this package can assign it. It is null until injection has
	 * run.
	 */
	@Inject BitmapFactory _bitmapFactory;
	@Inject FolioViewModel _folioViewModel;
    @Inject RendererFactory _rendererFactory;
	@Inject FolioViewUtils _folioViewUtils;
    @Inject PdfManager _pdfManager;
    @Inject SignalFactory _signalFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;

	/**
	 * Does nothing itself, because all dependencies are set on the fields afterwards.
	 */
	@Inject
	public ContentFactory() {}
	
	/**
	 * Get the appropriate IContent implementation for the given tile.
	 * A tile may contain an image, a PDF or HTML.
	 */
	public IContent contentForTile(Article article, Tile tile, Context context) {
        // The result stays null when the tile is null or its content is none of the three handled
        // asset types, so callers must handle a null return.
        IContent content = null;

        if (tile != null) {
            RasterAsset browseThumbnail = null;
            // A null or non-raster thumbnail fails the instanceof test and leaves browseThumbnail
            // null, which drops the background layer further down.
            if (tile.browseThumbnail instanceof RasterAsset) {
                browseThumbnail = (RasterAsset) tile.browseThumbnail;
            }

            if (tile.content instanceof RasterAsset) {
                content = contentForRasterAsset(article, (RasterAsset) tile.content, browseThumbnail, context);
            } else if (tile.content instanceof PdfAsset) {
                content = contentForPdfAsset(article, (PdfAsset) tile.content, browseThumbnail, context);
            } else if (tile.content instanceof HtmlAsset) {
                content = contentForHtmlAsset(article, (HtmlAsset) tile.content, browseThumbnail, context);
            }
		}
		
        return content;
	}

    private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset browseThumbnail, Context context) {
        // Without a thumbnail, null is passed as the background layer of the CrossfadeView.
        AssetView backgroundAssetView = (browseThumbnail == null) ? null :
                new AssetView(context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        AssetView foregroundAssetView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

        // The viewport argument is null because raster tiles have only background and foreground
        // layers.
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND,
                backgroundAssetView, foregroundAssetView, null, _signalFactory, -1);
    }

    private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset browseThumbnail, Context context) {
        // As on the raster path, the background layer is optional.
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), (browseThumbnail == null) ? null : browseThumbnail.uri.toString());
        AssetView backgroundAssetView = (browseThumbnail == null) ? null :
                new AssetView(context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        // The same PdfAsset is wrapped twice. The two renderers differ only in their last flag,
        // and the two layers differ in load priority: TILE_FOREGROUND here and TILE_VIEWPORT on
        // the next line.
        AssetView foregroundAssetView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        AssetView viewportAssetView   = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true),  LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);

        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, backgroundAssetView,
                foregroundAssetView, viewportAssetView, _signalFactory, -1);
    }

    private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset browseThumbnail, Context context) {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        // The HTML view takes no renderer and no background layer. Instead it receives the
        // article's named anchor, its trusted-content flag and the activity lifecycle service.
        return new HtmlAssetView(context, htmlAsset, LoadPriority.ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), 
                article.isTrustedContent(), _signalFactory, _activityLifecycleService);
    }


}
