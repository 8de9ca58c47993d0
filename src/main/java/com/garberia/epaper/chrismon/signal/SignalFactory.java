package com.garberia.epaper.chrismon.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals.
 */
@Singleton
public class SignalFactory
{
	@Inject
	public SignalFactory()
	{
	}

	public <T> SignalImpl<T> createSignal()
	{
		return new SignalImpl<T>();
	}

	public static class SignalImpl<T> implements Signal<T>
	{
		// handler -> true when it is to be removed after its first dispatch
		private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

		@Override
		public synchronized void add(Handler<T> handler)
		{
			_handlers.put(handler, false);
		}

		@Override
		public synchronized void addOnce(Handler<T> handler)
		{
			_handlers.put(handler, true);
		}

		@Override
		public synchronized void remove(Handler<T> handler)
		{
			_handlers.remove(handler);
		}

		/**
		 * Calls each handler once with the data, in the order they were added.
		 */
		public void dispatch(T data)
		{
			List<Handler<T>> handlers;
			synchronized (this)
			{
				handlers = new ArrayList<Handler<T>>(_handlers.keySet());
				for (Handler<T> handler : handlers)
				{
					if (_handlers.get(handler))
					{
						_handlers.remove(handler);
					}
				}
			}
			for (Handler<T> handler : handlers)
			{
				handler.onDispatch(data);
			}
		}
	}
}
