// Stand-in for the app store's billing service (see README, "Stand-ins").
package com.garberia.epaper.stubs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the app store's billing service, which cannot be had here. No payment can be
 * taken, so every order stays unpaid; pay(orderId) records a payment and only tests call it.
 * A receipt reads "orderId=...&productId=...&state=paid|unpaid".
 */
public final class Billing
{
	private static final Map<String, String> _orders = new HashMap<String, String>();
	private static final Set<String> _paidOrders = new HashSet<String>();

	private Billing()
	{
	}

	/**
	 * Places an order for the product and returns its id.
	 */
	public static synchronized String purchase(String productId)
	{
		String orderId = UUID.randomUUID().toString();
		_orders.put(orderId, productId);
		return orderId;
	}

	public static synchronized void pay(String orderId)
	{
		if (_orders.containsKey(orderId))
			_paidOrders.add(orderId);
	}

	/**
	 * The order's receipt as it stands now, or null for an unknown order.
	 */
	public static synchronized String getReceipt(String orderId)
	{
		String productId = _orders.get(orderId);
		if (productId == null)
			return null;
		return "orderId=" + orderId + "&productId=" + productId + "&state=" + (_paidOrders.contains(orderId) ? "paid" : "unpaid");
	}
}
