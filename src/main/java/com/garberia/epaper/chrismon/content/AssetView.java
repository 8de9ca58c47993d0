/*
 * Ties rendering to window attachment. Attaching calls load, which renders on the background
 * executor and posts the bitmap back to the UI thread. Detaching calls unload, which frees the
 * bitmap and resets the ready state. _loadCount is touched only on the UI thread and tags each
 * render, so onRendered can tell a stale result from the current one. The view owns one reference
 * to the bitmap it shows and releases it on unload, or at once when a stale bitmap arrives.
 */
package com.garberia.epaper.chrismon.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.content.delegates.ContentLifecycleDelegate;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.Asset;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Shows one asset, drawn by its renderer on the background executor while the view is attached
 * and scaled to the view's bounds. A background layer is thumbnail-ready once drawn, the others
 * content-ready.
 */
public class AssetView extends View implements IContent
{
	@Inject BackgroundExecutor _backgroundExecutor;
	@Inject ThreadUtils _threadUtils;

	private final Asset _asset;
	private final IRenderer _renderer;
	private final LoadPriority.ContentType _contentType;
	private final ContentLifecycleDelegate _lifecycleDelegate;
	private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect _bounds = new Rect();
	private RefCountedBitmap _bitmap;
	// Counts loads and unloads, so a render finishing after its view was unloaded is dropped.
	private int _loadCount;

	public AssetView(Context context, Asset asset, IRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
	{
		super(context);
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_asset = asset;
		_renderer = renderer;
		_contentType = contentType;
		_lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
	}

	@Override
	public IContentLifecycle getLifecycleDelegate()
	{
		return _lifecycleDelegate;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		load();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		unload();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (_bitmap != null)
		{
			// The bounds cover the whole view, so the bitmap is stretched to fill it whatever its
			// own size.
			_bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(_bitmap.getBitmap(), null, _bounds, _paint);
		}
	}

	private void load()
	{
		// For example, attaching sets the count to 1 and detaching raises it to 2, so a render
		// tagged 1 that lands later is released instead of shown.
		final int loadCount = ++_loadCount;
		_backgroundExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final RefCountedBitmap bitmap = _renderer.render();
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRendered(loadCount, bitmap);
					}
				});
			}
		});
	}

	private void onRendered(int loadCount, RefCountedBitmap bitmap)
	{
		if (loadCount != _loadCount)
		{
			// render retained this bitmap once for the caller, so releasing the stale one keeps
			// its reference count balanced.
			if (bitmap != null)
				bitmap.release();
		}
		else
		{
			// A page that cannot be rendered leaves the placeholder behind it, and counts as drawn
			if (bitmap == null)
				DpsLog.w(DpsLogCategory.CONTENT, "AssetView: cannot render %s", _asset.uri);
			_bitmap = bitmap;
			invalidate();
			// Background layers report THUMBNAIL_READY, while foreground and viewport layers
			// report CONTENT_READY.
			_lifecycleDelegate.setReadyState(_contentType == LoadPriority.ContentType.TILE_BACKGROUND ?
					IContentLifecycle.ReadyState.THUMBNAIL_READY : IContentLifecycle.ReadyState.CONTENT_READY);
		}
	}

	private void unload()
	{
		// The count is raised before the bitmap is freed, so any render still in flight is treated
		// as stale.
		_loadCount++;
		if (_bitmap != null)
		{
			_bitmap.release();
			_bitmap = null;
		}
		// Going back to NOT_READY tells the ready-to-display handlers that this layer has nothing
		// to show until it loads again.
		_lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
	}
}
