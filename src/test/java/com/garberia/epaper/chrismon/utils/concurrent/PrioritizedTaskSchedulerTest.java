package com.garberia.epaper.chrismon.utils.concurrent;

import static org.junit.Assert.assertEquals;

import com.garberia.epaper.chrismon.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PrioritizedTaskSchedulerTest
{
	@Test
	public void runsAtMostTwoAtOnceAndTheMostUrgentWaitingTaskFirst() throws Exception
	{
		PrioritizedTaskScheduler<Integer> scheduler = new PrioritizedTaskScheduler<Integer>(
				MainApplication.getApplication().getApplicationGraph().get(BackgroundExecutor.class), 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
		final CountDownLatch release = new CountDownLatch(1);
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger mostRunning = new AtomicInteger();
		final List<Integer> order = new CopyOnWriteArrayList<Integer>();
		FutureTask<?> last = null;
		FutureTask<?> cancelled = null;
		for (final int priority : new int[] { 0, 0, 1, 5, 3, 4 })
		{
			last = new FutureTask<Void>(new Runnable()
			{
				@Override
				public void run()
				{
					mostRunning.set(Math.max(mostRunning.get(), running.incrementAndGet()));
					try
					{
						release.await(10, TimeUnit.SECONDS);
					}
					catch (InterruptedException e)
					{
					}
					order.add(priority);
					running.decrementAndGet();
				}
			}, null);
			scheduler.schedule(last, priority);
			if (priority == 4)
			{
				cancelled = last;
			}
		}
		cancelled.cancel(false);
		release.countDown();
		scheduler.schedule(last = new FutureTask<Void>(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}, null), -1);
		last.get(10, TimeUnit.SECONDS);
		for (int i = 0; i < 200 && order.size() < 5; i++)
		{
			Thread.sleep(50);
		}
		assertEquals(2, mostRunning.get());
		assertEquals(Arrays.asList(5, 3, 1), order.subList(2, 5));
	}
}
