package com.garberia.epaper.chrismon.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Main (UI) thread helpers and named thread factories.
 */
@Singleton
public class ThreadUtils
{
	private final Handler _uiHandler = new Handler(Looper.getMainLooper());

	@Inject
	public ThreadUtils()
	{
	}

	/**
	 * A factory whose threads are named "prefix-1", "prefix-2", ...
	 */
	public static ThreadFactory getNamedThreadFactory(final String prefix)
	{
		return new ThreadFactory()
		{
			private final AtomicInteger _count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable runnable)
			{
				return new Thread(runnable, prefix + "-" + _count.incrementAndGet());
			}
		};
	}

	public boolean isMainThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Runs the runnable now when called on the main thread, else posts it there.
	 */
	public void runOnUiThread(Runnable runnable)
	{
		if (isMainThread())
		{
			runnable.run();
		}
		else
		{
			_uiHandler.post(runnable);
		}
	}

	/**
	 * Posts the runnable to the main thread after the delay in milliseconds. The flag is not used.
	 */
	public void postOnUiThread(Runnable runnable, long delay, boolean unused)
	{
		_uiHandler.postDelayed(runnable, delay);
	}
}
