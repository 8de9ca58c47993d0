/*
 * Turns injected dependencies into the reader's view controllers, so callers pass only the
 * activity and the folio. A HUD controller is built from the activity and folio alone. A folio
 * controller also gets the content factory, thread utilities and the one injected
 * NavigationController, so every folio controller made here shares that navigation state.
 */
package com.garberia.epaper.chrismon.folioview.controller;

import com.garberia.epaper.chrismon.content.ContentFactory;
import com.garberia.epaper.chrismon.folioview.FolioActivity;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Creates the reader's view controllers.
 */
public class ViewControllerFactory
{
	private final ContentFactory _contentFactory;
	private final NavigationController _navigationController;
	private final ThreadUtils _threadUtils;
	private final DeviceUtils _deviceUtils;

	@Inject
	public ViewControllerFactory(ContentFactory contentFactory, NavigationController navigationController, ThreadUtils threadUtils, DeviceUtils deviceUtils)
	{
		_contentFactory = contentFactory;
		_navigationController = navigationController;
		_threadUtils = threadUtils;
		_deviceUtils = deviceUtils;
	}

	public HudViewController createHudViewController(FolioActivity activity, Folio folio)
	{
		return new HudViewController(activity, folio);
	}

	/**
	 * The folio's view in the current device orientation.
	 */
	public FolioViewController createFolioController(Folio folio, FolioActivity activity)
	{
		// The orientation is read from DeviceUtils at each call and passed as a value, so each
		// controller gets the orientation current at its creation.
		return new FolioViewController(activity, folio, _contentFactory, _navigationController, _threadUtils, _deviceUtils.getCurrentOrientation());
	}
}
