/*
 * A HashMap that reports changes through its own add and remove signals, each dispatch carrying
 * the affected values as one list. The static _signalFactory must be set before any instance is
 * built, because the field initializers call it; while it is null, construction throws
 * NullPointerException.
 */
package com.garberia.epaper.chrismon.signal.collection;

import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A HashMap that dispatches the values added (put, putAll) and removed (remove, removeAll), one
 * list per call.
 */
public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V>
{
	@Inject
	static SignalFactory _signalFactory;

	private final SignalFactory.SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();
	private final SignalFactory.SignalImpl<List<V>> _removeSignal = _signalFactory.createSignal();

	@Override
	public Signal<List<V>> getAddSignal()
	{
		return _addSignal;
	}

	@Override
	public Signal<List<V>> getRemoveSignal()
	{
		return _removeSignal;
	}

	@Override
	public V put(K key, V value)
	{
		// Replacing a key's value still dispatches the new value as added; the old value is not
		// reported as removed.
		V old = super.put(key, value);
		List<V> added = new ArrayList<V>();
		added.add(value);
		_addSignal.dispatch(added);
		return old;
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map)
	{
		super.putAll(map);
		// Dispatched after the map is updated; an empty argument still dispatches an empty list.
		_addSignal.dispatch(new ArrayList<V>(map.values()));
	}

	@Override
	public V remove(Object key)
	{
		// Checked first because remove returns null both for a missing key and for a key mapped to
		// null.
		boolean present = containsKey(key);
		V value = super.remove(key);
		if (present)
		{
			List<V> removed = new ArrayList<V>();
			removed.add(value);
			_removeSignal.dispatch(removed);
		}
		return value;
	}

	/**
	 * Removes the entries of the given keys and dispatches their values in one list.
	 */
	public void removeAll(Collection<K> keys)
	{
		List<V> removed = new ArrayList<V>();
		for (K key : keys)
		{
			if (containsKey(key))
			{
				// super.remove avoids the overridden remove, which would dispatch once per key.
				removed.add(super.remove(key));
			}
		}
		// Dispatches even when no key matched, with an empty list.
		_removeSignal.dispatch(removed);
	}

	@Override
	public Map<K, V> clone()
	{
		// The copy shares no signals, so changing it reaches no handlers.
		return new HashMap<K, V>(this);
	}
}
