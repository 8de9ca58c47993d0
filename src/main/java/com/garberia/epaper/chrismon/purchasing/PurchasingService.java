package com.garberia.epaper.chrismon.purchasing;

import com.garberia.epaper.stubs.Billing;

/**
 * Buys products through the store's billing service.
 */
public class PurchasingService
{
	/**
	 * Places an order; the response tells whether it was paid.
	 */
	public PurchaseResponse purchase(String productId)
	{
		return new PurchaseResponse(Billing.purchase(productId));
	}

	/**
	 * The outcome of a purchase: the store's order id and its receipt.
	 */
	public static class PurchaseResponse
	{
		private final String _orderId;

		PurchaseResponse(String orderId)
		{
			_orderId = orderId;
		}

		public String getOrderId()
		{
			return _orderId;
		}

		/**
		 * The store's receipt for the order as it stands now.
		 */
		public String getReceipt()
		{
			return Billing.getReceipt(_orderId);
		}

		public boolean isPaid()
		{
			String receipt = getReceipt();
			return receipt != null && receipt.endsWith("&state=paid");
		}
	}
}
