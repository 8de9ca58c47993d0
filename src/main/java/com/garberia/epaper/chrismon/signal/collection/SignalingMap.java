package com.garberia.epaper.chrismon.signal.collection;

import com.garberia.epaper.chrismon.signal.Signal;

import java.util.List;
import java.util.Map;

/**
 * A map that signals the values added to it and removed from it.
 */
public interface SignalingMap<K, V> extends Map<K, V>
{
	Signal<List<V>> getAddSignal();

	Signal<List<V>> getRemoveSignal();

	/**
	 * A plain copy of the entries, without signals.
	 */
	Map<K, V> clone();
}
