package com.garberia.epaper.chrismon.library.operation;

/**
 * Keeps track of the operations working on it; a state-changing one receives the owner's key.
 */
public interface OperationOwner
{
	void registerOperation(Operation<?> operation);

	void operationComplete(Operation<?> operation);
}
