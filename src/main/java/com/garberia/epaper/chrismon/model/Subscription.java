/*
 * Persists one subscription, identified by product and start date. Its string id is the product
 * id, "@", and the start time in milliseconds: product "p" starting at 1000 ms gives "p@1000". The
 * public constructor takes the caller's ModificationKey, which setEndDate compares by identity.
 * The no-argument constructor, used when rows are read, makes a private key that this class never
 * hands out, so setEndDate rejects every key on a loaded subscription. Changes to endDate reach
 * listeners through a signal created on first request.
 */
package com.garberia.epaper.chrismon.model;

import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * A subscription to a product, from its start date to its end date; a null end date means it is
 * still running. Setters take the key the subscription was created with.
 */
@DatabaseTable
public class Subscription
{
	@Inject
	static PersistenceManager _persistenceManager;
	@Inject
	static SignalFactory _signalFactory;

	/** productId and start date, the same values as the hash key. */
	@DatabaseField(id = true)
	protected String hashKey;
	@DatabaseField
	protected String productId;
	@DatabaseField
	protected Date startDate;
	@DatabaseField
	protected Date endDate;

	private ModificationKey _modificationKey;
	private SignalFactory.SignalImpl<List<PropertyChange<Subscription>>> _changedSignal;

	Subscription()
	{
		_modificationKey = new ModificationKey();
	}

	public Subscription(ModificationKey key, String productId, Date startDate)
	{
		_modificationKey = key;
		this.productId = productId;
		this.startDate = startDate;
		// startDate must not be null, or getTime throws NullPointerException.
		hashKey = productId + "@" + startDate.getTime();
	}

	public static Dao<Subscription, String> getDao() throws SQLException
	{
		return _persistenceManager.getDao(Subscription.class);
	}

	public void persist() throws SQLException
	{
		_persistenceManager.persist(this);
	}

	/**
	 * A new value object on each call. Two subscriptions with equal productId and startDate give
	 * equal keys, so it suits use as a map key.
	 */
	public SubscriptionHashKey getHashKey()
	{
		return new SubscriptionHashKey(productId, startDate);
	}

	public String getProductId()
	{
		return productId;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(ModificationKey key, Date endDate)
	{
		// Compared by identity, as in ContentImpl.validateKey; an equal but different key object
		// is refused.
		if (key != _modificationKey)
			throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
		Date old = this.endDate;
		this.endDate = endDate;
		// The signal is read under the lock and dispatched outside it. Without a signal nobody has
		// subscribed and nothing is sent.
		SignalFactory.SignalImpl<List<PropertyChange<Subscription>>> signal;
		synchronized (this)
		{
			signal = _changedSignal;
		}
		// Nothing is sent when the end date is unchanged, including null to null.
		if (signal != null && !Objects.equal(old, endDate))
			signal.dispatch(PropertyChange.createList(this, "endDate", old, endDate));
	}

	public synchronized Signal<List<PropertyChange<Subscription>>> getChangedSignal()
	{
		if (_changedSignal == null)
			_changedSignal = _signalFactory.createSignal();
		return _changedSignal;
	}

	/**
	 * Identifies a subscription by product and start date.
	 */
	public static class SubscriptionHashKey
	{
		private final String _productId;
		private final Date _startDate;

		public SubscriptionHashKey(String productId, Date startDate)
		{
			_productId = productId;
			_startDate = startDate;
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof SubscriptionHashKey))
				return false;
			SubscriptionHashKey other = (SubscriptionHashKey) o;
			return Objects.equal(_productId, other._productId) && Objects.equal(_startDate, other._startDate);
		}

		@Override
		public int hashCode()
		{
			return Objects.hashCode(_productId, _startDate);
		}
	}
}
