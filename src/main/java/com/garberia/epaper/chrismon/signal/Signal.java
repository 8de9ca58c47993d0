package com.garberia.epaper.chrismon.signal;

/**
 * A typed event source. Handlers are called on each dispatch; an addOnce handler only on the first.
 */
public interface Signal<T>
{
	void add(Handler<T> handler);

	void addOnce(Handler<T> handler);

	void remove(Handler<T> handler);

	public interface Handler<T>
	{
		void onDispatch(T data);
	}
}
