package com.garberia.epaper.chrismon.content;

import android.content.Context;
import android.widget.FrameLayout;

import com.garberia.epaper.chrismon.content.delegates.ContentLifecycleDelegate;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;

/**
 * Stacks a tile's layers (an optional background thumbnail, the foreground and, for PDF, a
 * sharper viewport layer) and fades each upper layer in once it is drawn. Its ready state is the
 * readiest of its layers'.
 */
public class CrossfadeView extends FrameLayout implements IContent, Signal.Handler<IContent>
{
	/**
	 * A plain page colour shown until a layer is drawn.
	 */
	private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;
	private static final int DEFAULT_FADE_DURATION = 300;

	private final LoadPriority.ContentType _contentType;
	private final AssetView _background;
	private final int _fadeDuration;
	private final ContentLifecycleDelegate _lifecycleDelegate;

	/**
	 * @param fadeDuration the fade in milliseconds, or -1 for the default
	 */
	public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView background, AssetView foreground,
	                     AssetView viewport, SignalFactory signalFactory, int fadeDuration)
	{
		super(context);
		_contentType = contentType;
		_background = background;
		_fadeDuration = fadeDuration < 0 ? DEFAULT_FADE_DURATION : fadeDuration;
		_lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
		setBackgroundColor(PLACEHOLDER_COLOR);
		for (AssetView layer : new AssetView[] { background, foreground, viewport })
		{
			if (layer != null)
			{
				if (layer != background)
				{
					layer.setAlpha(0f);
				}
				addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				layer.getLifecycleDelegate().addReadyToDisplayHandler(this);
			}
		}
	}

	@Override
	public IContentLifecycle getLifecycleDelegate()
	{
		return _lifecycleDelegate;
	}

	/**
	 * A layer's ready state changed (on the main thread).
	 */
	@Override
	public void onDispatch(IContent layer)
	{
		AssetView layerView = (AssetView) layer;
		if (layerView != _background)
		{
			boolean drawn = layer.getLifecycleDelegate().getReadyState() != IContentLifecycle.ReadyState.NOT_READY;
			layerView.animate().cancel();
			if (drawn)
			{
				layerView.animate().alpha(1f).setDuration(_fadeDuration);
			}
			else
			{
				layerView.setAlpha(0f);
			}
		}

		IContentLifecycle.ReadyState readyState = IContentLifecycle.ReadyState.NOT_READY;
		for (int i = 0; i < getChildCount(); i++)
		{
			IContentLifecycle.ReadyState layerState = ((AssetView) getChildAt(i)).getLifecycleDelegate().getReadyState();
			if (layerState.ordinal() > readyState.ordinal())
			{
				readyState = layerState;
			}
		}
		DpsLog.v(DpsLogCategory.CONTENT, "CrossfadeView(%s) readyState=%s", _contentType, readyState);
		_lifecycleDelegate.setReadyState(readyState);
	}
}
