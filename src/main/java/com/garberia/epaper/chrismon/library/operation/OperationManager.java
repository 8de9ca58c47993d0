/*
 * Exposes one map of operations keyed by string, created once with the singleton and never
 * replaced, so every holder of the manager shares the same entries.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.signal.collection.SignalingHashMap;
import com.garberia.epaper.chrismon.signal.collection.SignalingMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Every started operation, by id, until it is removed.
 */
@Singleton
public class OperationManager
{
	private final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();

	@Inject
	public OperationManager()
	{
	}

	public SignalingMap<String, Operation<?>> getCurrentOperations()
	{
		// Returns the live map itself, so adds and removals by any caller reach every observer of
		// it.
		return _currentOperations;
	}
}
