package com.garberia.epaper.chrismon.purchasing;

import javax.inject.Inject;

/**
 * Makes the PurchasingService for the store the app is installed from.
 */
public class PurchasingServiceFactory
{
	@Inject
	public PurchasingServiceFactory()
	{
	}

	public PurchasingService createPurchasingService()
	{
		return new PurchasingService();
	}
}
