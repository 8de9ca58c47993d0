/*
 * Checks a signal made by the graph's SignalFactory: a handler added with add gets every dispatch
 * until it is removed, one added with addOnce gets only the first, and a removed handler gets
 * nothing more.
 */
package com.garberia.epaper.chrismon.signal;

import static org.junit.Assert.assertEquals;

import com.garberia.epaper.chrismon.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignalTest
{
	@Test
	public void addedHandlersGetEveryDispatchOnceHandlersOnlyTheFirstRemovedNone()
	{
		SignalFactory factory = MainApplication.getApplication().getApplicationGraph().get(SignalFactory.class);
		SignalFactory.SignalImpl<String> signal = factory.createSignal();
		final List<String> calls = new ArrayList<String>();
		Signal.Handler<String> always = new Signal.Handler<String>()
		{
			@Override
			public void onDispatch(String data)
			{
				calls.add("always:" + data);
			}
		};
		Signal.Handler<String> once = new Signal.Handler<String>()
		{
			@Override
			public void onDispatch(String data)
			{
				calls.add("once:" + data);
			}
		};
		signal.add(always);
		signal.addOnce(once);
		signal.dispatch("a");
		signal.dispatch("b");
		signal.remove(always);
		signal.dispatch("c");
		// For "a" the always handler runs before the once handler, in the order they were added;
		// "b" reaches only always, and "c" reaches no one.
		assertEquals(Arrays.asList("always:a", "once:a", "always:b"), calls);
	}
}
