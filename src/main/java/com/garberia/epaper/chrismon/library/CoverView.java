package com.garberia.epaper.chrismon.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.signal.Signal;

/**
 * One folio in the native library: its title and number over its preview. Until the preview is
 * there, the placeholder behind the image shows.
 */
public class CoverView extends FrameLayout
{
	private Folio _folio;
	private FolioPreviewProvider.RequestFuture _future;
	private RefCountedBitmap _bitmap;

	public CoverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shows the folio, asking for its preview when it is another folio than the one shown, or when
	 * the last request was made at width 0 (a cover measured before the grid's first layout).
	 */
	public void setFolio(Folio folio, PreviewCachingStrategy previewCachingStrategy)
	{
		((TextView) findViewById(R.id.cover_title)).setText(folio.getMagazineTitle());
		((TextView) findViewById(R.id.cover_number)).setText(folio.getFolioNumber());
		if (folio == _folio && _future.getDescriptor().dimensions.width > 0)
		{
			return;
		}
		clearPreview();
		_folio = folio;
		_future = previewCachingStrategy.requestPreview(folio);
		_future.getDoneSignal().add(_previewDoneHandler);
		// A preview from the memory cache is done before the handler is added.
		if (_future.isDone())
		{
			_previewDoneHandler.onDispatch(_future);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		clearPreview();
		_folio = null;
	}

	private void clearPreview()
	{
		if (_future != null)
		{
			_future.getDoneSignal().remove(_previewDoneHandler);
			_future.cancel(false);
			_future = null;
		}
		if (_bitmap != null)
		{
			_bitmap.release();
			_bitmap = null;
		}
		((ImageView) findViewById(R.id.cover_preview)).setImageDrawable(null);
	}

	/**
	 * Runs on the thread that completed the future: keeps the bitmap and shows it on the UI thread,
	 * unless the cover has moved on to another request meanwhile.
	 */
	private final Signal.Handler<FolioPreviewProvider.RequestFuture> _previewDoneHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>()
	{
		@Override
		public void onDispatch(final FolioPreviewProvider.RequestFuture future)
		{
			if (future.isCancelled())
			{
				return;
			}
			final RefCountedBitmap bitmap;
			try
			{
				bitmap = future.get();
			}
			catch (Exception e)
			{
				DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "No preview for %s", future.getDescriptor());
				return;
			}
			if (bitmap == null)
			{
				return;
			}
			bitmap.retain();
			post(new Runnable()
			{
				@Override
				public void run()
				{
					if (future != _future || _bitmap != null)
					{
						bitmap.release();
						return;
					}
					_bitmap = bitmap;
					((ImageView) findViewById(R.id.cover_preview)).setImageBitmap(bitmap.getBitmap());
				}
			});
		}
	};
}
